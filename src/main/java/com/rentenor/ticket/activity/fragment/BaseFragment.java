/*
 * Base for app screens that reads navigation flags and the channel from the fragment arguments
 * when the view is created, then lets any saved instance state override them; onSaveInstanceState
 * writes the same keys back so they survive recreation. Navigation and UI feedback go through the
 * NavigationController taken from the attached BaseActivity, and most helpers skip their work when
 * that controller is absent. After creation it can show a configured page notice (pictures or
 * text), limited by a show count kept through AppUtil. It also provides dialog builders, URI
 * routing, bitmap scaling and blurring, and a per-request loaded-state map that subclasses set and
 * query.
 */
package com.rentenor.ticket.activity.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.dialog.BannerDialog;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.ConfirmDialog;
import com.rentenor.ticket.activity.dialog.IgnoreClickListener;
import com.rentenor.ticket.activity.dialog.WebViewDialog;
import com.rentenor.ticket.dispatch.ApiResultHandler;
import com.rentenor.ticket.dispatch.ConfigListener;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.scheme.SchemeHandler;
import com.rentenor.ticket.scheme.UriRouter;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.city.PageConfig;
import com.rentenor.ticket.entity.city.PicConfig;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.JsonResponseCallback;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.umeng.analytics.MobclickAgent;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BaseFragment extends me.a.b.c_2
    implements BannerDialog.BannerClickListener, ConfigListener, JsonResponseCallback {
  /**
   * Taken from the "shouldDelayRefresh" argument or from saved state; false when neither has it.
   */
  public boolean shouldDelayRefresh;
  /**
   * Entry channel; "default" when neither the arguments nor the saved state carry one.
   */
  public String channel;
  protected boolean fromMessage;
  protected boolean fromWebview;
  protected boolean fromPushIntent;
  protected boolean fromOrderDetail;
  protected boolean fromRecover;
  /**
   * Created lazily by blurBitmap and reused across calls; destroyed and cleared in onDestroyView.
   */
  protected RenderScript renderScript;
  /**
   * Screen this fragment was built for; its ordinal is saved so onViewCreated can restore it
   * through the controller. Null after the no-argument constructor.
   */
  protected NavigationController.Screen pageState;
  /**
   * Created in onViewCreated, and onResponse2 forwards every response to it, so responses must not
   * arrive before the view exists.
   */
  public ApiResultHandler requestHandler;
  String noticeFrom;
  /**
   * Captured in onAttach; getController only yields a controller when this is a BaseActivity.
   */
  private Activity activity;
  /**
   * Created on the first showTipDialog call and reused afterwards.
   */
  private WebViewDialog tipDialog;
  /**
   * Maps each request type to whether it has loaded; stays null after the no-argument constructor
   * until a loaded-state method creates it.
   */
  private HashMap<RequestCodes.RequestType, Boolean> loadedStates;

  /**
   * Leaves pageState and loadedStates null and creates no arguments bundle.
   */
  public BaseFragment() {
  }

  /**
   * Gives the fragment an empty arguments bundle so callers can put navigation flags into it
   * before it is shown.
   */
  public BaseFragment(NavigationController.Screen pageState) {
    loadedStates = new HashMap<>();
    this.setArguments(new Bundle());
    this.pageState = pageState;
  }

  /**
   * Arguments are read first and saved state second, so a restored value always wins over the
   * original argument.
   */
  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    requestHandler = new ApiResultHandler(this, getActivity());
    shouldDelayRefresh = false;
    if (this.getArguments() != null && this.getArguments().containsKey("shouldDelayRefresh")) {
      shouldDelayRefresh = this.getArguments().getBoolean("shouldDelayRefresh");
    }
    if (this.getArguments() != null && this.getArguments().containsKey("from_message")) {
      fromMessage = this.getArguments().getBoolean("from_message");
    } else {
      fromMessage = false;
    }
    if (this.getArguments() != null && this.getArguments().containsKey("from_webview")) {
      fromWebview = this.getArguments().getBoolean("from_webview");
    } else {
      fromWebview = false;
    }
    if (this.getArguments() != null && this.getArguments().containsKey("from_push_intent")) {
      fromPushIntent = this.getArguments().getBoolean("from_push_intent");
    } else {
      fromPushIntent = false;
    }
    if (this.getArguments() != null && this.getArguments().containsKey("from_order_detail")) {
      fromOrderDetail = this.getArguments().getBoolean("from_order_detail");
    } else {
      fromOrderDetail = false;
    }
    if (this.getArguments() != null && this.getArguments().containsKey("channel")) {
      channel = this.getArguments().getString("channel");
    } else {
      channel = "default";
    }
    if (this.getArguments() != null && this.getArguments().containsKey("notice_from")) {
      noticeFrom = this.getArguments().getString("notice_from");
    } else {
      noticeFrom = null;
    }
    // In the arguments the mere presence of the key marks a recovery, whatever its value; the
    // saved-state branch below reads the stored boolean instead.
    if (this.getArguments() != null && this.getArguments().containsKey("from_recover")) {
      fromRecover = true;
    } else {
      fromRecover = false;
    }
    // Subclasses return false from usesDelayedInit to skip the configured page notice.
    if (usesDelayedInit()) {
      showPendingNotice();
    }
    // Registers a callback that hides back navigation when it receives state 2; the list is
    // created before the first add.
    me.a.a.f delegate = this.ad;
    me.a.a.f.a_2 stateListener = new me.a.a.f.a_2() {
      @Override public final void a(int state) {
        if (state == 2) {
          if (getController() != null) {
            getController().hideBackNavigation();
          }
        }
      }
    };
    if (delegate.f_3 == null) {
      delegate.f_3 = new ArrayList<>();
    }
    delegate.f_3.add(stateListener);

    // Saved state exists only on recreation; each key found here replaces the value taken from the
    // arguments.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("shouldDelayRefresh")) {
        shouldDelayRefresh = savedInstanceState.getBoolean("shouldDelayRefresh");
      }
      if (savedInstanceState.containsKey("from_message")) {
        fromMessage = savedInstanceState.getBoolean("from_message");
      }
      if (savedInstanceState.containsKey("from_webview")) {
        fromWebview = savedInstanceState.getBoolean("from_webview");
      }
      if (savedInstanceState.containsKey("from_push_intent")) {
        fromPushIntent = savedInstanceState.getBoolean("from_push_intent");
      }
      if (savedInstanceState.containsKey("from_order_detail")) {
        fromOrderDetail = savedInstanceState.getBoolean("from_order_detail");
      }
      if (savedInstanceState.containsKey("channel")) {
        channel = savedInstanceState.getString("channel");
      }
      new StringBuilder("BaseFragment channel :").append(channel)
          .append(" @")

          .append(this);
      if (savedInstanceState.containsKey("notice_from")) {
        noticeFrom = savedInstanceState.getString("notice_from");
      }
      if (savedInstanceState.containsKey("from_recover")) {
        fromRecover = savedInstanceState.getBoolean("from_recover");
      }
      // The saved ordinal indexes Screen.values(), so reordering that enum would restore the wrong
      // screen.
      if (savedInstanceState.containsKey("save_fragment_state")) {
        int ordinal = savedInstanceState.getInt("save_fragment_state");
        NavigationController.Screen state = NavigationController.Screen.values()[ordinal];
        new StringBuilder("BaseFragment state:").append(state).append(" @").append(this);
        getController().restoreFragment(state, this);
      }
    }
  }

  /**
   * Default true; overriding it to return false stops onViewCreated from scheduling
   * showPendingNotice.
   */
  public boolean usesDelayedInit() {
    return true;
  }

  public abstract String getPageName();

  public abstract String getPageId();

  /**
   * Waits 500 ms on the controller's handler, then takes the first PageConfig whose page matches
   * getPageId ignoring case and shows its notice if the show limit allows. "pic" shows one
   * picture, "pics" a group in a BannerDialog, and "text" a confirm dialog; after showing, the
   * remaining count minus one is stored. Other types, or an empty picture list, show nothing and
   * leave the count as it is.
   */
  public final void showPendingNotice() {
    if (getController() != null) {
      getController().handler.postDelayed(new Runnable() {
        @Override public final void run() {
          PageConfig topPageConfig = null;
          List<PageConfig> allAppPageConfig =
              ConfigManager.getInstance().appConfig.pageConfigs;
          // Without any page configs no notice is shown.
          if (allAppPageConfig != null) {
            for (PageConfig pageConfig : allAppPageConfig) {
              if (getPageId().equalsIgnoreCase(pageConfig.page)) {
                topPageConfig = pageConfig;
                break;
              }
            }
          }

          // a maxShows of -1 means the notice may be shown without limit
          if (topPageConfig != null && getActivity() != null && (topPageConfig.config.maxShows
              == -1 || AppUtil.getNoticeRetainCount(
              topPageConfig.page, topPageConfig.id, topPageConfig.config.maxShows) > 0) ) {
            // The activity check above is needed because the fragment can detach during the 500 ms
            // delay, and the dialogs need a live activity.
            switch (topPageConfig.config.type) {
              case "pics":
              case "pic":
                List<PicConfig> configList = new ArrayList<>();
                if (topPageConfig.config.type.equalsIgnoreCase("pic")) {
                  configList.add(topPageConfig.config.picConfig);
                } else if (topPageConfig.config.type.equalsIgnoreCase("pics")) {
                  configList.addAll(topPageConfig.config.picGroup.pics);
                }
                // The count is lowered only when a banner was actually shown.
                if (configList.size() > 0) {
                  new BannerDialog(getActivity(), configList, BaseFragment.this, getPageId()).show();
                  int retainCount = AppUtil.getNoticeRetainCount(topPageConfig.page, topPageConfig.id
                      , topPageConfig.config.maxShows) - 1;
                  AppUtil.setNoticeRetainCount(topPageConfig.page, topPageConfig.id, retainCount);
                }
                break;
              case "text":
                showConfirmDialog(topPageConfig.config.textConfig.content, "我知道了", false);
                int retainCount = AppUtil.getNoticeRetainCount(topPageConfig.page,
                    topPageConfig.id, topPageConfig.config.maxShows) - 1;
                AppUtil.setNoticeRetainCount(topPageConfig.page, topPageConfig.id, retainCount);
                break;
              default:
                break;
            }
          }
        }
      }, 500);
    }
  }

  /**
   * Clearing the arguments means a later view of this same instance starts from defaults or saved
   * state, not from the original flags. RenderScript is destroyed from API 17 up, and the next
   * blurBitmap call then creates a fresh one.
   */
  @Override public void onDestroyView() {
    super.onDestroyView();
    if (getArguments() != null) {
      getArguments().clear();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
        && renderScript != null) {
      renderScript.destroy();
      renderScript = null;
    }
  }

  /**
   * Page start here and page end in onPause mark the time the page is visible under getPageName.
   */
  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart(getPageName()); //统计页面
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(getPageName()); //统计页面
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
  }

  /**
   * Returns the BaseActivity's key handler; when the attached activity is not a BaseActivity it
   * logs both the stored and the current activity and returns null, so callers must null-check.
   */
  public final NavigationController getController() {
    NavigationController navigationController = null;
    if (activity instanceof BaseActivity) {
      navigationController = ((BaseActivity) activity).getKeyHandler();
    } else {
      BuglyLog.w("BaseFragment", "getController mActivity:" + activity);
      BuglyLog.w("BaseFragment", "getController getActivity():" + getActivity());
    }
    return navigationController;
  }

  /**
   * Jumps the list to its first row, then starts the refresh after 100 ms plus duration, e.g. 400
   * ms for a duration of 300; a null list is ignored.
   */
  public final void scrollToTopAndRefresh(final PullToRefreshListView listView, int duration) {
    if (listView != null) {
      ((ListView) listView.getRefreshableView()).setSelection(0);
      listView.postDelayed(new Runnable() {
        @Override public final void run() {
          listView.setRefreshing();
        }
      }, 100 + duration);
    }
  }

  /**
   * Fits the bitmap to 360 px wide for landscape or 540 px tall otherwise, keeping the aspect
   * ratio: 1080x720 (ratio 1.5) becomes 360x240, 720x1080 becomes 360x540, and a square becomes
   * 540x540. Small images are enlarged too; null returns null and a zero height returns the
   * original.
   */
  public static Bitmap scaleBitmap(Bitmap origin) {
    if (origin == null) {
      return null;
    }
    Bitmap scaled;
    int width = origin.getWidth();
    int height = origin.getHeight();
    if (height > 0) {
      float ratio = (float) width / (float) height;
      int newButtonWidth = 0;
      int newButtonHeight = 0;
      if (ratio > 1.f) {
        newButtonWidth = 360;
        newButtonHeight = (int) (360.0f / ratio);
      } else {
        newButtonHeight = 540;
        newButtonWidth = (int) (540.0f * ratio);
      }
      scaled = Bitmap.createScaledBitmap(origin, newButtonWidth, newButtonHeight, true);
    } else {
      scaled = origin;
    }
    return scaled;
  }

  @TargetApi(Build.VERSION_CODES.KITKAT)
  public final Bitmap blurBitmap(final Bitmap bitmap) {
    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

    if (renderScript == null) {
      renderScript = RenderScript.create(getActivity());
    }

    Allocation input = Allocation.createFromBitmap(renderScript, bitmap);
    Allocation output2 = Allocation.createFromBitmap(renderScript, output);

    ScriptIntrinsicBlur gaussianFGaussianBlur =
        ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    gaussianFGaussianBlur.setInput(input);
    gaussianFGaussianBlur.setRadius(20);
    gaussianFGaussianBlur.forEach(output2);
    // Copies the blurred pixels from the allocation into the output bitmap before the allocations
    // are destroyed.
    output2.copyTo(output);
    gaussianFGaussianBlur.destroy();
    input.destroy();
    output2.destroy();
    return output;
  }

  @Override
  public void onResponse2(JsonObject response, RequestCodes.RequestType type, Exception exception) {
    requestHandler.onResult(response, type, exception);
  }

  @Override public void onConfigLoaded(UserResponse response) {
  }

  /**
   * Shows the cancel toast, then asks the controller for a throttled navigation to login.
   */
  @Override public final void onComplete() {
    if (getController() != null) {
      getController().showToastCancel();
      getController().goToLoginForResultThrottled();
    }
  }

  @Override
  public void onConfigError(RequestCodes.RequestType type, String errorMessage) {
  }

  /**
   * The OK button dismisses the dialog and also calls refresh only when needRefresh is true.
   */
  public final void showConfirmDialog(String title, String content, boolean needRefresh) {
    BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), title, content);
    dialog.setOkClickListener(new ShouldRefreshClickListener(this, needRefresh, dialog));
    dialog.show();
  }

  /**
   * The OK button runs the optional listener first and then dismisses the dialog.
   */
  public final void showDialogWithButton(String title, String content,
      final View.OnClickListener listener) {
    final BaseAlertDialog dialog = new BaseAlertDialog(getActivity(), title, content);
    dialog.setOkClickListener(new View.OnClickListener() {
      @Override public final void onClick(View view) {
        if (listener != null) {
          listener.onClick(view);
        }
        dialog.dismiss();
      }
    });
    dialog.titleDivider.setVisibility(View.GONE);
    dialog.divider.setVisibility(View.VISIBLE);
    dialog.show();
  }

  /**
   * Back and outside-touch cancel are disabled; the ignore button calls refresh and then
   * dismisses, and the page name and track actions are handed to the dialog.
   */
  public final void showSpannableDialog(Spannable title, String content,
      String buttonText, View.OnClickListener okListener, String pageName,
      String okTrack, String ignoreTrack) {
    ConfirmDialog dialog = new ConfirmDialog(getActivity(), title, content, buttonText);
    dialog.setOkClickListener(okListener);
    dialog.setIgnoreClickListener(new ConfirmClickListener(this, dialog));
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.pageName = pageName;
    dialog.okTrackAction = okTrack;
    dialog.ignoreTrackAction = ignoreTrack;
    dialog.show();
  }

  /**
   * Styled dialog with a grey ignore button and no call listener, page name or tracking values.
   */
  public final void showTwoButtonDialog(String title, String content,
      String buttonText, View.OnClickListener okListener, View.OnClickListener ignoreListener) {
    showStyledDialog(title, content, buttonText, okListener, ignoreListener, null, null, null,
        null, "#bdbdbd");
  }

  /**
   * ignoreColor goes through Color.parseColor, which throws IllegalArgumentException for an
   * unrecognised color string; the ignore listener is wrapped in IgnoreClickListener together with
   * the dialog.
   */
  public final void showStyledDialog(String title, String content,
      String buttonText, View.OnClickListener okListener, View.OnClickListener ignoreListener,
      View.OnClickListener okCallListener, String pageName, String okTrack, String ignoreTrack,
      String ignoreColor) {
    ConfirmDialog dialog = new ConfirmDialog(getActivity(), title, content, buttonText);
    dialog.setOkClickListener(okListener);
    dialog.ignoreButton.setOnClickListener(new IgnoreClickListener(dialog, ignoreListener));
    dialog.okListener = okCallListener;
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.closeButton.setVisibility(View.VISIBLE);
    int color = Color.parseColor(ignoreColor);
    dialog.ignoreButton.setTextColor(color);
    dialog.pageName = pageName;
    dialog.okTrackAction = okTrack;
    dialog.ignoreTrackAction = ignoreTrack;
    dialog.show();
  }

  /**
   * The ignore button only dismisses, because CancelClickListener never refreshes.
   */
  public final void showOneButtonDialog(String title, String content,
      String buttonText, View.OnClickListener okListener) {
    ConfirmDialog dialog = new ConfirmDialog(getActivity(), title, content, buttonText);
    dialog.setOkClickListener(okListener);
    dialog.setIgnoreClickListener(new CancelClickListener(this, dialog));
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  /**
   * Reuses one dialog: later calls replace its title and url and show it only if it is not already
   * visible.
   */
  public final void showTipDialog(String url, String buttonText) {
    if (tipDialog == null) {
      tipDialog = new WebViewDialog(getActivity(), url, "我知道了");
    }
    tipDialog.setTitle(buttonText);
    tipDialog.url = url;
    if (!tipDialog.isShowing()) {
      tipDialog.show();
    }
  }

  public final boolean isFromOrderDetail() {
    return fromOrderDetail;
  }

  public final boolean isFromMessage() {
    return fromMessage;
  }

  public final boolean isFromPushIntent() {
    return fromPushIntent;
  }

  public final boolean isFromRecover() {
    return fromRecover;
  }

  public final boolean isFromWebview() {
    return fromWebview;
  }

  public String getChannel() {
    return channel;
  }

  public void openUrl(String url) {
    openUri(url, false);
  }

  /**
   * Routes through UriRouter with the controller cast to NavigationController2; when no handler is
   * found it shows a short toast holding the uri, or "null" for a null uri.
   */
  public final void openUri(String uri, boolean forResult) {
    SchemeHandler handler = UriRouter.route((NavigationController2) getController(), uri,
        forResult);
    if (handler != null) {
      handler.handle(true);
    } else {
      Toast.makeText(AppContext.appContext,
          new StringBuilder("uri错误:").append(uri == null ? "null" : uri).toString(),
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * This method and the next two only forward to the controller, showing back navigation, the
   * empty loading state or the cancel toast, and do nothing without one.
   */
  public final void refresh() {
    if (getController() != null) {
      getController().showBackNavigation();
    }
  }

  public final void onRefresh() {
    if (getController() != null) {
      getController().showLoadingEmpty();
    }
  }

  public final void onCancel2() {
    if (getController() != null) {
      getController().showToastCancel();
    }
  }

  /**
   * True when any credential has an expiry date and a non-blank number; no credentials gives
   * false, and passenger itself must not be null.
   */
  public static boolean hasValidItems(Passenger passenger) {
    boolean valid = false;
    if (passenger.credentials != null && passenger.credentials.size() != 0) {
      for (Passenger.Credential credential : passenger.credentials) {
        if (credential.expireDate != null &&
            !StringUtil.isBlank(credential.credentialNumber)) {
          valid = true;
          break;
        }
      }
    }
    return valid;
  }

  /**
   * Adds innerfrom after "?" when the url has no query and after "&" otherwise, e.g. a/b?x=1 with
   * from set to home becomes a/b?x=1&innerfrom=home. Blank input or an unparseable url returns url
   * unchanged; from is not encoded.
   */
  public static String appendInnerFrom(String url, String from) {
    if (!StringUtil.isBlank(url) && !StringUtil.isBlank(from)) {
      try {
        URI uri = new URI(url);
        if (StringUtil.isBlank(uri.getQuery())) {
          url = uri + "?innerfrom=" + from;
        } else {
          url = uri + "&innerfrom=" + from;
        }
      } catch (URISyntaxException e) {
        e.printStackTrace();
      }
    }
    return url;
  }

  /**
   * Appends notice_from with the page id, opens the result and tracks open_notice; a blank url
   * does nothing, and a parse failure is printed and skips both the open and the tracking.
   */
  @Override
  public final void onBannerClick(String url) {
    try {
      if (!StringUtil.isBlank(url)) {
        URI uri = new URI(url);
        if (StringUtil.isBlank(uri.getQuery())) {
          openUrl(url + "?notice_from=" + getPageId());
        } else {
          openUrl(url + "&notice_from=" + getPageId());
        }
        Analytics.trackEvent(getPageId(), "open_notice", null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * setLoaded and setUnloaded create the map on first use, and a later call for the same type
   * overwrites the earlier value.
   */
  public final void setLoaded(RequestCodes.RequestType type) {
    if (loadedStates == null) {
      loadedStates = new HashMap<>();
    }
    loadedStates.put(type, true);
  }

  public final void setUnloaded(RequestCodes.RequestType type) {
    if (loadedStates == null) {
      loadedStates = new HashMap<>();
    }
    loadedStates.put(type, false);
  }

  /**
   * True when no type is marked false, including when nothing was recorded; a single false entry
   * makes it false.
   */
  public final boolean allLoaded() {
    boolean loaded = true;
    if (loadedStates != null) {
      Iterator it = loadedStates.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry entry = (Map.Entry) it.next();
        if (!(boolean) entry.getValue()) {
          loaded = false;
          break;
        }
      }
    } else {
      loadedStates = new HashMap<>();
    }
    return loaded;
  }

  /**
   * Puts url and channel on the controller before navigating to BRAND_WEBVIEW, so both are already
   * stored when the navigation runs.
   */
  public final void openBrandWebview(String url, String channel) {
    if (getController() != null) {
      getController().putArgument("url", url);
      getController().putArgument("channel", channel);
      getController().navigateTo(NavigationController.Screen.BRAND_WEBVIEW, false, null);
    }
  }

  /**
   * Writes the same keys that onViewCreated reads back; the screen is stored as its ordinal, and
   * only when pageState is set.
   */
  @Override public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (pageState != null) {
      outState.putInt("save_fragment_state", pageState.ordinal());
    }
    outState.putBoolean("shouldDelayRefresh", shouldDelayRefresh);
    outState.putBoolean("from_message", fromMessage);
    outState.putBoolean("from_webview", fromWebview);
    outState.putBoolean("from_push_intent", fromPushIntent);
    outState.putBoolean("from_order_detail", fromOrderDetail);
    outState.putString("channel", channel);
    outState.putString("notice_from", noticeFrom);
    outState.putBoolean("from_recover", fromRecover);
  }
}
