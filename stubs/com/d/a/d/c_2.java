// Stand-in for TakePhoto's invocation handler (shortened name com.d.a.d.c_2): each call on the
// TakePhoto proxy asks the listener first and goes to the object a unless the listener says WAIT.
package com.d.a.d;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class c_2 implements InvocationHandler {
	/** The TakePhoto the calls go to. */
	public Object a;
	private final a_2 listener;

	private c_2(a_2 listener) {
		this.listener = listener;
	}

	public static c_2 a(a_2 listener) {
		return new c_2(listener);
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (listener != null && listener.a(new com.d.a.c.b_2(proxy, method, args)) == b_2.b_3.WAIT) {
			return null;
		}
		try {
			return method.invoke(a, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
