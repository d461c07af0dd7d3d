// Stand-in for the Android-PickerView time picker's Type (shortened names used by the code). This is a stand-in.
package com.bigkoo.pickerview;

public final class b_2 {
	private b_2() {
	}

	/**
	 * Only one value here; the real enum has several picker types.
	 */
	public enum b_3 {
		/** Year, month and day wheels. */
		b
	}
}
