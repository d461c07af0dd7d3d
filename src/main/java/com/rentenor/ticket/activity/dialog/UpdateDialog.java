/*
 * An install prompt. It inflates its layout, lets the ignore button dismiss, and leaves
 * confirmButton without a listener. Callers fill the text through setContent and the public
 * descText.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rentenor.ticket.R;

/**
 * 开始安装dialog
 */
public final class UpdateDialog extends Dialog {
	/**
	 * confirmButton gets no listener here; the caller decides what it does. Ignore only dismisses.
	 */
	public Button	confirmButton;
	/**
	 * Private because its only action, dismissing, is fixed in the constructor.
	 */
	private Button	ignoreButton;

	/**
	 * Public, unlike contentView, so callers set its text directly rather than through a method.
	 */
	public TextView	descText;
	private TextView	contentView;

	public UpdateDialog(final Context context) {
		super(context, R.style.DwfDialogStyle);
		// The layout must contain ok, ignore, description and content, since all four are looked
		// up without checks.
		setContentView(R.layout.dialog_confirm_install);

		confirmButton = (Button) findViewById(R.id.ok);
		ignoreButton = (Button) findViewById(R.id.ignore);
		ignoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View view) {
				dismiss();
			}
		});

		descText = (TextView) findViewById(R.id.description);
		// Written only through setContent.
		contentView = (TextView) findViewById(R.id.content);
	}

	/**
	 * Sets the body text. descText is public and set directly by callers.
	 */
	public final void setContent(final String msg) {
		contentView.setText(msg);
	}
}
