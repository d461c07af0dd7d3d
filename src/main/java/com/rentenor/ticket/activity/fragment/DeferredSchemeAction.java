/*
 * A Runnable that stores a SchemeHandler and an isBack flag. When run, it calls handle with that
 * flag, so the handling can be posted and done later.
 */
package com.rentenor.ticket.activity.fragment;

import com.rentenor.ticket.scheme.SchemeHandler;

/**
 * Runnable that calls SchemeHandler.handle with an isBack flag fixed when the object is built, so
 * the handling can be deferred.
 */
public final class DeferredSchemeAction implements Runnable {

    final SchemeHandler val$handler;
    final boolean val$isBack;
    /**
     * Kept with the other fields. run does not read it.
     */
    final NavigationController2 this$0;

    public DeferredSchemeAction(final NavigationController2 this$0,
            final SchemeHandler val$handler, final boolean val$isBack) {
        super();
        this.this$0 = this$0;
        this.val$handler = val$handler;
        // Both values are fixed here, so a later run sees the handler and flag as they were when
        // the action was built.
        this.val$isBack = val$isBack;
    }

    @Override
    public final void run() {
        // Runs on whatever thread executes this Runnable.
        this.val$handler.handle(this.val$isBack);
    }
}
