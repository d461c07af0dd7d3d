// Stand-in for a small utility library's AssetReader: reads an asset file as a String. This is a stand-in.
package com.common.io.assets;

import android.content.Context;

public final class AssetReader {
	private AssetReader() {
	}

	/** The asset's text (UTF-8), or null when it cannot be read. */
	public static String readAsset(Context context, String name) {
		return com.common.android.util.AssetReader.read(context, name);
	}
}
