/*
 * Adapter base that gives a list one shared empty-view container holding three stacked, full-size
 * state views and shows exactly one of them at a time. The three views are the network error view
 * with its refresh callback, a loading spinner, and an empty or custom view inflated from
 * layoutResId. The constructor sets EMPTY, so the container exists before any caller asks for it.
 * setEmptyState switches the visible view and stops the spinner, and getEmptyView hands out the
 * container and starts the spinner only in LOADING. Subclasses supply the rows and may react to
 * the empty view through onEmptyStateShown.
 */
package com.rentenor.ticket.activity.passenger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.rentenor.ticket.activity.widget.ListProgressView;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;

/**
 * 支持不同界面状态和通用事件处理的ArrayAdapter
 */
public abstract class BaseListAdapter<T> extends ArrayAdapter<T> {
    
    /**
     * Layout of the empty or custom view, read only when the container is first built, so a later
     * change would never be inflated.
     */
    private int layoutResId;
    /**
     * Last state passed to setEmptyState; getEmptyView reads it to decide whether to start the
     * spinner.
     */
    private int state;
    private NoNetworkRefreshView networkErrorView;
    private View     emptyOrCustomView;
    private ListProgressView loadingView;
    private android.widget.FrameLayout container;
    /**
     * Used only once, when the network error view is built, to become that view's refresh
     * callback.
     */
    private NoNetworkRefreshView.RefreshListener callback;
    
    /**
     * Resource 0 is passed because rows come from the subclass getView. setEmptyState(EMPTY) builds the
     * container during construction.
     */
    public BaseListAdapter(Context context,int layoutResId,NoNetworkRefreshView.RefreshListener callback) {
        super(context,0);
        this.layoutResId = layoutResId;
        this.callback = callback;
        setEmptyState(EmptyState.EMPTY);
    }
    
    /**
     * The container and its three full-size children are built on the first call only. Every call
     * then shows exactly one of them.
     */
    public final void setEmptyState(int state) {
        this.state=state;
        if(container == null) {
            container = new FrameLayout(getContext(),null);
            if(networkErrorView == null) {
                networkErrorView = new NoNetworkRefreshView(getContext(),null);
                // -1 is MATCH_PARENT, so each state view fills the list.
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1,-1);
                networkErrorView.setLayoutParams(layoutParams);
                networkErrorView.setCallback(this.callback);
                container.addView(networkErrorView,-1,-1);
            }
            if(loadingView == null) {
                loadingView = new ListProgressView(getContext());
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1,-1);
                loadingView.setLayoutParams(layoutParams);
                container.addView(loadingView,-1,-1);
            }
            if(emptyOrCustomView== null) {
                // Inflated with a null parent, so the layout root's own layout params are not
                // applied; the MATCH_PARENT params are set by hand on the next lines.
                emptyOrCustomView = LayoutInflater.from(getContext()).inflate(this.layoutResId,null);
                AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1,-1);
                emptyOrCustomView.setLayoutParams(layoutParams);
                container.addView(emptyOrCustomView,-1,-1);
            }
            
        }
        switch(this.state) {
            case EmptyState.NETWORK_ERROR: {
                loadingView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.VISIBLE);
                this.emptyOrCustomView.setVisibility(View.GONE);
                break;
            }
            case EmptyState.LOADING: {
                this.loadingView.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.GONE);
                emptyOrCustomView.setVisibility(View.GONE);
                break;
            }
            // Unknown states are shown as EMPTY.
            case EmptyState.EMPTY:
            default: {
                loadingView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                emptyOrCustomView.setVisibility(View.VISIBLE);
                // Also runs from the constructor, before any subclass fields are assigned.
                // Overrides must not depend on them.
                this.onEmptyStateShown(emptyOrCustomView);
            }
        }
        
        // Every state except LOADING stops the spinner. Starting it happens in getEmptyView,
        // not here.
        if ((loadingView != null) && (state != EmptyState.LOADING)) {
            // The first call, from the constructor with EMPTY, also reaches here, so the spinner
            // never runs until a fetch in LOADING starts it.
            loadingView.loadingView.stopAnimations(); // 关闭进度条
        }
    }

    /**
     * Does nothing here. It runs on every EMPTY or unknown state, so an override can be called
     * many times for the same view.
     */
    protected void onEmptyStateShown(View emptyView) {
    }

    public final View getEmptyView(){
        // The spinner starts only when the container is fetched in the LOADING state, so set
        // LOADING before fetching.
        if(this.state == EmptyState.LOADING) {
            this.loadingView.loadingView.startAnimations();
        }
        // Always the same container instance, so a caller that keeps it sees every later
        // setEmptyState change without fetching it again.
        return this.container;
    }
    
    /**
     * State ids as int constants; setEmptyState treats any other value as EMPTY. The callers' names
     * for the error and the loaded states share their values.
     */
    public static final class EmptyState {
        public static final int NETWORK_ERROR = 1;
        public static final int EMPTY = 2;
        public static final int LOADING = 3;
        /**
         * Aliases are equal ints, so a switch can't list an alias next to its base value; they
         * always land in the same case.
         */
        public static final int ERROR = NETWORK_ERROR, LOAD_FAILED = NETWORK_ERROR, NO_NETWORK = NETWORK_ERROR;
        public static final int LOADED = EMPTY, NORMAL = EMPTY;
        private static final int[] VALUES = {NETWORK_ERROR, EMPTY, LOADING};

        public static int[] values() {
            // A copy, so callers can't change the shared array; it holds only the three distinct
            // states, never the aliases.
            return (int[]) VALUES.clone();
        }

        protected EmptyState() {
        }
    }
}
