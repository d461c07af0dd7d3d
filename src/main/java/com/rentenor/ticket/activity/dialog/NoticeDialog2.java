/*
 * Shows a notice as a tappable image sized to the screen and acts on the tap according to the
 * notice's type. A url notice becomes a dwf link carrying innerFrom that is handed to
 * redirectListener; a share notice opens a ShareDialog built from the notice's share fields.
 * notice and redirectListener are public fields the caller sets, and while notice is null a tap
 * does nothing. show() displays the dialog and then loads imageUrl, sizing the image once the
 * bitmap arrives.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.entity.config2.info.NoticeInfo;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLEncoder;

public final class NoticeDialog2 extends Dialog {
    public RedirectListener redirectListener;
    public NoticeInfo notice;
    private ImageView background;
    private String imageUrl;
    private String innerFrom;

    public NoticeDialog2(@NonNull Context context, String imageUrl, String innerFrom) {
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_activity_notice);
        this.innerFrom = innerFrom;
        background = (ImageView) findViewById(R.id.activity_bg);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With notice set, the dialog is dismissed after handling, even when an exception
                // was reported to CrashReport.
                if (notice != null) {
                    try {
                        String type = notice.type;
                        if ("url".equalsIgnoreCase(type)) {
                            // A url notice without a listener does nothing beyond closing the
                            // dialog.
                            if (redirectListener != null) {
                                String urlFullLink = notice.link.url;
                                // A link not starting with dwf is URL-encoded as UTF-8 into the
                                // goToUrl parameter of a dwf redirect link, with innerFrom
                                // inserted as given and not encoded; a dwf link instead gets
                                // innerFrom appended by BaseFragment.appendInnerFrom.
                                if (!urlFullLink.startsWith("dwf")) {
                                    urlFullLink = String.format("dwf://redirect?goToUrl=%s&innerfrom=%s",
                                            URLEncoder.encode(notice.link.url, "utf-8"), innerFrom);
                                } else {
                                    urlFullLink = BaseFragment.appendInnerFrom(urlFullLink, innerFrom);
                                }
                                redirectListener.onRedirect(urlFullLink);
                            }
                        } else if ("share".equalsIgnoreCase(type)) {
                            String shareLink = notice.share.link;
                            String desc = notice.share.desc;
                            String image = notice.share.image;
                            String thumb = notice.share.thumb;
                            String title = notice.share.title;
                            ShareDialog shareDialog =
                                    new ShareDialog(getContext(), image, shareLink, desc, null, thumb);
                            shareDialog.shareType = "introduce";
                            shareDialog.setCanceledOnTouchOutside(true);
                            // The title is applied only when non-blank.
                            if (!StringUtil.isBlank(title)) {
                                shareDialog.setTitle(title);
                            }
                            shareDialog.show();
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                    dismiss();
                }
            }
        });
        this.imageUrl = imageUrl;
    }

    @Override
    public void show() {
        super.show();
        ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            // Failure and cancellation are ignored, leaving the dialog shown without its image.
            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                try {
                    // The image is 30dp narrower than the screen on each side and its height keeps
                    // the bitmap's aspect ratio with integer division; for example a 1080px screen
                    // at 3x density gives w = 1080 - 180 = 900, and a 600x800 bitmap gives h2 =
                    // 800 * 900 / 600 = 1200.
                    int w = DisplayUtil.screenWidth - 2 * DisplayUtil.dipToPx(30.0F);
                    int h = bitmap.getHeight();
                    int h2 = h * w / bitmap.getWidth();
                    background.getLayoutParams().height = h2;
                    background.getLayoutParams().width = w;
                    BitmapDrawable drawable = new BitmapDrawable(getContext().getResources(), bitmap);
                    background.setBackgroundDrawable(drawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This calls Dialog.show directly, because this.show() would start another image
                // load. It runs even if sizing failed, but not once the dialog was dismissed.
                if (isShowing()) {
                    NoticeDialog2.super.show();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Receives the final link built from a url notice.
     */
    public interface RedirectListener {
        void onRedirect(String url);
    }
}
