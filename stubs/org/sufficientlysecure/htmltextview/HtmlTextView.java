// Stand-in for HtmlTextView: a TextView that shows HTML, with links that can be tapped. This is a stand-in.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {
	public HtmlTextView(Context context) {
		this(context, null);
	}

	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHtml(String html) {
		setHtml(html, null);
	}

	/** Shows html; imageGetter (may be null) gives the drawables of its img tags. */
	public void setHtml(String html, Html.ImageGetter imageGetter) {
		// No tag handler is passed here; HtmlTextView adds its own for lists and tables.
		setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
		setMovementMethod(LinkMovementMethod.getInstance());
	}
}
