// Stand-in for Android-PickerView's WheelAdapter (shortened name used by the code). This is a stand-in.
package com.bigkoo.pickerview.a;

public interface c_2<T> {
	/** Number of items. */
	int a();

	/** Item at index. */
	T a(int index);

	/** Index of an item, or -1. */
	int a(Object item);
}
