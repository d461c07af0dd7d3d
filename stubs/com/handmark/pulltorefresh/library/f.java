// Stand-in for a PullToRefresh web view holding a JsBridge bridge web view (shortened name f); not
// the library. The page reloads when pulled down at its top (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import com.b.a.a.j;

public class f extends PullToRefreshBase<j> {

    public f(Context context) {
        super(context);
    }

    public f(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected j createRefreshableView(Context context, AttributeSet attrs) {
        return new j(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getWebScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }
}
