// Stand-in for Android-PullToRefresh's PullToRefreshListView; not the library. A ListView that
// refreshes when pulled (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs go unused here; the library builds its internal ListView from them.
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        return list;
    }
}
