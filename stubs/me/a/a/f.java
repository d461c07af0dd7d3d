// Stand-in for Fragmentation's SwipeBackLayout as the other shortened set names it (me.a.a.f); not
// the library. The same as me.b.a.f_2, with its drag-state listeners in f_3.
package me.a.a;

import android.content.Context;

import java.util.List;

public class f extends me.b.a.f_2 {

    public interface a_2 {
        void a(int state);
    }

    public List<a_2> f_3;

    public f(Context context) {
        super(context);
    }

    @Override
    protected void notifyState(int state) {
        super.notifyState(state);
        if (f_3 != null) {
            for (a_2 listener : f_3) {
                listener.a(state);
            }
        }
    }
}
