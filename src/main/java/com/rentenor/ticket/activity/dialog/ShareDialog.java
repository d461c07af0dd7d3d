/*
 * A share sheet that sends a WeChat message either to a chat or to the moments timeline. A tap on
 * either button first fetches the thumbnail if thumbUrl is set, then shareToChannel logs an
 * analytics event and calls sendShare. sendShare posts a webpage card when imageUrl is blank, or
 * loads imageUrl and posts the picture itself. In both cases it tells the callback the dialog is
 * closing and dismisses it at once. The callback, shareType and grayscale fields are read when a
 * button is tapped, so they can be set any time before that.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.wxapi.WxApiFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 微信分享的弹窗
 */
public final class ShareDialog extends Dialog implements View.OnClickListener {

    /** 微信聊天按钮 */
    private LinearLayout friendButton;
    /** 微信朋友圈按钮 */
    private LinearLayout friendZoneButton;

    /** 分享地址 */
    private String url;

    /** 标题 */
    private String title;
    /** 主体内容 */
    private String description;
    /** 分享的图片  如果不为空是纯图片分享 */
    private String imageUrl;
    /** 分享缩略图 */
    private String thumbUrl;

    /**
     * May be null; every use in this class checks it first.
     */
    public ShareDialogCallback callback;

    /**
     * Picks the analytics labels. A blank value logs under "share". Otherwise shareType is the
     * category: "introduce" and "invite" use share_friends/share_moments, and any other value uses
     * the weixin…_confirm actions. show() also logs "receive" for "receive_redbag".
     */
    public String shareType;

    private TextView titleView;

    /**
     * When true, an image share passes the loaded picture through BitmapUtil.addBarcodeFooter
     * before sending it.
     */
    public boolean grayscale;

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param shareUrl    分享地址
     * @param title       主标题
     * @param description 副标题
     */
    public ShareDialog(final Context context, final String shareUrl, final String title, final String description) {
        this(context, shareUrl, title, description, null, null);
    }

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param shareUrl    分享地址
     * @param title       主标题
     * @param description 副标题
     * @param imageUrl    分享图
     */
    public ShareDialog(final Context context, final String shareUrl, final String title, final String description, final String imageUrl) {
        this(context, shareUrl, title, description, imageUrl, null);
    }

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param shareUrl    分享地址
     * @param title       主标题
     * @param description 副标题
     * @param imageUrl    分享图
     * @param thumbUrl    缩略图
     */
    public ShareDialog(final Context context, final String shareUrl, final String title, final String description, final String imageUrl, final String thumbUrl) {
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_share);
        this.url = shareUrl;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        friendButton = (LinearLayout) this.findViewById(R.id.wx_share_friend);
        friendButton.setOnClickListener(this);
        friendZoneButton = (LinearLayout) this.findViewById(R.id.wx_share_friend_zone);
        friendZoneButton.setOnClickListener(this);

        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The dialog is 90% of the display width, truncated to int; for example, a 1080 px wide
        // display gives 972 px.
        params.width = (int) (this.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        params.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(params);

        titleView = (TextView) findViewById(R.id.dialog_title);

        // A tap on the root layout outside the two share buttons closes the dialog.
        findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        grayscale = false;
    }

