// Stand-in for dpt's LeBubbleTextView: a speech bubble around a one-line text; a() starts scrolling the text
// sideways, over and over, when it is wider than the bubble. This is a stand-in, not the library.
package com.dpt.bubbletextview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LeBubbleTextView extends FrameLayout {
	/** The bubble's text. */
	public final TextView a;
	/** The running text scroll, or null. */
	public ValueAnimator b;

	public LeBubbleTextView(Context context) {
		this(context, null);
	}

	public LeBubbleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable bubble = new GradientDrawable();
		bubble.setColor(Color.WHITE);
		bubble.setStroke(1, Color.LTGRAY);
		bubble.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
		setBackground(bubble);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		a = new TextView(context);
		a.setHorizontallyScrolling(true);
		addView(a, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public TextView getContentTextView() {
		return a;
	}

	/** Scrolls the text from its start to its end and again, when it does not fit. */
	public void a() {
		if (b != null) {
			b.cancel();
		}
		int overflow = (int) a.getPaint().measureText(a.getText().toString()) - a.getWidth()
				+ a.getPaddingLeft() + a.getPaddingRight();
		if (overflow <= 0) {
			return;
		}
		b = ValueAnimator.ofInt(0, overflow);
		b.setDuration(overflow * 20L);
		b.setRepeatCount(ValueAnimator.INFINITE);
		b.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override public void onAnimationUpdate(ValueAnimator animation) {
				a.scrollTo((Integer) animation.getAnimatedValue(), 0);
			}
		});
		b.start();
	}
}
