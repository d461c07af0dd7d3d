/*
 * Delayed task that puts the order id, the chosen passengers and the bound flights into controller
 * arguments, then opens the payment screen matching the fragment's counter type. restoreState
 * posts it 500 ms after returning with FORWARD_COUNTER set, and ticketInfo must already be bound.
 */
package com.rentenor.ticket.activity.realtime;

import java.io.Serializable;

import com.rentenor.ticket.activity.fragment.NavigationController;

final class SubmitPayRunnable implements Runnable {
    final RealTimeDetailFragment fragment;

    SubmitPayRunnable(RealTimeDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.getController().putArgument("order_id", fragment.orderId);
        fragment.getController().putArgument("passengers", (Serializable) fragment.passengersWidget.getActualChosenPassengers());
        fragment.getController().putArgument("realtime_flight_infos", (Serializable) fragment.ticketInfo.flights);
        // Only counter_one_yuan_match opens the one-yuan submit screen; counter_realtime and every
        // other value open the real-time pay screen.
        switch (fragment.getCounterType()) {
            case "counter_one_yuan_match":
                fragment.getController().startScreen(NavigationController.Screen.SUBMIT_ORDER_SWITCH_ONE_YUAN, false, null);
                break;
            case "counter_realtime":
            default:
                fragment.getController().startScreen(NavigationController.Screen.REAL_TIME_PAY, false, null);
                break;
        }
    }
}
