/*
 * Clickable span over the question-mark placeholder in the round-trip date title. Each tap builds
 * a fresh padded, titled dialog whose text comes from channel config
 * SEARCH_PAGE/POPUP_INSTRUCTION_TRAVEL_RANGE, and its OK button dismisses it through
 * TravelRangeDismissListener.
 */
package com.rentenor.ticket.activity.hunt;

import android.text.style.ClickableSpan;
import android.view.View;

import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.dispatch.ConfigManager;

final class TravelRangeSpan extends ClickableSpan {

  final TicketSearchFragment fragment;

  TravelRangeSpan(TicketSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    BaseAlertDialog dialog = new BaseAlertDialog(fragment.getActivity(),
        ConfigManager.getInstance()
            .channelConfig
            .getString("SEARCH_PAGE", "POPUP_INSTRUCTION_TRAVEL_RANGE"), "我知道了");
    dialog.applyContentPadding();
    dialog.setTitle("可出游时段表示:");
    dialog.setOkClickListener(new TravelRangeDismissListener(TravelRangeSpan.this, dialog));
    dialog.show();
  }
}
