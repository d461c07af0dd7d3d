/*
 * Shares a web page's content to WeChat. handler reads title, description, url, picUrl, type and
 * thumbnail from the JSON data, registers this object on the default EventBus, keeps the callback
 * and loads an image. A picUrl is sent as an image share; otherwise the thumbnail or a bundled
 * drawable becomes the cover of a webpage share. Once the image loads, a SendMessageToWX request
 * is sent, and the outcome arrives later as a StatusFlag event that unregisters and answers the
 * page. A failed or cancelled load answers with failure instead, and a Sentinel event only
 * unregisters.
 */
package com.rentenor.ticket.bridge.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.ShareDialogCallback;
import com.rentenor.ticket.model.status.Sentinel;
import com.rentenor.ticket.model.status.StatusFlag;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.wxapi.WxApiFactory;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import wendu.webviewjavascriptbridge.WVJBWebView;

public final class ShareHandler implements WVJBWebView.WVJBHandler {
    /**
     * Callback from the latest handler call; the event methods and the failure path answer through
     * it.
     */
    private WVJBWebView.WVJBResponseCallback callback;
    /**
     * Optional; when present it shows loading while the image is fetched.
     */
    ShareDialogCallback dialog;

    public ShareHandler(ShareDialogCallback dialog) {
        this.dialog = dialog;
    }

    @Subscribe
    public final void onHandleShareResult(StatusFlag flag) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callback != null) {
            callback.onResult("{\"isSuccess\":" + (flag.enabled ? "true" : "false") + ",\"message\":\"\"}");
        }
    }

    @Subscribe
    public final void onRemoveEventRegister(Sentinel sentinel) {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void finishWithFailure() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (callback != null) {
            callback.onResult("{\"isSuccess\":false,\"message\":\"\"}");
        }
    }

    /**
     * scene_ is 0 for a chat session and 1 otherwise, and it decides which text fields the webpage
     * message carries.
     */
    private void shareToWeChat(String pictureUrl, final String shareContentType, final String title, final String description, final String url, final int scene_) {
        final IWXAPI wxApi = WxApiFactory.createApi();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(pictureUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public final void onLoadingStarted(String imageUri, View view) {
                if (dialog != null) {
                    dialog.startLoading();
                }
            }

            @Override
            public final void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                if (dialog != null) {
                    dialog.stopLoading();
                }
                finishWithFailure();
            }

            @Override
            public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Image share: the loaded bitmap itself is the content.
                if ("img".equalsIgnoreCase(shareContentType)) {
                    WXImageObject image = new WXImageObject(bitmap);
                    WXMediaMessage message = new WXMediaMessage();
                    message.mediaObject = image;
                    Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
                    // Recycled only after the image object and the 80x80 thumbnail have been made
                    // from it; moving this line up would hand a recycled bitmap to both.
                    bitmap.recycle();
                    message.thumbData = DisplayUtil.bitmapToPngBytes(thumb);

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction tag is the share kind plus the current time in milliseconds,
                    // so each request gets its own tag.
                    req.transaction = "img" + System.currentTimeMillis();
                    req.message = message;
                    req.scene = scene_;
                    wxApi.sendReq(req);
                } else if ("webpage".equalsIgnoreCase(shareContentType)) {
                    WXWebpageObject object = new WXWebpageObject();
                    object.webpageUrl = url;
                    WXMediaMessage message = new WXMediaMessage(object);
                    // Scene 0 gets title and description and scene 1 only the title; any other
                    // scene value sends neither.
                    if (scene_ == 0) {
                        message.title = title;
                        message.description = description;
                    } else if (scene_ == 1) {
                        message.title = title;
                    }
                    // With no bitmap, the bundled wx_share_cover drawable becomes the thumbnail.
                    if (bitmap == null) {
                        Bitmap tmp = BitmapFactory.decodeResource(ApplicationHolder.appContext.getResources(), R.drawable.wx_share_cover);
                        message.thumbData = DisplayUtil.bitmapToPngBytes(tmp);
                    } else {
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
                        bitmap.recycle();
                        message.thumbData = DisplayUtil.bitmapToPngBytes(thumb);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "webpage" + System.currentTimeMillis();
                    req.message = message;
                    req.scene = scene_;
                    wxApi.sendReq(req);
                }
                // Loading stops once the request is handed to WeChat; the page's answer waits for
                // the StatusFlag event.
                if (dialog != null) {
                    dialog.stopLoading();
                }
            }

            @Override
            public final void onLoadingCancelled(String imageUri, View view) {
                if (dialog != null) {
                    dialog.stopLoading();
                }
                finishWithFailure();
            }
        });
    }

    @Override
    public final void handler(Object data, WVJBWebView.WVJBResponseCallback callback) {
        try {
            JSONObject object = new JSONObject(data.toString());
            String title = object.has("title") ? object.getString("title") : null;
            String description = object.has("description") ? object.getString("description") : null;
            String shareUrl = object.has("url") ? object.getString("url") : null;
            String picUrl = object.has("picUrl") ? object.getString("picUrl") : null;
            // 分享场景：session为0，其他为1
            String shareType = object.has("type") ? object.getString("type") : null;
            String thumbnailUrl = object.has("thumbnail") ? object.getString("thumbnail") : null;

            // Example: type session, in any case, gives scene 0; timeline, any other text or a
            // missing type gives scene 1.
            int scene = 1;
            if ("session".equalsIgnoreCase(shareType)) {
                scene = 0;
            }
            // Registered before the image load starts so the share result event reaches
            // onHandleShareResult.
            EventBus.getDefault().register(this);
            this.callback = callback;
            // A non-blank picUrl wins over thumbnail and turns the share into an image share.
            if (!StringUtil.isBlank(picUrl)) {
                shareToWeChat(picUrl, "img", title, description, shareUrl, scene);
            } else {
                if (StringUtil.isBlank(thumbnailUrl)) {
                    // With no thumbnail, a drawable URI from the app's own resources serves as the
                    // cover.
                    shareToWeChat("drawable://2130837993", "webpage", title, description, shareUrl, scene);
                } else {
                    shareToWeChat(thumbnailUrl, "webpage", title, description, shareUrl, scene);
                }
            }
        } catch (Exception e) {
            // Reached on unreadable JSON or a field that is not a string; no image is loaded then.
            callback.onResult("{\"isSuccess\":false, \"message\":\"\"}");
        }
    }
}
