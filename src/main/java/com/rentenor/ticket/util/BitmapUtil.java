/*
 * Gathers bitmap helpers: Universal Image Loader option sets for banners and photos, and drawing
 * helpers that shrink a bitmap to a thumbnail or add a footer naming the app. Every method is
 * static and stands alone.
 */
package com.rentenor.ticket.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.rentenor.ticket.R;

public class BitmapUtil {

	private static final String TAG = BitmapUtil.class.getSimpleName();

	public static Drawable toDrawable(Bitmap bmp) {
		if (bmp == null)
			return null;
		else
			return new BitmapDrawable(bmp);
	}

	/**
	 * 图片加载配置
	 */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions buildBannerOptions() {
		com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
		// The empty, failed and loading states all show banner_loading, and the bitmap is cached
		// in memory and on disk in ARGB_8888.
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

	/**
	 * Options for a full-size photo: cached, no placeholder.
	 */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions getDisplayOptions() {
		return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
	}

	/**
	 * Options for a banner image: the default banner while loading and on failure.
	 */
	public static com.nostra13.universalimageloader.core.DisplayImageOptions getDefaultDisplayOptions() {
		// Unlike buildBannerOptions, this shows banner_default and leaves the bitmap config at the
		// loader's default.
		return new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner_default).showImageOnFail(R.drawable.banner_default)
				.showImageForEmptyUri(R.drawable.banner_default).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Scales a bitmap down to a share thumbnail of at most 150 px on its longer side.
	 */
	public static Bitmap scaleBitmap(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		// The scale is capped at 1, so only larger bitmaps shrink: 600×300 gives 150/600 = 0.25
		// and a 150×75 result, while 100×80 keeps scale 1.
		float scale = Math.min(1f, 150f / Math.max(bmp.getWidth(), bmp.getHeight()));
		// Each side is at least 1 px, so a very thin bitmap never reaches a zero size, which
		// createScaledBitmap rejects.
		return Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)),
				Math.max(1, (int) (bmp.getHeight() * scale)), true);
	}

	/**
	 * Returns the picture with a white footer below it that names the app, for a shared screenshot.
	 */
	public static Bitmap addBarcodeFooter(Bitmap bmp) {
		// The footer is a sixth of the width but never under 48 px. A 720 px wide picture gets a
		// 120 px footer, with text 40 px tall drawn 40 px from the left and its baseline 72 px
		// into the footer.
		int footer = Math.max(48, bmp.getWidth() / 6);
		Bitmap out = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight() + footer, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// The white fill comes first and the picture is drawn over the top part, so only the
		// footer stays white.
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bmp, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(footer / 3f);
		canvas.drawText(com.rentenor.ticket.ApplicationHolder.appContext.getString(R.string.app_name),
				footer / 3f, bmp.getHeight() + footer * 0.6f, paint);
		return out;
	}
}
