/*
 * Builds a two-strip progress row from a list of items. The top strip holds 50 dp circles, each a
 * flat color with a centered label on top, joined by 1 dp split lines; the bottom strip holds the
 * sub-labels. All views are created once in the constructor, so later changes to the list do not
 * show. Each item's selected flag picks which of its color fields apply, and a fixed default is
 * used when a field is blank.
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
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public final class CircleAvatarRow extends LinearLayout {

    private List<Item> items;

    /**
     * The list must be non-null. Color.parseColor throws IllegalArgumentException on an
     * unparseable string, so one bad color field on any item makes construction fail.
     */
    public CircleAvatarRow(Context context, List<Item> items) {
        super(context);

        this.items = items;
        buildLayout();
    }

    private void buildLayout() {
        int total = this.items.size();

        setOrientation(VERTICAL);
        setPadding(0, DisplayUtil.dipToPx(20), 0, DisplayUtil.dipToPx(20));

        LayoutParams topParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout topLayout = new LinearLayout(getContext());
        topLayout.setOrientation(HORIZONTAL);
        topLayout.setLayoutParams(topParams);
        // The width budget below subtracts this 40 dp padding twice and starts from the screen
        // width, so it assumes the row spans the whole screen.
        topLayout.setPadding(DisplayUtil.dipToPx(40), 0, DisplayUtil.dipToPx(40), 0);
        addView(topLayout, topParams);

        LinearLayout bottomLayout = new LinearLayout(getContext());
        bottomLayout.setOrientation(HORIZONTAL);
        addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Takes off one 50 dp circle per item and the 7 dp margins on both sides of each of the
        // total - 1 lines. For example, with screenWidth 1080 and dipToPx giving 120, 150 and 21
        // for 40, 50 and 7, three items leave 1080 - 240 - 450 - 84 = 306 px, so each line is 153
        // px.
        int availableSize = DisplayUtil.screenWidth - DisplayUtil.dipToPx(40) * 2;
        availableSize -= DisplayUtil.dipToPx(50) * total;
        availableSize -= (DisplayUtil.dipToPx(7)) * 2 * (total - 1);

        // The leftover width is shared evenly among the total - 1 lines. Integer division drops
        // any remainder pixels.
        int lineWidth = total > 1 ? availableSize / (total - 1) : 0;

        // total item and (total - 1) line
        for (int index = 0; index < total; index ++) {
            // An empty list adds no children to either strip, and a single item gets no line,
            // since lines only go between items.
            final Item item = items.get(index);

            // avatar label
            FrameLayout avatarLayout = new FrameLayout(getContext());

            int size = DisplayUtil.dipToPx(50);
            LayoutParams params = new LayoutParams(size, size);

            CircleImageView avatarView = new CircleImageView(getContext());

            // Selected items read the selected* fields and fall back to the built-in selected
            // default; others read the plain fields and fall back to the unselected default. A 1
            // dp border is drawn only when the matching border field is set.
            if(item.selected) {
                if (StringUtil.isBlank(item.selectedColor)) {
                    int color = Color.parseColor("#FF32C47C"); // 默认值，已选中
                    avatarView.setImageDrawable(new ColorDrawable(color));
                } else {
                    int color = Color.parseColor(item.selectedColor);
                    avatarView.setImageDrawable(new ColorDrawable(color));
                }
                if(!StringUtil.isBlank(item.selectedBorderColor)){
                    avatarView.setBorderColor(Color.parseColor(item.selectedBorderColor));
                    avatarView.setBorderWidth(DisplayUtil.dipToPx(1));
                }
            } else {
                if (StringUtil.isBlank(item.color)) {
                    int color = Color.parseColor("#d0d0d0"); // 默认值，未选中
                    avatarView.setImageDrawable(new ColorDrawable(color));
                } else {
                    int color = Color.parseColor(item.color);
                    avatarView.setImageDrawable(new ColorDrawable(color));
                }
                if(!StringUtil.isBlank(item.borderColor)){
                    avatarView.setBorderColor(Color.parseColor(item.borderColor));
                    avatarView.setBorderWidth(DisplayUtil.dipToPx(1));
                }
            }
            avatarLayout.addView(avatarView, new FrameLayout.LayoutParams(size, size));

            // label text
            TextView textLabel = new TextView(getContext());
            textLabel.setText(item.label);
            textLabel.setGravity(Gravity.CENTER);
            // White stays unless the text color field for the item's state is non-blank.
            textLabel.setTextColor(Color.WHITE);

            if(item.selected) {
                if(!StringUtil.isBlank(item.selectedTextColor)) {
                    textLabel.setTextColor(Color.parseColor(item.selectedTextColor));
                }
            } else {
                if(!StringUtil.isBlank(item.textColor)) {
                    textLabel.setTextColor(Color.parseColor(item.textColor));
                }
            }

            textLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            avatarLayout.addView(textLabel, new FrameLayout.LayoutParams(size, size));

            topLayout.addView(avatarLayout, params);

            // split line
            if (index < (total - 1)) {
                View line = new View(getContext());
                line.setBackgroundColor(getContext().getResources().getColor(R.color.split_line));

                LayoutParams lp = new LayoutParams(lineWidth, DisplayUtil.dipToPx(1));
                lp.gravity = Gravity.CENTER_VERTICAL; // 垂直居中
                lp.leftMargin = DisplayUtil.dipToPx(7);
                lp.rightMargin = DisplayUtil.dipToPx(7);

                topLayout.addView(line, lp);
            }

            // sub label text
            TextView subTextLabel = new TextView(getContext());
            // MATCH_PARENT width with weight 1 on every sub-label makes the bottom strip split its
            // full width equally, one cell per item, with no side padding.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = DisplayUtil.dipToPx(12);
            lp.weight = 1;

            subTextLabel.setGravity(Gravity.CENTER);
            subTextLabel.setTextColor(Color.parseColor("#9b9b9b"));
            subTextLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            subTextLabel.setText(item.subLabel);

            bottomLayout.addView(subTextLabel, lp);

        }

    }

    /**
     * Takes label before selected, unlike the constructor. The item's color fields start null, so
     * the defaults apply.
     */
    public static Item createItem(String label, boolean selected, String subLabel) {
        return new Item(selected, label, subLabel);
    }

    /**
     * The color fields are package-private and have no setters, so only code in this package fills
     * them; each holds a string for Color.parseColor.
     */
    public static final class Item {
        boolean selected;
        String label;
        String subLabel;

        String color;
        String selectedColor;
        String borderColor;
        String selectedBorderColor;
        String textColor;
        String selectedTextColor;

        public Item(boolean selected, String label, String subLabel) {
            this.selected = selected;
            this.label = label;
            this.subLabel = subLabel;
        }
    }
}
