/*
 * Reuses the hunt search result screen unchanged, adding only pass-through constructors and a
 * fixed page name.
 */
package com.rentenor.ticket.activity.navigation.hunt;

import android.support.annotation.NonNull;

import com.rentenor.ticket.activity.hunt.HuntSearchResultFragment;
import com.rentenor.ticket.activity.navigation.BaseFlow;

/**
 * Differs from its parent only in the stat name it reports.
 */
public final class HuntDetailFragment extends HuntSearchResultFragment {
    public HuntDetailFragment(BaseFlow.Destination screen) {
        super(screen);
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public HuntDetailFragment() {
        super();
    }

    @NonNull
    @Override
    public String getPageName2() {
        // A constant literal, so the @NonNull promise always holds.
        return "hunt_search_result_high_budget";
    }
}
