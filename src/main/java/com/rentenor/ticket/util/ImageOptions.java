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
	public static com.nostra13.universalimageloader.core.DisplayImageOptions createBannerOptions() {
		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.banner_loading);
		builder.showImageOnFail(R.drawable.banner_loading);
		builder.showImageOnLoading(R.drawable.banner_loading);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		if (config == null) {
			throw new IllegalArgumentException("bitmapConfig can't be null");
		}
		builder.bitmapConfig(config);
		return builder.build();
	}
}
