/*
 * City sort dialog variant that supplies two sort options, price low to high and time near to far,
 * in that order.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;

import java.util.ArrayList;

public final class SortOptionDialog2 extends CitySortDialog {


	public SortOptionDialog2(Context context,
			DialogCallback<String> callback) {
		super(context, callback);
	}

	@Override
	protected final ArrayList<String> getSortOptions() {
		ArrayList<String> options = new ArrayList<String>() {
			{
				add("价格低到高");
				add("时间近到远");
			}
		};

		return options;
	}
}
