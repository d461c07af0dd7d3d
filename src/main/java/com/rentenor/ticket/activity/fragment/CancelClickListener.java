/*
 * Click handler that showOneButtonDialog attaches to the ignore button: it dismisses the
 * ConfirmDialog, and because shouldRefresh is fixed false it never calls the fragment's refresh.
 */
package com.rentenor.ticket.activity.fragment;

import android.view.View;

import com.rentenor.ticket.activity.dialog.ConfirmDialog;

final class CancelClickListener implements View.OnClickListener {
  final ConfirmDialog dialog;
  final boolean shouldRefresh;
  final BaseFragment fragment;

  CancelClickListener(BaseFragment fragment, ConfirmDialog dialog) {
    this.fragment = fragment;
    this.shouldRefresh = false;
    this.dialog = dialog;
  }

  @Override public final void onClick(View view) {
    if (shouldRefresh) fragment.refresh();
    dialog.dismiss();
  }
}
