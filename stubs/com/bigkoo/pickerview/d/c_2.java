// Stand-in for Android-PickerView's WheelTime (shortened name used by the code): year, month and day wheels inside
// the given view; the day wheel follows the chosen month's length. Hours and minutes stay hidden (type b shows a
// date only). This is a stand-in, not the library.
package com.bigkoo.pickerview.d;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.a.b_2;
import com.bigkoo.pickerview.b.a_2;
import com.bigkoo.pickerview.lib.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class c_2 {
	/** Year, month, day, hour and minute wheels. */
	public WheelView b, c, d_3, e_3, f;
	/** First and last selectable year. */
	public int g = 1900, h = 2100;

	/**
	 * Wheels are taken by type in child order, with missing ones added; the real WheelTime looks
	 * its wheels up by resource id.
	 */
	public c_2(View view, com.bigkoo.pickerview.b_2.b_3 type) {
		ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : new LinearLayout(view.getContext());
		WheelView[] wheels = new WheelView[5];
		int found = 0;
		for (int i = 0; i < group.getChildCount() && found < 5; i++) {
			if (group.getChildAt(i) instanceof WheelView) {
				wheels[found++] = (WheelView) group.getChildAt(i);
			}
		}
		for (; found < 5; found++) {
			wheels[found] = new WheelView(view.getContext());
			group.addView(wheels[found], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		b = wheels[0];
		c = wheels[1];
		d_3 = wheels[2];
		e_3 = wheels[3];
		f = wheels[4];
		e_3.setVisibility(View.GONE);
		f.setVisibility(View.GONE);
		a_2 refit = new a_2() {
			@Override public void a(int index) {
				fitDays();
			}
		};
		b.setOnItemSelectedListener(refit);
		c.setOnItemSelectedListener(refit);
	}

	/** Shows the date year / month (0-based) / day, years from g to h. */
	public void a(int year, int month, int day) {
		b.setAdapter(new b_2(g, h));
		b.setCurrentItem(year - g);
		c.setAdapter(new b_2(1, 12));
		c.setCurrentItem(month);
		e_3.setAdapter(new b_2(0, 23));
		f.setAdapter(new b_2(0, 59));
		fitDays();
		d_3.setCurrentItem(day - 1);
	}

	private void fitDays() {
		int day = d_3.getCurrentItem();
		int days = new GregorianCalendar(g + b.getCurrentItem(), c.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		d_3.setAdapter(new b_2(1, days));
		d_3.setCurrentItem(Math.min(day, days - 1));
	}

	/** The chosen time as "yyyy-MM-dd HH:mm". */
	public String a() {
		return String.format(Locale.US, "%d-%02d-%02d %02d:%02d", g + b.getCurrentItem(), c.getCurrentItem() + 1,
				d_3.getCurrentItem() + 1, e_3.getCurrentItem(), f.getCurrentItem());
	}
}
