/*
 * Builds a search field from an inflated EditText, a clear icon and an optional leading icon, all
 * styled by XML attributes. A text watcher shows the clear icon only while the text is non-blank.
 * Tapping the icon empties the text, which runs the watcher again and hides the icon. Callers work
 * with the inner field through getEditText.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;

public class SearchEditText extends FrameLayout {
	private EditText editText;
	private ImageView clearButton;

	public SearchEditText(final Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_edittext, this);
		editText = (EditText) findViewById(R.id.edit_text);
		clearButton = (ImageView) findViewById(R.id.del);

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
			}

			@Override
			public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (StringUtil.isBlank(editable.toString())) {
					clearButton.setVisibility(GONE);
				} else {
					clearButton.setVisibility(VISIBLE);
				}
			}
		});

		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				editText.setText("");
			}
		});

		// obtain style; indices: 0 hint, 1 left drawable, 2 hint text color
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);
		if (ta.getText(0) != null) {
			editText.setHint(ta.getText(0));
		}
		Drawable leftDrawable = ta.getDrawable(1);
		ImageView hintDrawable = (ImageView) findViewById(R.id.hint_drawable);
		if (leftDrawable != null) {
			hintDrawable.setImageDrawable(leftDrawable);
		} else {
			// Without a leading icon, its view is removed and the text gets 10dp of left padding
			// instead; setPadding replaces all four sides, so top, right and bottom become 0.
			hintDrawable.setVisibility(GONE);
			editText.setPadding(DisplayUtil.dipToPx(10), 0, 0, 0);
		}

		// The fixed default color applies when index 2 is unset.
		editText.setHintTextColor(ta
				.getColor(2, Color.parseColor("#bdbdbd")));
		// Recycle after the last read; the TypedArray must not be used afterwards.
		ta.recycle();
	}

	public EditText getEditText() {
		return editText;
	}
}
