// Stand-in for sephiroth's HListView: a horizontal list that shows one view per adapter item, side by side with
// a gap between them, scrolled sideways, and rebuilt when the adapter's data changes. This is a stand-in.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends HorizontalScrollView {
	private final LinearLayout row;
	private ListAdapter adapter;
	private int dividerWidth;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override public void onChanged() {
			fill();
		}

		@Override public void onInvalidated() {
			fill();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	/** Gap in pixels between two items. */
	public void setDividerWidth(int width) {
		dividerWidth = width;
		fill();
	}

	/**
	 * Builds every item's view at once on each change, offering the old view at the same index for
	 * reuse; the library's list builds only the visible items and recycles them.
	 */
	private void fill() {
		View[] old = new View[row.getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = row.getChildAt(i);
		}
		row.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, i < old.length ? old[i] : null, row);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			lp.leftMargin = i == 0 ? 0 : dividerWidth;
			row.addView(view, lp);
		}
	}
}
