/*
 * A popup banner carousel. The constructor fills a ConvenientBanner with one BannerHolder per
 * PicConfig, with autoplay for several pages or a fixed page for one. show loads the first
 * banner's image and calls the real Dialog.show only in the load-complete callback, after fixing
 * the banner size. A tap on a page hands its openUrl to the listener, logs an event under source,
 * and dismisses.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.config.PicConfig;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Popup carousel of banners. A tap opens the banner's target through the listener, records an
 * analytics event, and closes the dialog.
 */
public final class ImageListDialog extends Dialog {
    /**
     * Must be non-null when the constructor runs, since it reads size(). show also reads element
     * 0, so it needs at least one banner.
     */
    private List<PicConfig> banners;

    private ConvenientBanner banner;

    /**
     * Gets the tapped banner's openUrl. It is called without a null check.
     */
    Callback listener;

    /**
     * Analytics category for the tap event.
     */
    String source;

    public interface Callback {
        void openNotice(String bannerUri);
    }

    public ImageListDialog(Context context, List<PicConfig> banners, Callback listener, String source) {
        super(context, R.style.DwfDialogStyle);
        this.banners = banners;
        this.source = source;
        this.listener = listener;
        setContentView(R.layout.dialog_activity_notice_v_1_9);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        // The creator returns a new BannerHolder for each page. The two drawables are the
        // indicator's unfocused and focused dots.
        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
            @Override public Object createHolder() {
                return new BannerHolder();
            }
        }, banners).setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused });

        // With more than one banner the user can swipe. A single banner can't be swiped.
        if (banners.size() > 1) {
            banner.setManualPageable(true);

            // Autoplay starts one second after construction and turns pages every 3000 ms.
            banner.postDelayed(new Runnable() {
                @Override public void run() {
                    banner.startTurning(3000L);
                }
            }, 1_000);
            banner.setCanLoop(true);
        } else if (banners.size() == 1) {
            // With one page, turning, swiping and looping are all off. With zero pages neither
            // branch runs.
            banner.stopTurning();
            banner.setManualPageable(false);
            banner.setCanLoop(false);
        }
    }

    @Override public void show() {
        if (banners != null) {
            // The dialog waits for the first banner's image to load before showing. The other
            // banners load in their holders.
            String url = banners.get(0).imgUrl;
            // If the first url is blank, nothing shows the dialog.
            if (!StringUtil.isBlank(url)) {
                ImageLoader.getInstance().loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override public void onLoadingStarted(String imageUri, View view) {

                    }

                    // A failed load leaves the dialog unshown, and so does a cancelled one.
                    @Override public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                    }

                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        try {
                            // On a 1080 px wide screen where 30dp is 90 px, picWidth is 1080 - 180
                            // = 900.
                            int picWidth = DisplayUtil.screenWidth - ViewUtil.dpToPx(30) * 2;
                            // Banners are 1.2 times as tall as wide. A 900 px width gives 1080 px,
                            // the same size BannerHolder gives each page.
                            banner.getLayoutParams().height = (int) (picWidth * 1.2);
                            banner.getLayoutParams().width = picWidth;

                        } catch (Exception e) {
                            // A sizing failure is only logged. The dialog is still shown below.
                            e.printStackTrace();
                        }
                        // Calls Dialog.show directly, skipping this override, so the image is not
                        // loaded again.
                        ImageListDialog.super.show();
                    }

                    @Override public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else {
            // With no banner list the dialog is shown at once.
            super.show();
        }
    }

    /**
     * ConvenientBanner's holder: a(Context) builds one ImageView per holder, and a(int, Object)
     * binds a PicConfig to it. The same view is rebound as pages are reused.
     */
    final class BannerHolder implements com.bigkoo.convenientbanner.b.b_2 {

        private ImageView image;

        /**
         * The default cover is set before the remote load, so a reused view doesn't keep showing
         * the previous banner's image.
         */
        @Override public void a(int position, Object data) {

            // data is an element of banners, so the cast holds.
            PicConfig picConfig = (PicConfig) data;

            // 加载远程图片作为封面
            // 默认封面
            image.setImageResource(R.drawable.banner_default);
            // The remote image replaces the default cover once it loads, using the shared default
            // display options.
            ImageLoader.getInstance().displayImage(picConfig.imgUrl, image, BitmapUtil.getDefaultDisplayOptions());

            final String openUrl = picConfig.openUrl;

            final String imgUrl = picConfig.imgUrl;
            // 点击处理
            image.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    listener.openNotice(openUrl);

                    // A new map is built on each tap.
                    final Map<String, String> properties = new HashMap<>();
                    properties.put("uri", openUrl);
                    properties.put("imageUrl", imgUrl);
                    properties.put("index", String.valueOf(position));
                    // The event is logged under the source given to the constructor. Its
                    // properties are the target uri, the image url and the page index. listener
                    // must be non-null here.
                    Analytics.trackEvent(source, "notice", properties);
                    ImageListDialog.this.dismiss();
                }
            });
        }

        /**
         * Each page view gets the same picWidth by picWidth * 1.2 size that show gives the banner,
         * so pages fill it. CENTER_CROP trims images of other shapes.
         */
        @Override public View a(Context context) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int picWidth = DisplayUtil.screenWidth - ViewUtil.dpToPx(30) * 2;
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(picWidth, (int) (picWidth * 1.2));
            image.setLayoutParams(layoutParams);
            return image;
        }
    }
}
