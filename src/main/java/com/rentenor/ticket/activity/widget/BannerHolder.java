/*
 * Builds and fills one banner page: a FrameLayout holding a center-cropped image with a centered
 * two-line caption drawn over it. a(Context) creates the views and keeps them in fields, so it
 * must run before a(int, Object), which binds an ActionButton to them. Binding sets a placeholder
 * image, starts an asynchronous load of the item's URL, shows the caption for handled items, and
 * installs a click handler that records an analytics event and passes the item's action to the
 * optional listener.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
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
import com.rentenor.ticket.entity.model.ActionButton;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public final class BannerHolder implements b_2 {

    private ImageView imageView;
    private TextView descView;
    /**
     * Optional; if it is left null, clicks are still tracked but no action is passed on.
     */
    public ItemClickListener listener;
    private String label  ;
    public BannerHolder(String label) {
        this.label= label;
    }

    @Override
    public View a(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        descView = new TextView(context);
        descView.setText("");
        descView.setTextColor(0xffffffff);
        // Adds 10dp, converted to pixels, as extra space between the two caption lines, with a
        // line-height multiplier of 1.
        descView.setLineSpacing(ViewUtil.dpToPx(10.0f), 1);

        // The caption is a 22dip bold first line, a newline, then a 15dip bold underlined second
        // line; the true flag makes each size density-independent.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString("今日最特价");
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);
        builder.append("\n");
        SpannableString detialSpan = new SpannableString("点击查看更多");
        detialSpan.setSpan(new AbsoluteSizeSpan(15, true), 0, detialSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detialSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, detialSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        detialSpan.setSpan(new UnderlineSpan(), 0, detialSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(detialSpan);
        descView.setText(builder);
        // Starts hidden; binding shows it only for handled items.
        descView.setVisibility(View.GONE);

        descView.setGravity(Gravity.CENTER);


        // Full width, wrapped height and centered, so the caption sits over the middle of the
        // image; it is added after the image so it draws on top.
        FrameLayout.LayoutParams desLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        desLayoutParams.gravity = Gravity.CENTER;
        descView.setLayoutParams(desLayoutParams);


        FrameLayout rootLayout = new FrameLayout(context);
        rootLayout.addView(imageView);
        rootLayout.addView(descView);
        return rootLayout;
    }

    @Override
    public void a(final int position, Object item) {
        // Throws ClassCastException for any item that is not an ActionButton.
        final ActionButton data = (ActionButton) item;
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The event is sent on every tap, even when the action is blank; only the listener
                // call below is conditional.
                HashMap<String, String> bundle = new HashMap<String, String>();
                bundle.put("index", String.valueOf(position));
                bundle.put("uri", data.action);
                bundle.put("imgUrl", data.url);
               Analytics.trackEvent("homepage", "banner", bundle);
                if (!StringUtil.isBlank(data.action) && listener != null) {
                    listener.onItemClick(data.action);
                }
            }
        });
        // The placeholder is set first so the previous item's bitmap is not shown while the new
        // one loads, and it stays when the URL is blank.
        imageView.setImageResource(R.drawable.banner_default);
        if (!StringUtil.isBlank(data.url)) {
            ImageLoader.getInstance().displayImage(data.url, imageView,
                    BitmapUtil.buildBannerOptions());

            // Caption visibility is only updated inside this branch, when the URL is non-blank.
            if (data.handled)
                descView.setVisibility(View.VISIBLE);
            else
                descView.setVisibility(View.GONE);
        }
    }

    public interface ItemClickListener {
        public void onItemClick(String action);
    }
}
