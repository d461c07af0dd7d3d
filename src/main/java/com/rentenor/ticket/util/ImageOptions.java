package com.rentenor.ticket.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rentenor.ticket.R;

public class ImageOptions {

	private static final String TAG = ImageOptions.class.getSimpleName();

	public static Drawable toDrawable(Bitmap bmp) {
		if (bmp == null)
			return null;
		else
			return new BitmapDrawable(bmp);
	}

	/**
	 * 图片加载配置
	 */
	public static com.f.a.b.c_2 createBannerOptions() {
		com.f.a.b.c_2.a_2 builder = new com.f.a.b.c_2.a_2();
		builder.b = R.drawable.banner_loading;
		builder.c = R.drawable.banner_loading;
		builder.a = R.drawable.banner_loading;
		builder.h = true;
		builder.i = true;
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		if (config == null) {
			throw new IllegalArgumentException("bitmapConfig can't be null");
		}
		builder.k.inPreferredConfig = config;
		return builder.a();
	}
}
