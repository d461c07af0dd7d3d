package com.rentenor.ticket.activity.order;

import com.rentenor.ticket.activity.dialog.ShareDialogCallback;
import com.rentenor.ticket.activity.fragment.FragmentNavigator.Destination;
import com.rentenor.ticket.activity.fragment.webview.ShareWebFragment;

/**
 * Share web page in the order package. All behaviour comes from ShareWebFragment, and only the
 * page name differs.
 */
public class OrderShareFragment extends ShareWebFragment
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
