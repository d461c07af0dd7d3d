/*
 * Builds and binds one banner page. a(Context) creates a FrameLayout holding a center-cropped
 * ImageView with a hidden, centered white caption TextView on top, and a(int, Object) fills those
 * same two views from a Banner item. Because the views live in fields, a(Context) must run before
 * a(int, Object), and each later bind reuses and overwrites them. A click on the image logs a
 * homepage banner event and, when a link is present, passes it to the public listener.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.b.b_2;
import com.rentenor.ticket.R;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.entity.view.Banner;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public final class BannerViewHolder implements b_2 {

    /**
     * 这个view的图片
     */
    private ImageView imageView;
    private TextView tipView;
    /**
     * 监听
     */
    public OnBannerClickListener listener;

    private String title;

    @Override
    public void a(final int position, final Object item) {
        final Banner banner = (Banner) item;
        // The click listener is replaced on every bind and captures this call's position and
        // banner, so a click always reports the item currently shown.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> params = new HashMap<>();
                params.put("index", String.valueOf(position));
                params.put("uri", banner.uri);
                params.put("imgUrl", banner.imgUrl);
                // The event is tracked before the link check, so banners with a blank uri or no
                // listener are still counted.
                Analytics.trackEvent("homepage", "banner", params);

                if (!StringUtil.isBlank(banner.uri) && listener != null) {
                    listener.onBannerClick(banner.uri);
                }
            }
        });
        // The placeholder is set first because imageView is reused across binds and ImageLoader
        // loads asynchronously. Without it the previous banner's picture would stay until the new
        // one arrives, or stay for good when imgUrl is blank.
        imageView.setImageResource(R.drawable.banner_default);

        if (!StringUtil.isBlank(banner.imgUrl)) {
            ImageLoader.getInstance().displayImage(banner.imgUrl, imageView, BitmapUtil.getDefaultDisplayOptions());
            // Caption visibility is updated only when there is an image URL; with a blank imgUrl
            // the tip keeps whatever visibility the previous bind left.
            if(banner.showTip) {
                tipView.setVisibility(View.VISIBLE);
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    public BannerViewHolder(String title) {
        this.title = title;
    }

    @Override
    public View a(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.tipView = new TextView(context);

        tipView.setText("");
        tipView.setTextColor(Color.WHITE);
        tipView.setLineSpacing(DisplayUtil.dipToPx(10.0F), 1);
        SpannableStringBuilder titleBuilder = new SpannableStringBuilder();
        SpannableString boldTitle = new SpannableString("今日最特价");
        // The true flag makes 22 a dp size, so the headline scales with screen density, like the
        // 15 dp link line below.
        boldTitle.setSpan(new AbsoluteSizeSpan(22, true), 0, boldTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        boldTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, boldTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.append(boldTitle);
        titleBuilder.append("\n");

        SpannableString button = new SpannableString("点击查看更多");
        button.setSpan(new AbsoluteSizeSpan(15, true), 0, button.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setSpan(new StyleSpan(Typeface.BOLD), 0, button.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        button.setSpan(new UnderlineSpan(), 0, button.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleBuilder.append(button);

        tipView.setText(titleBuilder);
        tipView.setVisibility(View.GONE);
        tipView.setGravity(Gravity.CENTER);
        // Full width, wrapped height and centered gravity keep the caption across the middle of
        // the image; it is added after the image so it draws on top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tipView.setLayoutParams(params);
        FrameLayout container = new FrameLayout(context);

        container.addView(imageView);
        container.addView(tipView);
        return container;
    }

    /**
     * banner的点击事件
     */
    public interface OnBannerClickListener {
        /**
         * click banner的回调
         */
        void onBannerClick(String link);
    }

}
