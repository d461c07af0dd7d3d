/*
 * Reuses the order-share web fragment for the invite page, overriding only its page and source
 * names and making the dialog-dismiss callback do nothing.
 */
package com.rentenor.ticket.activity.fragment;

import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.webview.OrderShareFragment;

public final class InviteFragment extends OrderShareFragment {

    public InviteFragment(Destination destination) {
        super(destination);
    }

    public InviteFragment() {
    }


    @Override
    protected String getPageName() {
        return "InviteWebViewFragment";
    }

    @Override
    public String getSourceName() {
        return "invite";
    }

    @Override
    public void onDialogDismiss() {

    }
}
