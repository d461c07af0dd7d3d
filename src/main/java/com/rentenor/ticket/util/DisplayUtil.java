package com.rentenor.ticket.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentenor.ticket.ApplicationHolder;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

public final class DisplayUtil {

    public enum TagType {
        NONE,
        NEW,
        NUMBER,
        NORMAL;
    }

    private static int nextId = 1610612736;
    public static int statusCode = 0;
    public static int resultCode = 0;
    /** The display size, set by BaseActivity.onCreate. */
    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static int generateId() {
        // Each call returns the next consecutive value after the starting constant, for the life
        // of the process.
        return nextId++;
    }

    public static int dipToPx(float dipValue) {
        // Truncates: 6dp at density 2.75 is 16.5px and gives 16, while the Context overload rounds
        // the same input to 17.
        DisplayMetrics metrics = ApplicationHolder.appContext.getResources()
                .getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, metrics);
    }

    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for non-negative values.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean hideNavigationBar(View view) {
        boolean result = true;
        try {
            // Goes through reflection. Any failure returns false instead of throwing. The single
            // flag replaces every other system UI visibility flag on the view.
            Method hideSystemUI = View.class.getMethod("setSystemUiVisibility", Integer.TYPE);
            hideSystemUI.invoke(view, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


    private static boolean statusBarMeasured = false;
    private static int statusBarHeight = 0;

    public static int getStatusBarHeight() {
        // Below KitKat the height is always 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? measureStatusBarHeight() : 0;
    }

    private static int measureStatusBarHeight() {
        int height = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!statusBarMeasured) {
                try {
                    // Reads the internal status_bar_height resource id by reflection.
                    Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                    Object localObject = localClass.newInstance();
                    int resId = Integer.parseInt(localClass.getField("status_bar_height")
                            .get(localObject).toString());

                    height = ApplicationHolder.appContext.getResources().getDimensionPixelSize(resId);

                    statusBarHeight = height;
                    statusBarMeasured = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure is cached as 0 too, so the lookup is attempted only once per
                    // process.
                    statusBarMeasured = true;
                    statusBarHeight = 0;
                }
            } else {
                height = statusBarHeight;
            }
        }
        return height;
    }

    public static void hideKeyboard(Activity activity, View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view nothing is hidden.
        hideKeyboard(activity, activity.getCurrentFocus());
    }

    /**
     * 将bitmap压缩为PNG字节并回收bitmap
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // The bitmap is recycled here, so callers must not draw or reuse it after this call.
        bitmap.recycle();
        byte[] imageBytes = bos.toByteArray();

        try {
            // Closing a ByteArrayOutputStream has no effect. The bytes were already copied.
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return imageBytes;
    }

    /**
     * 小红点
     */
    public static com.h.b.a_2 createDotPopup(Context activity, View anchor) {
        com.h.b.a_2 popup = new com.h.b.a_2(activity, anchor);
        // A 0 to 360 arc is a full disc. With equal 6dp width and height it draws a round dot.
        ArcShape arcShape = new ArcShape(0, 360);
        ShapeDrawable dotDrawable = new ShapeDrawable(arcShape);
        dotDrawable.getPaint().setColor(Color.parseColor("#fd7688"));
        popup.setBackgroundDrawable(dotDrawable);
        popup.setWidth(dipToPx(6));
        popup.setHeight(dipToPx(6));
        return popup;
    }

    public static void setBackgroundCompat(View v, Drawable drawable) {
        // View.setBackground exists only from API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

}
