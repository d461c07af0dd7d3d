/*
 * Shows one offer row inflated from a layout resource: a title line used for a price, a
 * description with an optional trailing arrow, and a left block whose margin can be shifted. The
 * constructor looks up the child views once, and the setters restyle or fill them. ArrowState and
 * PriceStyle hold the int codes those setters accept.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;

public final class SpecialOffItemView extends FrameLayout {
    private TextView titleView;
    private TextView descView;
    private ImageView arrowView;
    private LinearLayout leftLayout;

    public SpecialOffItemView(Context context) {
        super(context, null);

        // 填充布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's views to this FrameLayout, so the
        // findViewById lookups below find them.
        inflater.inflate(R.layout.widget_special_off_item, this);

        titleView = (TextView) findViewById(R.id.title);
        descView = (TextView) findViewById(R.id.desc);
        arrowView = (ImageView) findViewById(R.id.des_arrow);
        leftLayout = (LinearLayout) findViewById(R.id.left_layout);
    }

    /**
     * One style covers the whole text. STRIKE_LIGHT strikes it through in a light gray,
     * STRIKE_GRAY strikes it through in a darker gray, and NORMAL or any other value leaves it
     * unstruck in the darker gray.
     */
    public final void setPriceText(String text, int style) {
        SpannableString ss = new SpannableString(text);
        if (style == PriceStyle.STRIKE_LIGHT) {
            ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#d5d5d5")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (style == PriceStyle.STRIKE_GRAY) {
                ss.setSpan(new StrikethroughSpan(), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        titleView.setText(ss);
    }

    /**
     * The value becomes the left block's left margin in pixels. The cast expects FrameLayout
     * params and throws ClassCastException otherwise.
     */
    public final void setLeftLayoutPaddingLeft(int paddingLeft) {
        LayoutParams layoutParams = (LayoutParams) leftLayout.getLayoutParams();
        layoutParams.leftMargin = paddingLeft;
    }

    /**
     * HIDE_ARROW and HIDDEN_ARROW both remove the arrow from layout with GONE. Any unknown code is
     * ignored, leaving both the text and the arrow unchanged.
     */
    public final void setDescription(Spanned text, int arrowState) {
        switch (arrowState) {
            case ArrowState.SHOW_ARROW:
                descView.setText(text);
                arrowView.setVisibility(View.VISIBLE);
                break;
            case ArrowState.HIDDEN_ARROW:
            case ArrowState.HIDE_ARROW:
                descView.setText(text);
                arrowView.setVisibility(View.GONE);
                break;


            default:
                break;
        }
    }

    public static final class ArrowState {
        public static final int HIDE_ARROW = 1;

        public static final int SHOW_ARROW = 2;

        /**
         * 隐藏箭头
         */
        public static final int HIDDEN_ARROW = 3;

        private static final int[] ALL = new int[]{HIDE_ARROW, SHOW_ARROW, HIDDEN_ARROW};

        /**
         * Returns a copy, so callers cannot alter the shared array.
         */
        public static int[] values() {
            return ALL.clone();
        }

        protected ArrowState() {
        }
    }

    public static final class PriceStyle {
        public static final int NORMAL = 1;
        public static final int STRIKE_GRAY = 2;
        public static final int STRIKE_LIGHT = 3;

        private static final int[] ALL = new int[]{NORMAL, STRIKE_GRAY, STRIKE_LIGHT};

        protected PriceStyle() {
        }
    }
}
