// Stand-in for TakePhoto's TakePhoto interface (shortened name com.d.a.a.a_2), which takes a photo
// with the camera or picks one from the gallery. This host has no camera or gallery; b_2 says how
// the stand-in answers.
package com.d.a.a;

import android.content.Intent;
import android.os.Bundle;

import com.d.a.c.j;
import com.d.a.c.k;

public interface a_2 {
	/** From the host's onCreate. */
	void a(Bundle savedInstanceState);

	/** From the host's onSaveInstanceState. */
	void b(Bundle outState);

	/** From the host's onActivityResult. */
	void a(int requestCode, int resultCode, Intent data);

	/** Set-up call the upload handler makes once. */
	void b();

	/** Sets the options for the next pick. */
	void a(k options);

	/** Picks a photo from the gallery. */
	void a();

	/** TakeResultListener: what became of a pick. */
	interface a_3 {
		/** A photo was picked; result.b.a is its path. */
		void a(j result);

		/** The pick failed with this message. */
		void f(String message);

		/** The user cancelled. */
		void D();
	}
}
