/*
 * Selection row with a title, a text showing the chosen value or a hint, and an arrow, all styled
 * by XML attributes. The shown text and the actual value are kept apart: callers set both after a
 * choice, and a click hands the actual value to the attached dialog before showing it. Gaining
 * focus also triggers the click, so keyboard focus or a first tap opens the dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseSelectDialog;
import com.rentenor.ticket.util.StringUtil;

/**
 * Row showing a title and the chosen value; tapping opens the attached BaseSelectDialog, seeded with the
 * current actual value.
 */
public class SelectItemDialog extends ClickableRelativeLayout {
	private BaseSelectDialog selectDialog;
	/**
	 * Shows the chosen value's text, or the hint while that text is empty.
	 */
	private TextView errorHintView;
	private TextView titleView;
	private ImageView arrow;

	/**
	 * Value handed to the dialog; it is independent of the displayed text, which callers must
	 * update separately.
	 */
	private Object selectedActualValue;

	public SelectItemDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_select_dialog, this);
		titleView = (TextView) findViewById(R.id.title);
		errorHintView = (TextView) findViewById(R.id.text);
		arrow = (ImageView) findViewById(R.id.arrow);

		// indices: 0 title, 1 hint, 2 arrow drawable, 3 arrow size
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectItemDialog);
		// The hint is applied only when a title is given; a title without index 1 gets the
		// select_dialog_hint_please_choose string, and both hint paths go through
		// StringUtil.smallText.
		if (ta.hasValue(0)) {
			titleView.setText(ta.getString(0));
			if (ta.hasValue(1)) {
				errorHintView.setHint(StringUtil.smallText(ta.getString(1)));
			} else {
				errorHintView.setHint(StringUtil.smallText(getResources().getString(R.string.select_dialog_hint_please_choose)));
			}
		}
		if (ta.hasValue(2)) {
			arrow.setImageDrawable(ta.getDrawable(2));
		}
		// Index 3 sets both width and height, so the arrow is square, and getDimension returns
		// pixels. This is skipped when the arrow has no layout params yet.
		if (ta.hasValue(3) && arrow.getLayoutParams() != null) {
			arrow.getLayoutParams().height = (int) ta.getDimension(3, LayoutParams.WRAP_CONTENT);
			arrow.getLayoutParams().width = (int) ta.getDimension(3, LayoutParams.WRAP_CONTENT);
		}
		ta.recycle();

		setOnClickListener(this);

		setFocusable(true);
		setFocusableInTouchMode(true);
		// Gaining focus opens the dialog just as a click does, so a first tap in touch mode opens
		// it too.
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					v.performClick();
				}
			}
		});
	}

	public void setSelectDialog(BaseSelectDialog selectDialog) {
		this.selectDialog = selectDialog;
	}

	public void setSelectedShowValue(Spannable text) {
		errorHintView.setText(text);
	}

	public void setSelectedShowValue(String text) {
		errorHintView.setText(text);
	}

	/**
	 * Returns the shown text, not the actual value.
	 */
	public String getSelectedShowValue() {
		return errorHintView.getText().toString();
	}

	public void setSelectedActualValue(Object value) {
		this.selectedActualValue = value;
	}

	public Object getSelectedActualValue() {
		return this.selectedActualValue;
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

	public TextView getTitleTextView() {
		return titleView;
	}

	@Override
	public void onClick(View v) {
		// Without a dialog a click does nothing; the current actual value is set on the dialog
		// before it shows.
		if (selectDialog != null) {
			selectDialog.setData(selectedActualValue);
			selectDialog.show();
		}
	}

	public String getErrorHint() {
		// getHint is null when no hint was set, and toString then throws; the constructor sets a
		// hint only when attribute 0 is present.
		return errorHintView.getHint().toString();
	}

	public BaseSelectDialog getSelectDialog() {
		return selectDialog;
	}

	public void setTitleClickable(boolean clickable) {
		if (clickable) {
			titleView.setHighlightColor(Color.TRANSPARENT);
			titleView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			titleView.setMovementMethod(null);
		}
	}

	public TextView getHintTextView() {
		return errorHintView;
	}
}
