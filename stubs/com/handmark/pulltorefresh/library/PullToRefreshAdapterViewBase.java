// Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase; not the library. The list
// methods that the app calls on a pull-to-refresh list, handed on to the list inside.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public abstract class PullToRefreshAdapterViewBase<T extends ListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        forwardScrolls();
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        forwardScrolls();
    }

    private AbsListView.OnScrollListener onScrollListener;

    /** The list is listened to from the start; its scroll events reach the listener set later as they happen. */
    private void forwardScrolls() {
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int state) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, state);
                }
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !getRefreshableView().canScrollVertically(1);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Shows view in the list's place while the list's adapter is empty. */
    public final void setEmptyView(View view) {
        // A view that already has a parent stays there, and a new one joins the vertical layout
        // above the footer; the library moves it out of any parent into a frame it shares with the
        // list.
        if (view != null && view.getParent() == null) {
            addView(view, getChildCount() - 1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        getRefreshableView().setEmptyView(view);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
