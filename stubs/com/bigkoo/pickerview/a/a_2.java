// Stand-in for Android-PickerView's ArrayWheelAdapter (shortened name used by the code): a wheel over a list.
// This is a stand-in.
package com.bigkoo.pickerview.a;

import java.util.List;

public class a_2<T> implements c_2<T> {
	private final List<T> items;

	public a_2(List<T> items) {
		this.items = items;
	}

	@Override public int a() {
		return items.size();
	}

	@Override public T a(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	@Override public int a(Object item) {
		return items.indexOf(item);
	}
}
