/*
 * Main screen activity that ties together navigation, update prompts, deep links and screenshot
 * sharing. onCreate installs a NavigationController and schedules the root MainTabFragment. It
 * also registers with EventDispatcher for DOWNLOAD_APK and DISCOVER_CHANNEL, starts the
 * ScreenshotObserver's media-store observers and registers a download-complete receiver; onDestroy
 * undoes each of these registrations. Deep links arrive in the "key_uri" extra and are routed by
 * handleIntentUri from both onResume and onNewIntent. Update results reach onEvent and drive
 * UpdateDialog, ForceUpdateDialog and the shared progressDialog2. EventBus subscriptions are live
 * only between onResume and onPause.
 */
package com.rentenor.ticket.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.avos.avoscloud.AVOSCloud;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.ForceUpdateDialog;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.PushMessageDialog;
import com.rentenor.ticket.activity.dialog.PushNoticeDialog;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.dialog.UpdateDialog;
import com.rentenor.ticket.activity.navigation.MainTabFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.DeferredDeepLinkAction;
import com.rentenor.ticket.data.DatabaseManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.BackgroundRequestManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.DimenUtil;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.deeplink.DeepLinkAction;
import com.rentenor.ticket.deeplink.UriRouteFactory;
import com.rentenor.ticket.model.Code;
import com.rentenor.ticket.model.Text;
import com.rentenor.ticket.model.TimeEvent;
import com.rentenor.ticket.model.Value;
import com.rentenor.ticket.model.status.Marker;
import com.rentenor.ticket.screenshot.ScreenshotObserver;
import com.rentenor.ticket.util.LogHelper;
import com.rentenor.ticket.util.StringUtil;
import com.google.gson.JsonObject;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity implements EventListener {

/**
 * Static, so it outlives activity re-creation within the process. It is set to true right after
 * the runnable is scheduled, not when it runs, so a second MainActivity created during the 10000
 * ms delay schedules nothing.
 */
private static boolean hasShownDelayedInit = false;
    /**
     * Used when a forced update finished downloading while no progress dialog existed. It is
     * created lazily and reused, so repeated events show a single dialog whose button installs and
     * exits.
     */
    private ForceUpdateDialog forceUpdateFailDialog;
    /**
     * Created in onCreate and unregistered in onDestroy. It turns DownloadManager completion
     * broadcasts into TimeEvent posts on EventBus.
     */
    private BroadcastReceiver downloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogHelper.logMessage("skip_login", "onCreate start");
        setContentView(R.layout.activity_new_main);
        this.flow = new NavigationController(this);
        this.showSplashAd();
        // MainTabFragment is added, after a 1000 ms delay, only on a fresh start. With a non-null
        // savedInstanceState it is not added again here.
        if (savedInstanceState == null) {
            this.b().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.loadRootFragment(R.id.fl_container, new MainTabFragment());
                }
            }, 1000L);
        }

        BackgroundRequestManager requestManager = BackgroundRequestManager.getInstance();
        // The shared shouldCheckUpdate flag is set to true every time MainActivity is created.
        requestManager.shouldCheckUpdate = true;
        new StringBuilder("setShouldCheckUpdate:").append(requestManager.shouldCheckUpdate);
        ConfigManager configManager = ConfigManager.getInstance();
        // Badge events are sent only when ConfigManager already holds a config; with a null config
        // nothing is sent here.
        if (configManager.config != null) {
            configManager.sendBadgeEvents();
        }
        this.flow.onNavigate(NavigationController.PageType.HOMEPAGE);
        Intent intent = getIntent();

        // A caller can request a progress indicator at start by putting
        // EXTRA_SHOW_PROGRESS_ONCREATE=true in the launching intent. When it is absent or false,
        // nothing is shown.
        if(intent!=null && intent.getBooleanExtra("EXTRA_SHOW_PROGRESS_ONCREATE",false)){
            showProgress("");
        }

        // These registrations route the two event types to onEvent. They must stay paired with the
        // unregister calls in onDestroy.
        EventDispatcher.getInstance().register(EventDispatcher.EventType.DOWNLOAD_APK, this);
        EventDispatcher.getInstance().register(EventDispatcher.EventType.DISCOVER_CHANNEL, this);

        // AVOSCloud is initialized once per process, delayed after start-up
        if (!hasShownDelayedInit) {
            flow.postDelayed2(new Runnable() {
                @Override
                public void run() {
                    AVOSCloud.initialize(MainActivity.this.getApplication(), "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");
                }
            }, 10000);
            hasShownDelayedInit = true;
        }

        LogHelper.logMessage("skip_login", "onCreate end");

        snapshotView = (ImageView) this.findViewById(R.id.snapshot_iv);
        this.screenshotObserver = ScreenshotObserver.getInstance(this.getApplication());
        // When a screenshot is reported, its path is stored and the image is loaded into
        // snapshotView 2 s later, with snapshotLayout shown. The layout is hidden again 3 s after
        // that, so the preview is visible from about 2 s to 5 s after the callback.
        this.screenshotObserver.listener = new ScreenshotObserver.Listener() {
            @Override
            public void onScreenshot(String imagePath) {
                String s = String.format("imagePath:%s", imagePath);
                // snapshotPath is read later by the snapshotLayout click handler. A second
                // screenshot overwrites it, so a tap shares the most recent one.
                MainActivity.this.snapshotPath = imagePath;
                snapshotView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + imagePath, snapshotView);
                        MainActivity.this.snapshotLayout.setVisibility(View.VISIBLE);
                        snapshotView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.this.snapshotLayout.setVisibility(View.GONE);
                            }
                        }, 3000);
                    }
                }, 2000);
            }
        };

        this.snapshotLayout = (LinearLayout) this.findViewById(R.id.snapshot_layout);
        // A tap hides the preview and opens a ShareDialog for the screenshot file, with empty text
        // fields and grayscale set.
        this.snapshotLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.snapshotLayout.setVisibility(View.GONE);

                ShareDialog dialog = new ShareDialog(MainActivity.this, "", "", "", "file://" + MainActivity.this.snapshotPath);
                dialog.grayscale = true;
                dialog.show();
            }
        });
        // Starts hidden; only the screenshot callback shows it.
        this.snapshotLayout.setVisibility(View.GONE);
        // Starts the observer inline. checkThread runs first, then previously handled paths are
        // cleared and startListenTime is reset to now. One MediaContentObserver per image store
        // (internal and external) is then created on the observer's handler and registered with
        // notifyForDescendants false. onDestroy reverses these steps on the same fields.
        ScreenshotObserver observer = this.screenshotObserver;
        ScreenshotObserver.checkThread();
        observer.handledPaths.clear();
        observer.startListenTime = System.currentTimeMillis();
        observer.internalObserver = observer.new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, observer.handler);
        observer.externalObserver = observer.new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, observer.handler);
        observer.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, observer.internalObserver);
        observer.context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer.externalObserver);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_DOWNLOAD_ID falls back to -1 when missing. The id, including -1, is posted
                // as a TimeEvent for EventBus subscribers.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                EventBus.getDefault().post(new TimeEvent(id));
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered for the whole activity lifetime rather than only while resumed, so
        // completions that arrive in the background are still posted.
        this.registerReceiver(this.downloadReceiver, filter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogHelper.logMessage("skip_login", "onStart");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        LogHelper.logMessage("skip_login", "onPostResume->start");
        // setInFlow(true) here pairs with setInFlow(false) in onPause, so the flag is true only
        // between post-resume and pause.
        this.flow.setInFlow(true);
        this.flow.onLeave();

        LogHelper.logMessage("skip_login", "onPostResume->end");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.logMessage("skip_login", "onResume->start");
        // Runs on every resume with skipForced false. handleIntentUri clears the intent after
        // reading key_uri, so later resumes see a null intent and do not route the same link
        // twice.
        this.handleIntentUri(this.getIntent(), false);
        LogHelper.logMessage("skip_login", "onResume->end");
        // The @Subscribe methods below receive events only between onResume and onPause. register
        // and unregister must stay paired, because EventBus throws when the same subscriber is
        // registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.flow.setInFlow(false);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared database only when DatabaseManager holds one; a null database is
        // skipped.
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        if (databaseManager.database != null) {
            databaseManager.database.close();
        }
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.DOWNLOAD_APK, this);
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.DISCOVER_CHANNEL, this);
        this.flow.onEnter();
        // Drops ImageLoader's in-memory cache when the activity goes away.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        // Mirrors the start sequence in onCreate. Each observer is unregistered only if non-null,
        // and exceptions from unregisterContentObserver are printed and swallowed so cleanup
        // continues. Fields are nulled afterwards, so a repeated stop does nothing;
        // startListenTime returns to 0 and handledPaths is emptied.
        if (this.screenshotObserver != null) {
            ScreenshotObserver observer = this.screenshotObserver;
            ScreenshotObserver.checkThread();
            if (observer.internalObserver != null) {
                try {
                    observer.context.getContentResolver().unregisterContentObserver(observer.internalObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                observer.internalObserver = null;
            }
            if (observer.externalObserver != null) {
                try {
                    observer.context.getContentResolver().unregisterContentObserver(observer.externalObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                observer.externalObserver = null;
            }
            observer.startListenTime = 0L;
            observer.handledPaths.clear();
        }
        // onCreate always registers downloadReceiver, so this call pairs with that registration.
        unregisterReceiver(this.downloadReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only requestCode and resultCode are forwarded to the flow; the result intent's data is
        // not passed on.
        this.flow.onResultReceived(requestCode, resultCode);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Links from a new intent pass skipForced=true, unlike the false used from onResume. The
        // flag is handed on to DeferredDeepLinkAction.
        this.handleIntentUri(intent, true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected final me.b.a.a.c_2 g() {
        return new me.b.a.a.a_2();
    }

    @Override
    public final int getStatusBarColor() {
        return this.getResources().getColor(R.color.nav_top_background);
    }


    /**
     * Returns false, leaving navigation untouched, when the intent, its extras or the key is
     * missing. Otherwise it always pops to the root page first, then asks UriRouteFactory for an
     * action. If one is built, it is wrapped in DeferredDeepLinkAction and posted on the
     * controller's handler after 500 ms. The result is true only when an action exists. The intent
     * is cleared in every non-early case, so an unroutable URI is also consumed.
     */
    private boolean handleIntentUri(Intent intent, boolean skipForced) {
        if(intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("key_uri")) {
            return false;
        } else {
            String uri = intent.getExtras().getString("key_uri");
            NavigationController controller = (NavigationController)this.flow;
            controller.popToRootPage();
            DeepLinkAction action = UriRouteFactory.createHandler(controller, uri, false);
            boolean result = action != null;
            if(action != null) {
                controller.handler.postDelayed(new DeferredDeepLinkAction(controller, action, skipForced), 500L);
            }

            this.setIntent(null);
            return result;
        }
    }

    @Subscribe
    public void onShowAlert(Text event) {
        // Shows the event's text in a BaseAlertDialog with a single confirm button.
        final BaseAlertDialog dialog = new BaseAlertDialog(this, event.value, "确定");
        dialog.show();
    }

    @Subscribe
    public void onHideScreenShotBtn(Marker event) {
        this.snapshotLayout.setVisibility(View.GONE);
    }

    @Subscribe
    public void onOpenApk(Code value) {
        // The Code event's value is treated as an apk file path and handed straight to installApk.
        String message = value.value;
        this.installApk(message);
    }

    @Subscribe
    public void onShowPushHint(Value value) {
        // When StringUtil.isBlank reports the value blank, a generic PushNoticeDialog is shown.
        // Otherwise the text is shown in a PushMessageDialog.
        if (StringUtil.isBlank(value.value)) {
            new PushNoticeDialog(this).show();
        } else {
            new PushMessageDialog(this, value.value).show();
        }
    }

    @Override
    public final void onEvent(JsonObject params, ApiConstants.RequestType requestType, Exception exception, Object result) {

        switch (requestType) {


            case CUSTOM_DOWNLOAD_PROGRESS: {
                // Progress is [0]*100/[1], truncated by the int cast: with [0]=2500 and [1]=10000
                // it is 25, and 99.9 becomes 99. Progress events are dropped when no progress
                // dialog exists.
                long[] dlResults = (long[]) result;
                if (progressDialog2 != null) {
                    double progress = dlResults[0] * 100.0 / dlResults[1];
                    int intProgress = (int) progress;
                    progressDialog2.setProgress(intProgress);
                }
                break;
            }
            case CUSTOM_DOWNLOAD: {
                // Optional update offer: fileExist is false, so confirming in the dialog starts a
                // download.
                String path = params.get("path").getAsString();
                String label = params.get("description").getAsString();
                showUpdateDialog(path, label, false);
                break;
            }

            case CUSTOM_DOWNLOAD_FINISH: {
                // A missing "apn" entry counts as wifi. On success over wifi the user is offered
                // installation through UpdateDialog. On any other apn the progress dialog is
                // closed, installation starts at once and the app exits. A failed download shows
                // an alert only for non-wifi; a wifi failure shows nothing.
                boolean isFinish = (boolean) result;
                String apn;
                if (params.has("apn"))
                    apn = params.get("apn").getAsString();
                else apn = "wifi";

                if (isFinish) {
                    String path = params.get("path").getAsString();
                    String label = params.get("description").getAsString();
                    if ("wifi".equalsIgnoreCase(apn)) {
                        showUpdateDialog(path, label, true);
                    } else {
                        if (progressDialog2 != null && progressDialog2.isShowing()) {
                            progressDialog2.dismiss();
                        }
                        installApk(path);
                        exitApp();
                    }
                } else {
                    if (!"wifi".equalsIgnoreCase(apn)) {
                        final BaseAlertDialog messageDialog = new BaseAlertDialog(this, this.getResources().getString(R.string.update_download_fail), this.getResources().getString(R.string.exit));
                        // The alert cannot be cancelled or dismissed by an outside touch, so its
                        // button is the only way to close it.
                        messageDialog.setCancelable(false);
                        messageDialog.setCanceledOnTouchOutside(false);
                        messageDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();

                            }
                        });
                        messageDialog.show();
                    }
                }
                break;
            }
            case CUSTOM_DOWNLOAD_FORCE: {
                final String label = params.get("description").getAsString();
                // Built once and reused, so its label stays the description from the first event.
                // Confirming closes it, replaces progressDialog2 with a new non-cancelable
                // horizontal 0–100 dialog and starts the download through DimenUtil.
                if (forceUpdateDialog == null) {
                    forceUpdateDialog = new ForceUpdateDialog(this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            forceUpdateDialog.dismiss();
                            progressDialog2 = new ProgressDialog(MainActivity.this);
                            progressDialog2.setCancelable(false);
                            progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            progressDialog2.setCanceledOnTouchOutside(false);
                            progressDialog2.setTitle("升级中....");
                            progressDialog2.setMax(100);

                            progressDialog2.setProgress(0);
                            progressDialog2.show();
                            DimenUtil.getInstance().startDownload();
                        }
                    }, label);
                }
                // The isShowing check keeps a repeated event from calling show on a dialog already
                // visible.
                if (!forceUpdateDialog.isShowing()) {
                    forceUpdateDialog.show();
                }
                break;
            }
            case CUSTOM_DOWNLOAD_FORCE_FINISH: {
                // With progressDialog2 present and showing, success installs and exits, while
                // failure shows the exit-only fail alert. If it exists but is hidden, nothing
                // happens. With no progress dialog, success shows forceUpdateFailDialog, whose
                // button installs and exits, and failure shows the fail alert.
                boolean isFinish = (boolean) result;
                final String path = params.get("path").getAsString();
                final String label = params.get("description").getAsString();
                if (progressDialog2 != null) {
                    if (progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                        if (isFinish) {
                            installApk(path);
                            exitApp();
                        } else {
                            cancelPendingDismiss();
                        }
                    }
                } else {
                    if (isFinish) {
                        if (forceUpdateFailDialog == null) {
                            forceUpdateFailDialog = new ForceUpdateDialog(this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    installApk(path);
                                    exitApp();
                                }
                            }, label);
                        }
                        if (!forceUpdateFailDialog.isShowing()) {
                            forceUpdateFailDialog.show();
                        }
                    } else {
                        cancelPendingDismiss();
                    }
                }
                break;
            }
        }
    }

    /**
     * Builds a fresh UpdateDialog on every call and replaces the updateDialog field. fileExist
     * chooses both the content string and the confirm action. That action either installs the file
     * at path, or opens a new progressDialog2, which the CUSTOM_DOWNLOAD_PROGRESS case updates,
     * and starts the download.
     */
    private void showUpdateDialog(final String path, String desc, final boolean fileExist) {
        this.updateDialog = new UpdateDialog(this);
        this.updateDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.updateDialog.dismiss();
                if (fileExist) {
                    installApk(path);
                } else {
                    progressDialog2 = new ProgressDialog(MainActivity.this);
                    progressDialog2.setCancelable(false);
                    progressDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog2.setCanceledOnTouchOutside(false);
                    progressDialog2.setTitle("升级中....");
                    progressDialog2.setMax(100);

                    progressDialog2.setProgress(0);
                    progressDialog2.show();
                    DimenUtil.getInstance().startDownload();
                }
            }
        });
        if (fileExist) {
            this.updateDialog.setContent(this.getResources().getString(R.string.confirm_update_dialog_content_downloaded));
        } else {
            this.updateDialog.setContent(this.getResources().getString(R.string.confirm_update_dialog_content_prompt_download));
        }
        // The description is shown beneath a dashed separator: "fixes" becomes the dashes, a
        // newline, then "fixes".
        desc = "------------" + "\n" + desc;
        this.updateDialog.descText.setText(desc);
        this.updateDialog.show();

    }

    /**
     * Shown when a forced-update download fails. It cannot be cancelled and its only button calls
     * exitApp, so the app ends from here.
     */
    private void cancelPendingDismiss() {
        final BaseAlertDialog failDialog = new BaseAlertDialog(this, this.getResources().getString(R.string.force_update_download_fail), this.getResources().getString(R.string.exit));
        failDialog.setCancelable(false);
        failDialog.setCanceledOnTouchOutside(false);
        failDialog.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp();
            }
        });
        failDialog.show();
    }

    /**
     * Opens the system installer for the given apk file.
     */
    void installApk(String path) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        this.startActivity(i);

    }

    /**
     * forceUpdateDialog is created once in the CUSTOM_DOWNLOAD_FORCE case. progressDialog2 stays
     * null until the first download starts, is replaced on each start, and is read by the progress
     * and finish cases.
     */
    ForceUpdateDialog forceUpdateDialog;
    private UpdateDialog updateDialog;
    ProgressDialog progressDialog2;
    private LinearLayout snapshotLayout;
    private ImageView snapshotView;
    private ScreenshotObserver screenshotObserver;
    /**
     * Path of the latest screenshot, set by the observer callback and read when the preview is
     * tapped; it is null before any screenshot.
     */
    private String snapshotPath;
}
