/*
 * Shared base for the app's screens inside a navigation flow. onViewCreated reads navigation flags
 * from the arguments and then lets the saved state override them. It also registers a host
 * listener that routes back and, unless shouldCheckPending returns false, schedules the page
 * notice lookup. loadTopBarConfig requests the top bar configuration; results come back through
 * onResponse2 into the ApiResultHandler, and onConfigResult wires the right button by its type.
 * The dialog, deep link and loading helpers all go through getController, which depends on the
 * activity captured in onAttach; onSaveInstanceState writes the same keys that onViewCreated reads
 * back.
 */
package com.rentenor.ticket.activity.navigation;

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
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.cityintro.ExpandableListPage;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.ConfirmClickListener;
import com.rentenor.ticket.activity.dialog.ConfirmDialog;
import com.rentenor.ticket.activity.dialog.ImageListDialog;
import com.rentenor.ticket.activity.dialog.NoticeDialog2;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.dialog.TipDialog2;
import com.rentenor.ticket.activity.navigation.home.HomepageWebFragment;
import com.rentenor.ticket.activity.home.HuntTab;
import com.rentenor.ticket.activity.home.MineFragment;
import com.rentenor.ticket.activity.webview.DiscoverWebviewFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.deeplink.DeepLinkAction;
import com.rentenor.ticket.deeplink.UriRouteFactory;
import com.rentenor.ticket.dispatch.ApiConstants.RequestType;
import com.rentenor.ticket.dispatch.ApiResultHandler;
import com.rentenor.ticket.dispatch.ConfigCallback;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.config.PageItem;
import com.rentenor.ticket.entity.config.PicConfig;
import com.rentenor.ticket.entity.home.ConfigItem;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.FlightSearchParams;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.misc.ParamsRequest;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.JsonCallback;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for the app's fragments: reads navigation flags from the arguments and the saved
 * state, shows page notices and top bar actions, and offers common dialogs and routing helpers.
 */
