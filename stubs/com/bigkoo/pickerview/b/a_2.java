// Stand-in for Android-PickerView's OnItemSelectedListener (shortened name used by the code). This is a stand-in.
package com.bigkoo.pickerview.b;

public interface a_2 {
	/** Called when the user settles the wheel on the item at index. */
	void a(int index);
}
