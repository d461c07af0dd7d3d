/*
 * Relays each frame's float value from a ValueAnimator to the owning list's plane progress bar and
 * redraws it.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.ValueAnimator;

public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
	final SearchResultList searchResultList;

	public ProgressAnimatorListener(SearchResultList searchResultList) {
		super();
		this.searchResultList = searchResultList;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The animator must produce Float values, such as one built with ofFloat; any other value
		// type makes this cast throw.
		float value = (Float) animation.getAnimatedValue();
		searchResultList.progressPlane.setProgress(value);
		// setProgress only stores the value, so invalidate is what schedules the redraw.
		searchResultList.progressPlane.invalidate();
	}
}
