/*
 * Binds NearbyFlight items into rows of alternative flights, each showing a route chart, travel
 * dates, a match-type badge chosen from nearType and a styled price block. getView reuses recycled
 * rows through a view holder kept in the row tag, so every bound property is set again on each
 * call. Tapping a row hands the go and back flight IDs to the OrderActionListener. Depending on
 * the mode field, the tap also logs an analytics event.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.order.OrderActionListener;
import com.rentenor.ticket.activity.widget.FlightLineChart;
import com.rentenor.ticket.entity.order.NearbyFlight;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;

public final class FlightMatchAdapter extends ArrayAdapter<NearbyFlight> {
	private Context context;
	private OrderActionListener listener;
	/**
	 * Compared with the MatchSortType constants inside the click handler, so it is read when the
	 * click happens; changing it after binding also affects later clicks.
	 */
	public int mode = 0;
	/**
	 * Caches the views of one inflated item_match_list row so recycled rows skip findViewById.
	 */
	final class FlightMatchViewHolder {
		public FlightLineChart lineChart;
		public TextView dateText;
		public TextView typeText;
		public TextView priceText;
	}
	
	/**
	 * Integer codes for the mode field; only ORDERING and ORDER_ISSUE_FAIL make the row click
	 * handler log an event.
	 */
	public static final class MatchSortType{

		 public static final int FIRST=1;
		    public static final int SECOND=2;
		    public static final int ORDERING=3;
		    public static final int ORDER_ISSUE_FAIL=4;
		    
		    protected MatchSortType(){};
		    private static final int[] VALUES = new int[] {
				FIRST,
				SECOND,
				ORDERING,
				ORDER_ISSUE_FAIL
			};

			/**
			 * Returns a copy, so callers cannot change the shared VALUES array.
			 */
			public static int[] values() {
				return VALUES.clone();
			}
	}

	public FlightMatchAdapter(Context context, OrderActionListener listener,int mode) {
		// Resource 0 goes to ArrayAdapter, while getView below inflates item_match_list itself
		// rather than using a resource given here.
		super(context, 0);
		this.context = context;
		this.listener = listener;
		this.mode =mode;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		FlightMatchViewHolder holder;
		// A fresh row is inflated and its views looked up once; a recycled row brings its holder
		// back from the tag.
		if (convertView == null) {
			holder = new FlightMatchViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_match_list, parent, false);
			holder.lineChart = (FlightLineChart)convertView.findViewById(R.id.flightline);
			holder.dateText = (TextView)convertView.findViewById(R.id.dept_date);
			holder.typeText = (TextView)convertView.findViewById(R.id.match_type);
			holder.priceText = (TextView)convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		} else {
			holder = (FlightMatchViewHolder)convertView.getTag();
		}
		
		final NearbyFlight flight = getItem(i);
		
		// Cities go through buildStyledLabel with an empty detail, so each city name appears on
		// the second line after an empty first line.
		holder.lineChart.setIsOneWay(!flight.roundTrip);
		holder.lineChart.setArrCity(buildStyledLabel(flight.toLocation, ""));
		holder.lineChart.setDeptCity(buildStyledLabel(flight.fromLocation, ""));
		holder.lineChart.setWayText( flight.getTransferLabel());
		holder.lineChart.setArrowAreaMarginTop(ViewUtil.dpToPx(10));
		//日期
		if(flight.roundTrip){
			holder.dateText.setText(StringUtil.buildIconText(DateUtil.formatDateLocal(flight.goStartDate, "MM-dd"),DateUtil.formatDateLocal(flight.backStartDate, "MM-dd"), flight.roundTrip, context));
		}else{
			holder.dateText.setText(StringUtil.buildIconText(DateUtil.formatDateLocal(flight.goStartDate, "MM-dd"),"" ,flight.roundTrip, context));
		}
		//类型
		switch (flight.nearType.toUpperCase()) {
		case "DIRECT":
			holder.typeText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.match_bg_other));
			holder.typeText.setText("需中转");
			holder.typeText.setTextColor(Color.parseColor("#fd7688"));
			break;
		case "DEPARTURETIME":
			holder.typeText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.match_bg_other));
			holder.typeText.setText("时段相近");
			holder.typeText.setTextColor(Color.parseColor("#fd7688"));
			break;
		case "ALL":
			holder.typeText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.match_bg_exactly));
			holder.typeText.setText("完全符合");
			holder.typeText.setTextColor(Color.WHITE);
			break;
		case "AIRLINE":
			holder.typeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_flight_new));
			holder.typeText.setText("航线相近");
			holder.typeText.setTextColor(Color.parseColor("#ffffff"));
			holder.typeText.setVisibility(View.VISIBLE);
			break;
		case "PRICE":
			holder.typeText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.match_bg_other));
			holder.typeText.setText("价格相近");
			holder.typeText.setTextColor(Color.parseColor("#fd7688"));
			break;
		case "TIME":
			holder.typeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_time_new));
			holder.typeText.setText("日期相近");
			holder.typeText.setTextColor(Color.parseColor("#ffffff"));
			holder.typeText.setVisibility(View.VISIBLE);
			break;
		default:
			holder.typeText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.match_bg_other));
			holder.typeText.setText("价格相近");
			holder.typeText.setTextColor(Color.parseColor("#fd7688"));
			break;
		}
		
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString spanString;
		final int totalSize = 18;
		final int expressionSize = 11;
		final int discountSize = 11;
		// Builds a three-line price block. For example, a round trip with discount 8.5 and price
		// 1234.6 gives the round-trip tax-inclusive label, then "8.5折￥1235", then the grey buy
		// prompt.
		if(flight.roundTrip){
			spanString = new SpannableString("往返含税");
		}else{
			spanString = new SpannableString("单程含税");
		}
		
		// 0x21 equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the true argument makes
		// AbsoluteSizeSpan sizes device-independent pixels.
		spanString.setSpan(new AbsoluteSizeSpan(expressionSize, true), 0, spanString.length(), 0x21);
		builder.append(spanString);
		builder.append("\n");
		// The discount is shown only strictly between 0 and 10, to one decimal place; 0, negatives
		// and 10 or more add nothing before the price.
		if (flight.discount > 0 && flight.discount < 10) {
			spanString = new SpannableString(String.format("%.1f折", flight.discount));
			spanString.setSpan(new AbsoluteSizeSpan(discountSize, true), 0, spanString.length(), 0x21);
			spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#FD7688")), 0, spanString.length(), 0x21);
			builder.append(spanString);
		}
		// %.0f rounds half up to whole units, so 1234.5 becomes ￥1235.
		spanString = new SpannableString("￥" + String.format("%.0f", flight.price));
		spanString.setSpan(new AbsoluteSizeSpan(totalSize, true), 0, spanString.length(), 0x21);
		builder.append(spanString);
		
		builder.append("\n");
		spanString = new SpannableString("立刻购买");
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")), 0, spanString.length(), 0x21);
		spanString.setSpan(new AbsoluteSizeSpan(12, true), 0, spanString.length(), 0x21);
		builder.append(spanString);
		holder.priceText.setText(builder);
		
		// A new listener is attached on every bind, so a recycled row always reports the flight it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both IDs are added whatever roundTrip is, so the list always holds two entries
				// with the go flight first.
				ArrayList<Integer> flightIds =new ArrayList<Integer>();
				flightIds.add(flight.goFlightId);
				flightIds.add(flight.backFlightId);
				listener.showSpecialOffers(flightIds);
				
				// Modes other than ORDERING and ORDER_ISSUE_FAIL, including FIRST and SECOND, log
				// nothing.
				switch (mode) {
				case MatchSortType.ORDERING:
					Analytics.trackEvent("ordering", "real_ticket_recommend", null);
					break;
				case MatchSortType.ORDER_ISSUE_FAIL:
					Analytics.trackEvent("order_issue_fail", "real_ticket_recommend", null);
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}
	
	
	
	/**
	 * Returns detail in grey at 12dp, a newline, then title unstyled; an empty detail leaves only
	 * a leading newline before the title.
	 */
	private static Spannable buildStyledLabel(String title, String detail) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		
		SpannableString spanString = new SpannableString(detail);
		spanString.setSpan(new AbsoluteSizeSpan(12, true), 0, spanString.length(), 0x21);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")), 0, spanString.length(), 0x21);
		
		builder.append(spanString);
		builder.append("\n");
		builder.append(title);
		return builder;
	}


	
}
