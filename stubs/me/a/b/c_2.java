// Stand-in for Fragmentation's SwipeBackFragment as the other shortened set names it (me.a.b.c_2);
// not the library. The same as me.b.b.c_2, with its swipe-back layout in ad.
package me.a.b;

import android.content.Context;

import me.a.a.f;

public class c_2 extends me.b.b.c_2 {
    public f ad;

    @Override
    protected me.b.a.f_2 createSwipeBackLayout(Context context) {
        ad = new f(context);
        return ad;
    }
}
