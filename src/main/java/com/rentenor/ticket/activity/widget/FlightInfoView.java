/*
 * Inflates order_detail_flight_line into itself and fills it from the constructor through
 * bindData. Because the direction, flight and expandable fields are final, the view always shows
 * the flight it was built with. bindData writes the header, then builds the summary from the first
 * and last entries of flight.segments, then adds one transfer_line_layout row per segment. The
 * toggle listener closes over the two line views and flips them by their current visibility. place
 * formats each endpoint.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.model.BaseOrder;
import com.rentenor.ticket.entity.model.Flight;
import com.rentenor.ticket.util.DateUtil;

/**
 * One way of a realtime order (order_detail_flight_line): its day, direction and airline on top,
 * then the summary from the first leg's departure to the last leg's arrival. A flight with several
 * legs also lists each leg; an expandable view opens on the summary and a tap switches between the
 * two, a view that is not expandable shows the legs only.
 */
public final class FlightInfoView extends LinearLayout {

	public enum FlightDirection {
		OUTBOUND, INBOUND
	}

	private final FlightDirection direction;
	private final Flight flight;
	private final boolean expandable;

	public FlightInfoView(Context context, FlightDirection direction, Flight flight) {
		this(context, direction, flight, true);
	}

	public FlightInfoView(Context context, FlightDirection direction, Flight flight, boolean expandable) {
		super(context);
		this.direction = direction;
		this.flight = flight;
		this.expandable = expandable;
		LayoutInflater.from(context).inflate(R.layout.order_detail_flight_line, this);
		bindData();
	}

	/** Shows the flight; calling it again shows the same. */
	public void bindData() {
		((TextView) findViewById(R.id.top_date)).setText(flight.date == null ? "" : DateUtil.formatDateLocal(flight.date, "yyyy-MM-dd E"));
		((ImageView) findViewById(R.id.top_icon)).setImageResource(direction == FlightDirection.INBOUND
				? R.drawable.success_info_return_icon : R.drawable.success_info_leave_icon);
		((TextView) findViewById(R.id.top_company_name)).setText(flight.company);
		final LinearLayout summaryLine = (LinearLayout) findViewById(R.id.summary_line);
		final LinearLayout transferLine = (LinearLayout) findViewById(R.id.transfer_line);
		// Cleared first so that a repeat bindData does not add a second set of leg rows.
		transferLine.removeAllViews();
		int size = flight.segments.size();
		// With no segments, the summary texts keep what the layout had and only the legs line is
		// hidden; the summary line's visibility is left as it was.
		if (size == 0) {
			transferLine.setVisibility(View.GONE);
			return;
		}
		BaseOrder first = flight.segments.get(0);
		BaseOrder last = flight.segments.get(size - 1);
		((TextView) findViewById(R.id.summary_from)).setText(place(first.departTime, first.fromCity, first.departAirport));
		((TextView) findViewById(R.id.summary_status)).setText(size == 1 ? "直达" : "中转");
		// A missing date on either end gives 0. Only a positive result is shown, as "+N" with the
		// day suffix, so 0 or a negative count shows nothing.
		int days = first.departDate == null || last.arriveDate == null ? 0 : DateUtil.daysBetween(last.arriveDate, first.departDate);
		((TextView) findViewById(R.id.summary_duration)).setText(days > 0 ? "+" + days + "天" : "");
		((TextView) findViewById(R.id.summary_to)).setText(place(last.arriveTime, last.toCity, last.arriveAirport));
		// A single segment gets no leg rows, always shows the summary and gets no click toggle,
		// whether or not the view is expandable.
		if (size == 1) {
			transferLine.setVisibility(View.GONE);
			summaryLine.setVisibility(View.VISIBLE);
			return;
		}
		// One row per segment, and every leg except the last names its arrival city as the
		// transfer point. For example, three legs A→B, B→C and C→D get transfer labels at B and C
		// and none at D.
		for (int i = 0; i < size; i++) {
			BaseOrder leg = flight.segments.get(i);
			// Inflated with a null parent, so addView gives the row transferLine's default layout
			// params.
			View row = LayoutInflater.from(getContext()).inflate(R.layout.transfer_line_layout, null);
			((TextView) row.findViewById(R.id.transfer_line_from)).setText(place(leg.departTime, leg.fromCity, leg.departAirport));
			((TextView) row.findViewById(R.id.transfer_line_to)).setText(place(leg.arriveTime, leg.toCity, leg.arriveAirport));
			((TextView) row.findViewById(R.id.transfer_line_status)).setText(i < size - 1 ? leg.toCity + "中转" : "");
			transferLine.addView(row);
		}
		// An expandable view opens on the summary; a view that is not expandable shows the legs
		// and never the summary.
		transferLine.setVisibility(expandable ? View.GONE : View.VISIBLE);
		summaryLine.setVisibility(expandable ? View.VISIBLE : View.GONE);
		if (expandable) {
			// Keeps no flag of its own: the current visibility of transferLine decides the next
			// state, and the same instance on both lines lets a tap on either switch them.
			OnClickListener toggle = new OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean showLegs = transferLine.getVisibility() != View.VISIBLE;
					transferLine.setVisibility(showLegs ? View.VISIBLE : View.GONE);
					summaryLine.setVisibility(showLegs ? View.GONE : View.VISIBLE);
				}
			};
			// A repeat bindData sets these again, replacing the earlier listeners rather than
			// adding more.
			summaryLine.setOnClickListener(toggle);
			transferLine.setOnClickListener(toggle);
		}
	}

	/** Time, city and airport on three lines; a missing part is an empty line. */
	private static String place(String time, String city, String airport) {
		// For example, time "08:00", a null city and airport "T2" give "08:00\n\nT2", so the
		// layout always gets three lines.
		return (time == null ? "" : time) + "\n" + (city == null ? "" : city) + "\n" + (airport == null ? "" : airport);
	}
}
