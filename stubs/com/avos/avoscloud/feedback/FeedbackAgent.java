// Stand-in for LeanCloud's FeedbackAgent (com.avos.avoscloud.feedback); not the SDK. No LeanCloud
// service is reached: the user's feedback thread is kept in this process (thread). The default thread
// screen shows the messages sent so far, a box to write one and a send button; a sent message joins
// the thread.
package com.avos.avoscloud.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAgent {
	/** The messages of the default thread, oldest first, as the service would keep them. */
	public static final List<String> thread = new ArrayList<String>();

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startDefaultThreadActivity() {
		// Shows a Dialog on the given context, while the real method starts a separate feedback
		// Activity.
		final Dialog screen = new Dialog(context);
		final LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout messages = new LinearLayout(context);
		messages.setOrientation(LinearLayout.VERTICAL);
		for (String message : thread) {
			show(messages, message);
		}
		final EditText input = new EditText(context);
		input.setHint("请输入您的意见或建议");
		Button send = new Button(context);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = input.getText().toString().trim();
				if (message.length() > 0) {
					thread.add(message);
					show(messages, message);
					input.setText("");
				}
			}
		});
		root.addView(messages);
		root.addView(input);
		root.addView(send);
		screen.setTitle("意见反馈");
		screen.setContentView(root);
		screen.show();
	}

	private void show(LinearLayout messages, String message) {
		TextView line = new TextView(context);
		line.setText(message);
		messages.addView(line);
	}
}
