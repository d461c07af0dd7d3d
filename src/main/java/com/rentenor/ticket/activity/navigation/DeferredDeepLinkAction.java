/*
 * Wraps a DeepLinkAction and a back flag into a Runnable, so a later run() performs the action
 * with the flag chosen at construction. The controller it receives is stored alongside them.
 */
package com.rentenor.ticket.activity.navigation;

import com.rentenor.ticket.deeplink.DeepLinkAction;

/**
 * Defers action.perform(back) until run() is called; the back flag is fixed at construction.
 */
public final class DeferredDeepLinkAction implements Runnable {
    final NavigationController controller;
    final DeepLinkAction action;
    final boolean back;

    public DeferredDeepLinkAction(NavigationController controller, DeepLinkAction action, boolean back) {
        this.controller = controller;
        this.action = action;
        this.back = back;
    }

    @Override
    public final void run() {
        // Every call to run performs the action again with the same flag.
        action.perform(back);
    }
}
