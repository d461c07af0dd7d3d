/*
 * Shows flight search results as rows with an outbound leg, an optional return leg, a match-type
 * badge and a price summary, and wires each row's buy area to a SearchResultListener. Rows are
 * recycled through a view holder kept in the row tag, so getView resets height, visibility and
 * badge state on every bind. Buying requires a logged-in account; otherwise onLoginRequired is
 * called, and with no segments a toast is shown instead of onFlightsSelected. The base list
 * adapter receives an empty-state layout, and onEmptyStateShown wires an optional brand logo
 * callback into it.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.entity.order.FlightSearchResult;
import com.rentenor.ticket.entity.order.FlightSegment2;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;

public final class SearchResultAdapter extends BaseListAdapter<FlightSearchResult> {

	/**
	 * Callbacks raised from a row's buy area: the selected flight IDs when logged in, or a login
	 * request.
	 */
	public interface SearchResultListener {
		void onFlightsSelected(ArrayList<Integer> flights);
		void onLoginRequired();
	}

	private SearchResultListener listener;
	/**
	 * Assigned in onEmptyStateShown from the given empty view; null when that view has no
	 * brand_logo.
	 */
	private BrandLogoWidget brandLogo;
	private BrandLogoWidget.UrlListener brandLogoListener;

	public SearchResultAdapter(Context context, NoNetworkRefreshView.RefreshListener listener, SearchResultListener searchResultListener, BrandLogoWidget.UrlListener brandLogoListener) {
		// The empty-state layout and refresh listener go to the base adapter; the search and logo
		// listeners are kept here.
		super(context, R.layout.empty_view_search_result, listener);
		this.listener = searchResultListener;
		this.brandLogoListener = brandLogoListener;
	}
	
	public SearchResultAdapter(Context context, NoNetworkRefreshView.RefreshListener listener, SearchResultListener searchResultListener) {
		// Without a logo listener, onEmptyStateShown leaves the brand logo untouched.
		this(context, listener, searchResultListener, null);
	}

	@Override
	protected void onEmptyStateShown(View emptyView) {
		brandLogo = (BrandLogoWidget)emptyView.findViewById(R.id.brand_logo);
		// The callback is set and the logo hidden only when both the view and a listener exist.
		if (brandLogo != null && brandLogoListener != null) {
			brandLogo.setCallback(brandLogoListener);
			brandLogo.setVisibility(View.GONE);
		}
	}

	/**
	 * Produces the time at 16dp on the first line and the location centred on the second; 0x21
	 * equals Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
	 */
	private static Spannable buildTimeLabel(String startTime, String fromLoc) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		SpannableString spanString = new SpannableString(startTime);
		int expressionSize = 16;
		spanString.setSpan(new AbsoluteSizeSpan(expressionSize, true), 0, spanString.length(), 0x21);
		builder.append(spanString);

		builder.append("\n");

		spanString = new SpannableString(fromLoc);
		spanString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanString.length(), 0x21);
		builder.append(spanString);

		return builder;
	}

	/**
	 * Holds the views of one inflated item_search_result row so recycled rows skip findViewById.
	 */
	final class SearchResultViewHolder {
		public LinearLayout goArea;
		public LinearLayout backArea;
		public LinearLayout buyArea;
		public LinearLayout flightLineArea;
		public TextView goDateTime;
		public TextView backDateTime;
		public TextView matchTypeText;
		public TextView priceText;
		public TextView goFromTime;
		public TextView backFromTime;
		public TextView goToTime;
		public TextView backToTime;
		public TextView goFlightType;
		public TextView backFlightType;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		SearchResultViewHolder holder;
		if (convertView == null) {
			holder = new SearchResultViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result, parent, false);
			holder.backArea = (LinearLayout)convertView.findViewById(R.id.back_area);
			holder.goArea = (LinearLayout)convertView.findViewById(R.id.go_area);
			holder.buyArea = (LinearLayout)convertView.findViewById(R.id.buy_area);
			holder.goDateTime = (TextView)convertView.findViewById(R.id.datetime_go);
			holder.backDateTime = (TextView)convertView.findViewById(R.id.datetime_back);
			holder.matchTypeText = (TextView)convertView.findViewById(R.id.match_type);
			holder.priceText = (TextView)convertView.findViewById(R.id.price_abstract);
			holder.flightLineArea = (LinearLayout)convertView.findViewById(R.id.flighline_area);
			holder.goFromTime = (TextView)convertView.findViewById(R.id.go_from_time_loc);
			holder.backFromTime = (TextView)convertView.findViewById(R.id.back_from_time_loc);
			holder.goToTime = (TextView)convertView.findViewById(R.id.go_to_time_loc);
			holder.backToTime = (TextView)convertView.findViewById(R.id.back_to_time_loc);
			holder.goFlightType = (TextView)convertView.findViewById(R.id.go_flight_type);
			holder.backFlightType = (TextView)convertView.findViewById(R.id.back_flight_type);
			convertView.setTag(holder);
		} else {
			holder = (SearchResultViewHolder)convertView.getTag();
		}

		final FlightSearchResult result = getItem(i);
		
		// A round trip with at least two segments gets a line-area height of dpToPx(95) and a
		// visible return row. Any other result gets dpToPx(61) and a hidden return row, which also
		// resets recycled rows.
		if (result.roundTrip && result.flights.size() > 1) {
			holder.flightLineArea.getLayoutParams().height = ViewUtil.dpToPx(95);
			holder.backArea.setVisibility(View.VISIBLE);
		} else {
			holder.flightLineArea.getLayoutParams().height = ViewUtil.dpToPx(61);
			holder.backArea.setVisibility(View.GONE);
		}

		//标签
		holder.matchTypeText.setVisibility(View.GONE);
		// The badge was hidden just before this check, so a blank nearType, or a recycled row that
		// showed a badge before, ends up without one.
		if(!StringUtil.isBlank(result.nearType)){
			// Upper-casing makes matching case-insensitive; every branch except ALL shows the
			// badge, and ALL sets its style but explicitly stays hidden.
			switch (result.nearType.toUpperCase()) {
			case "DIRECT":
				holder.matchTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
				holder.matchTypeText.setText("需中转");
				holder.matchTypeText.setTextColor(Color.parseColor("#fd7688"));
				holder.matchTypeText.setVisibility(View.VISIBLE);
				break;
			case "DEPARTURETIME":
				holder.matchTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
				holder.matchTypeText.setText("时段相近");
				holder.matchTypeText.setTextColor(Color.parseColor("#fd7688"));
				holder.matchTypeText.setVisibility(View.VISIBLE);
				break;
			case "ALL":
				holder.matchTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_exactly));
				holder.matchTypeText.setText("完全符合");
				holder.matchTypeText.setTextColor(Color.WHITE);
				holder.matchTypeText.setVisibility(View.GONE);
				break;
			case "AIRLINE":
				holder.matchTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_flight_new));
				holder.matchTypeText.setText("航线相近");
				holder.matchTypeText.setTextColor(Color.parseColor("#ffffff"));
				holder.matchTypeText.setVisibility(View.VISIBLE);
				break;
			case "PRICE":
				holder.matchTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
				holder.matchTypeText.setText("价格相近");
				holder.matchTypeText.setTextColor(Color.parseColor("#fd7688"));
				holder.matchTypeText.setVisibility(View.VISIBLE);
				break;
			case "TIME":
				holder.matchTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_time_new));
				holder.matchTypeText.setText("日期相近");
				holder.matchTypeText.setTextColor(Color.parseColor("#ffffff"));
				holder.matchTypeText.setVisibility(View.VISIBLE);
				break;
			// Unknown types get the same label and style as PRICE.
			default:
				holder.matchTypeText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
				holder.matchTypeText.setText("价格相近");
				holder.matchTypeText.setTextColor(Color.parseColor("#fd7688"));
				holder.matchTypeText.setVisibility(View.VISIBLE);
				break;
			}
		}
	
		
		// The first segment fills the outbound row and a second, when present, fills the return
		// row. Dates use month-day plus short weekday, and times use HH:mm.
		if (result.flights.size() > 0) {
			holder.goDateTime.setText(DateUtil.formatDateLocal(result.flights.get(0).startTime, "MM-dd EE"));
			holder.goFromTime.setText(buildTimeLabel(DateUtil.formatDateLocal(result.flights.get(0).startTime, "HH:mm"),result.flights.get(0).fromLoc));
			holder.goFlightType.setText(String.format(" — %s — ", result.flights.get(0).getTypeText()));
			
			String endTime= DateUtil.formatDateLocal(result.flights.get(0).endTime, "HH:mm");
			holder.goToTime.setText(buildTimeLabel(endTime, result.flights.get(0).toLoc));
			
			if (result.flights.size() > 1) {
				FlightSegment2 segment = result.flights.get(1);
				holder.backDateTime.setText(DateUtil.formatDateLocal(segment.startTime, "MM-dd EE"));
				holder.backFromTime.setText(buildTimeLabel(DateUtil.formatDateLocal(segment.startTime, "HH:mm"), segment.fromLoc));
				holder.backFlightType.setText(String.format(" — %s — ", segment.getTypeText()));
				
				endTime =DateUtil.formatDateLocal(segment.endTime, "HH:mm");
				holder.backToTime.setText(buildTimeLabel(endTime, segment.toLoc));
			}
		}
		
		// A new listener replaces the previous one on each bind, so the captured result is always
		// the item this row now shows.
		holder.buyArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Login is checked when the click happens, not when the row is bound.
				if (AccountManager.getInstance().isLoggedIn()) {
					ArrayList<Integer> flightIds = new ArrayList<Integer>();
					// At most two IDs are sent, outbound first; segments beyond the second are
					// ignored.
					if (result.flights.size() > 0) {
						flightIds.add(result.flights.get(0).flightId);
						if (result.flights.size() > 1) {
							flightIds.add(result.flights.get(1).flightId);
						}
						listener.onFlightsSelected(flightIds);
					} else {
						Toast.makeText(getContext(), "获取航班ID有误", Toast.LENGTH_SHORT).show();
					}
				} else {
					listener.onLoginRequired();
				}
			}
		});

		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString spanString;
		
		// The price line reads the round-trip or one-way tax-inclusive label, then the total, then
		// an optional discount, separated by spaces.
		if(result.roundTrip){
			spanString =new SpannableString("往返含税 ");
			builder.append(spanString);
		}else{
			spanString =new SpannableString("单程含税 ");
			builder.append(spanString);
		}
		
		int totalSize = 18;
		// Rounds half up to whole units in 18dp green, so a total of 799.5 shows as ￥800.
		spanString = new SpannableString("￥" + String.format("%.0f", result.totalPrice));
		spanString.setSpan(new AbsoluteSizeSpan(totalSize, true), 0, spanString.length(), 0x21);
		spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, spanString.length(), 0x21);
		builder.append(spanString);
		builder.append(" ");

		int discountSize = 13;
		// The discount appears only above 0 and at most 9.5. A discount of 9.5 shows as "9.5折",
		// while 9.6 or 0 adds nothing and leaves the trailing space after the price.
		if (result.discount <= 9.5 && result.discount > 0) {
			spanString = new SpannableString(String.format("%.1f折", result.discount));
			spanString.setSpan(new AbsoluteSizeSpan(discountSize, true), 0, spanString.length(), 0x21);
			spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, spanString.length(), 0x21);
			builder.append(spanString);
		}
		holder.priceText.setText(builder);

		return convertView;
	}
}
