// Stand-in for Fragmentation's SupportFragment as the other shortened set names it (me.a.a.e); not
// the library. The same as me.b.a.e_2; the host activity is also in W.
package me.a.a;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

public class e extends me.b.a.e_2 {
    public FragmentActivity W;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        W = aa;
    }
}
