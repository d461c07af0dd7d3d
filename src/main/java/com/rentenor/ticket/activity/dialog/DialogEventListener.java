/*
 * Declares the confirm, cancel and refresh callbacks that a dialog listener receives.
 */
package com.rentenor.ticket.activity.dialog;

public interface DialogEventListener {

    public void onConfirm();

    public void onCancel();

    public void onRefresh();
}
