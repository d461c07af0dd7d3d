/*
 * Animates a view's height by rewriting its layout height on each frame, moving from startHeight
 * to endHeight.
 */
package com.rentenor.ticket.activity.widget;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class HeightAnimation extends Animation {
	protected final int startHeight;
	protected float heightDelta;
	protected final View target;

	public HeightAnimation(View target, int startHeight, int endHeight) {
		this.target = target;
		this.startHeight = startHeight;
		// Negative when shrinking; stored as a float so the per-frame product keeps its fraction
		// until the cast.
		this.heightDelta = endHeight - startHeight;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = this.target.getLayoutParams();
		// Example: 100 to 300 at interpolated time 0.5 gives 200; the cast truncates toward zero.
		// The view must already have layout params.
		params.height = (int) (this.startHeight + this.heightDelta
				* interpolatedTime);
		// Changing the params alone does not re-measure the view; this request makes the new
		// height take effect.
		this.target.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
