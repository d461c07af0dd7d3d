// Stand-in for TakePhoto's TResult (shortened name com.d.a.c.j): the picked photo.
package com.d.a.c;

public class j {
	/** The picked image. */
	public final Image b;

	public j(String path) {
		this.b = new Image(path);
	}

	public static class Image {
		/** Its file path. */
		public final String a;

		Image(String path) {
			this.a = path;
		}
	}
}
