/*
 * Static helpers for views: dp to pixel conversion, a counter for view IDs, hiding the navigation
 * bar and soft keyboard, a cached status bar height, PNG encoding, a round badge dot and a
 * version-aware background setter. Helpers without a Context argument read resources through
 * AppContext.appContext, so it must be set before they run.
 */
package com.rentenor.ticket.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentenor.ticket.AppContext;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/**
 * 视图工具类
 */
public final class ViewUtil {
	/** ID基础值 */
	private static int idSeed = 0x60000000;
	
	public static int flagA = 0;
	public static int flagB = 0;

	/**
	 * 计算递增ID
	 */
	public static int nextId() {
		// Post-increment: the first call returns 0x60000000 and each later call one more.
		return idSeed++;
	}
	
	/**
	 * Considering screen density.
	 * 
	 * @param dp
	 *            dp value
	 * @return px
	 */
	public static int dpToPx(float dp) {
		// Uses the display metrics and truncates; 3 dp at density 1.5 gives 4.5 px, which becomes
		// 4.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				dp,
				AppContext.appContext.getResources().getDisplayMetrics());
	}

	/**
	 * 取屏幕密度计算适配
	 * @param context 上下文
	 * @param value dp单位的值
	 * @return px单位的值
	 */
	public static int dpToPx(Context context, float value) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before the cast to round to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5,
		// one more than the other overload.
		return (int) (value * scale + 0.5f);
	}

	/**
	 * 通过反射调用 setSystemUiVisibility(2)
	 * @param decor 视图
	 * @return 是否设置成功
	 */
	public static boolean hideNavigationBar(View decor) {
		boolean result = true;
		try {
			// Both lookup and call go through reflection; any exception from either is caught and
			// reported as false.
			Method method = View.class.getMethod("setSystemUiVisibility", int.class);
			method.invoke(decor, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	private static boolean statusBarHeightReady = false;
	private static int cachedStatusBarHeight = 0;

	public static int getStatusBarHeight() {
		return getStatusBarHeight(false);
	}

	/**
	 * 获取状态栏高度
	 * @param force 即使在Android4.4以下也强行获取
	 */
	public static int getStatusBarHeight(boolean force) {
		int statusHeight = 0;
		// Below Android 4.4 the result is 0 unless force is set; both paths share one cache, so
		// the first lookup, successful or not, fixes the value for every later call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || force) {
			if (!statusBarHeightReady) {
				try {
					Class<?> clazz = Class.forName("com.android.internal.R$dimen");
					Object object = clazz.newInstance();
					// The internal dimen class holds resource IDs as int fields; the field value
					// is turned into text, parsed back to an int and resolved to pixels.
					int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
					statusHeight = AppContext.appContext.getResources().getDimensionPixelSize(height);

					cachedStatusBarHeight = statusHeight;
					statusBarHeightReady = true;
				} catch (Exception e) {
					e.printStackTrace();

					// A failure is also marked ready, so later calls return 0 without retrying the
					// reflection.
					statusBarHeightReady = true;
					cachedStatusBarHeight = statusHeight = 0;
				}
			} else {
				statusHeight = cachedStatusBarHeight;
			}
		}

	    return statusHeight;
	}

	/**
	 * 隐藏软键盘
	 * @param activity 屏幕所在
	 */
	public static void hideKeyboard(Activity activity) {
        hideKeyboard(activity, activity.getCurrentFocus());
    }

	/**
	 * 隐藏软键盘
	 * @param activity 屏幕所在
	 */
	public static void hideKeyboard(Activity activity, View currentInputView) {
		if (currentInputView != null) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
	            imm.hideSoftInputFromWindow(currentInputView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
    }
	
	public static byte[] bitmapToPng(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		
		// The bitmap is recycled right after encoding, so callers must not draw or reuse it once
		// this returns.
		bitmap.recycle();
		final byte[] pngByteData = baos.toByteArray();
		
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return pngByteData;
	}
	
	public static enum BadgeType {
		/** 无 */
		NONE,
		/** 新的 */
		NEW,
		/** 数字 */
		NUMBER,
		/** 普通 */
		NORMAL
	}

	/**
	 * 创建一个着色的小红点
	 * @param view 待附着视图
	 */
	public static com.readystatesoftware.viewbadger.BadgeView createDotPopup(Context context, View view) {
		com.readystatesoftware.viewbadger.BadgeView badge = new com.readystatesoftware.viewbadger.BadgeView(context, view); 
		 
		// An arc sweeping 0 to 360 degrees fills a full oval, and equal 6 dp width and height make
		// it a round dot.
		ArcShape arcShape = new ArcShape(0, 360);  
		final ShapeDrawable shapeDrawable = new ShapeDrawable(arcShape);  
        Paint paint = shapeDrawable.getPaint();  
        paint.setColor(Color.parseColor("#fd7688"));  
        
        badge.setBackgroundDrawable(shapeDrawable);
        badge.setWidth(dpToPx(6));
        badge.setHeight(dpToPx(6));
        
        return badge;
	}

	public static void setBackgroundCompat(View view, Drawable drawable) {
		// setBackground is used from Jelly Bean on; older versions fall back to
		// setBackgroundDrawable.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
