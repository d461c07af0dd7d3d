/*
 * A settings row showing an icon and title, with a small red dot badge fixed to the title that can
 * be shown or hidden. The attribute constructor inflates the layout, builds the badge, then
 * applies an optional title and icon from styled attributes.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.ViewUtil;
import com.readystatesoftware.viewbadger.BadgeView;

public class MineItem extends LinearLayout {

    public MineItem(Context context) {
        super(context);
    }

    public MineItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mine_item, this);
        iconView = (ImageView) findViewById(R.id.item_icon);
        titleView = (TextView) findViewById(R.id.item_title);
        badge = new BadgeView(context, titleView);
        // An arc from 0 to 360 degrees draws a full circle; with the 5 dp square size it renders
        // as a dot.
        ArcShape circle = new ArcShape(0f, 360f);
        ShapeDrawable shapeDrawable = new ShapeDrawable(circle);
        shapeDrawable.getPaint().setColor(Color.parseColor("#fd7688"));
        badge.setBackgroundDrawable(shapeDrawable);
        badge.setWidth(ViewUtil.dpToPx(5f));
        badge.setHeight(ViewUtil.dpToPx(5f));
        badge.setBadgePosition(1);
        // Margins are given in dp and converted to pixels through ViewUtil.dpToPx.
        badge.setBadgeMargin(ViewUtil.dpToPx(7.5f), ViewUtil.dpToPx(2.5f));


        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.MineItem);
        // Attribute 1 is the title and 0 the icon; either left absent keeps the layout's default.
        CharSequence str1 = localTypedArray.getText(1);
        if (str1 != null) {
            titleView.setText(str1);
        }
        Drawable drawable = localTypedArray.getDrawable(0);
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }
        localTypedArray.recycle();
    }

    public void setIcon(Drawable drawable) {
        // The context-only constructor inflates nothing, so both views can be null and the setters
        // check first.
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The badge is built only in the attribute constructor.
     */
    public void setRedPoint(boolean isShow) {
        if (isShow) {
            badge.show();
        } else {
            badge.hide();
        }
    }

    private TextView titleView;

    private ImageView iconView;

    private BadgeView badge;

}
