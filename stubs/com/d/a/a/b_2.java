// Stand-in for TakePhoto's TakePhotoImpl (shortened name com.d.a.a.b_2). This host has no camera or
// gallery: a pick reports "cancelled" to the listener, on the main thread, unless a test's own call
// to handNextFile gave it a file to report as picked.
package com.d.a.a;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.d.a.c.j;
import com.d.a.c.k;

public class b_2 implements a_2 {
	private static String nextFile;

	private final a_2.a_3 listener;
	private k options;

	/** host is the activity or fragment that would show the camera or gallery. */
	public b_2(Object host, a_2.a_3 listener) {
		this.listener = listener;
	}

	/** For tests: the next pick reports this file as picked. */
	public static synchronized void handNextFile(String path) {
		nextFile = path;
	}

	@Override
	public void a(Bundle savedInstanceState) {
	}

	@Override
	public void b(Bundle outState) {
	}

	@Override
	public void a(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void b() {
	}

	@Override
	public void a(k options) {
		this.options = options;
	}

	/**
	 * The library opens the gallery and answers from onActivityResult; this opens nothing and
	 * posts the handed file, or a cancel, to the listener.
	 */
	@Override
	public void a() {
		final String path;
		synchronized (b_2.class) {
			path = nextFile;
			nextFile = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (path != null) {
					listener.a(new j(path));
				} else {
					listener.D();
				}
			}
		});
	}
}
