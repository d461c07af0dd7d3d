// Stand-in for TakePhoto's PermissionManager (shortened name com.d.a.d.b_2). The stand-in uses no
// camera or storage, so a check never has to wait for the user.
package com.d.a.d;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.d.a.c.e_2;

import java.lang.reflect.Method;

public final class b_2 {
	private b_2() {
	}

	/** TPermissionType: what a permission check found. */
	public enum b_3 {
		GRANTED, DENIED, WAIT
	}

	/** Checks the permissions that method needs for host. */
	public static b_3 a(e_2 host, Method method) {
		// Always GRANTED here, whatever host and method; the library checks the camera or storage
		// permissions the call needs and answers WAIT while asking.
		return b_3.GRANTED;
	}

	/** Reads the user's answer to a permission request. */
	public static b_3 a(int requestCode, String[] permissions, int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return b_3.DENIED;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return b_3.DENIED;
			}
		}
		return b_3.GRANTED;
	}

	/** Goes on with the held call once granted, or reports the failure to the listener. */
	public static void a(Activity activity, b_3 type, com.d.a.c.b_2 request, com.d.a.a.a_2.a_3 listener) {
		if (request == null) {
			return;
		}
		if (type == b_3.GRANTED) {
			try {
				request.b.invoke(request.a, request.c);
			} catch (Exception e) {
				if (listener != null) {
					listener.f(String.valueOf(e));
				}
			}
		} else if (listener != null) {
			listener.f("没有权限");
		}
	}
}
