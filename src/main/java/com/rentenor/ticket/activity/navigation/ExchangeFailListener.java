/*
 * Click handler that closes a BaseAlertDialog. The constructor fixes reload to false, so a click
 * only dismisses the dialog and never calls the fragment's goBack.
 */
package com.rentenor.ticket.activity.navigation;

import android.view.View;

import com.rentenor.ticket.activity.dialog.BaseAlertDialog;

public final class ExchangeFailListener implements View.OnClickListener {
    final BaseFragment fragment;
    final boolean reload;
    final BaseAlertDialog dialog;

    public ExchangeFailListener(BaseFragment fragment, BaseAlertDialog dialog) {
        this.fragment = fragment;
        this.reload =  false;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.reload) {
            this.fragment.goBack();
        }
        this.dialog.dismiss();
    }
}
