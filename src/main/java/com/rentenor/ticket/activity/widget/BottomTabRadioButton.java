/*
 * A bottom-tab RadioButton that draws an extra icon horizontally centred near its top edge, over
 * the normal drawing. The icon, its optional height and width, and its top offset come from
 * res-auto attributes, read only by the two-argument constructor; the other constructors leave the
 * icon unset, so nothing extra is drawn. The icon takes the button's drawable state on each draw,
 * so a state-list drawable follows the checked state.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部tab，配置可选的图片
 *
 */
public class BottomTabRadioButton extends RadioButton {

	private Drawable icon;
	private int gravity = 0;
	private int iconHeight;
	private int iconWidth;
	private int iconPaddingTop;

	public BottomTabRadioButton(Context context) {
		super(context);
	}

	public BottomTabRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			int icon_resource = attrs.getAttributeResourceValue(
					"http://schemas.android.com/apk/res-auto", "icon", 0);
			// A resource value of 0 means the attribute is absent, so the icon or size is left
			// unset.
			if (icon_resource > 0) {
				this.icon = context.getResources().getDrawable(icon_resource);
			}

			int icon_height_resource = attrs.getAttributeResourceValue(
					"http://schemas.android.com/apk/res-auto", "icon_height", 0);
			if (icon_height_resource > 0) {
				iconHeight = (int) context.getResources().getDimension(icon_height_resource);
			}

			int icon_width_resource = attrs.getAttributeResourceValue(
					"http://schemas.android.com/apk/res-auto", "icon_width", 0);
			if (icon_width_resource > 0) {
				iconWidth = (int) context.getResources().getDimension(icon_width_resource);
			}
			int icon_padding_top_resource = attrs.getAttributeResourceValue(
					"http://schemas.android.com/apk/res-auto",
					"icon_padding_top", 0);
			if(icon_padding_top_resource>0){
				iconPaddingTop=  (int) context.getResources().getDimension(icon_padding_top_resource);
			}
		}
	}

	public BottomTabRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Height and width fall back to the icon's intrinsic size when no size was given.
		if (icon != null) {
			icon.setState(this.getDrawableState());
			gravity = this.getGravity();

			final int drawable_left, drawable_top, drawable_right, drawable_bottom;

			if (iconHeight > 0) {
				drawable_top = iconPaddingTop;
				drawable_bottom = drawable_top + iconHeight;
			} else {
				drawable_top = iconPaddingTop;
				drawable_bottom = icon.getIntrinsicHeight()
						+ drawable_top;
			}

			// A 120px-wide button with a 48px icon gives left 36 and right 84.
			if (iconWidth > 0) {
				drawable_left = (this.getWidth() - iconWidth) / 2;
				drawable_right = drawable_left + iconWidth;
			} else {
				drawable_left = (this.getWidth() - icon
						.getIntrinsicWidth()) / 2;
				drawable_right = drawable_left
						+ icon.getIntrinsicWidth();
			}

			icon.setBounds(drawable_left, drawable_top, drawable_right,
					drawable_bottom);

			icon.draw(canvas);
		}

	}
}