    @Override
    public void onClick(final View v) {
        // With a thumbUrl, sharing waits for the bitmap callback. Loading is shown before the
        // request is made, as a cached bitmap answers at once. On b or c, loading is hidden and
        // nothing is shared. Without a thumbUrl, sharing happens at once with a null bitmap, which
        // makes sendShare use the bundled cover.
        if (!StringUtil.isBlank(this.thumbUrl)) {
            // Captured in a final local so the asynchronous loader callback knows which button was
            // tapped.
            final int channel = v.getId();
            if (callback != null) {
                callback.startLoading();
            }
            ImageLoader.getInstance().loadImage(this.thumbUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, final View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, final View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    if (callback != null) {
                        callback.stopLoading();
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, final View view, final Bitmap bitmap) {
                    if (callback != null) {
                        callback.stopLoading();
                    }
                    // The scaled bitmap is used only by sendShare's webpage path; the image path
                    // builds its own thumbnail from imageUrl.
                    ShareDialog.this.shareToChannel(channel, BitmapUtil.scaleBitmap(bitmap));
                }

                @Override
                public void onLoadingCancelled(String imageUri, final View view) {
                    if (callback != null) {
                        callback.stopLoading();
                    }
                }
            });
        } else {
            this.shareToChannel(v.getId(), null);
        }
    }

    /**
     * 分享
     *
     * @param channel 被点击的分享按钮id
     * @param bitmap  缩略图
     */
    protected void shareToChannel(final int channel, final Bitmap bitmap) {
        switch (channel) {
            case R.id.wx_share_friend:
                // For a chat share the message goes out before the event is logged; the timeline
                // branch below logs first and then sends.
                sendShare(SendMessageToWX.Req.WXSceneSession, bitmap);
                if (!StringUtil.isBlank(shareType)) {
                    switch (shareType) {
                        case "introduce":
                        case "invite":
                            Analytics.trackEvent(shareType, "share_friends", null);
                            break;
                        default:
                            Analytics.trackEvent(shareType, "weixinhaoyou_confirm", null);
                            break;
                    }
                } else {
                    Analytics.trackEvent("share", "weixinhaoyou_confirm", null);
                }
                break;
            case R.id.wx_share_friend_zone:
                if (!StringUtil.isBlank(shareType)) {
                    switch (shareType) {
                        case "introduce":
                        case "invite":
                            Analytics.trackEvent(shareType, "share_moments", null);
                            break;
                        default:
                            Analytics.trackEvent(shareType, "weixinpengyouquan_confirm", null);
                            break;
                    }
                } else {
                    Analytics.trackEvent("share", "weixinpengyouquan_confirm", null);
                }
                sendShare(SendMessageToWX.Req.WXSceneTimeline, bitmap);
                break;
            // Ids other than the two share buttons do nothing.
            default:
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        if ("receive_redbag".equalsIgnoreCase(shareType)) {
            Analytics.trackEvent(shareType, "receive", null);
        }
        // Requesting thumbUrl here with no listener warms the image loader's cache while the user
        // picks a button.
        if (!StringUtil.isBlank(this.thumbUrl)) {
            ImageLoader.getInstance().loadImage(this.thumbUrl, (ImageLoadingListener) null);
        }
    }

    /**
     * 微信分享
     */
    private void sendShare(final int channel, final Bitmap bitmap) {
        final IWXAPI api = WxApiFactory.createApi();
        // A blank imageUrl means a link share. Otherwise the image at imageUrl is the content, and
        // url, title and description are not sent.
        if (StringUtil.isBlank(imageUrl)) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webPage);

            // Chat messages carry both title and description, while timeline messages carry only
            // the title.
            if (channel == SendMessageToWX.Req.WXSceneSession) {
                msg.title = this.title;
                msg.description = this.description;
            } else if (channel == SendMessageToWX.Req.WXSceneTimeline) {
                msg.title = this.title;
            }
            //添加缩略图
            msg.thumbData = DisplayUtil.bitmapToPngBytes(bitmap != null ? bitmap : BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wx_share_cover));

            // The transaction is "webpage" followed by the current millisecond count.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = channel;
            api.sendReq(req);
        } else {

            // This load is asynchronous, and the code after this branch calls onDialogDismiss and
            // dismiss() straight away. The image request is therefore sent from the listener after
            // the dialog has closed.
            ImageLoader.getInstance().loadImage(this.imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, final View view) {
                    if (callback != null) {
                        callback.startLoading();
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, final View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    if (callback != null) {
                        callback.stopLoading();
                    }
                    // On a load failure a toast is shown and nothing is sent.
                    Toast.makeText(getContext(), "获取分享内容失败，网络错误", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    if (grayscale) {
                        bitmap = BitmapUtil.addBarcodeFooter(bitmap);
                    }
                    final WXImageObject imgObj = new WXImageObject(bitmap);

                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;

                    // Scaling to 150x150 ignores the aspect ratio. It has to run before recycle(),
                    // after which the bitmap's pixels can no longer be read.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                    bitmap.recycle();
                    msg.thumbData = DisplayUtil.bitmapToPngBytes(thumbBmp);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("img");
                    req.message = msg;
                    req.scene = channel;
                    api.sendReq(req);

                    if (callback != null) {
                        callback.stopLoading();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, final View view) {
                    if (callback != null) {
                        callback.stopLoading();
                    }
                }
            });

        }
        // Runs on both paths right after the send or load request is made, before any image share
        // has actually been sent.
        if (callback != null) {
            callback.onDialogDismiss();
        }
        dismiss();
    }

    public void setTitle(final String title) {
        // Because it takes a String, calls with a String pick this overload over
        // Dialog.setTitle(CharSequence). It sets the layout's dialog_title view, not the window
        // title.
        titleView.setText(title);
    }

    private static String buildTransaction(final String type) {
        // Tags each request with its type and the current milliseconds; a null type gives the
        // milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
