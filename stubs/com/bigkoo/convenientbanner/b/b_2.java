// Stand-in for ConvenientBanner's page holder (shortened name used by the code). This is a stand-in.
package com.bigkoo.convenientbanner.b;

import android.content.Context;
import android.view.View;

public interface b_2 {
	/** Makes the page's view. */
	View a(Context context);

	/** Shows the item at position in the view made by a(Context). */
	void a(int position, Object item);
}
