// Stand-in for ConvenientBanner: a banner that shows one page per item (made by the holders of a
// CBViewHolderCreator), pages on a horizontal swipe when manual paging is on, turns by itself after
// startTurning, and shows a dot per page. This is a stand-in, not the library.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.b.b_2;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.List;

public class ConvenientBanner extends RelativeLayout {
	private final FrameLayout pages;
	private final LinearLayout indicator;
	private int[] indicatorIds;
	private int current;
	private boolean manualPageable = true;
	private boolean canLoop = true;
	private long turnInterval;
	private float downX;
	private final Runnable turner = new Runnable() {
		@Override public void run() {
			page(1);
			postDelayed(this, turnInterval);
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConvenientBanner(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public ConvenientBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		pages = new FrameLayout(context);
		addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		indicator.setGravity(Gravity.CENTER);
		int id = getResources().getIdentifier("loPageTurningPoint", "id", context.getPackageName());
		if (id != 0) {
			indicator.setId(id);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		addView(indicator, lp);
	}

	/** One page per item, each made and filled by a new holder from the creator. */
	public ConvenientBanner setPages(CBViewHolderCreator creator, List<?> items) {
		pages.removeAllViews();
		// All pages are made at once here; the real banner makes them through a pager adapter as
		// the pager needs them.
		for (int i = 0; i < items.size(); i++) {
			b_2 holder = (b_2) creator.createHolder();
			View view = holder.a(getContext());
			holder.a(i, items.get(i));
			pages.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		current = 0;
		show();
		return this;
	}

	/** Dot drawables: [0] for other pages, [1] for the page shown. */
	public ConvenientBanner setPageIndicator(int[] ids) {
		indicatorIds = ids;
		show();
		return this;
	}

	public void setPointViewVisible(boolean visible) {
		indicator.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setManualPageable(boolean manualPageable) {
		this.manualPageable = manualPageable;
	}

	/** Whether paging past the last page goes on to the first (and back from the first to the last). */
	public void setCanLoop(boolean canLoop) {
		this.canLoop = canLoop;
	}

	/**
	 * Turning goes on while the banner is touched; the real banner stops it on touch down and
	 * restarts it on release if it was turning.
	 */
	public void startTurning(long interval) {
		stopTurning();
		turnInterval = interval;
		postDelayed(turner, interval);
	}

	public void stopTurning() {
		removeCallbacks(turner);
	}

	private void page(int step) {
		int n = pages.getChildCount();
		if (n == 0) {
			return;
		}
		int next = current + step;
		current = canLoop ? (next % n + n) % n : Math.max(0, Math.min(next, n - 1));
		show();
	}

	private void show() {
		for (int i = 0; i < pages.getChildCount(); i++) {
			pages.getChildAt(i).setVisibility(i == current ? VISIBLE : GONE);
		}
		indicator.removeAllViews();
		if (indicatorIds != null) {
			for (int i = 0; i < pages.getChildCount(); i++) {
				ImageView dot = new ImageView(getContext());
				dot.setImageResource(indicatorIds[i == current ? 1 : 0]);
				indicator.addView(dot);
			}
		}
	}

	/**
	 * A swipe turns one page at once, with no slide following the finger, unlike the real banner,
	 * whose pages sit in a ViewPager.
	 */
	@Override public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && manualPageable
				&& Math.abs(ev.getX() - downX) > getWidth() / 5f) {
			// A swipe pages instead of clicking the page.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(ev);
			page(ev.getX() < downX ? 1 : -1);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// Takes the touch so that the swipe's end comes back here even over pages that take no clicks.
		return manualPageable || super.onTouchEvent(event);
	}
}
