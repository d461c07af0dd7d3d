/*
 * Home-page departure list: a BaseListDialog of LEVEL_1 cities that answers with
 * R.id.select_departure, retitles its top bar, and records an analytics event each time it is
 * shown.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.CityUtil;

import java.util.List;

/**
 * Departure picker of the home page: the route cities, answered for R.id.select_departure.
 */
public final class DepartureSelectDialog extends BaseListDialog {

    public DepartureSelectDialog(Context context, DialogCallback<List<CityInfo>> callback) {
        super(context, callback, R.id.select_departure);
        cityLevel = CityUtil.CityLevel.LEVEL_1;
        refreshItems();
        ((TextView) findViewById(R.id.top_title)).setText("选择出发地");
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show, on every showing, not only the first.
        Analytics.trackEvent("homepage", "departure", null);
    }
}
