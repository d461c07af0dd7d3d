/*
 * Builds a BaseListDialog of departure cities: the base gets the callback and R.id.fromLoc as the
 * result id, then the subclass sets cityLevel to LEVEL_1 and loads the items.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.util.CityUtil;

import java.util.List;

/**
 * Departure picker of the hunt form when the web city picker is off: the route cities, answered
 * for R.id.fromLoc.
 */
public final class CityListDialog extends BaseListDialog {

    public CityListDialog(Context context, DialogCallback<List<CityInfo>> callback) {
        super(context, callback, R.id.fromLoc);
        cityLevel = CityUtil.CityLevel.LEVEL_1;
        // cityLevel is assigned before this call, so the list is built after the level is set.
        refreshItems();
    }
}
