/*
 * Header for a search result screen that inflates its layout and caches the route, date range,
 * price label, low-price area, progress section and arrow views. Callers attach a click handler to
 * the low-price area, show or hide it, and hide the progress indicator once loading has finished.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class SearchResultHeader extends LinearLayout{
	private TextView fromLocText;
	private TextView toLocText;
	private TextView travelDayRangeText;
	private TextView priceLabelText;
	private LinearLayout lowPriceArea;

	private LinearLayout progressLayout;
	private SmoothProgressBar progressBar;
	private TextView progressHintText;

	private ImageView roundArrow;
	public SearchResultHeader(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.header_hunt_search_result, this);

		fromLocText = (TextView)findViewById(R.id.fromLoc);
		toLocText = (TextView)findViewById(R.id.toLoc);
		travelDayRangeText = (TextView)findViewById(R.id.travel_day_range);
		priceLabelText = (TextView)findViewById(R.id.price_label);
		lowPriceArea = (LinearLayout)findViewById(R.id.low_price_area);

		progressLayout = (LinearLayout)findViewById(R.id.progress_layout);
		progressBar = (SmoothProgressBar)findViewById(R.id.progress);
		progressHintText = (TextView)findViewById(R.id.progress_hint);

		roundArrow = (ImageView) findViewById(R.id.round_arrow);
	}

	/**
	 * The listener fires for taps anywhere in the low-price area; a later call replaces it.
	 */
	public void setOnForwardLowPriceFlight(OnClickListener listener) {
		lowPriceArea.setOnClickListener(listener);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden area gives up its space in this LinearLayout.
	 */
	public void setLowPriceAreaVisible(boolean visible) {
		if (visible) {
			lowPriceArea.setVisibility(VISIBLE);
		} else {
			lowPriceArea.setVisibility(GONE);
		}
	}

	public void setIsDone(boolean isDone) {
		// Hides the bar and its hint text; the surrounding progressLayout keeps its own
		// visibility.
		progressBar.setVisibility(GONE);
		progressHintText.setVisibility(GONE);
	}

}
