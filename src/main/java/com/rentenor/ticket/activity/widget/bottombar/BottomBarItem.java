/*
 * Builds one bottom-navigation tab in code: a centred column of a 22dp icon over a 10dp label,
 * with a badge bubble stacked on top in the same frame. The badge starts hidden and is driven by
 * three calls that override each other: setUnreadCount shows a capped number, showBadge shows any
 * text and setDot shows an empty 8dp dot. Each call sets the badge size it needs, so they can be
 * called in any order. getUnreadCount reads the number back from the badge text.
 */
package com.rentenor.ticket.activity.widget.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;

/**
 * 底部tab(圆点，文本消息)
 */
public final class BottomBarItem extends FrameLayout {

    /**
     * Stays -1 until setTabPosition is called.
     */
    private int tabPosition = -1;
    private Context context;
    private ImageView icon;
    private TextView label;
    /**
     * Public, so callers can change the bubble directly; the methods below rewrite its text, size
     * and visibility.
     */
    public TextView badge;

    public BottomBarItem(Context context, @DrawableRes int resource, CharSequence title) {
        super(context, null, 0);
        this.context = context;

        // Uses the theme's borderless selectable background so taps get touch feedback; the
        // TypedArray must be recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        setBackgroundDrawable(typedArray.getDrawable(0));
        typedArray.recycle();

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);

        icon = new ImageView(context);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
        icon.setImageResource(resource);
        icon.setLayoutParams(iconParams);

        container.addView(icon);

        label = new TextView(context);
        label.setText(title);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f);
        // A colour state list, so the label colour can follow the selected state that setSelected
        // passes down to the children.
        label.setTextColor(getResources().getColorStateList(R.color.bottom_tab_text_selector));
        label.setLayoutParams(labelParams);

        container.addView(label);

        addView(container);
        // A single digit fits the 15dp minimum width; longer text widens the bubble through
        // wrap_content plus the 5dp side padding.
        int badgeSize = dpToPx(context, 15);
        int badgePadding = dpToPx(context, 5);
        badge = new TextView(context);
        badge.setBackgroundResource(R.drawable.bg_msg_bubble);
        badge.setMinWidth(badgeSize);
        badge.setTextColor(Color.WHITE);
        badge.setPadding(badgePadding, 0, badgePadding, 0);
        badge.setGravity(Gravity.CENTER);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize);
        // Centred in the frame, then the 17dp left margin and 14dp bottom margin push it right and
        // up from the centre, over the icon.
        badgeParams.gravity = Gravity.CENTER;
        badgeParams.leftMargin = dpToPx(context, 17);
        badgeParams.bottomMargin = dpToPx(context, 14);
        badge.setLayoutParams(badgeParams);
        // set default invisible
        badge.setVisibility(GONE);
        addView(badge);
    }

    @Override
    public final void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * Position 0 is the only one that selects itself; other positions leave the selected state
     * unchanged.
     */
    public final void setTabPosition(int position) {
        tabPosition = position;
        if (tabPosition == 0) {
            setSelected(true);
        }
    }

    public final int getTabPosition() {
        return tabPosition;
    }

    /**
     * Zero or less hides the badge and sets the text to "0", so getUnreadCount reads 0. Counts
     * above 99 show "99+", e.g. 150 gives "99+". Height and width are reset because setDot may
     * have shrunk the bubble to 8x8dp.
     */
    public final void setUnreadCount(int badgeCount) {
        if (badgeCount <= 0) {
            badge.setText("0");
            badge.setVisibility(GONE);
        } else {
            badge.setVisibility(VISIBLE);
            if (badgeCount > 99) {
                badge.setText("99+");
            } else {
                badge.setText(String.valueOf(badgeCount));
            }
            badge.getLayoutParams().height = dpToPx(getContext(), 15);
            badge.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }
    }

    /**
     * Accepts any text, not only numbers; getUnreadCount returns 0 for text that does not parse as
     * an integer.
     */
    public final void showBadge(String text, boolean show) {
        if (show) {
            badge.setVisibility(VISIBLE);
            badge.setText(text);
            badge.getLayoutParams().height = dpToPx(getContext(), 15);
            badge.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        } else {
            badge.setVisibility(GONE);
        }
    }

    /**
     * Empty text with an 8x8dp size turns the bubble into a plain dot, which getUnreadCount reads
     * as 0.
     */
    public final void setDot(boolean showDot) {
        if (showDot) {
            badge.setText("");
            badge.getLayoutParams().height = dpToPx(getContext(), 8);
            badge.getLayoutParams().width = dpToPx(getContext(), 8);
            badge.setVisibility(VISIBLE);
        } else {
            badge.setVisibility(GONE);
        }
    }

    /**
     * Reverses setUnreadCount, but "99+" reads back as 99, not the original count. Empty or
     * non-numeric text yields 0 because the parse error is swallowed. Visibility is not checked,
     * so a badge hidden by showBadge or setDot still reports its last text.
     */
    public final int getUnreadCount() {
        int count = 0;
        if (!TextUtils.isEmpty(badge.getText())) {
            if (badge.getText().toString().equals("99+")) {
                count = 99;
            } else {
                try {
                    count = Integer.valueOf(badge.getText().toString());
                } catch (Exception e) {
                }
            }
        }
        return count;
    }

    /**
     * Truncates toward zero: at density 1.5, 15dp is 22.5px and becomes 22.
     */
    private static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

}
