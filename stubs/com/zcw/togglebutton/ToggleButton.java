// Stand-in for the zcw ToggleButton: an on/off switch; a tap flips it and tells the listener, unless it is
// disabled, when a tap goes to the disable listener instead. This is a stand-in, not the library.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {
	/** Whether the switch is on. */
	public boolean toggleOn;
	private boolean disabled;
	private OnClickListener disableListener;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (disabled) {
					if (disableListener != null) {
						disableListener.onClick(v);
					}
				} else {
					toggle(true);
				}
			}
		});
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	/** Flips the switch and tells the listener. */
	public void toggle(boolean animate) {
		// The animate flag is ignored here and in setToggleOn and setToggleOff, so the knob jumps
		// at once; in the library, true slides it.
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	public void setToggleOn(boolean animate) {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff(boolean animate) {
		toggleOn = false;
		invalidate();
	}

	/** A disabled switch keeps its state when tapped. */
	public void setDisable(boolean disable) {
		disabled = disable;
		invalidate();
	}

	/** Told of taps while disabled. */
	public void setDisableListenter(OnClickListener listener) {
		disableListener = listener;
	}

	@Override protected void onMeasure(int widthSpec, int heightSpec) {
		float dp = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * dp), widthSpec), resolveSize((int) (30 * dp), heightSpec));
	}

	@Override protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		rect.set(0, 0, w, h);
		paint.setColor(disabled ? Color.LTGRAY : toggleOn ? Color.rgb(0x4e, 0xbb, 0x7f) : Color.rgb(0xdd, 0xdd, 0xdd));
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toggleOn ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
