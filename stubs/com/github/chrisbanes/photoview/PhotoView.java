// Stand-in for chrisbanes' PhotoView: an ImageView that the user can pinch to zoom unless zooming is off; its
// attacher (field a) holds the matrices. This is a stand-in, not the library.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
	/** The attacher. */
	public final i a;
	private boolean zoomable = true;
	private final ScaleGestureDetector scaler;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		a = new i(this);
		super.setScaleType(ScaleType.MATRIX);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override public boolean onScale(ScaleGestureDetector detector) {
				a.i_3.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				a.a(a.d());
				return true;
			}
		});
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
	}

	/** The scale type places the image; the view itself always draws with the attacher's matrix. */
	@Override public void setScaleType(ScaleType scaleType) {
		if (a == null) {
			super.setScaleType(scaleType);
			return;
		}
		a.scaleType = scaleType;
		a.update();
	}

	@Override public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (a != null) {
			a.update();
		}
	}

	@Override public void setImageResource(int resId) {
		super.setImageResource(resId);
		a.update();
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		a.update();
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		// Only pinch is handled, without scale limits; the library's PhotoView also pans the
		// zoomed image, zooms on double tap and keeps the scale within its minimum and maximum.
		return zoomable ? scaler.onTouchEvent(event) : super.onTouchEvent(event);
	}
}
