// Stand-in for TakePhoto's TakePhotoOptions (shortened name com.d.a.c.k) and its builder.
package com.d.a.c;

public class k {
	/** Pick with the app's own gallery screen. */
	public boolean a;

	/** Builder: a is the options being built. */
	public static class a_2 {
		public final k a = new k();
	}
}
