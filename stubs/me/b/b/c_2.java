// Stand-in for Fragmentation's SwipeBackFragment (shortened name c_2); not the library. A
// SupportFragment whose page can be dragged away to the right; ah is its swipe-back layout.
package me.b.b;

import android.content.Context;
import android.os.Bundle;

import me.b.a.e_2;
import me.b.a.f_2;

public class c_2 extends e_2 {
    public f_2 ah;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (ah == null) {
            ah = createSwipeBackLayout(context);
        }
    }

    protected f_2 createSwipeBackLayout(Context context) {
        return new f_2(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() != null) {
            // This is automatic here; Fragmentation wraps only views returned through
            // attachToSwipeBack from onCreateView.
            ah.a(getView());
        }
    }
}
