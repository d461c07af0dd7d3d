/*
 * Clickable span that, when tapped, shows a fixed one-button notice through the fragment's
 * showNoticeDialog and records a go_on_rob analytics event.
 */
package com.rentenor.ticket.activity.hunt;

import android.text.style.ClickableSpan;
import android.view.View;

import com.rentenor.ticket.track.Analytics;

final class RobTicketSpan extends ClickableSpan {

  final TicketSearchFragment fragment;

  RobTicketSpan(TicketSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onClick(View view) {
    fragment.showNoticeDialog("您任何一条抢票中的订单抢票成功，将不影响此订单继续抢票", "我知道了");

    Analytics
        .trackEvent("setting", "go_on_rob", null);
  }
}
