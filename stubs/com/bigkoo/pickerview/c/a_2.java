// Stand-in for Android-PickerView's IPickerViewData (shortened name used by the code): an item that gives its own
// picker text. This is a stand-in, not the library.
package com.bigkoo.pickerview.c;

public interface a_2 {
	/** The text the wheel shows for this item. */
	String a();
}
