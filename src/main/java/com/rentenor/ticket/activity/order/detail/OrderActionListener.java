package com.rentenor.ticket.activity.order.detail;

import java.util.ArrayList;

/**
 * Callbacks a detail view such as OrderCancelFragment receives through its constructor.
 */
public interface OrderActionListener {

    void onIdsSelected(ArrayList<Integer> ids);

    void onActionSelected(String action, int status, int orderType);

    void onBack();

    void onSubmit(String orderId);

    void onFinish();

    void onRefresh();

    void onNotice(String text);

    void onRetry();

    public void onClose();
    
    void onDismiss();
    
    public void onLinkClick(String url);
}
