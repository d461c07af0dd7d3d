package com.rentenor.ticket.activity.order;

import java.util.ArrayList;

/**
 * What an order-detail view (OrderSuccessPage, OrderingPage, OrderTimeoutPage …) asks its page
 * (OrderResultDelegate) to do. The view receives it through its constructor.
 */
public interface OrderActionListener {

    void onBack();

    void shareOrder();

    void cancelOrder(String orderId);

    void modifyOrder();

    void openSpecialDeal();

    void openMonitor(String orderId, int monitorType, int pageType);

    void showSpecialOffers(ArrayList<Integer> specialOffers);

    void resumeOrder(String orderId);

    void switchToAllPay();

    void recoverPrepayOrder();

    void openInstruction(String url);
}
