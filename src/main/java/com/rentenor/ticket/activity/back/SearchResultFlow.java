/*
 * Handles back navigation for a page backed by a HuntTab. routeBack shows the pending dialog and
 * requests search history once the tab has loaded lazily. requestLogin re-ensures the tab's values
 * after the base login step. postRouteEvent restores the tab from flow arguments when a previous
 * router was captured, then posts a visibility event.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.home.HuntTab;
import com.rentenor.ticket.model.event.VisibilityEvent;
import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

/**
 * The router must be a HuntTab, because routeBack, requestLogin and postRouteEvent all cast to it.
 */
public final class SearchResultFlow extends DefaultBackHandler {

    public SearchResultFlow(NavigationController activity, BaseFlow.Destination destination, BaseFragment fragment) {
        super(activity, destination);
        if (fragment == null) {
            this.destination = new HuntTab(destination);
        } else {
            this.destination = fragment;
        }
    }

    public SearchResultFlow(NavigationController activity, BaseFlow.Destination destination) {
        this(activity, destination, null);
    }

    @Override
    public void routeBack() {
        // The dialog is shown on every back; history is requested only when lazyLoaded is set.
        destination.showPendingDialog();
        if (((HuntTab) destination).lazyLoaded) {
            ((HuntTab) destination).requestSearchHistory();
        }
    }

    @Override
    public void requestLogin() {
        super.requestLogin();
        ((HuntTab) destination).ensureValues();
    }

    @Override
    public void postRouteEvent(boolean shouldLoad, PageRouter previouslyCaptured) {
        super.postRouteEvent(shouldLoad, previouslyCaptured);
        if (shouldLoad && destination != null) {

            boolean shouldReset = true;
            HashMap<String, Object> previousActualValuesMap = null;
            HashMap<String, String> cachedShowValuesMap = null;

            // Each key is read only if present, so a missing "should_reset" leaves shouldReset
            // true and missing maps stay null. Both maps come from unchecked casts of the argument
            // values.
            if (getArguments() != null) {

                if (getArguments().containsKey("should_reset")) {
                    shouldReset = getArguments().getBoolean("should_reset");
                }

                if (getArguments().containsKey("order_detail_actual_value")) {
                    previousActualValuesMap = (HashMap<String, Object>) getArguments().get("order_detail_actual_value");
                }

                if (getArguments().containsKey("order_detail_show_value")) {
                    cachedShowValuesMap = (HashMap<String, String>) getArguments().get("order_detail_show_value");
                }
            }

            // Restoring and requesting history happen only when a previous router was captured;
            // shouldLoad being true is not enough on its own.
            if (previouslyCaptured != null) {
                ((HuntTab) destination).restoreState(shouldReset, previousActualValuesMap, cachedShowValuesMap);
                ((HuntTab) destination).requestSearchHistory();
            }
            // Homepage style is applied only for a tab opened from the homepage while reset is on,
            // for example with fromHomepage true and no "should_reset" key.
            if (((HuntTab) destination).fromHomepage && shouldReset) {
                NavigationController.applyPageStyle(NavigationController.PageType.HOMEPAGE);
            }
        }
        // Posted on every call, including when shouldLoad is false or destination is null.
        EventBus.getDefault().post(new VisibilityEvent(true, (byte) 0));
    }
}
