/*
 * Dismiss listener that turns any dismissal into an OFFICIAL_LOADING event on the EventDispatcher
 * singleton; the stored activity is kept, but the event carries neither it nor the dialog.
 */
package com.rentenor.ticket.activity;

import android.content.DialogInterface;

import com.rentenor.ticket.dispatch.EventDispatcher;

/**
 * On any dismissal of the dialog it is attached to, broadcasts OFFICIAL_LOADING with every other
 * argument null.
 */
public final class OfficialLoadingDismissListener implements DialogInterface.OnDismissListener {

    final BaseActivity activity;

    public OfficialLoadingDismissListener(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        EventDispatcher.getInstance().dispatch(null, null, null, EventDispatcher.EventType.OFFICIAL_LOADING, null);
    }

}
