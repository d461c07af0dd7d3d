/*
 * Callbacks a share flow makes to its page. The two loading calls bracket work, and the last two
 * report closing and success.
 */
package com.rentenor.ticket.activity.dialog;

/**
 * The page behind a share: shows loading while the share image loads, and hears when the share
 * has been sent (the dialog then closes) or reported successful.
 */
public interface ShareDialogCallback {
    /**
     * Paired with stopLoading, which ends the same loading state.
     */
    void startLoading();

    void stopLoading();

    void onDialogDismiss();

    void onShareSuccess();
}
