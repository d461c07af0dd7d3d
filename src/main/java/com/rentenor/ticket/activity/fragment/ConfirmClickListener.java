/*
 * Click handler that showSpannableDialog attaches to the ignore button: shouldRefresh is fixed
 * true, so each click calls the fragment's refresh and then dismisses the ConfirmDialog.
 */
package com.rentenor.ticket.activity.fragment;

import android.view.View;

import com.rentenor.ticket.activity.dialog.ConfirmDialog;

final class ConfirmClickListener implements View.OnClickListener {
  final ConfirmDialog dialog;
  final boolean shouldRefresh;
  final BaseFragment fragment;

  ConfirmClickListener(BaseFragment fragment, ConfirmDialog dialog) {
    this.fragment = fragment;
    this.shouldRefresh = true;
    this.dialog = dialog;
  }

  @Override public final void onClick(View view) {
    if (shouldRefresh) fragment.refresh();
    dialog.dismiss();
  }
}
