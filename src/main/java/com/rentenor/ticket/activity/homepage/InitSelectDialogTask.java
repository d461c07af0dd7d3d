/*
 * Runs once from HuntStartFragment.onLazyInitView, posted one second later. It attaches the
 * departure and destination city pickers to the fragment's two fields when they have none. It then
 * rebuilds both selections from the cities CityUtil saved under "from" and "to" and passes them to
 * the fragment's onResult.
 */
package com.rentenor.ticket.activity.homepage;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseMultiCitySelectDialog;
import com.rentenor.ticket.activity.dialog.DeptMultiSelectDialog;
import com.rentenor.ticket.activity.dialog.DestinationSelectDialog;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.LogUtil;

import java.util.ArrayList;

final class InitSelectDialogTask implements Runnable {
    private final HuntStartFragment fragment;


    InitSelectDialogTask(HuntStartFragment fragment) {
        this.fragment = fragment;
    }


    public final void run() {
        LogUtil.logKeyValue("initSelectDialog", "step -1");
        // Pickers are created only when absent, so another run keeps the existing ones and what
        // they hold.
        if (this.fragment.fromDialog.getSelectDialog() == null) {
            LogUtil.logKeyValue("initSelectDialog", "previous step -1");
            DeptMultiSelectDialog dialog = new DeptMultiSelectDialog(this.fragment.getActivity(), this.fragment,
                    BaseMultiCitySelectDialog.SelectMode.MODE_FOUR);

            LogUtil.logKeyValue("initSelectDialog", "previous step -2");
            this.fragment.fromDialog.setSelectDialog(dialog);
            LogUtil.logKeyValue("initSelectDialog", "step -2");
            this.fragment.fromDialog.setFocusable(false);
            LogUtil.logKeyValue("initSelectDialog", "step -2");
        }
        if (this.fragment.toDialog.getSelectDialog() == null) {
            this.fragment.toDialog.setSelectDialog(new DestinationSelectDialog(this.fragment.getActivity(), this.fragment,
                    BaseMultiCitySelectDialog.SelectMode.MODE_FOUR));
            LogUtil.logKeyValue("initSelectDialog", "step -3");
            this.fragment.toDialog.setFocusable(false);
            LogUtil.logKeyValue("initSelectDialog", "step -4");
        }
        LogUtil.logKeyValue("onLazyInitView", "step 1-1");
        // Both lists are iterated directly below, so they must not be null.
        ArrayList fromCityStr = CityUtil.loadHuntStartCities("from");
        LogUtil.logKeyValue("onLazyInitView", "step 1-2");
        ArrayList toCityStr = CityUtil.loadHuntStartCities("to");
        LogUtil.logKeyValue("onLazyInitView", "step 1-3");

        HuntStartFragment target = this.fragment;
        ArrayList fromCityObjects = new ArrayList();
        for (String city : (ArrayList<String>) fromCityStr) {
            fromCityObjects.add(CityUtil.findCity(city));
        }
        ArrayList toCityObjects = new ArrayList();
        for (String city : (ArrayList<String>) toCityStr) {
            toCityObjects.add(CityUtil.findCity(city));
        }

        // The display text comes from joinLocations, so saved ["A","B"] shows as "A / B"; each
        // name is also looked up as a City.
        DateRangeEvent s1 = new DateRangeEvent(HuntStartFragment.joinLocations(fromCityStr), fromCityObjects, R.id.fromLoc);
        DateRangeEvent s2 = new DateRangeEvent(HuntStartFragment.joinLocations(toCityStr), toCityObjects, R.id.toLoc);

        // the destination is set first so that the departure can filter it afterwards
        target.onResult(s2);
        target.onResult(s1);

        LogUtil.logKeyValue("onLazyInitView", "step 2");
    }
}
