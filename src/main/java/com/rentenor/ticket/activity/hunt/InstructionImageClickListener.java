/*
 * Click listener for the auto-hunt instruction image; a tap calls the fragment's ensureMaps, which
 * shows a NewHuntIntroDialog.
 */
package com.rentenor.ticket.activity.hunt;

import android.view.View;

final class InstructionImageClickListener implements View.OnClickListener {

  final TicketSearchFragment fragment;

  InstructionImageClickListener(TicketSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment.ensureMaps();
  }
}
