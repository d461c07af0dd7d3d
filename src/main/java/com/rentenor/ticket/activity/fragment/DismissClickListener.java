/*
 * Public click handler for a BaseAlertDialog button: shouldRefresh is fixed false, so each click
 * only dismisses the dialog and never calls the fragment's refresh.
 */
package com.rentenor.ticket.activity.fragment;

import android.view.View;

import com.rentenor.ticket.activity.dialog.BaseAlertDialog;

public final class DismissClickListener implements View.OnClickListener {
  final BaseAlertDialog dialog;
  final boolean shouldRefresh;
  final BaseFragment fragment;

  public DismissClickListener(BaseFragment fragment, BaseAlertDialog dialog) {
    this.fragment = fragment;
    this.shouldRefresh = false;
    this.dialog = dialog;
  }

  @Override public final void onClick(View view) {
    if (shouldRefresh) fragment.refresh();
    dialog.dismiss();
  }
}
