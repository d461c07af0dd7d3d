// Stand-in for TakePhoto's InvokeParam (shortened name com.d.a.c.b_2): one call on the TakePhoto
// proxy, held while the permission it needs is asked for.
package com.d.a.c;

import java.lang.reflect.Method;

public class b_2 {
	/** The proxy called. */
	public final Object a;
	/** The method called. */
	public final Method b;
	/** Its arguments. */
	public final Object[] c;

	public b_2(Object proxy, Method method, Object[] args) {
		this.a = proxy;
		this.b = method;
		this.c = args;
	}
}
