/*
 * Top navigation bar inflated from a layout, with a title, a back button, a right text button, a
 * right image button, a second right image button, an error line and a split line. The
 * attribute-set constructor reads the NavigationTopBar styleable by index to set the initial
 * title, visibilities, texts, colors, image and background. It then pushes the main area down by
 * the status bar height. The public setters change each part afterwards, and setRightBtnLinstener
 * records in rightListenerSet that a right-side listener was attached.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.DisplayUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class NavigationTopBar extends LinearLayout {

	private TextView titleView;
	private ImageButton backBtn;
	private Button rightBtn;
	private LinearLayout mainArea;
	private ImageButton secondRightImageBtn;
	private View splitLine;
	public TextView errorArea;
	private SimpleDraweeView rightImageBtn;
	/**
	 * Becomes true on the first setRightBtnLinstener call and is never cleared here.
	 */
	public boolean rightListenerSet;
	
	public NavigationTopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.navigation_top_bar, this);

		titleView = (TextView) findViewById(R.id.top_title);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		rightImageBtn = (SimpleDraweeView) findViewById(R.id.right_image_btn);
		errorArea = (TextView) findViewById(R.id.error_area);
		mainArea = (LinearLayout) findViewById(R.id.main_area);
		splitLine = (View) findViewById(R.id.split_line);
		secondRightImageBtn = (ImageButton) findViewById(R.id.second_right_image_btn);

		// Attributes are read by index: 0 is the title, 1 the back visibility, 2 the right
		// visibility, 3 the right text, 4 the right image, 5 the error text, 6 the main-area
		// background and 7 the title color.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.NavigationTopBar);

		if (a.hasValue(0)) {
			titleView.setText(a
					.getString(0));
		} else {
			titleView.setText("");
		}

		// A false value hides the button with INVISIBLE, which keeps its space in the layout; an
		// absent attribute shows it.
		if (a.hasValue(1)) {
			backBtn.setVisibility(a.getBoolean(
					1, true) ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			backBtn.setVisibility(View.VISIBLE);
		}

		if (a.hasValue(2)) {
			rightBtn.setVisibility(a.getBoolean(
					2, true) ? View.VISIBLE
					: View.INVISIBLE);
		} else {
			rightBtn.setVisibility(View.VISIBLE);
		}
		
		if (a.hasValue(7)) {
			titleView.setTextColor(a
					.getColor(7, context.getResources().getColor(R.color.nav_top_text)));
		}

		if (a.hasValue(3)) {
			String text = a
					.getString(3);
			if (text != null) {
				rightBtn.setText(text);
			} else {
				rightBtn.setText("");
			}
		} else {
			rightBtn.setText("");
		}

		// An error text given in XML makes the error area visible from the start through
		// showError.
		if (a.hasValue(5)) {
			String text = a
					.getString(5);
			if (text != null) {
				showError(text);
			}
		}

		// Index 4 overrides index 2: the text button goes GONE and the image button shows, even if
		// index 2 asked for the text button.
		if (a.hasValue(4)) {
			rightImageBtn.setImageDrawable(a
					.getDrawable(4));
			rightBtn.setVisibility(View.GONE);
			rightImageBtn.setVisibility(View.VISIBLE);
		}

		if (a.hasValue(6)) {
			mainArea.setBackgroundDrawable(a
					.getDrawable(6));
		}
		a.recycle();

		// leave room for the status bar above the main area
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainArea
				.getLayoutParams();
		// Set once at construction; setMainAreaTopMargin overwrites it.
		layoutParams.topMargin = DisplayUtil.getStatusBarHeight();
	}

	public void setMainAreaTopMargin(int margin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainArea
				.getLayoutParams();
		// Edits the layout params in place without calling requestLayout, so the margin applies on
		// the next layout pass.
		layoutParams.topMargin = margin;
	}

	/**
	 * Unlike the index-4 attribute, this leaves the text button's visibility unchanged, so both
	 * right buttons can show.
	 */
	public void setRightBtnDrawable(Drawable drawable) {
		rightImageBtn.setImageDrawable(drawable);
		rightImageBtn.setVisibility(View.VISIBLE);
	}

	public void setBackBtnListener(OnClickListener listener) {
		backBtn.setOnClickListener(listener);
	}

	public void setBackBtnDrawable(Drawable drawable) {
		backBtn.setImageDrawable(drawable);
	}

	/**
	 * Both right buttons get the same listener, so it fires whichever one is visible.
	 */
	public void setRightBtnLinstener(OnClickListener listener) {
		rightListenerSet = true;
		rightBtn.setOnClickListener(listener);
		rightImageBtn.setOnClickListener(listener);
	}

	public void setRightBtnText(String text) {
		rightBtn.setText(text);
	}
	
	public void setRightBtnText(SpannableString s) {
		rightBtn.setText(s);
	}

	public void setRightBtnTextColor(int color) {
		rightBtn.setTextColor(color);
	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
	}

	public void setBackBtnVisibility(int status) {
		backBtn.setVisibility(status);
	}

	/**
	 * Applies the same visibility to both right buttons, which undoes the GONE that index 4 set on
	 * the text button.
	 */
	public void setRightBtnVisibility(int status) {
		rightBtn.setVisibility(status);
		rightImageBtn.setVisibility(status);
	}

	/**
	 * Inflates no layout, so every view field stays null; showError and setFresoUri check for
	 * null, and the other methods do not.
	 */
	public NavigationTopBar(Context context) {
		super(context);
	}

	public final void showError(String text) {
		if (errorArea != null) {
			errorArea.setVisibility(View.VISIBLE);
			errorArea.setText(text);
		}
	}

	public void setBGColor(int color) {
		mainArea.setBackgroundDrawable(new ColorDrawable(color));
	}

	public void setBackGroundDrawable(int res) {
		mainArea.setBackgroundResource(res);
	}

	/**
	 * A URI ending in ".gif" gets a controller with autoplay so the animation runs; any other URI
	 * loads through setImageURI. The suffix test is case-sensitive, so ".GIF" takes the static
	 * path.
	 */
	public void setFresoUri(String topRightUri) {
		if (rightImageBtn != null) {
			if (topRightUri.endsWith(".gif")) {
				rightImageBtn.setVisibility(VISIBLE);
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(topRightUri).setAutoPlayAnimations(true).build();
				rightImageBtn.setController(controller);
			} else{
				rightImageBtn.setImageURI(topRightUri);
				rightImageBtn.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Passing false uses GONE, which also removes the line's space.
	 */
	public void setSplitLineVisibility(boolean visibility) {
		if (visibility) {
			splitLine.setVisibility(VISIBLE);
		} else {
			splitLine.setVisibility(GONE);
		}
	}

	public void setSecondRightImageBtnListener(OnClickListener listener) {
		secondRightImageBtn.setOnClickListener(listener);
	}

	/**
	 * A null drawable hides the button with GONE and keeps any earlier image.
	 */
	public void setSecondRightImage(Drawable drawable) {
		if (drawable != null) {
			secondRightImageBtn.setImageDrawable(drawable);
			secondRightImageBtn.setVisibility(VISIBLE);
		} else {
			secondRightImageBtn.setVisibility(GONE);
		}
	}
}
