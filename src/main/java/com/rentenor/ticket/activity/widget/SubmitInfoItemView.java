/*
 * Inflates a row layout with a title, info text, left label, right image label and arrow, and
 * gives setters that change each part in place. The arrow starts hidden, and the left label is
 * made visible only by setLeftLabel. setLabel fetches an image through Universal Image Loader and,
 * when it finishes, sizes the right label from the bitmap's proportions.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Information item on the submit page
 */
public final class SubmitInfoItemView extends LinearLayout {
    private TextView titleView;
    private TextView infoView;
    private ImageView rightLabelImage;
    private TextView leftLabel;
    private ImageView arrowView;

    /**
     * Views are looked up once here and reused by every setter, so the inflated layout must
     * contain all five ids.
     */
    public SubmitInfoItemView(Context context) {
        super(context);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.submit_page_info_item, this);
        titleView = (TextView) findViewById(R.id.title);
        infoView = (TextView) findViewById(R.id.info);
        rightLabelImage = (ImageView) findViewById(R.id.right_title_label);
        leftLabel = (TextView) findViewById(R.id.left_label);
        arrowView = (ImageView) findViewById(R.id.arrow);
        arrowView.setVisibility(View.GONE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleText(Spannable spannable) {
        titleView.setText(spannable);
    }

    /**
     * Returns plain text, so spans set through the Spannable overload are dropped.
     */
    public String getTitleText() {
        return titleView.getText().toString();
    }

    public void setInfoText(String text) {
        infoView.setText(text);
    }

    /**
     * color and backgroundColor are color ints applied directly, not resource ids.
     */
    public void setLeftLabel(String text, int color, int backgroundColor) {
        leftLabel.setText(text);
        leftLabel.setTextColor(color);
        leftLabel.setBackgroundColor(backgroundColor);
        leftLabel.setVisibility(View.VISIBLE);
    }

    public void setInfoText(Spannable sp) {
        infoView.setText(sp);
    }

    /**
     * Passes url and a callback to loadImage. Only onLoadingComplete acts, and the other callbacks do
     * nothing.
     */
    public void setLabel(String url) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                ;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // Scale the label width to its aspect ratio at a height of 15dp
                if (bitmap != null && bitmap.getHeight() != 0) {
                    // Worked example: a 60x20 bitmap gives ratio 3, so if dpToPx(15) returns 45
                    // the label becomes 135px wide; its height is left as set in the layout.
                    double ratio = (double) bitmap.getWidth() / bitmap.getHeight();
                    ViewGroup.LayoutParams lp = rightLabelImage.getLayoutParams();
                    lp.width = (int) (ratio * ViewUtil.dpToPx(15.0F));
                    rightLabelImage.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                ;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                ;
            }
        });

    }

    /**
     * GONE rather than INVISIBLE, so a hidden arrow takes up no space.
     */
    public void setArrowVisible(boolean visible) {
        if (visible) arrowView.setVisibility(View.VISIBLE);
        else arrowView.setVisibility(View.GONE);
    }
}
