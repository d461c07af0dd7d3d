// Stand-in for Android-PickerView's NumericWheelAdapter (shortened name used by the code): a wheel over the
// whole numbers min..max. This is a stand-in.
package com.bigkoo.pickerview.a;

public class b_2 implements c_2<Object> {
	private final int min;
	private final int max;

	public b_2(int min, int max) {
		this.min = min;
		this.max = max;
	}

	@Override public int a() {
		return max - min + 1;
	}

	@Override public Object a(int index) {
		return index >= 0 && index < a() ? Integer.valueOf(min + index) : Integer.valueOf(0);
	}

	@Override public int a(Object item) {
		return (Integer) item - min;
	}
}
