// Stand-in for Android-PickerView's WheelView: a wheel that shows the items of its adapter around the chosen
// one; dragging moves the choice one row per item height and tells the listener where it settled.
// This is a stand-in, not the library.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.a.c_2;
import com.bigkoo.pickerview.b.a_2;

public class WheelView extends View {
	private static final int VISIBLE = 7;
	private c_2 adapter;
	private int current;
	private boolean cyclic = true;
	private String label;
	private float textSize;
	private a_2 listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;
	private float offset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(c_2 adapter) {
		this.adapter = adapter;
		current = 0;
		offset = 0;
		invalidate();
	}

	public c_2 getAdapter() {
		return adapter;
	}

	public void setCurrentItem(int index) {
		current = getItemsCount() == 0 ? 0 : Math.max(0, Math.min(index, getItemsCount() - 1));
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return current;
	}

	public int getItemsCount() {
		return adapter == null ? 0 : adapter.a();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * The size is used as pixels here; the real wheel multiplies the given size by the screen
	 * density.
	 */
	public void setTextSize(float size) {
		if (size > 0) {
			textSize = size;
			requestLayout();
			invalidate();
		}
	}

	public void setOnItemSelectedListener(a_2 listener) {
		this.listener = listener;
	}

	private float itemHeight() {
		return textSize * 2;
	}

	/** Index count rows away from the current one, wrapping when cyclic, -1 outside the list. */
	private int indexAt(int rows) {
		int n = getItemsCount();
		int i = current + rows;
		if (cyclic && n > 0) {
			return ((i % n) + n) % n;
		}
		return i >= 0 && i < n ? i : -1;
	}

	private String textOf(Object item) {
		String text = item instanceof com.bigkoo.pickerview.c.a_2 ? ((com.bigkoo.pickerview.c.a_2) item).a()
				: String.valueOf(item);
		return label == null ? text : text + label;
	}

	@Override protected void onMeasure(int widthSpec, int heightSpec) {
		int h = (int) (itemHeight() * VISIBLE);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(h, heightSpec));
	}

	@Override protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		float centerY = getHeight() / 2f;
		for (int rows = -VISIBLE / 2 - 1; rows <= VISIBLE / 2 + 1; rows++) {
			int index = indexAt(rows);
			if (index < 0) {
				continue;
			}
			paint.setTextSize(rows == 0 ? textSize : textSize * 0.85f);
			paint.setColor(rows == 0 ? Color.BLACK : Color.GRAY);
			float y = centerY + rows * h + offset + textSize / 3;
			canvas.drawText(textOf(adapter.a(index)), getWidth() / 2f, y, paint);
		}
	}

	/**
	 * Only a drag moves the choice, and it settles at once on release; the real wheel also scrolls
	 * on after a fling and eases onto the chosen item.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				offset += event.getY() - lastY;
				lastY = event.getY();
				// Each full item height dragged moves the choice one row (down drags show earlier items).
				while (Math.abs(offset) >= itemHeight()) {
					int step = offset > 0 ? -1 : 1;
					if (indexAt(step) < 0) {
						offset = 0;
						break;
					}
					current = indexAt(step);
					offset += step * itemHeight();
				}
				invalidate();
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (Math.abs(offset) > itemHeight() / 2 && indexAt(offset > 0 ? -1 : 1) >= 0) {
					current = indexAt(offset > 0 ? -1 : 1);
				}
				offset = 0;
				invalidate();
				if (listener != null && getItemsCount() > 0) {
					listener.a(current);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
