// Stand-in for TakePhoto's TContextWrap (shortened name com.d.a.c.e_2): the activity or fragment
// that a permission check is made for.
package com.d.a.c;

public class e_2 {
	public final Object host;

	private e_2(Object host) {
		this.host = host;
	}

	public static e_2 a(Object host) {
		return new e_2(host);
	}
}
