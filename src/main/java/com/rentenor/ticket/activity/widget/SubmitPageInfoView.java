/*
 * Shows one info row of a submission page inflated from a layout resource. The row has a title, an
 * info text, an optional colored left tag, an optional arrow and a right icon loaded from a URL.
 * The constructor finds the child views and hides the arrow, and each setter updates one view.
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
import com.rentenor.ticket.util.DisplayUtil;

public final class SubmitPageInfoView extends LinearLayout {
    private TextView infoView;
    private TextView leftLabel;
    private TextView titleView;
    private ImageView arrowView;
    private ImageView rightLabelIcon;

    public SubmitPageInfoView(Context context) {
        super(context);

        // 填充布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.submit_page_info_item, this);

        titleView = (TextView) findViewById(R.id.title);
        infoView = (TextView) findViewById(R.id.info);
        rightLabelIcon = (ImageView) findViewById(R.id.right_title_label);
        leftLabel = (TextView) findViewById(R.id.left_label);
        arrowView = (ImageView) findViewById(R.id.arrow);

        arrowView.setVisibility(View.GONE);
    }

    public final void setTitleText(String text) {
        titleView.setText(text);
    }

    public final void setTitleText(Spannable spannable) {
        titleView.setText(spannable);
    }

    /**
     * Returns plain text, so spans set through the Spannable overload are lost.
     */
    public final String getTitleText() {
        return titleView.getText().toString();
    }

    public final void setInfoText(String text) {
        infoView.setText(text);
    }


    /**
     * Also makes the tag visible. Both colors are ARGB color ints, not resource ids.
     */
    public final void setLeftLabel(String text, int textColor, int bgColor) {
        leftLabel.setText(text);
        leftLabel.setTextColor(textColor);
        leftLabel.setBackgroundColor(bgColor);

        leftLabel.setVisibility(View.VISIBLE);
    }

    public final void setInfoText(Spannable spannable) {
        infoView.setText(spannable);
    }

    public final void setLabel(String url) {
        // Loads asynchronously through the image loader. Only a completed load with a non-empty
        // bitmap changes the icon; failed or cancelled loads leave it as it was.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                if (bitmap != null && bitmap.getHeight() != 0) {

                    // The height check above avoids dividing by zero. The width keeps the bitmap's
                    // aspect ratio against 15 dp: a 60 by 20 bitmap gives a ratio of 3, so the
                    // width becomes three times dipToPx(15).
                    double ratio = (double) bitmap.getWidth() / bitmap.getHeight();

                    ViewGroup.LayoutParams lp = rightLabelIcon.getLayoutParams();
                    lp.width = (int) (ratio * DisplayUtil.dipToPx(15f));

                    rightLabelIcon.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

        });
    }
    public final void setArrowVisible(boolean visible) {
        if(visible) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
    }
}
