package com.rentenor.ticket.activity.passenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

/**
 * A list adapter with an empty view: a null item (or an empty list given to ListView.setEmptyView)
 * shows the page's empty layout, or a retry view after a network error, as the state says.
 */
public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {

    public enum EmptyState {
        NORMAL, LOADING, LOADED, EMPTY, NO_RESULT, ERROR, LOAD_FAILED, NO_NETWORK
    }

    private final FrameLayout emptyView;
    private final View emptyContent;
    private final NoNetworkRefreshView retryView;

    public BaseListAdapter(Context context, int emptyLayoutId, NoNetworkRefreshView.RefreshCallback callback) {
        super(context, 0);
        emptyView = new FrameLayout(context);
        emptyContent = LayoutInflater.from(context).inflate(emptyLayoutId, emptyView, false);
        retryView = new NoNetworkRefreshView(context, null);
        retryView.setCallback(callback);
        emptyView.addView(emptyContent);
        emptyView.addView(retryView);
        setEmptyState(EmptyState.LOADING);
    }

    public void setEmptyState(EmptyState state) {
        boolean failed = state == EmptyState.ERROR || state == EmptyState.LOAD_FAILED || state == EmptyState.NO_NETWORK;
        retryView.setVisibility(failed ? View.VISIBLE : View.GONE);
        emptyContent.setVisibility(failed || state == EmptyState.LOADING ? View.GONE : View.VISIBLE);
    }

    public View getEmptyView() {
        return emptyView;
    }
}