public abstract class BaseFragment extends me.b.b.c_2 implements NoticeDialog2.RedirectListener,
  ImageListDialog.Callback, ConfigCallback, JsonCallback {

    /**
     * Created on the first showTip call and reused, so later tips update one dialog instead of
     * stacking new ones.
     */
    private TipDialog2 tipDialog;
    /**
     * Destination this page was built for. onSaveInstanceState stores its ordinal and
     * onViewCreated maps it back through Destination.values(), so reordering the enum constants
     * changes which destination a saved page restores to. Stays null when the no-argument
     * constructor is used.
     */
    public BaseFlow.Destination saveState;
    /**
     * Whether reloading the page's data should be delayed; read from the arguments and the saved
     * state.
     */
    public boolean shouldDelayRefresh;

    /**
     * Like the other from flags, it is read from the arguments first, then overwritten by the
     * saved state when that holds the key, and is false when neither has it.
     */
    protected boolean fromMessage;

    protected boolean fromWebview;

    protected boolean fromPushIntent;

    protected boolean fromOrderDetail;

    /**
     * Taken from the channel argument, or "default" when absent; a value equal to "webview" in any
     * case also sets fromWebview.
     */
    public String channel;

    /**
     * Created lazily by blurBitmap and destroyed in onDestroyView on API 17 and higher.
     */
    protected RenderScript rs;

    /**
     * Set in onViewCreated, and onResponse2 forwards every network result to it, so responses are
     * only handled once onViewCreated has run.
     */
    public ApiResultHandler callbackHelper;

    public NavigationTopBar topBar;

    /**
     * Last ConfigItem accepted by onConfigResult; the top bar click handler reads its picture,
     * share and URL info at click time, not when the handler is installed.
     */
    public ConfigItem pageData;
    /**
     * Per request type, true while that request is in flight. Only the Destination constructor
     * creates the map, so the mark and check methods create it on demand.
     */
    private HashMap<RequestType, Boolean> requestStates;
    /**
     * Read from the notice_from argument or saved state; null when neither has it.
     */
    String noticeFrom;
    /**
     * In the arguments, the mere presence of from_recover sets this to true; in the saved state
     * its stored boolean value is used.
     */
    protected boolean fromRecover;

    /**
     * Page key used for notice matching, the top bar config request, the innerfrom and notice_from
     * parameters, and analytics events.
     */
    protected abstract String getSourceName();

    /**
     * Name reported to MobclickAgent page start in onResume and page end in onPause.
     */
    protected abstract String getPageName();

    /**
     * Leaves saveState and requestStates null and sets no arguments bundle.
     */
    public BaseFragment() {

    }

    /**
     * The page's root view, as onCreateView returns it; the swipe-back layout takes it when the
     * activity is created, so the page can be dragged away.
     */
    public final View wrapRootView(View view) {
        return view;
    }

    /**
     * Starts with an empty arguments bundle so callers can add the flags that onViewCreated reads.
     */
    public BaseFragment(BaseFlow.Destination s) {
        requestStates = new HashMap<RequestType, Boolean>();
        setArguments(new Bundle());
        saveState = s;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before any result reaches onResponse2.
        callbackHelper = new ApiResultHandler(BaseFragment.this, this.getActivity());
        shouldDelayRefresh = false;
        // Arguments are read first; the savedInstanceState block further down overrides any key it
        // holds, so a restored page keeps its saved values rather than the launch values.
        if (getArguments() != null) {
            if (getArguments().containsKey("shouldDelayRefresh")) {
                shouldDelayRefresh = getArguments().getBoolean("shouldDelayRefresh");
            }
        }
        if (getArguments() != null && getArguments().containsKey("from_message")) {
            fromMessage = getArguments().getBoolean("from_message");
        } else {
            fromMessage = false;
        }

        if (getArguments() != null && getArguments().containsKey("from_webview")) {
          fromWebview = getArguments().getBoolean("from_webview");
        } else {
          fromWebview = false;
        }
        if (getArguments() != null && getArguments().containsKey("from_push_intent")) {
            fromPushIntent = getArguments().getBoolean("from_push_intent");
        } else {
            fromPushIntent = false;
        }
        if (getArguments() != null && getArguments().containsKey("from_order_detail")) {
            fromOrderDetail = getArguments().getBoolean("from_order_detail");
        } else {
            fromOrderDetail = false;
        }

        if (getArguments() != null && getArguments().containsKey("channel")) {
            channel = getArguments().getString("channel");
            // a webview channel also marks the page as opened from a webview
            if ("webview".equalsIgnoreCase(channel)) {
                fromWebview = true;
            }
        } else {
            channel = "default";
        }
        if (getArguments() != null && getArguments().containsKey("notice_from")) {
            noticeFrom = getArguments().getString("notice_from");
        } else {
            noticeFrom = null;
        }
        if (getArguments() != null && getArguments().containsKey("from_recover")) {
            fromRecover = true;
        } else {
            fromRecover = false;
        }
        // The notice lookup runs 500 ms later on the controller handler; subclasses turn it off
        // through shouldCheckPending.
        if (shouldCheckPending()) {
            showPendingDialog();
        }
        me.b.a.f_2 host = this.ah;
        // On event 2 the controller routes back when there is one; every other event value is
        // ignored.
        me.b.a.f_2.a_2 hostListener = new me.b.a.f_2.a_2() {

            @Override
            public final void a(final int event) {
                switch (event) {
                    case 2:
                        if (getController() != null) {
                            getController().routeBack();
                        }
                        break;
                }
            }
        };

        // The listener list is created on first use before this listener is added.
        if (host.f == null) {
            host.f = new ArrayList<>();
        }
        host.f.add(hostListener);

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
                fromPushIntent =
                        savedInstanceState.getBoolean("from_push_intent");
            }
            if (savedInstanceState.containsKey("from_order_detail")) {
                fromOrderDetail =
                        savedInstanceState.getBoolean("from_order_detail");
            }
            if (savedInstanceState.containsKey("channel")) {
                channel = savedInstanceState.getString("channel");
            }
            if (savedInstanceState.containsKey("notice_from")) {
                noticeFrom = savedInstanceState.getString("notice_from");
            }
            if (savedInstanceState.containsKey("from_recover")) {
                fromRecover = savedInstanceState.getBoolean("from_recover");
            }
            // Rebuilds the destination from its stored ordinal and asks the controller to navigate
            // with this fragment as host; the controller must be non-null at this point.
            if (savedInstanceState.containsKey("save_fragment_state")) {
                final int savedState = savedInstanceState.getInt("save_fragment_state");
                BaseFlow.Destination dest = BaseFlow.Destination.values()[savedState];
                getController().onNavigateWithHost(dest, this);
            }
        }
        isCurrentPage();
    }

    /**
     * Sends an INIT_TOP_BAR_CONFIG request built from a ParamsRequest named by getSourceName, plus
     * getExtraParams when that is not null, along with the controller's page data. The reply
     * returns through onResponse2. The controller is dereferenced, so the fragment must be
     * attached to a BaseActivity.
     */
    public final void loadTopBarConfig() {
        String page = getSourceName();
        ParamsRequest request = new ParamsRequest(page);
        HashMap<String, String> params = getExtraParams();
        if (params != null) {
            request.params = params;
        }
        getActivity();
        RequestEnvelope<ParamsRequest> envelope =
                new RequestEnvelope<ParamsRequest>(request);
        new NetworkRequest<ParamsRequest>(this.getActivity(), this).send(
                RequestType.INIT_TOP_BAR_CONFIG, envelope, getController().getPageData());
    }

    /**
     * Subclasses override this to add request parameters; null leaves the request's params as they
     * are.
     */
    public HashMap<String, String> getExtraParams() {
        return null;
    }

    /**
     * Subclasses return false to skip the page notice check in onViewCreated.
     */
    public boolean shouldCheckPending() {
        return true;
    }

    /**
     * Does nothing when there is no controller to post the delayed lookup on.
     */
    public final void showPendingDialog() {
        if (getController() != null) {
            getController().handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Picks the first notice whose page equals getSourceName ignoring case; a null
                    // notice list means there is nothing to show.
                    List<PageItem> pages = ConfigManager.getInstance().configStore.notices;
                    PageItem pageItem = null;
                    if (pages != null) {
                        for (PageItem item : pages) {
                            if (getSourceName().equalsIgnoreCase(item.page)) {
                                pageItem = item;
                                break;
                            }
                        }
                    }
                    // The activity is checked after the delay because the page may have detached
                    // meanwhile; needShowNotice applies the frequency rule.
                    if (pageItem != null && getActivity() != null
                            && needShowNotice(pageItem)) {
                      switch (pageItem.config.type) {
                        case "pics":
                        case "pic": {
                          List<PicConfig> pics = new ArrayList<PicConfig>();
                          // "pic" shows its single picture config and "pics" the whole item list;
                          // an empty list shows nothing and does not use up a showing.
                          if (pageItem.config.type.equalsIgnoreCase("pic")) {
                            pics.add(pageItem.config.picConfig);
                          } else if (pageItem.config.type
                                  .equalsIgnoreCase("pics")) {
                            pics.addAll(pageItem.config.picConfigList.items);
                          }
                          if (pics.size() > 0) {
                            ImageListDialog imageDialog =
                                    new ImageListDialog(getActivity(), pics, BaseFragment.this,
                                            getSourceName());
                            imageDialog.show();
                            markNoticeRetained(pageItem);
                          }
                          break;
                        }
                        // Text notices reuse the confirm dialog with goBack false, so confirming
                        // only closes it; the notice content is passed as the dialog's title
                        // argument.
                        case "text": {
                          showConfirmDialog(
                                  pageItem.config.textConfig.content, "我知道了", false);
                          markNoticeRetained(pageItem);
                          break;
                        }
                      }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clear all FragmentArguments so that they don't linger around.
        if (getArguments() != null) {
            getArguments().clear();
        }
        // RenderScript.destroy is only called on API 17 and higher; setting rs to null makes the
        // next blurBitmap call create a fresh context.
        if (Build.VERSION.SDK_INT >= 17 && rs != null) {
            rs.destroy();
            rs = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
    }

    /**
     * Captured in onAttach; getController reads this field rather than getActivity.
     */
    private Activity activity;

    @Override
    public void onAttach(final Activity a) {
        super.onAttach(a);
        this.activity = a;
    }

    /**
     * Returns the controller of the hosting activity, or null if the fragment is not attached to a
     * {@link BaseActivity}.
     */
    public final BaseFlow getController() {
        // When the activity is not a BaseActivity, both the stored activity and getActivity are
        // logged to BuglyLog and null is returned, so every caller checks for null.
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getBackKeyHandler();
        } else {
            BuglyLog.w("BaseFragment", "getController mActivity:" + activity);
            BuglyLog.w("BaseFragment", "getController getActivity():" + getActivity());
            return null;
        }
    }

    /**
     * Jumps to the first row, then starts the refresh after time plus 100 ms; for a time of 300
     * the refresh begins 400 ms later. A null view is ignored.
     */
    public final void scrollToTopAndRefresh(final PullToRefreshListView listView, final int time) {
        if (listView == null) {
            return;
        }
        ((ListView) listView.getRefreshableView()).setSelection(0);

        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, time + 100);
    }

    /**
     * Scales to a fixed box and keeps the aspect ratio: landscape gets width 360 and portrait or
     * square gets height 540. A 1080x720 bitmap has ratio 1.5 and becomes 360x240; 720x1080
     * becomes 360x540; a square becomes 540x540. Null returns null, and a height of zero or less
     * returns the input unchanged.
     */
    public static Bitmap scaleBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (h <= 0) {
            return bitmap;
        }
        float pec = w / (float) h;
        int tagetw, targeth;
        if (pec > 1) {
            tagetw = 360;
            targeth = (int) (tagetw / pec);
        } else {
            targeth = 540;
            tagetw = (int) (targeth * pec);
        }

        return Bitmap.createScaledBitmap(bitmap, tagetw, targeth, true);
    }

    /**
     * Blurs into a new ARGB_8888 bitmap of the same size and leaves the input untouched. The
     * RenderScript context stays in rs across calls, while the allocations and the script are
     * destroyed at the end of each call.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final Bitmap blurBitmap(final Bitmap bitmap) {
        Bitmap result =
                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        // Initialize RenderScript and the script to be used
        if (rs == null) {
            rs = RenderScript.create(getActivity());
        }
        Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap);
        Allocation blurredAlloc = Allocation.createFromBitmap(rs, result);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setInput(overlayAlloc);
        // ScriptIntrinsicBlur accepts radii up to 25.
        theIntrinsic.setRadius(20f);
        theIntrinsic.forEach(blurredAlloc);
        blurredAlloc.copyTo(result);
        theIntrinsic.destroy();
        overlayAlloc.destroy();
        blurredAlloc.destroy();
        return result;
    }

    /**
     * Every network result for this fragment is passed to callbackHelper together with its request
     * type and any exception.
     */
    @Override
    public void onResponse2(JsonObject ret, RequestType requestType, Exception e) {
        this.callbackHelper.handleResult(ret, requestType, e);
    }

    /**
     * Acts only when the result is a ConfigItem and topBar is set. Both iconUrl and type must be
     * non-blank before the icon is shown and the click handler is installed.
     */
    @Override
    public void onConfigResult(BaseResponse result) {
        if (result instanceof ConfigItem && topBar != null) {
            pageData = (ConfigItem) result;
            if (!StringUtil.isBlank(pageData.iconUrl) && !StringUtil.isBlank(pageData.type)) {
                final String type = pageData.type;
                final String url = pageData.iconUrl;
                topBar.setFresoUri(url);
                // Type "dialog" opens a notice dialog, "share" opens a share dialog, "url" opens a
                // deep link, and any other type does nothing on click.
                topBar.setRightBtnLinstener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if ("dialog".equalsIgnoreCase(type)) {
                                NoticeDialog2 tipDialog =
                                        new NoticeDialog2(BaseFragment.this.getActivity(),
                                                pageData.configPicInfo.noticeText, getSourceName());
                                // Redirects from the notice come back through onRedirect, which
                                // opens the URL.
                                tipDialog.redirectListener = BaseFragment.this;
                                tipDialog.notice = pageData.configPicInfo;
                                tipDialog.show();
                            } else if ("share".equalsIgnoreCase(type)) {
                                String title = pageData.configShareInfo.title;
                                String content = pageData.configShareInfo.description;
                                String url = pageData.configShareInfo.url;
                                String icon = pageData.configShareInfo.thumbUrl;
                                String shareTitle = pageData.configShareInfo.shareTitle;
                                ShareDialog shareDialog =
                                        new ShareDialog(BaseFragment.this.getActivity(), url,
                                                title, content, null, icon);
                                shareDialog.shareType = "introduce";
                                shareDialog.setCanceledOnTouchOutside(true);
                                if (!StringUtil.isBlank(shareTitle)) {
                                  shareDialog.setTitle(shareTitle);
                                }
                                shareDialog.show();
                            } else if ("url".equalsIgnoreCase(type)) {
                                if(pageData.configUrlInfo != null
                                        && pageData.configUrlInfo.url != null) {
                                    String url = pageData.configUrlInfo.url;
                                    // A URL starting with dwf is already an app link and only gets
                                    // innerfrom appended. Any other URL is encoded into the
                                    // goToUrl parameter of a dwf redirect link, with innerfrom set
                                    // to getSourceName.
                                    if (url.startsWith("dwf")){
                                        url = appendInnerFrom(url, getSourceName());
                                    } else {
                                        url = String.format("dwf://redirect?goToUrl=%s&innerfrom=%s"
                                                , URLEncoder.encode(pageData.configUrlInfo.url),
                                                getSourceName());
                                    }
                                    openUrl(url);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception raised while building the dialogs or the link is
                            // reported to CrashReport; only the share type also shows a toast.
                            CrashReport.postCatchedException(e);
                            if("share".equalsIgnoreCase(type)){
                                Toast.makeText(getActivity(), "获取分享信息出错",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onConfigDone() {
        if(getController() != null) {
            this.getController().dismissLoading();
            this.getController().startLoginPage();
        }
    }

    /**
     * Configuration errors are ignored here; subclasses override this to react to them.
     */
    @Override
    public void onConfigError(RequestType requestType, String errorMsg) {

    }

    /**
     * When goBack is true, confirming goes back through goBack() before the dialog
     * closes.
     */
    public final void showConfirmDialog(final String title, final String contentString,
            final boolean goBack) {
        final BaseAlertDialog dialog =
                new BaseAlertDialog(getActivity(), title, contentString);
        dialog.setOkClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (goBack) {
                    goBack();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void showAlertDialog(final String title, final String contentString,
                                      final OnClickListener listener) {
        final BaseAlertDialog dialog =
                new BaseAlertDialog(getActivity(), title, contentString);
        dialog.setOkClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // The dialog has only the confirm button. The given listener, if any, runs before the
        // dialog is dismissed.
        dialog.show();
    }

    /**
     * The ok button runs listener, and the ignore button calls goBack and then dismisses. Neither
     * the back key nor an outside tap cancels the dialog. firstText, secondText and thirdText
     * become the page name and the ok and ignore tracking actions.
     */
    public final void showSpannableDialog(final Spannable sp, final String title,
            final String contentString, final OnClickListener listener,
            final String firstText, final String secondText, final String thirdText) {
        final ConfirmDialog u1 =
                new ConfirmDialog(getActivity(), sp, title, contentString);
        u1.setOkClickListener(listener);
        u1.setIgnoreClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                goBack();
                u1.dismiss();
            }
        });
        u1.setCanceledOnTouchOutside(false);
        u1.setCancelable(false);
        u1.pageName = firstText;
        u1.okTrackAction = secondText;
        u1.ignoreTrackAction = thirdText;
        u1.show();
    }


    /**
     * Delegates to showStyledDialog with no third listener and no tracking names, and with the
     * ignore button text in #bdbdbd.
     */
    public final void showTwoButtonDialog(final String title, final String contentString,
            final String confirmText, final OnClickListener onConfirmListener,
            final OnClickListener onCancelListener) {
        showStyledDialog(title, contentString, confirmText, onConfirmListener,
                onCancelListener, null, null, null, null, "#bdbdbd");
    }


    /**
     * color goes through Color.parseColor, which throws IllegalArgumentException for an unknown
     * color string. The close button is shown, onThirdListener is stored as okListener, and the
     * dialog cannot be cancelled by the back key or an outside tap.
     */
    public final void showStyledDialog(final String title, final String contentString,
            final String confirmText, final OnClickListener onConfirmListener,
            final OnClickListener onCancelListener, final OnClickListener onThirdListener,
            final String firstText, final String secondText, final String thirdText,
            final String color) {
        final ConfirmDialog u1 =
                new ConfirmDialog(getActivity(), title, contentString, confirmText);
        u1.setOkClickListener(onConfirmListener);
        // ignoreButton gets a ConfirmClickListener built from the dialog and onCancelListener.
        u1.ignoreButton.setOnClickListener(new ConfirmClickListener(u1, onCancelListener));
        u1.okListener = onThirdListener;
        u1.setCanceledOnTouchOutside(false);
        u1.setCancelable(false);
        u1.closeButton.setVisibility(View.VISIBLE);
        u1.ignoreButton.setTextColor(Color.parseColor(color));
        u1.pageName = firstText;
        u1.okTrackAction = secondText;
        u1.ignoreTrackAction = thirdText;
        u1.show();
    }

    /**
     * The confirm button runs onConfirmListener and the ignore button only dismisses; the back key
     * and outside taps do not cancel the dialog.
     */
    public final void showOneButtonDialog(final String title,
                                           final String contentString,
                                           final String confirmText,
                                           final OnClickListener onConfirmListener) {
        final ConfirmDialog u1 = new ConfirmDialog(getActivity(),
                title, contentString, confirmText);
        u1.setOkClickListener(onConfirmListener);
        u1.setIgnoreClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                if (false) {
                    goBack();
                }
                u1.dismiss();
            }
        });
        u1.setCanceledOnTouchOutside(false);
        u1.setCancelable(false);
        u1.show();
    }

    /**
     * The dialog is built once, with the first call's title. Later calls set the message and title
     * on it and only call show when it is not already showing.
     */
    public final void showTip(String title, String message) {
        if (tipDialog == null) {
            tipDialog = new TipDialog2(getActivity(), title, "我知道了");
        }
        tipDialog.setMessage(message);
        tipDialog.title = title;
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

    public final boolean isFromWebview() { return fromWebview; }

    public String getChannel() {
        return channel;
    }

    /**
     * Subclasses may override this; by default it routes through openUri without a new task.
     */
    public void openUrl(String url) {
        openUri(url, false);
    }

    /**
     * The controller is cast to NavigationController for UriRouteFactory, so it must be one or be
     * null. When the factory returns no action, a toast shows the url, or "null" for a null url.
     */
    public final void openUri(String url, boolean newTask) {
        DeepLinkAction action = UriRouteFactory.
                createHandler((NavigationController)getController(), url, newTask);
        if (null != action){
            action.perform(true);
        } else {
            Toast.makeText(ApplicationHolder.appContext,
                    "uri错误:"+(url == null ? "null" : url),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to the controller's routeForward; without a controller this is a no-op.
     */
    public final void goBack() {
        if (getController() != null) {
            getController().routeForward();
        }
    }

    public void startLoading() {
        if (getController() != null) {
            getController().showDefaultLoading();
        }
    }

    public void stopLoading() {
        if (getController() != null) {
            getController().dismissLoading();
        }
    }

    /**
     * Returns true as soon as one credential has a non-null expireDate and a non-blank number; a
     * null or empty credential list gives false.
     */
    public static boolean hasPendingItems(PassengerInfo p) {
        if (p.credentials != null && p.credentials.size() != 0) {
            for (PassengerInfo.PassengerCredential c : p.credentials) {
                if (c.expireDate != null && !StringUtil.isBlank(c.number)) {
                  return true;
                }
            }
        }
        return false;
    }

    public static String appendInnerFrom(String uriStr, String from) {
        if (!StringUtil.isBlank(uriStr) && !StringUtil.isBlank(from)) {
            try {
                URI uri = new URI(uriStr);
                if (StringUtil.isBlank(uri.getRawQuery())) {
                    uriStr = uri.toString() + "?innerfrom=" + from;
                } else {
                    uriStr = uri.toString() + "&innerfrom=" + from;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return uriStr;
    }

    /**
     * Writes the same keys that onViewCreated reads back; save_fragment_state is written only when
     * saveState is set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (saveState != null){
            outState.putInt("save_fragment_state", saveState.ordinal());
        }
        outState.putBoolean("shouldDelayRefresh", this.shouldDelayRefresh);
        outState.putBoolean("from_message", this.fromMessage);
        outState.putBoolean("from_webview", this.fromWebview);
        outState.putBoolean("from_push_intent", this.fromPushIntent);
        outState.putBoolean("from_order_detail", this.fromOrderDetail);
        outState.putString("channel", this.channel);
        outState.putString("notice_from", this.noticeFrom);
        outState.putBoolean("from_recover", this.fromRecover);
    }
    /**
     * Inside a MainTabFragment, returns true when this fragment's class matches the tab for the
     * controller's start state; any exception, including one from a null controller, gives false.
     * Otherwise returns true only when V() returns this.
     */
    public final boolean isCurrentPage(){
        boolean isCurrentPage = false;
        if (getParentFragment() instanceof MainTabFragment) {
            try {
                switch (getController().getStartState()) {
                    case HOMEPAGE:
                        isCurrentPage = this instanceof HomepageWebFragment || this instanceof com.rentenor.ticket.activity.home.HomePageFragment;
                        break;
                    case MY:
                        isCurrentPage = this instanceof MineFragment;
                        break;
                    case DISCOVER_OR_V3SPECIAL:
                        isCurrentPage = this instanceof DiscoverWebviewFragment;
                        break;
                    case TODAY_SPECIAL:
                        isCurrentPage = this instanceof ExpandableListPage;
                        break;
                    case HUNT:
                        isCurrentPage = this instanceof HuntTab;
                        break;
                }
            }catch (Exception e){
                return false;
            }
        } else if(V() == this){
            isCurrentPage = true;
        }
        return isCurrentPage;
    }

    /**
     * A frequence of -1 always shows the notice; otherwise the retained count that AppUtil keeps
     * for this page and id must be above zero.
     */
    private boolean needShowNotice(PageItem pageItem) {
        return pageItem.config.frequence == -1
          || AppUtil.getNoticeRetainCount(pageItem.page, pageItem.id, pageItem.config.frequence) > 0;
    }
    /**
     * Lowers the stored count by one after each showing, e.g. from 3 to 2, so a notice with a
     * frequence other than -1 stops once the count reaches zero.
     */
    private void markNoticeRetained(PageItem pageItem) {
        AppUtil.setNoticeRetainCount(pageItem.page, pageItem.id,
          AppUtil.getNoticeRetainCount(pageItem.page, pageItem.id, pageItem.config.frequence) - 1);
    }

    @Override
    public final void onRedirect(final String url) {
        openUrl(url);
    }

    /**
     * Appends notice_from set to getSourceName, joined by ? or & depending on whether the parsed
     * URI has a query, then opens the URL and tracks an open_notice event. A blank URL or a parse
     * failure opens nothing.
     */
    @Override
    public final void openNotice(String url) {
        if(!StringUtil.isBlank(url)){
            try {
                URI uri = new URI(url);
                if(StringUtil.isBlank(uri.getQuery())) {
                    url = url + "?notice_from=" + getSourceName();
                }else{
                    url = url + "&notice_from=" + getSourceName();
                }
                openUrl(url);
                Analytics.trackEvent(getSourceName(),"open_notice",null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Marks a request type as in flight until markRequestDone clears it.
     */
    public final void markRequestStarted(RequestType requestType){
        if (requestStates == null){
            requestStates = new HashMap<RequestType, Boolean>();
        }
        requestStates.put(requestType, true);
    }

    public final void markRequestDone(RequestType requestType){
        if (requestStates == null){
            requestStates = new HashMap<RequestType, Boolean>();
        }
        requestStates.put(requestType, false);
    }

    /**
     * Returns true when no request type is marked as started; an empty or missing map counts as
     * all done.
     */
    public final boolean isAllRequestsDone(){
        if (requestStates != null){
            for (Map.Entry<RequestType, Boolean> entry : requestStates.entrySet()){
                if (entry.getValue()){
                    return false;
                }
            }
        } else {
            requestStates = new HashMap<RequestType, Boolean>();
        }
        return true;
    }

    /**
     * Each value is URL-encoded inside the inner query, and the whole query is then encoded again
     * as one parameter; a from location "A B" becomes "A+B" and then "A%2BB". Round trips add the
     * end date range with roundtrip=YES, and one-way trips use NO. Exceptions are printed and
     * nothing opens.
     */
    public final void openSearchResult(FlightSearchParams params, String _innerfrom){
        try {
            if (params.roundTrip) {
                openUrl(String.format("dwf://dynamic_router/?path=searchresult&" +
                        "query=%s&innerfrom=%s", URLEncoder.encode(String.format("fromlocs=%s&tolocs=%s" +
                                "&roundtrip=%s&startdatemin=%s&startdatemax=%s" +
                                "&enddatemin=%s&enddatemax=%s&hybridtype=fullpage&apppullrefresh=0",
                        URLEncoder.encode(params.fromLocs, "utf-8"), URLEncoder.encode(params.toLocs, "utf-8"),
                        "YES", URLEncoder.encode(params.startDateMin, "utf-8"), URLEncoder.encode(params.startDateMax, "utf-8"),
                        URLEncoder.encode(params.endDateMin, "utf-8"), URLEncoder.encode(params.endDateMax, "utf-8")),
                        "utf-8"), _innerfrom));
            } else {
                openUrl(String.format("dwf://dynamic_router/?path=searchresult&" +
                        "query=%s&innerfrom=%s", URLEncoder.encode(String.format("fromlocs=%s&tolocs=%s" +
                                "&roundtrip=%s&startdatemin=%s&startdatemax=%s&hybridtype=fullpage&apppullrefresh=0",
                        URLEncoder.encode(params.fromLocs, "utf-8"), URLEncoder.encode(params.toLocs, "utf-8"),
                        "NO", URLEncoder.encode(params.startDateMin, "utf-8"), URLEncoder.encode(params.startDateMax, "utf-8")),
                        "utf-8"), _innerfrom));
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * returnFlightId is included only when returnId is above 0; for departId 12 and returnId 0 the
     * query is departFlightId=12&apppullrefresh=0 before encoding. Exceptions are ignored.
     */
    public final void openWaitForPay(int departId, int returnId, String _innerfrom){
        try {
            openUrl(String.format("dwf://dynamic_router/?path=waitforpay&" +
                    "query=%s&innerfrom=%s", URLEncoder.encode(returnId>0?String.format("departFlightId=%d&returnFlightId=%d&apppullrefresh=0", departId, returnId):String.format("departFlightId=%d&apppullrefresh=0", departId), "utf-8"), _innerfrom));
        } catch (Exception e){

        }
    }

    /**
     * url and channel are put as controller arguments before BRAND_WEBVIEW opens; without a
     * controller nothing happens.
     */
    public final void openBrandWebview(String url, String channel){
        if(getController() != null) {
            getController().putStringArgument("url", url);
            getController().putStringArgument("channel", channel);
            getController().openDestination(BaseFlow.Destination.BRAND_WEBVIEW, false, null);
        }
    }
}
