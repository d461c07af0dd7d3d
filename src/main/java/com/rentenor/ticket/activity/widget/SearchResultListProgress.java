/*
 * Draws a horizontal progress track with a plane icon at its leading edge: a filled part up to the
 * plane and an empty part after it. progress is a fraction from 0 to 1, and all positions are
 * scaled by the screen width rather than the view's width.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.DisplayUtil;

public class SearchResultListProgress extends View {
	private int filledColor = Color.parseColor("#2CCE73");
	private int emptyColor = Color.parseColor("#efefef");
	
	private float progress;
	private Drawable planeDrawable;
	
	private Paint filledPaint;
	private Paint emptyPaint;
	
	/**
	 * Only the (Context, AttributeSet) constructor, the one used for XML inflation, loads the
	 * plane and creates the paints; the others leave planeDrawable null, and onDraw then draws
	 * nothing.
	 */
	public SearchResultListProgress(Context context) {
		super(context);
	}

	public SearchResultListProgress(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		
		planeDrawable = context.getResources().getDrawable(R.drawable.slider_plane);
		
		filledPaint = new Paint();
		filledPaint.setColor(filledColor);
		filledPaint.setStyle(Paint.Style.FILL);
		
		emptyPaint = new Paint();
		emptyPaint.setColor(emptyColor);
		emptyPaint.setStyle(Paint.Style.FILL);
	}

	public SearchResultListProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SearchResultListProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Clamps to [0, 1], so -0.2 becomes 0 and 1.3 becomes 1; call invalidate afterwards to redraw.
	 */
	public void setProgress(float progress) {
		if (progress < 0) {
			this.progress = 0;
		} else if (progress > 1) {
			this.progress = 1;
		} else {
			this.progress = progress;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (planeDrawable != null) {
			canvas.save();
			
			// The fill ends half a plane width past the progress point. With a 1080px screen and
			// progress 0.5, the plane spans 540px to 540px + 21dp, and the fill ends at its
			// middle, 540px + 10.5dp.
			canvas.drawRect(0, 0, DisplayUtil.screenWidth * progress + DisplayUtil.dipToPx(10.5f), getMeasuredHeight(), filledPaint);
			// The empty part starts exactly where the fill ends and runs to
			// DisplayUtil.screenWidth.
			canvas.drawRect(DisplayUtil.screenWidth * progress + DisplayUtil.dipToPx(10.5f), 0, DisplayUtil.screenWidth, getMeasuredHeight(), emptyPaint);
			// Bounds are truncated to int, and the plane takes the view's full height.
			planeDrawable.setBounds((int) (DisplayUtil.screenWidth * progress), 0, 
					(int) (DisplayUtil.screenWidth * progress + DisplayUtil.dipToPx(21)), getMeasuredHeight());
			
			planeDrawable.draw(canvas);
			
			canvas.restore();
		}
	}
}
