/*
 * Hides the navigation controller's loading dialog when one was given, then always passes an empty
 * JSON object to the responder; the incoming data is ignored.
 */
package com.rentenor.ticket.bridge;

import com.b.a.a.b_2;
import com.b.a.a.e;
import com.rentenor.ticket.activity.fragment.NavigationController;

public final class CloseHandler implements b_2 {
    private NavigationController activity;

    public CloseHandler(NavigationController activity) {
        this.activity = activity;
    }

    @Override
    public final void a(String data, e jsResponder) {
        if (activity != null) {
            activity.hideLoadingDialog();
        }
        String response = "{}";
        jsResponder.a(response);
    }
}
