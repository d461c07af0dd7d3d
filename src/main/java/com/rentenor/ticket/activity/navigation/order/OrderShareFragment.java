package com.rentenor.ticket.activity.navigation.order;

import com.rentenor.ticket.activity.dialog.ShareDialogCallback;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;

/**
 * Share web page of an order (SHARE). All behaviour comes from the share web page, and only the
 * page name differs.
 */
public class OrderShareFragment extends com.rentenor.ticket.activity.webview.OrderShareFragment
        implements ShareDialogCallback {

  public OrderShareFragment() {
  }

  public OrderShareFragment(Destination parentDestination) {
    super(parentDestination);
  }

  @Override
  protected String getPageName() {
    return "OrderShareFragment";
  }
}
