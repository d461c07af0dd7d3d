/*
 * Checkbox row with a title and a ToggleButton; clicking the row, or the row or toggle gaining
 * focus, flips the toggle. The checked state lives only in the toggle's toggleOn field. setChecked
 * drives it, and setCheckChangedListener lets callers hear changes.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.zcw.togglebutton.ToggleButton;

public class SelectItemCheckBox extends ClickableRelativeLayout {

	private ToggleButton checkBox;

	private TextView titleView;

	public SelectItemCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_select_checkbox, this);
		checkBox = (ToggleButton) findViewById(R.id.checkbox);
		titleView = (TextView) findViewById(R.id.title);

		// index 0: title text
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectItemCheckBox);
		// Index 0 is the title; without it the layout's text stays.
		if (ta.hasValue(0)) {
			titleView.setText(ta.getString(0));
		}
		ta.recycle();

		// The base class serves as the click listener, so row clicks reach onClick below.
		setOnClickListener(this);

		setFocusable(true);
		setFocusableInTouchMode(true);
		// In touch mode, a tap that only takes focus does not deliver a click, so gaining focus
		// performs the click and the first tap still toggles.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					v.performClick();
				}
			}
		});
	}

	public void setChecked(boolean check) {
		if (check) {
			checkBox.setToggleOn(true);
		} else {
			checkBox.setToggleOff(true);
		}
	}

	public void setCheckChangedListener(ToggleButton.OnToggleChanged listener) {
		checkBox.setOnToggleChanged(listener);

		// The same focus rule applies to the inner toggle, and it is set only once a listener is
		// attached.
		checkBox.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus) {
					setChecked(!checkBox.toggleOn);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Reads the current state and writes its inverse, so each click flips it once.
		setChecked(!checkBox.toggleOn);
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setTitle(Spannable title) {
		titleView.setText(title);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setTitleClickable(boolean clickable) {
		if (clickable) {
			titleView.setHighlightColor(Color.TRANSPARENT);
			// Lets clickable spans in the title respond to taps, with no highlight on press.
			titleView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			titleView.setMovementMethod(null);
		}
	}

	public void setCheckBoxEnabled(boolean enabled) {
		// Affects only the inner toggle's own clicks; row clicks and focus still flip it through
		// onClick and setChecked.
		if (!enabled) {
			checkBox.setClickable(false);
		} else {
			checkBox.setClickable(true);
		}
	}
}
