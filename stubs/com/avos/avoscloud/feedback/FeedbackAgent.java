// Stand-in for LeanCloud's FeedbackAgent (com.avos.avoscloud.feedback): no LeanCloud service is
// reached, so instead of the feedback thread it opens nothing and says that feedback is unavailable.
package com.avos.avoscloud.feedback;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startDefaultThreadActivity() {
		Toast.makeText(context, "在线反馈在此不可用", Toast.LENGTH_SHORT).show();
	}
}
