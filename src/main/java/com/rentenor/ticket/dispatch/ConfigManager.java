/*
 * Keeps the app's server-driven configuration: a cached AppConfig and document config loaded at
 * construction, badge counts, and the network requests that refresh them. The constructor requests
 * notice configs. initConfig sends the connect-server request once per process and a doc-config
 * sync that cannot overlap itself. Every response enters onResponse2, which passes it to a silent
 * ApiResultHandler built with this manager. onConfigResult applies parsed results by their runtime
 * type: it writes fields into configStore, persists them, and notifies through EventDispatcher or
 * EventBus.
 */
package com.rentenor.ticket.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.data.dao.ConfigDao;
import com.rentenor.ticket.data.dao.DocConfigDao;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.EventDispatcher.EventType;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.docinfo.DocInfoSyncRequest;
import com.rentenor.ticket.entity.request.misc.ContentRequest;
import com.rentenor.ticket.entity.request.misc.EmptyRequest;
import com.rentenor.ticket.entity.request.misc.VersionedRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.RedPoints;
import com.rentenor.ticket.entity.home.ConfigList;
import com.rentenor.ticket.entity.home.DocumentSync;
import com.rentenor.ticket.entity.home.HomeConfig;
import com.rentenor.ticket.entity.view.Banner;
import com.rentenor.ticket.entity.config2.AppConfig;
import com.rentenor.ticket.entity.config2.ModuleDetailsParser;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.LogHelper;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ConfigManager implements ConfigCallback, JsonCallback {
	
	private static volatile ConfigManager instance;
	
	/**
	 * Static, so the connect-server request goes out at most once per process however often
	 * initConfig runs.
	 */
	private static boolean initialized;
    
    private Context context;
    
	/**
	 * Shared lock object handed to every NetworkRequest.send call this manager makes.
	 */
	private Object responseLock;
	
	private boolean skipLogin;
	
	/**
	 * Cached config; updateField takes a key, a value object and its string form, and the whole
	 * object is then saved with ConfigDao.saveConfig.
	 */
	public AppConfig configStore;
	
	private ApiResultHandler configCallback;
	
	public ModuleDetailsParser cityConfig;

	/** The same document config as cityConfig, under the name the other screens read. */
	public ModuleDetailsParser channelConfig;
	
	/**
	 * Latest badge counts, replaced by setConfig or by the red points of a home config.
	 */
	public RedPoints config;
	
	public double latitude;
	
	public double longitude;
	
	public String cityName;
		
	private DocConfigDao cacheStore;
	
	/**
	 * True while a doc-config request is out; fetchDocConfig sends nothing while it is set, and
	 * onResponse2 clears it on any doc-config response, error or not.
	 */
	private boolean docConfigPending;
	
	private ConfigDao storage;
	
    public static synchronized ConfigManager getInstance() {
    	LogHelper.logMessage("Applike ConfigMgr", "getInstance 1");   	
    	if (instance == null) {
    	    LogHelper.logMessage("Applike ConfigMgr", "getInstance 2");
    		synchronized (ConfigManager.class) {
                LogHelper.logMessage("Applike ConfigMgr", "getInstance 3");
        		if (instance == null) {
        		    LogHelper.logMessage("Applike ConfigMgr", "getInstance 4");
        			instance = new ConfigManager();
        		}
    		}
    	}
    	LogHelper.logMessage("Applike ConfigMgr", "getInstance 5");
    	return instance;
    }
    
	private ConfigManager() {
        LogHelper.logMessage("Applike ConfigMgr", "constructor 1");
        
        responseLock = new Object();
        
   	    LogHelper.logMessage("Applike ConfigMgr", "constructor 2");

   	    context = ApplicationHolder.appContext; 
   	    
        LogHelper.logMessage("Applike ConfigMgr", "constructor 3");
		
		storage = new ConfigDao(context);
		
   	    LogHelper.logMessage("Applike ConfigMgr", "constructor 4");    
	    
	    configStore = ConfigDao.loadConfig();
	    
   	    LogHelper.logMessage("Applike ConfigMgr", "constructor 5");    
        
		configCallback = new ApiResultHandler(this, context);
		
		LogHelper.logMessage("Applike ConfigMgr", "constructor 6");    
		
		((ApiResultHandler) configCallback).silent = true;
		
		LogHelper.logMessage("Applike ConfigMgr", "constructor 7");    
		
		skipLogin = false;
		
		EmptyRequest req = new EmptyRequest(); 
		RequestEnvelope envelope =  new RequestEnvelope(req);       	
		NetworkRequest<String> networkRequest = new NetworkRequest<String>(context, this);
		// configStore and configCallback are assigned before this request is sent, since its
		// response goes through configCallback and is stored into configStore.
		networkRequest.send(ApiConstants.RequestType.OTHER_NOTICE_CONFIGS, envelope, responseLock);
		
		LogHelper.logMessage("Applike ConfigMgr", "constructor 8");    
		
		initialized = false;
		
		docConfigPending = false;
		
		cacheStore  = new DocConfigDao(context);
		
   	    LogHelper.logMessage("Applike ConfigMgr", "constructor 9");    
   	    
   	    cityConfig =  DocConfigDao.loadDocConfigs();
   	    channelConfig = cityConfig;

   	    LogHelper.logMessage("Applike ConfigMgr", "constructor 10");    
    }
	
    /**
     * Repeated calls send connectServer only the first time but try a doc-config fetch every time.
     */
    public final void initConfig() {
        
    	LogHelper.logMessage("Applike ConfigMgr", "initConfig 1");    
        
    	if (!initialized) {
    	    
    	    connectServer();
    		 
    	    LogHelper.logMessage("Applike ConfigMgr", "initConfig 2");    
            
    		initialized = true;
    	}
        
        fetchDocConfig();
    		
  	    LogHelper.logMessage("Applike ConfigMgr", "initConfig 3");    
    }
    
    /**
     * Sends the doc-config version kept by AppUtil; onConfigResult stores the server's synVerTime
     * back through setDocConfigVersion, so the next fetch carries the newer version.
     */
    public final void fetchDocConfig() {
        if (!docConfigPending)  {
    		docConfigPending = true;
            DocInfoSyncRequest docConfigRequest = new DocInfoSyncRequest(
                    AppUtil.getDocConfigVersion());
            RequestEnvelope multipleRequest = new RequestEnvelope(docConfigRequest);
            NetworkRequest<String> networkRequest = new NetworkRequest<String>(context, this);
            networkRequest.send(ApiConstants.RequestType.OTHER_DOC_CONFIG,
                    multipleRequest, responseLock);
        }
    }
    
    public final void connectServer() {
        
        // Sends the cached config version; a HomeConfig result writes its ver into configVersion,
        // so later calls send the server's latest value.
        VersionedRequest ver = new VersionedRequest(configStore.configVersion);
        RequestEnvelope envelope =  new RequestEnvelope(ver);       	
		NetworkRequest<String> networkRequest = new NetworkRequest<String>(context, this);
		networkRequest.send(ApiConstants.RequestType.OTHER_CONNECT_SERVER, envelope, responseLock);               
    }
    
	@Override
	public final void onResponse2(JsonObject response,
			RequestType requestType, Exception error) {
   	    // The handler runs first and the pending flag is cleared only after it returns, so a
   	    // fetchDocConfig call made during handling is still skipped.
   	    configCallback.handleResult(response, requestType, error);
        if (requestType == ApiConstants.RequestType.OTHER_DOC_CONFIG)  {
    		docConfigPending = false;
        }        
     }

	public final void setConfig(RedPoints parameter) {
		// Copies the four counts into a new RedPoints rather than keeping the caller's object.
		this.config = new RedPoints(parameter.homeCount, parameter.orderCount, parameter.messageCount,
				parameter.extraCount);
		
	}
	
	/**
	 * Posts one ItemInfo per positive count to the default EventBus: index 0 gets the home count,
	 * 3 the sum of order, message and extra, 5 orders, 6 messages. Example: home 0, order 2,
	 * message 3, extra 1 posts 6 at index 3, 2 at 5 and 3 at 6, and nothing at 0.
	 */
	public final void sendBadgeEvents() {
		
		if (config == null)
			return;

		EventBus KEventBus;
		ItemInfo badgeValue;

		if (config.homeCount > 0) {
			KEventBus = EventBus.getDefault();
			badgeValue = new ItemInfo(0, String.valueOf(config.homeCount),
					ItemInfo.ItemKind.VALUE_ONE, true);
			KEventBus.post(badgeValue);
		}
		
		int msgCount = config.orderCount + config.messageCount + config.extraCount;
		String.format("send badge to MyFragment my order:%d, mymsg:%d",
				config.orderCount, config.messageCount);

		if (msgCount > 0) {
			KEventBus = EventBus.getDefault();
			badgeValue = new ItemInfo(3, String.valueOf(msgCount),
					ItemInfo.ItemKind.VALUE_TWO, true);
			KEventBus.post(badgeValue);
		}
			
		if (config.orderCount > 0) {
			KEventBus = EventBus.getDefault();
			badgeValue = new ItemInfo(5, String.valueOf(config.orderCount),
					ItemInfo.ItemKind.VALUE_TWO, true);
			KEventBus.post(badgeValue);
		}
		if (config.messageCount > 0) {
			KEventBus = EventBus.getDefault();
			badgeValue = new ItemInfo(6, String.valueOf(config.messageCount),
					ItemInfo.ItemKind.VALUE_TWO, true);
			KEventBus.post(badgeValue);

		}

	}

    public final void saveBanners(List<Banner> banners, String pageType) {
	JSONArray bannerArray = new JSONArray();
	for (Banner b : banners) {
	    bannerArray.put(b.toJson());
        }
	String bannerJson = bannerArray.toString();

        // Page types other than index and airline change no field, but the config is still saved;
        // an empty list stores the text [].
        if (ContentRequest.PAGE_INDEX.equalsIgnoreCase(pageType)) {
            configStore.updateField("banner_datas", banners,
                bannerJson);
        } else if (ContentRequest.PAGE_AIRLINE.equalsIgnoreCase(pageType)) {
            configStore.updateField("banner_datas_airline", banners,
        	bannerJson);
        }                

		ConfigDao.saveConfig(configStore);
    }

	@Override
	public final void onConfigResult(BaseResponse response) {
		
		if (response instanceof HomeConfig) {
			HomeConfig home = (HomeConfig) response;
			configStore.updateField("credentialType", home.credentialTypes, home.credentialTypeJson);
			configStore.updateField("paths", home.paths, home.pathsJson);
			configStore.updateField("nationType", home.nationTypes, home.nationTypeJson);
			 
			configStore.updateField("magic_win", home.magicWin, home.magicWin);
			configStore.updateField("banner_datas", home.banners, home.bannerJson);           

			
			// These keys carry only a string; the object slot gets a fresh Object each time.
			configStore.updateField("hotcity", new Object(), home.hotCity);
			configStore.updateField("instruction_text", new Object(), home.instructionText);
			configStore.updateField("home_banner_btn", new Object(), home.homeButtons);
			configStore.updateField("discover_channel_config", new Object(), home.discoverChannelConfig);
			configStore.updateField("ver3_switch", new Object(), home.v3SwitchConfigAndroid);
			configStore.updateField("global_flight", new Object(), home.globalFlightTabbar);
			configStore.updateField("h5_app_router", new Object(), home.h5AppRouter); 
            configStore.updateField("in_app_router", new Object(), home.inAppRouter); 
             
			// Kept in configStore and in the config preferences under ver plus the app version
			// name, so each app version has its own key; commit writes synchronously before the
			// config is saved.
			int serverConfigVersion = home.ver;
			configStore.configVersion = serverConfigVersion; 
			SharedPreferences prefs = ApplicationHolder.appContext.getSharedPreferences(
					"config", Context.MODE_PRIVATE);           
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ver" + AppUtil.getVersionName(ApplicationHolder.appContext), serverConfigVersion);
			editor.commit();
			
			ConfigDao.saveConfig(configStore);
			
			if (home.redPoints != null) {
				// The home config's RedPoints object is kept as is, not copied as setConfig does,
				// and badges are posted at once.
				config = home.redPoints;
				sendBadgeEvents();
			}
			
			// These dispatches carry no response or params; only the request type tells listeners
			// which part changed.
			if (!StringUtil.isBlank(home.homeButtons)) {
				EventDispatcher.getInstance().dispatch(
						null,
						RequestType.CUSTOM_HOME_BANNER_BTN_UPDATE,
						null,
						EventType.HOMEPAGE_ROUTINE,
						null);
			}
			
			if (home.banners != null && home.banners.size() > 0) {
				 EventDispatcher.getInstance().dispatch(
							null,
							RequestType.CUSTOM_BANNER_UPDATE,
							null,
							EventType.HOMEPAGE_ROUTINE,
							null);
			}  
			
			if (!StringUtil.isBlank(home.discoverChannelConfig)) {
				 EventDispatcher.getInstance().dispatch(
							null,
							RequestType.CUSTOM_DISCOVER_CHANNEL,
							null,
							EventType.DISCOVER_CHANNEL,
							null);
			} 
			
			// Dispatched on every home config with loginAllowSkip as params, so SKIP_LOGIN
			// listeners hear both true and false.
			skipLogin = home.loginAllowSkip;
			
			 EventDispatcher.getInstance().dispatch(
						null,
						ApiConstants.RequestType.USER_LOGIN,
						null,
						EventType.SKIP_LOGIN,
						home.loginAllowSkip);
  
		} else if (response instanceof ConfigList) {
			ConfigList cfgs = (ConfigList) response;
			configStore.updateField("notice_configs", cfgs.configs, cfgs.configsJson);
			ConfigDao.saveConfig(configStore);
		}  else if (response instanceof DocumentSync) {
			DocumentSync doc = (DocumentSync) response;
			// A blank sync time keeps the old version.
			if (!StringUtil.isBlank(doc.synVerTime)) {
				AppUtil.setDocConfigVersion(doc.synVerTime);
			}
			// Each detail is parsed into cityConfig, which channelConfig also references; the doc
			// config is saved only when at least one detail arrived.
			if (doc.documentDetails != null && doc.documentDetails.size() > 0) {
				for (JsonElement e : doc.documentDetails) {
					cityConfig.parseModule(e.getAsJsonObject());
				}
				DocConfigDao.saveDocConfigs(cityConfig);
			}
		}  

	}

	@Override
	public final void onConfigDone() {
 
	}

	@Override
	public final void onConfigError(RequestType requestType, String msg) {
		 // Any config request error, whatever its type, sends false as the skip-login value to
		 // SKIP_LOGIN listeners.
		 EventDispatcher.getInstance().dispatch(
					null,
					ApiConstants.RequestType.USER_LOGIN,
					null,
					EventType.SKIP_LOGIN,
					false);
	}
}
