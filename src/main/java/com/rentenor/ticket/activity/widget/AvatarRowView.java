/*
 * Builds, once in the constructor, a vertical layout of two horizontal rows from a list of items.
 * The upper row holds a 50dp circle per item, each with the item's name drawn over it, and thin
 * lines between neighbouring circles. The lower row holds one grey caption per item. Each item's
 * optional hex color strings choose the fill, border and name colors, and blank ones fall back to
 * fixed defaults. The list is read only by buildLayout, so changing it after construction does not
 * change the views.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Row of circular items joined by split lines, with a caption under each item
 *
 */
public final class AvatarRowView extends LinearLayout {

    /**
     * Items in display order, kept by reference from the caller; must be non-null because
     * buildLayout calls size() on it.
     */
    private List<AvatarItem> items;

    public AvatarRowView(Context context, List<AvatarItem> items) {
        super(context);
        this.items = items;
        buildLayout();
    }

    /**
     * An empty list leaves both rows empty, and a single item gets no split line because the loop
     * adds a line only before a following item.
     */
    private void buildLayout() {
        final int ITEM_SIZE = items.size();
        setOrientation(VERTICAL);
        setPadding(0, ViewUtil.dpToPx(20.0F), 0, ViewUtil.dpToPx(20.0F));

        LayoutParams rowLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout imageRow = new LinearLayout(getContext());
        imageRow.setOrientation(HORIZONTAL);
        imageRow.setLayoutParams(rowLp);
        imageRow.setPadding(ViewUtil.dpToPx(40.0F), 0, ViewUtil.dpToPx(40.0F), 0);
        this.addView(imageRow, rowLp);

        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(HORIZONTAL);
        this.addView(textLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .WRAP_CONTENT));

        // Width left after side padding, circles and line margins, shared among the lines
        int splitLineLen = ((DisplayUtil.screenWidth - ViewUtil.dpToPx(40.0F) * 2) - ViewUtil.dpToPx(50.0F) *
                ITEM_SIZE - (ITEM_SIZE - 1) * 2 * ViewUtil.dpToPx(7.0F)) / Math.max(ITEM_SIZE - 1, 1);
        // Worked example of splitLineLen: if dpToPx gives 120 for 40dp, 150 for 50dp and 21 for
        // 7dp, then with 3 items on a 1080px screen it is (1080 - 240 - 450 - 84) / 2 = 153px per
        // line; Math.max keeps the divisor at 1 for a single item.
        for (int index = 0; index < ITEM_SIZE; index++) {
            AvatarItem item = items.get(index);

            FrameLayout vGroup = new FrameLayout(getContext());
            final int avatarSize = ViewUtil.dpToPx(50.0F);
            LayoutParams frameLp = new LayoutParams(avatarSize, avatarSize);
            CircleImageView imageView = new CircleImageView(getContext());
            // The selected flag picks which set of color fields applies; a blank fill uses the
            // branch's fixed default, while a border is added, 1dp wide, only when the matching
            // border color is non-blank.
            if (item.selected) {
                if (StringUtil.isBlank(item.selectedFillColor)) {
                    int fillColor = Color.parseColor("#FF32C47C");
                    imageView.setImageDrawable(new ColorDrawable(fillColor));
                } else {
                    // Non-blank color strings go straight to Color.parseColor, which throws
                    // IllegalArgumentException for text it cannot parse.
                    int fillColor = Color.parseColor(item.selectedFillColor);
                    imageView.setImageDrawable(new ColorDrawable(fillColor));
                }
                if (!StringUtil.isBlank(item.selectedBorderColor)) {
                    int borderColor = Color.parseColor(item.selectedBorderColor);
                    imageView.setBorderColor(borderColor);
                    imageView.setBorderWidth(ViewUtil.dpToPx(1.0F));
                }
            } else {
                if (StringUtil.isBlank(item.unselectedFillColor)) {
                    int fillColor = Color.parseColor("#d0d0d0");
                    imageView.setImageDrawable(new ColorDrawable(fillColor));
                } else {
                    int fillColor = Color.parseColor(item.unselectedFillColor);
                    imageView.setImageDrawable(new ColorDrawable(fillColor));
                }
                if (!StringUtil.isBlank(item.unselectedBorderColor)) {
                    int borderColor = Color.parseColor(item.unselectedBorderColor);
                    imageView.setBorderColor(borderColor);
                    imageView.setBorderWidth(ViewUtil.dpToPx(1.0F));
                }
            }
            // The circle and the name TextView get the same 50dp size inside one FrameLayout, so
            // the centered name sits over the middle of the circle.
            vGroup.addView(imageView, new FrameLayout.LayoutParams(avatarSize, avatarSize));
            TextView tv = new TextView(getContext());
            tv.setText(item.name);
            tv.setGravity(Gravity.CENTER);
            // White is the name color unless the text color field for the item's state is
            // non-blank.
            tv.setTextColor(Color.WHITE);
            if (item.selected) {
                if (!StringUtil.isBlank(item.selectedTextColor))
                    tv.setTextColor(Color.parseColor(item.selectedTextColor));
            } else {
                if (!StringUtil.isBlank(item.unselectedTextColor))
                    tv.setTextColor(Color.parseColor(item.unselectedTextColor));
            }
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            vGroup.addView(tv, new FrameLayout.LayoutParams(avatarSize, avatarSize));

            // frameLp fixes each frame at 50dp in the image row; this width is the per-item term
            // subtracted in splitLineLen.
            imageRow.addView(vGroup, frameLp);

            // Lines go only between items, so n items get n - 1 lines; the 7dp margins on each
            // side are the (ITEM_SIZE - 1) * 2 * 7dp term in splitLineLen.
            if (index < ITEM_SIZE - 1) {
                View splitLine = new View(getContext());
                splitLine.setBackgroundColor(getContext().getResources().getColor(R.color
                        .split_line));
                LayoutParams lineLP = new LayoutParams(splitLineLen, ViewUtil.dpToPx(1.0F));
                lineLP.gravity = Gravity.CENTER_VERTICAL;
                lineLP.leftMargin = ViewUtil.dpToPx(7.0F);
                lineLP.rightMargin = ViewUtil.dpToPx(7.0F);
                imageRow.addView(splitLine, lineLP);
            }

            // Each caption has weight 1 in the text row, so the captions split the row's width
            // equally, one per item, whatever the image row's padding.
            TextView textView = new TextView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                    .WRAP_CONTENT);
            layoutParams.topMargin = ViewUtil.dpToPx(12.0F);
            layoutParams.weight = 1;
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#9b9b9b"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            textView.setText(item.caption);
            textLayout.addView(textView, layoutParams);
        }
    }

    /**
     * Passes the arguments in the constructor's order (selected, name, caption); all color fields
     * stay null, so every color uses its default.
     */
    public static AvatarItem createItem(String name, boolean selected, String caption) {
        return new AvatarItem(selected, name, caption);
    }

    /**
     * Holder for one circle; the color fields have no setters and are package-private, so only
     * code in this package can fill them, each with a string for Color.parseColor or left blank
     * for the default.
     */
    public static final class AvatarItem {

        boolean selected;

        String selectedFillColor;
        String unselectedFillColor;

        String selectedBorderColor;
        String unselectedBorderColor;

        String selectedTextColor;
        String unselectedTextColor;

        /**
         * Shown in grey in the lower row, under the item's circle.
         */
        String caption;

        /**
         * Drawn centered over the circle in the upper row.
         */
        String name;

        public AvatarItem(boolean selected, String name, String caption) {
            this.selected = selected;
            this.name = name;
            this.caption = caption;
        }
    }
}
