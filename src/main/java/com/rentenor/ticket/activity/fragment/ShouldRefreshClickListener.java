/*
 * Click handler that showConfirmDialog attaches to the OK button: each click calls the fragment's
 * refresh when the flag given at construction is true, then always dismisses the BaseAlertDialog.
 */
package com.rentenor.ticket.activity.fragment;

import android.view.View;

import com.rentenor.ticket.activity.dialog.BaseAlertDialog;

final class ShouldRefreshClickListener implements View.OnClickListener {
  final BaseAlertDialog dialog;
  final boolean shouldRefresh;
  final BaseFragment fragment;

  ShouldRefreshClickListener(BaseFragment fragment, boolean shouldRefresh, BaseAlertDialog dialog) {
    this.fragment = fragment;
    this.shouldRefresh = shouldRefresh;
    this.dialog = dialog;
  }

  @Override public final void onClick(View view) {
    if (shouldRefresh) fragment.refresh();
    dialog.dismiss();
  }
}
