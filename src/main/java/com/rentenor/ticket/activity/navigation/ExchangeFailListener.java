package com.rentenor.ticket.activity.navigation;

import android.view.View;

import com.rentenor.ticket.activity.dialog.MessageDialog;

/**
 * reload is always false, so a click only dismisses the dialog.
 */
public final class ExchangeFailListener implements View.OnClickListener {
    final BaseFragment fragment;
    final boolean reload;
    final MessageDialog dialog;

    public ExchangeFailListener(BaseFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.reload =  false;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.reload) {
            this.fragment.reloadPage();
        }
        this.dialog.dismiss();
    }
}
