// Stand-in for a PullToRefresh web view holding a WVJBWebView (shortened name f_2); not the
// library. The page reloads when pulled down at its top (see PullToRefreshBase).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

import wendu.webviewjavascriptbridge.WVJBWebView;

public class f_2 extends PullToRefreshBase<WVJBWebView> {

    /** Told about the header while it is pulled; the app sets one that keeps the defaults. */
    public interface a_2 {
    }

    private a_2 headerScrollCallback;

    public f_2(Context context) {
        super(context);
    }

    public f_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderScrollCallback(a_2 callback) {
        headerScrollCallback = callback;
    }

    @Override
    protected WVJBWebView createRefreshableView(Context context, AttributeSet attrs) {
        return new WVJBWebView(context);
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
