// Stand-in for PhotoView's attacher (shortened name used by the code): keeps the image view's matrix as the
// base matrix of its scale type followed by a user matrix (pinch zoom). This is a stand-in, not the library.
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class i {
	/** The image view. */
	public final ImageView f;
	/** The user matrix, applied after the base matrix. */
	public final Matrix i_3 = new Matrix();
	private final Matrix base = new Matrix();
	private final Matrix draw = new Matrix();
	ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	public i(ImageView view) {
		f = view;
	}

	/** The matrix the image is drawn with: base, then user. */
	public Matrix d() {
		draw.set(base);
		draw.postConcat(i_3);
		return draw;
	}

	/** Draws the image with matrix. */
	public void a(Matrix matrix) {
		f.setImageMatrix(matrix);
	}

	/** Redraws the image with the current matrices. */
	public void f() {
		f.invalidate();
	}

	/** Places the image in the view by its scale type and redraws it. */
	void update() {
		Drawable drawable = f.getDrawable();
		int vw = f.getWidth() - f.getPaddingLeft() - f.getPaddingRight();
		int vh = f.getHeight() - f.getPaddingTop() - f.getPaddingBottom();
		base.reset();
		if (drawable != null && vw > 0 && vh > 0) {
			int dw = drawable.getIntrinsicWidth();
			int dh = drawable.getIntrinsicHeight();
			if (scaleType == ImageView.ScaleType.CENTER) {
				base.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
			} else {
				// All other scale types are placed as FIT_CENTER here; the library's attacher also
				// honours CENTER_CROP, CENTER_INSIDE, FIT_START, FIT_END and FIT_XY.
				base.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
			}
		}
		a(d());
	}
}
