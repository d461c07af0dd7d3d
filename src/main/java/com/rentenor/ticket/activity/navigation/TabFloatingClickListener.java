/*
 * Handles a tap on the floating tab button by posting a Name event carrying the configured
 * globalFlight URL on the default EventBus; subscribers to Name decide what opens.
 */
package com.rentenor.ticket.activity.navigation;

import android.view.View;

import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.model.Name;

import org.greenrobot.eventbus.EventBus;

final class TabFloatingClickListener implements View.OnClickListener {
    final MainTabFragment fragment;

    TabFloatingClickListener(MainTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        EventBus.getDefault().post(new Name(ConfigManager.getInstance().configStore.globalFlight.url));
    }

}
