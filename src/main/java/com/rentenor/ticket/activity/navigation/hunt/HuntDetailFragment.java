package com.rentenor.ticket.activity.hunt;

import android.support.annotation.NonNull;

import com.rentenor.ticket.activity.fragment.NavigationController;

/**
 * Differs from its parent only in the stat name it reports.
 */
public final class SearchHighBudgetResultFragment extends HuntSearchResultFragment {
    public SearchHighBudgetResultFragment(NavigationController.Screen screen) {
        super(screen);
    }

    public SearchHighBudgetResultFragment() {
        super();
    }

    @NonNull
    @Override
    public String getStatName() {
        return "hunt_search_result_high_budget";
    }
}
