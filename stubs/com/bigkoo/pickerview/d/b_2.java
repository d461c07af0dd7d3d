// Stand-in for Android-PickerView's WheelOptions (shortened name used by the code): one options wheel inside the
// given view (the view itself when it is a wheel, else its first wheel, else a new wheel added to it).
// This is a stand-in, not the library.
package com.bigkoo.pickerview.d;

import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.List;

public class b_2<T> {
	private final WheelView wheel;

	public b_2(View view) {
		wheel = wheelIn(view);
	}

	static WheelView wheelIn(View view) {
		if (view instanceof WheelView) {
			return (WheelView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				WheelView found = group.getChildAt(i) instanceof WheelView ? (WheelView) group.getChildAt(i) : null;
				if (found != null) {
					return found;
				}
			}
			WheelView added = new WheelView(view.getContext());
			group.addView(added, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return added;
		}
		return new WheelView(view.getContext());
	}

	/** Shows these options, the first one chosen. */
	public void a(List<T> options) {
		wheel.setAdapter(new com.bigkoo.pickerview.a.a_2<T>(options));
	}

	/** Options do not wrap around. */
	public void a() {
		wheel.setCyclic(false);
	}

	/** Chooses the option at index. */
	public void a(int index) {
		wheel.setCurrentItem(index);
	}

	/** Index of the chosen option, as a one-wheel array. */
	public int[] b() {
		// One index only; the real method returns three, one per options wheel.
		return new int[] { wheel.getCurrentItem() };
	}
}
