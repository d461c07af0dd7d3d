/*
 * Runs the account tab: it shows the signed-in user's ID, name or mobile and avatar, a list of
 * entries that open other screens or send requests, dot badges on the message and order labels, an
 * invite banner and a prompt to enable notifications. Clicks either open a BaseFlow destination or
 * send a NetworkRequest; responses reach onResponse2, and onConfigResult and onConfigError act on
 * each result by its type. The views are created in onCreateView, which also registers with
 * EventDispatcher and EventBus; onDestroyView undoes both registrations. Badge events that arrive
 * before the views exist are stored in the pending fields and applied when the views are built.
 */
package com.rentenor.ticket.activity.home;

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
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.MineItem;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.DimenUtil;
import com.rentenor.ticket.dispatch.EventDispatcher;
import com.rentenor.ticket.dispatch.EventListener;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.DownloadInfo;
import com.rentenor.ticket.entity.config.ValidatedPair;
import com.rentenor.ticket.entity.home.ShareContent;
import com.rentenor.ticket.entity.home.VersionInfo;
import com.rentenor.ticket.entity.order.CredentialTypesResponse;
import com.rentenor.ticket.entity.user.LogoutResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.UserAuthInfo;
import com.rentenor.ticket.entity.request.misc.EmptyRequest;
import com.rentenor.ticket.entity.request.search.FlightSearchRequest;
import com.rentenor.ticket.entity.api.request.user.LogoutRequest;
import com.rentenor.ticket.model.ItemInfo;
import com.rentenor.ticket.push.PushManager;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.EmptyChecker;
import com.rentenor.ticket.util.LogHelper;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.readystatesoftware.viewbadger.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.Serializable;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the view click listener, the brand logo URL callback and the dispatcher listener, so
 * the same instance is passed to views, to network requests and to EventDispatcher.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, BrandLogoWidget.UrlListener, EventListener {
    private RoundedImageView avatarView;
    private TextView userIdText;
    private TextView mobileText;
    private MineItem couponItem;
    private MineItem passengerItem;
    private MineItem transactionItem;
    private MineItem inviteItem;
    private MineItem helpItem;
    private MineItem feedbackItem;
    private MineItem aboutItem;
    private MineItem favItem;
    private MineItem checkUpdateItem;
    private MineItem contactInfoItem;
    /**
     * Dot badges attached to the message and order labels; each setter reads the other badge's
     * shown state to compute the combined flag posted by postMineBadge.
     */
    private BadgeView messageBadge;
    private BadgeView orderBadge;
    private LinearLayout messageLayout;
    private LinearLayout orderLayout;
    private LinearLayout favLayout;
    private FrameLayout inviteLayout;
    private TextView inviteInstructionText;
    private Button exitButton;
    private FrameLayout notificationButton;
    private LinearLayout notificationLayout;
    private BrandLogoWidget brandLogoView;
    // Badge states received before the views exist, applied in onCreateView
    private String pendingMessageBadge = null;
    private String pendingOrderBadge = null;

    @Override
    protected final String getSourceName() {
        // The same "mine" tag is used as the Analytics category, the innerfrom value of the
        // favorites redirect and the source passed to openBrandWebview.
        return "mine";
    }

    @Override
    protected final String getPageName() {
        return "MyFragment";
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MineFragment() {
        super();
    }

    public MineFragment(BaseFlow.Destination destination) {
        super(destination);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogHelper.logMessage("skip_login", "MyFragment->onCreate start");
        View rootView = inflater.inflate(R.layout.fragment_main_my, container, false);
        userIdText = (TextView) rootView.findViewById(R.id.mine_top_id_area);
        mobileText = (TextView) rootView.findViewById(R.id.mine_top_mobile_area);
        couponItem = (MineItem) rootView.findViewById(R.id.item_coupon);
        couponItem.setOnClickListener(this);
        transactionItem = (MineItem) rootView.findViewById(R.id.item_transaction);
        transactionItem.setOnClickListener(this);
        passengerItem = (MineItem) rootView.findViewById(R.id.item_passenger);
        passengerItem.setOnClickListener(this);
        helpItem = (MineItem) rootView.findViewById(R.id.item_help);
        helpItem.setOnClickListener(this);
        aboutItem = (MineItem) rootView.findViewById(R.id.item_about);
        aboutItem.setOnClickListener(this);
        exitButton = (Button) rootView.findViewById(R.id.exit);
        exitButton.setOnClickListener(this);
        feedbackItem = (MineItem) rootView.findViewById(R.id.item_feedback);
        feedbackItem.setOnClickListener(this);
        orderLayout = (LinearLayout) rootView.findViewById(R.id.order_layout);
        orderLayout.setOnClickListener(this);
        checkUpdateItem = (MineItem) rootView.findViewById(R.id.item_check_update);
        checkUpdateItem.setOnClickListener(this);
        inviteItem = (MineItem) rootView.findViewById(R.id.item_invite);
        inviteItem.setOnClickListener(this);
        contactInfoItem = (MineItem) rootView.findViewById(R.id.item_contact_info);
        contactInfoItem.setOnClickListener(this);

        inviteInstructionText = (TextView) rootView.findViewById(R.id.invite_instruction);
        inviteLayout = (FrameLayout) rootView.findViewById(R.id.invite_layout);

        messageLayout = (LinearLayout) rootView.findViewById(R.id.message_layout);
        messageLayout.setOnClickListener(this);

        TextView messageText = (TextView) rootView.findViewById(R.id.message_text);
        // Each badge is attached to a label's TextView rather than to the whole row, and
        // setupBadge styles it as a small dot.
        messageBadge = new BadgeView(getActivity(),
                messageText);
        setupBadge(messageBadge);

        TextView orderText = (TextView) rootView.findViewById(R.id.order_text);
        orderBadge = new BadgeView(getActivity(), orderText);
        setupBadge(orderBadge);

        avatarView = (RoundedImageView) rootView.findViewById(R.id.mine_top_avator);

        brandLogoView = (BrandLogoWidget) rootView.findViewById(R.id.brand_logo);
        brandLogoView.setCallback(this);

        notificationLayout = (LinearLayout) rootView.findViewById(R.id.notification_layout);
        notificationButton = (FrameLayout) rootView.findViewById(R.id.notification_button);
        // This button only opens the system notification settings; onResume decides whether its
        // row is visible.
        notificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushManager.openNotificationSettings();
            }
        });

        favItem = (MineItem) rootView.findViewById(R.id.item_myfav);
        favLayout = (LinearLayout) rootView.findViewById(R.id.myfav_layout);
        favItem.setOnClickListener(this);
        // Called after userIdText and mobileText are assigned, because refreshUserInfo returns
        // without doing anything while they are null.
        refreshUserInfo();
        // A null pending value means no badge event was stored before the views existed. Otherwise
        // "0" (ignoring case) hides the badge and any other value shows it.
        if (pendingMessageBadge != null) {
            if ("0".equalsIgnoreCase(pendingMessageBadge)) {
                setMessageBadgeVisible(false);
            } else {
                setMessageBadgeVisible(true);
            }
        }
        if (pendingOrderBadge != null) {
            if ("0".equalsIgnoreCase(pendingOrderBadge)) {
                setOrderBadgeVisible(false);
            } else {
                setOrderBadgeVisible(true);
            }
        }
        // The status bar height is added as top padding so the header content starts below the
        // status bar. The header height grows by the same amount: if getStatusBarHeight returns 72
        // and dipToPx(200) returns 600, the height becomes 672.
        FrameLayout topLayer = (FrameLayout) rootView.findViewById(R.id.top_layer);
        topLayer.setPadding(
                topLayer.getPaddingLeft(),
                DisplayUtil.getStatusBarHeight(),
                topLayer.getPaddingRight(),
                topLayer.getPaddingBottom());
        ViewGroup.LayoutParams params = topLayer.getLayoutParams();
        params.height = DisplayUtil.getStatusBarHeight() + DisplayUtil.dipToPx(200);
        // Paired with the unregister call in onDestroyView; through this registration onEvent
        // receives the CUSTOM_INVITE and USER_LOGIN updates.
        EventDispatcher.getInstance().register(EventDispatcher.EventType.MINE, this);
        // The pair's key is the invite title and its value is the instruction text, both read from
        // the "INVITE_RELATE" config group; showInviteBanner hides the banner when the title is
        // blank.
        ValidatedPair pair = new ValidatedPair(
                ConfigManager.getInstance().cityConfig.getString("INVITE_RELATE", "INVITE_TITLE"),
                ConfigManager.getInstance().cityConfig.getString("INVITE_RELATE", "INVITE_INSTRUCTION"));
        showInviteBanner(pair);
        LogHelper.logMessage("skip_login", "MyFragment->onCreate end");

        // From here until onDestroyView, ItemInfo events posted on the default bus reach
        // onBadgeUpdated, including the ones this fragment posts itself.
        EventBus.getDefault().register(this);

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has registered with EventBus, so this fragment is already
        // subscribed when ConfigManager sends the badge events.
        ConfigManager.getInstance().sendBadgeEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        if (PushManager.isNotificationEnabled(getActivity())) {
            notificationLayout.setVisibility(View.GONE);
        } else {
            notificationLayout.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getString(
                "INDEX_PAGE", "MY_FAVOURITE_URL"))) {
            favLayout.setVisibility(View.GONE);
        } else {
            favLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A 0 to 360 degree ArcShape fills a full circle, so with a 5dp width and height the badge is
     * drawn as a small pink dot; the position constant and margins are passed to BadgeView
     * unchanged.
     */
    private void setupBadge(BadgeView badge) {
        ArcShape arc = new ArcShape(0, 360);
        ShapeDrawable shape = new ShapeDrawable(arc);
        shape.getPaint().setColor(Color.parseColor("#fd7688"));
        badge.setBackgroundDrawable(shape);
        badge.setWidth(DisplayUtil.dipToPx(5));
        badge.setHeight(DisplayUtil.dipToPx(5));
        badge.setBadgePosition(2);
        badge.setBadgeMargin(DisplayUtil.dipToPx(0), DisplayUtil.dipToPx(20));
    }

    /**
     * Does nothing when no account is stored or the views are not yet created. The display name
     * and avatar are used only when both are non-blank; otherwise the mobile number is shown and
     * the avatar is left as it is.
     */
    public final void refreshUserInfo() {
        if (AccountManager.getInstance().account == null ||
                userIdText == null || mobileText == null) return;
        userIdText.setText("ID:" + AccountManager.getInstance().account.uid);
        UserAuthInfo userAuthInfo = AccountManager.getInstance().account;
        String displayName = userAuthInfo.displayName;
        String avatarUrl = userAuthInfo.avatarUrl;
        boolean hasProfile = !StringUtil.isBlank(displayName) && !StringUtil.isBlank(avatarUrl);
        if (hasProfile) {
            mobileText.setText(AccountManager.getInstance().account.displayName);
            // The image loads asynchronously. Only the completion callback acts, and it checks
            // avatarView for null, so a failed or cancelled load keeps the previous image.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(AccountManager.getInstance().account.avatarUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (avatarView != null)
                        avatarView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            mobileText.setText(AccountManager.getInstance().account.mobile);
        }
    }

    /**
     * Most entries open a destination and log an Analytics event. The passenger, invite, update
     * check and logout entries send network requests instead, and their results are handled by
     * onConfigResult or onConfigError.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_layout:
                getController().openDestination(BaseFlow.Destination.ORDER_LIST, false, null);
                Analytics.trackEvent("mine", "all_order_list", null);
                break;
            case R.id.item_myfav:
                if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getString("INDEX_PAGE", "MY_FAVOURITE_URL"))) {
                    try {
                        String url = String.format("dwf://redirect?goToUrl=%s&innerfrom=%s",
                                URLEncoder.encode(ConfigManager.getInstance().cityConfig.getString("INDEX_PAGE", "MY_FAVOURITE_URL"), "utf-8"),
                                "mine"
                        );
                        openUrl(url);
                    } catch (Exception ignore) {

                    }
                }
                break;
            case R.id.item_coupon:
                getController().openDestination(BaseFlow.Destination.COUPON_LIST, false, null);
                Analytics.trackEvent("mine", "voucher_list", null);
                break;
            case R.id.item_transaction:
                getController().openDestination(BaseFlow.Destination.TRANSACTION_LIST, false, null);
                Analytics.trackEvent("mine", "transaction_records_list", null);
                break;
            case R.id.item_passenger:
                // The passenger list does not open here: an empty FlightSearchRequest is sent as
                // ORDER_CHECK_CREDENTIAL, and the list opens only when a CredentialTypesResponse
                // arrives in onConfigResult.
                final FlightSearchRequest request = new FlightSearchRequest();
                RequestEnvelope<FlightSearchRequest> envelope =
                        new RequestEnvelope<>(request);
                NetworkRequest networkRequest = new NetworkRequest<>(getActivity(), this);
                networkRequest.send(ApiConstants.RequestType.ORDER_CHECK_CREDENTIAL, envelope,
                        getController().getPageData());
                Analytics.trackEvent("mine", "passengers_list", null);
                break;
            case R.id.item_contact_info:
                getController().openDestination(BaseFlow.Destination.CONTACT_INFO, false, null);
                break;
            case R.id.item_invite:
                // startLoading runs before each request started here and stopLoading in
                // onResponse2, keeping the two calls paired per request.
                startLoading();
                networkRequest = new NetworkRequest<>(getActivity(), this);
                networkRequest.send(
                        ApiConstants.RequestType.OTHER_GET_INVITE_INFO,
                        new RequestEnvelope<>(new EmptyRequest()),
                        getController().getPageData());
                Analytics.trackEvent("mine", "invite_friends", null);
                break;
            case R.id.item_help:
                getController().openDestination(BaseFlow.Destination.HELP, false, null);
                Analytics.trackEvent("mine", "help", null);
                break;
            case R.id.item_feedback:
                getController().openDestination(BaseFlow.Destination.FEEDBACK_LIST, false, null);
                Analytics.trackEvent("mine", "contact", null);
                break;
            case R.id.item_about:
                getController().openDestination(BaseFlow.Destination.ABOUT, false, null);
                Analytics.trackEvent("mine", "about", null);
                break;
            case R.id.item_check_update:
                // The update check result is handled in onConfigResult as a VersionInfo;
                // stopLoading runs in onResponse2.
                startLoading();
                networkRequest = new NetworkRequest<>(getActivity(), this);
                networkRequest.send(ApiConstants.RequestType.OTHER_CHECK_UPDATE,
                        new RequestEnvelope<>(new EmptyRequest()),
                        getController().getPageData());
                break;
            case R.id.exit:
                // Nothing is sent until the confirm button is clicked. The logout request is then
                // built with the application context rather than the activity, and both a
                // LogoutResponse and a USER_LOGOUT error end in clearAccount and the startup
                // screen.
                showOneButtonDialog("您是否要退出登录?", "退出",
                        "返回", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NetworkRequest request = new NetworkRequest<>(ApplicationHolder.appContext, MineFragment.this);
                                request.send(ApiConstants.RequestType.USER_LOGOUT, new RequestEnvelope<>(new LogoutRequest()), getController().getPageData());

                                startLoading();

                                Analytics.trackEvent("mine", "logout", null);
                            }
                        });
                break;
            case R.id.message_layout:
                getController().openDestination(BaseFlow.Destination.MESSAGE, false, null);
                Analytics.trackEvent("mine", "message", null);
                break;
        }

    }

    @Override
    public void onDestroyView() {
        // Removes both registrations made in onCreateView so that no dispatcher or bus events
        // reach this fragment after its views are gone.
        super.onDestroyView();
        EventDispatcher.getInstance().unregister(EventDispatcher.EventType.MINE, this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResponse2(JsonObject response, ApiConstants.RequestType requestType, Exception exception) {
        callbackHelper.handleResult(response, requestType, exception);
        // Every network response, including errors, is forwarded to callbackHelper before
        // stopLoading runs.
        stopLoading();
    }

    @Override
    public final boolean shouldCheckPending() {
        return false;
    }

    /**
     * Chooses the action from the runtime type of the result; any other type is ignored.
     */
    @Override
    public final void onConfigResult(BaseResponse configResult) {
        if (configResult instanceof LogoutResponse) {
            AccountManager.getInstance().clearAccount();
            getController().startStartupActivity();
        } else if (configResult instanceof VersionInfo) {
            VersionInfo versionInfo = (VersionInfo) configResult;
            // A non-null version starts a download through DimenUtil; a null version only shows an
            // informational dialog.
            if (versionInfo.version != null) {
                DownloadInfo downloadInfo = new DownloadInfo(versionInfo.version);
                DimenUtil dimenUtil = DimenUtil.getInstance();
                dimenUtil.startDownload(downloadInfo);
            } else {
                showConfirmDialog("您用的是最新版本！", "我知道了", false);
            }
        } else if (configResult instanceof ShareContent) {
            ShareContent shareContent = (ShareContent) configResult;
            // A blank preview URI means there is no invite content, so only a dialog is shown.
            // Otherwise the share values are passed as controller arguments and the INVITE
            // destination opens.
            if (StringUtil.isBlank(shareContent.sharePreviewUri)) {
                showConfirmDialog("暂时没有邀请奖励活动哟！敬请期待！", "我知道了", false);
            } else {
                getController().putStringArgument("share_preview_url", shareContent.sharePreviewUri);
                getController().putStringArgument("share_desc", shareContent.shareDescription);
                getController().putStringArgument("share_title", shareContent.shareTitle);
                getController().putStringArgument("share_url", shareContent.shareDisplayUri);


                // This second put replaces the value stored a few lines above: share_preview_url
                // ends up as shareNewPreviewUri when that is non-blank, and as sharePreviewUri
                // otherwise.
                getController().putStringArgument("share_preview_url", StringUtil.isBlank(shareContent.shareNewPreviewUri)
                    ? shareContent.sharePreviewUri : shareContent.shareNewPreviewUri);
                getController().putStringArgument("share_pic", shareContent.sharePicUrl);

                getController().openDestination(BaseFlow.Destination.INVITE, false, null);
            }
        } else if (configResult instanceof CredentialTypesResponse) {
            CredentialTypesResponse response = (CredentialTypesResponse) configResult;
            // The passenger list opens only when EmptyChecker.allHaveItems accepts the groups. The
            // groups are passed as a Serializable argument together with a flag marking the call
            // as coming from this tab.
            if (EmptyChecker.allHaveItems(response.groups)) {
                getController().putBooleanArgument("key_is_from_mine", true);
                getController().putSerializableArgument("init_credential_types",
                        (Serializable) response.groups);
                getController().openDestination(BaseFlow.Destination.LIST_PASSENGER, false, null);
            } else {
                Toast.makeText(getActivity(), "获取证件信息配置有误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onConfigError(ApiConstants.RequestType requestType, String errorText) {
        // A failed logout request is treated like a successful one, so the local account is
        // cleared either way. Errors for every other request type are ignored here.
        if (requestType == ApiConstants.RequestType.USER_LOGOUT) {
            AccountManager.getInstance().clearAccount();
            getController().startStartupActivity();
        }
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // brandLogoView is assigned in onCreateView, which runs before onActivityCreated, so it is
        // non-null here.
        brandLogoView.loadLogo();
    }

    @Override
    public final void onUrlClick(String census) {
        // Forwards the clicked value unchanged, with "mine" as the source.
        openBrandWebview(census, "mine");
    }

    // Event id 5 updates the order badge, 6 the message badge
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeUpdated(ItemInfo info) {
        switch (info.id) {
            case 5: if (orderLayout == null) {
                        pendingOrderBadge = info.name;
                    } else {
                        setOrderBadgeVisible(info.enabled);
                    }
                    break;
            case 6: if (messageLayout == null) {
                        pendingMessageBadge = info.name;
                    } else {
                        setMessageBadgeVisible(info.enabled);
                    }
                    break;
        }
    }

    @Override
    public final void onEvent(JsonObject response, ApiConstants.RequestType requestType, Exception exception, Object extra) {
        if (requestType == ApiConstants.RequestType.CUSTOM_INVITE) {
            if (extra instanceof ValidatedPair) {
                ValidatedPair pair = (ValidatedPair) extra;
                showInviteBanner(pair);

            }
        } else if (requestType == ApiConstants.RequestType.USER_LOGIN) {
            refreshUserInfo();
        }
    }

    /**
     * Must run after inviteLayout, inviteInstructionText and inviteItem are assigned. A blank key
     * hides the whole banner, and a non-blank key sets the item title and shows the value as the
     * instruction.
     */
    private void showInviteBanner(ValidatedPair pair) {
        if (!StringUtil.isBlank(pair.key)) {
            inviteLayout.setVisibility(View.VISIBLE);
            inviteInstructionText.setText(pair.value);
            inviteItem.setTitle(pair.key);
        } else {
            inviteLayout.setVisibility(View.GONE);
        }
    }

    private void setMessageBadgeVisible(boolean visible) {
        if (visible) {
            messageBadge.show();
        } else {
            messageBadge.hide();
        }
        // The OR includes the order badge's current state. For example, hiding the message badge
        // while the order badge is shown still posts true.
        postMineBadge(visible | orderBadge.isShown());
    }

    private void setOrderBadgeVisible(boolean visible) {
        if (visible) {
            orderBadge.show();
        } else {
            orderBadge.hide();
        }
        // Mirrors setMessageBadgeVisible with the roles swapped; hiding the order badge while the
        // message badge is shown still posts true.
        postMineBadge(visible | messageBadge.isShown());
    }

    /**
     * Posts an ItemInfo with id 3 whose name and enabled flag carry the combined state: "1" and
     * true when either badge is shown, "0" and false when neither is.
     */
    private static void postMineBadge(boolean visible) {
        if (visible) {
            EventBus.getDefault().post(new ItemInfo(3, "1", ItemInfo.ItemKind.VALUE_TWO, true));
        } else {
            EventBus.getDefault().post(new ItemInfo(3, "0", ItemInfo.ItemKind.VALUE_TWO, false));
        }
    }
}
