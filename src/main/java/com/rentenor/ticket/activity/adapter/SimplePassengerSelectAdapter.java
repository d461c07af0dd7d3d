/*
 * Passenger selection adapter that starts in SELECT_FIRST mode, so row taps toggle selection up to
 * the configured maximum; its final onItemClick only delegates to PassengerSelectAdapter.
 */
package com.rentenor.ticket.activity.adapter;

import android.content.Context;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

/**
 * 简单乘客选择适配器
 */
public final class SimplePassengerSelectAdapter extends PassengerSelectAdapter {

    /**
     * 构造乘机人选择列表适配器
     * 
     * @param context
     * @param callback
     * @param actionListener
     */
    public SimplePassengerSelectAdapter(Context context,
            NoNetworkRefreshView.RefreshListener callback,
            PassengerActionListener actionListener) {
        // Only the starting mode is fixed here; setMode can still change it later.
        super(context, callback, actionListener,
                PassengerListMode.SELECT_FIRST);
    }

    @Override
    protected final void onItemClick(int passengerId) {
        super.onItemClick(passengerId);
    }
}
