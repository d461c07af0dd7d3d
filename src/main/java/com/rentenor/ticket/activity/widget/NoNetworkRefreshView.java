/*
 * Placeholder with one refresh button that asks a caller-supplied RefreshListener to retry.
 * setCallback stores the listener and the click handler reads it only at click time, so it can be
 * set or replaced after construction.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentenor.ticket.R;

public class NoNetworkRefreshView extends LinearLayout {

	private RefreshListener callback;
	private Button refreshBtn;

	public void setCallback(RefreshListener callback) {
		this.callback = callback;
	}

	public NoNetworkRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_no_network_refresh, this);
		refreshBtn = (Button) findViewById(R.id.refresh_btn);
		refreshBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap made before setCallback, or after setting a null callback, does nothing.
				if (callback != null) {
					callback.onRetry();
				}
			}
		});
	}

	/**
	 * Callers implement onRetry to run their own reload when the button is tapped.
	 */
	public interface RefreshListener {
		void onRetry();
	}
}
