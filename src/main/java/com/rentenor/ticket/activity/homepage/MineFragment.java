/*
 * Runs the account page of the app: it shows the signed-in user's ID and either their nickname and
 * avatar or their mobile number, and sends each menu row to its own screen with an analytics
 * event. Logout, update checks and invite lookups go out through ApiRequester with this fragment
 * as the receiver, and the parsed results are handled by type in onConfigLoaded and onConfigError.
 * Order and message red dots are driven by ItemInfo events on EventBus. Events that arrive before
 * the view exists are kept in two string fields and applied in onCreateView. Registration with
 * ListenerRegistry happens in onCreateView and is undone in onDestroyView.
 */
package com.rentenor.ticket.activity.homepage;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.MineItem;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.ListenerRegistry;
import com.rentenor.ticket.dispatch.RequestCodes;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.dispatch.ResultCallback;
import com.rentenor.ticket.dispatch.UpdateDownloader;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.request.account.PlainAccountRequest;
import com.rentenor.ticket.entity.api.request.common.HomeRequest;
import com.rentenor.ticket.entity.api.request.common.PlainRequest;
import com.rentenor.ticket.entity.order.AppUpdateInfo;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.order.extra.EmptyInfo;
import com.rentenor.ticket.entity.city.NamedPair;
import com.rentenor.ticket.entity.config.AppVersion;
import com.rentenor.ticket.entity.config.ShareInfo;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.LogUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for every menu row, as the brand logo's URL callback, and as the
 * ResultCallback registered under the MINE listener type.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, BrandLogoWidget.UrlListener, ResultCallback {
    private TextView idText;
    private TextView mobileText;
    private MineItem couponItem;
    private MineItem transactionItem;
    private MineItem passengerItem;
    private MineItem helpItem;
    private MineItem aboutItem;
    private MineItem feedbackItem;
    private MineItem checkUpdateItem;
    private MineItem inviteItem;
    private Button exitButton;
    private RoundedImageView avatarView;
    private BrandLogoWidget brandLogo;

    private LinearLayout orderLayout;
    private LinearLayout messageLayout;
    private TextView inviteInstruction;
    private FrameLayout inviteLayout;
    private com.readystatesoftware.viewbadger.BadgeView messageBadge;
    private com.readystatesoftware.viewbadger.BadgeView orderBadge;
    /**
     * Holds the name of a message badge event that arrived while the view was not built; null
     * means nothing is pending, "0" means hide and any other value means show.
     */
    private String messageBadgeValue;
    private String orderBadgeValue;

    /**
     * Both constructors start with no pending badge state, so onCreateView applies nothing until
     * an event has been cached.
     */
    public MineFragment() {
        super();
        messageBadgeValue = null;
        orderBadgeValue = null;
    }

    @Override
    protected final String getPageName() {
        return "MyFragment";
    }

    @Override
    protected final String getPageId() {
        return "mine";
    }

    public MineFragment(NavigationController.Screen screen) {
        super(screen);
        messageBadgeValue = null;
        orderBadgeValue = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logKeyValue("skip_login", "MyFragment->onCreate start");
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_main_my, container, false);

        idText = (TextView) view.findViewById(R.id.mine_top_id_area);
        mobileText = (TextView) view.findViewById(R.id.mine_top_mobile_area);
        couponItem = (MineItem) view.findViewById(R.id.item_coupon);
        couponItem.setOnClickListener(this);
        transactionItem = (MineItem) view.findViewById(R.id.item_transaction);
        transactionItem.setOnClickListener(this);
        passengerItem = (MineItem) view.findViewById(R.id.item_passenger);
        passengerItem.setOnClickListener(this);
        helpItem = (MineItem) view.findViewById(R.id.item_help);
        helpItem.setOnClickListener(this);
        aboutItem = (MineItem) view.findViewById(R.id.item_about);
        aboutItem.setOnClickListener(this);
        exitButton = (Button) view.findViewById(R.id.exit);
        exitButton.setOnClickListener(this);
        feedbackItem = (MineItem) view.findViewById(R.id.item_feedback);
        feedbackItem.setOnClickListener(this);
        orderLayout = (LinearLayout) view.findViewById(R.id.order_layout);
        orderLayout.setOnClickListener(this);
        checkUpdateItem = (MineItem) view.findViewById(R.id.item_check_update);
        checkUpdateItem.setOnClickListener(this);

        inviteItem = (MineItem) view.findViewById(R.id.item_invite);
        inviteItem.setOnClickListener(this);
        inviteInstruction = (TextView) view.findViewById(R.id.invite_instruction);
        inviteLayout = (FrameLayout) view.findViewById(R.id.invite_layout);

        messageLayout = (LinearLayout) view.findViewById(R.id.message_layout);
        messageLayout.setOnClickListener(this);
        TextView messageText = (TextView) view.findViewById(R.id.message_text);
        // Each badge is anchored to its label text view, not to the clickable layout around it.
        messageBadge = new com.readystatesoftware.viewbadger.BadgeView(getActivity(), messageText);
        styleBadge(messageBadge);
        TextView orderText = (TextView) view.findViewById(R.id.order_text);
        orderBadge = new com.readystatesoftware.viewbadger.BadgeView(getActivity(), orderText);
        styleBadge(orderBadge);

        avatarView = (RoundedImageView) view.findViewById(R.id.mine_top_avator);

        brandLogo = (BrandLogoWidget) view.findViewById(R.id.brand_logo);
        brandLogo.setCallback(this);

        // Must run after idText, mobileText and avatarView are looked up above, since
        // refreshUserInfo writes to all three.
        refreshUserInfo();

        // Apply badge states that arrived before the views existed
        if (messageBadgeValue != null) {
            // The comparison ignores case, so only a value of "0" hides the dot. For example, a
            // cached "3" shows it and a cached "0" hides it.
            if ("0".equalsIgnoreCase(messageBadgeValue)) {
                updateMessageBadge(false);
            } else {
                updateMessageBadge(true);
            }
        }
        if (orderBadgeValue != null) {
            if ("0".equalsIgnoreCase(orderBadgeValue)) {
                updateOrderBadge(false);
            } else {
                updateOrderBadge(true);
            }
        }

        final FrameLayout topLayout = (FrameLayout) view.findViewById(R.id.top_layer);
        // The top padding is set to the status bar height so content starts below it. The height
        // then adds 200dp, so a 72px status bar at density 3 gives 72 + 600 = 672px.
        topLayout.setPadding(topLayout.getPaddingLeft(), ViewUtil.getStatusBarHeight(),
                topLayout.getPaddingRight(), topLayout.getPaddingBottom());
        ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
        layoutParams.height = ViewUtil.getStatusBarHeight() + ViewUtil.dpToPx(200);
        // Paired with the unregister call in onDestroyView, so each created view is registered
        // once.
        ListenerRegistry.getInstance().register(ListenerRegistry.ListenerType.MINE, this);
        // The invite title and instruction come from the channel config; a blank title makes
        // showInviteInfo hide the whole invite section.
        NamedPair namedPair = new NamedPair(
                ConfigManager.getInstance().channelConfig.getValue("INVITE_RELATE", "INVITE_TITLE"),
                ConfigManager.getInstance().channelConfig.getValue("INVITE_RELATE", "INVITE_INSTRUCTION"));
        showInviteInfo(namedPair);
        LogUtil.logKeyValue("skip_login", "MyFragment->onCreate end");
        return view;
    }

    /**
     * Turns a badge into a 5dp filled dot. The ArcShape sweeps the full 360 degrees, so the shape
     * drawn is a complete oval. The parameter name aside, it is used for both badges.
     */
    private void styleBadge(com.readystatesoftware.viewbadger.BadgeView messageBadge) {
        ArcShape circle = new ArcShape(0, 360);
        ShapeDrawable circularDrawable = new ShapeDrawable(circle);
        circularDrawable.getPaint().setColor(Color.parseColor("#fd7688"));
        messageBadge.setBackgroundDrawable(circularDrawable);
        messageBadge.setWidth(ViewUtil.dpToPx(5));
        messageBadge.setHeight(ViewUtil.dpToPx(5));
        messageBadge.setBadgePosition(2);
        messageBadge.setBadgeMargin(ViewUtil.dpToPx(0), ViewUtil.dpToPx(20));
    }

    /**
     * Does nothing when there is no user, so the labels keep whatever text they already show.
     */
    public final void refreshUserInfo() {
        if (AccountManager.getInstance().user != null) {
            idText.setText("ID:" + AccountManager.getInstance().user.id);
            // Both nickname and avatar URL must be non-blank to take the nickname path. For
            // example, a nickname with a blank avatar URL still shows the mobile number.
            boolean isWechatUser = !StringUtil.isBlank(AccountManager.getInstance().user.nickname)
                    && !StringUtil.isBlank(AccountManager.getInstance().user.avatarUrl);
            if (isWechatUser) {
                mobileText.setText(AccountManager.getInstance().user.nickname);
                // The load is asynchronous, and only a completed load changes avatarView; a failed
                // or cancelled load leaves the current image in place.
                ImageLoader.getInstance().loadImage(AccountManager.getInstance().user.avatarUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public final void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    }

                    @Override
                    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        avatarView.setImageBitmap(bitmap);
                    }

                    @Override
                    public final void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else {
                mobileText.setText(AccountManager.getInstance().user.mobile);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view ID, so only the views given this listener in onCreateView reach a
        // case.
        switch (v.getId()) {
            case R.id.item_coupon:
                getController().startScreen(NavigationController.Screen.COUPON_LIST, false, null);
                Analytics.trackEvent("mine", "voucher_list", null);
                break;
            case R.id.item_transaction:
                getController().startScreen(NavigationController.Screen.TRANSACTION_LIST, false, null);
                String eventAction = "transaction_records_list";
                Analytics.trackEvent("mine", eventAction, null);
                break;
            case R.id.item_passenger:
                // The flag is put before startScreen so that the passenger list can read it when
                // it opens.
                getController().putExtra("key_is_from_mine", true);
                getController().startScreen(NavigationController.Screen.LIST_PASSENGER, false, null);
                Analytics.trackEvent("mine", "passengers_list", null);
                break;
            case R.id.item_help:
                getController().startScreen(NavigationController.Screen.HELP, false, null);
                Analytics.trackEvent("mine", "help", null);
                break;
            case R.id.item_about:
                getController().startScreen(NavigationController.Screen.ABOUT, false, null);
                Analytics.trackEvent("mine", "about", null);
                break;
            case R.id.exit:

                // Nothing is sent unless the confirm button of the dialog is pressed.
                showOneButtonDialog("您是否要退出登录?", "退出", "返回", new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The response comes back to this fragment through onResponse2. A failure
                        // of this request is handled by the USER_LOGOUT branch of onConfigError.
                        new ApiRequester(AppContext.appContext, MineFragment.this).send(
                                RequestType.USER_LOGOUT,
                                new SignedRequest(new PlainAccountRequest()),
                                getController().getFragmentData());
                        onRefresh();
                        Analytics.trackEvent("mine", "logout", null);
                    }
                });
                break;
            case R.id.order_layout:
                getController().startScreen(NavigationController.Screen.ORDER_LIST, false, null);
                Analytics.trackEvent("mine", "all_order_list", null);
                break;
            case R.id.message_layout:
                getController().startScreen(NavigationController.Screen.MESSAGE, false, null);
                Analytics.trackEvent("mine", "message", null);
                break;
            case R.id.item_feedback:
                getController().startScreen(NavigationController.Screen.FEEDBACK_LIST, false, null);
                Analytics.trackEvent("mine", "contact", null);
                break;
            case R.id.item_check_update:
                // The reply is expected to be handled by the AppVersion branch of onConfigLoaded.
                onRefresh();
                new ApiRequester(getActivity(), this).send(RequestType.OTHER_CHECK_UPDATE,
                        new SignedRequest(new PlainRequest()), getController().getFragmentData());
                break;
            case R.id.item_invite:
                onRefresh();
                // The reply is expected to be handled by the ShareInfo branch of onConfigLoaded.
                new ApiRequester(getActivity(), this).send(RequestType.OTHER_GET_INVITE_INFO,
                        new SignedRequest(new HomeRequest()), getController().getFragmentData());
                Analytics.trackEvent("mine", "invite_friends", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerRegistry.getInstance().unregister(ListenerRegistry.ListenerType.MINE, this);
    }

    @Override
    public final void onResponse2(JsonObject json, RequestCodes.RequestType requestType, Exception exception) {
        requestHandler.onResponse2(json, requestType, exception);
        onCancel2();
    }

    @Override
    protected final boolean usesDelayedInit() {
        return false;
    }

    @Override
    public final void onConfigLoaded(UserResponse response) {
        if (response instanceof EmptyInfo) {
            AccountManager.getInstance().logout();
            getController().goToStartup();
        } else if (response instanceof AppVersion) {
            AppVersion appVersion = (AppVersion) response;
            // A null version means no update is offered, so the user is told they already have the
            // latest version instead of a download starting.
            if (appVersion.version != null) {
                AppUpdateInfo updateInfo = new AppUpdateInfo(appVersion.version);
                UpdateDownloader.getInstance().startDownload(updateInfo);
            } else {
                showConfirmDialog("您用的是最新版本！", "我知道了", false);
            }
        } else if (response instanceof ShareInfo) {
            ShareInfo shareInfo = (ShareInfo) response;
            // A blank preview URI means there is no invite campaign. In that case a notice is
            // shown and the invite screen is not opened.
            if (!StringUtil.isBlank(shareInfo.sharePreviewUri)) {

                getController().putExtra("share_preview_url", shareInfo.sharePreviewUri);
                getController().putExtra("share_desc", shareInfo.shareDescription);
                getController().putExtra("share_title", shareInfo.shareTitle);
                getController().putExtra("share_url", shareInfo.shareDisplayUri);
                // Prefers the new preview URI when it is non-blank. For example, a blank
                // shareNewPreviewUri writes sharePreviewUri to "share_preview_url" a second time.
                String weixinShareUrl = StringUtil.isBlank(shareInfo.shareNewPreviewUri) ?
                        shareInfo.sharePreviewUri : shareInfo.shareNewPreviewUri;
                getController().putExtra("share_preview_url", weixinShareUrl);
                getController().putExtra("share_pic", shareInfo.sharePicUrl);
                getController().startScreen(NavigationController.Screen.INVITE, false, null);
            } else {
                showConfirmDialog("暂时没有邀请奖励活动哟！敬请期待！", "我知道了", false);
            }
        }
    }

    @Override
    public final void onConfigError(RequestType requestType, String error) {
        if (requestType == RequestType.USER_LOGOUT) {
            AccountManager.getInstance().logout();
            getController().goToStartup();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeUpdated(ItemInfo info) {
        switch (info.type) {
            case 5:
                if (orderLayout == null) {
                    orderBadgeValue = info.name;
                } else {
                    updateOrderBadge(info.enabled);
                }
                break;
            case 6:
                if (messageLayout == null) {
                    messageBadgeValue = info.name;
                } else {
                    updateMessageBadge(info.enabled);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onResult(JsonObject json, RequestCodes.RequestType requestType, Exception exception1, Object object) {
        if (requestType == RequestCodes.RequestType.CUSTOM_INVITE) {
            if (object instanceof NamedPair) {
                showInviteInfo(((NamedPair) object));
            }
        } else if (requestType == RequestCodes.RequestType.USER_LOGIN) {
            refreshUserInfo();
        }
    }

    private void showInviteInfo(NamedPair data) {
        // The title (first) decides visibility. The instruction (second) is shown only when the
        // title is non-blank.
        if (!(StringUtil.isBlank(data.first))) {
            inviteLayout.setVisibility(View.VISIBLE);
            inviteInstruction.setText(data.second);
            inviteItem.setTitle(data.first);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * After changing its own dot, it reports the combined state of both dots. For example, hiding
     * messages while the order dot is shown still posts true.
     */
    private void updateMessageBadge(boolean enabled) {
        if (enabled) {
            messageBadge.show();
        } else {
            messageBadge.hide();
        }
        // The non-short-circuit | makes no difference here, because both sides are plain boolean
        // values.
        postBadgeEvent(enabled | orderBadge.isShown());
    }

    private void updateOrderBadge(boolean enabled) {
        if (enabled) {
            orderBadge.show();
        } else {
            orderBadge.hide();
        }
        postBadgeEvent(enabled | messageBadge.isShown());
    }

    /**
     * Posts an ItemInfo of type 3 carrying "1" and true when any dot is visible, or "0" and false
     * when none is.
     */
    private static void postBadgeEvent(boolean enabled) {
        if (enabled) {
            EventBus.getDefault().post(new ItemInfo(3, "1", ItemInfo.ItemType.SECOND, true));
        } else {
            EventBus.getDefault().post(new ItemInfo(3, "0", ItemInfo.ItemType.SECOND, false));
        }
    }

    @Override
    public final void onCreated(@Nullable Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        brandLogo.loadLogo();
    }

    @Override
    public final void onUrlClick(String url) {
        openBrandWebview(url, getPageId());
    }
}
