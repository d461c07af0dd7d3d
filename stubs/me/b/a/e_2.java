// Stand-in for Fragmentation's SupportFragment (shortened name e_2); not the library. A support
// Fragment that keeps its host activity in aa and holds child roots: loads several into one
// container and shows one, finds one by class, and switches which one shows.
package me.b.a;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class e_2 extends Fragment {
    /** The host activity. */
    public FragmentActivity aa;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        aa = getActivity();
    }

    private boolean lazyInitDone;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the hidden flag counts here; Fragmentation's SupportFragment also waits for its
        // user-visible hint, as in a ViewPager, before onLazyInitView.
        if (!isHidden() && !lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(savedInstanceState);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && !lazyInitDone) {
            lazyInitDone = true;
            onLazyInitView(null);
        }
    }

    /** Called once, the first time the fragment is visible (created shown, or shown later). */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    /** Adds roots as children in containerId and shows only roots[showPosition]. */
    public void a(int containerId, int showPosition, e_2... roots) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < roots.length; i++) {
            ft.add(containerId, roots[i], roots[i].getClass().getName());
            if (i != showPosition) {
                ft.hide(roots[i]);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** The child root of class cls, or null. */
    @SuppressWarnings("unchecked")
    public <T extends e_2> T a(Class<T> cls) {
        return (T) getChildFragmentManager().findFragmentByTag(cls.getName());
    }

    /** Shows child root show and hides child root hide. */
    public void a(e_2 show, e_2 hide) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(show);
        // A null hide hides nothing here; Fragmentation then hides every other fragment in that
        // manager.
        if (hide != null && hide != show) {
            ft.hide(hide);
        }
        ft.commitAllowingStateLoss();
    }

    /** The top fragment of the manager this fragment is in. */
    public e_2 V() {
        return getActivity() instanceof me.a.a.d ? ((me.a.a.d) getActivity()).f_3.a(getFragmentManager()) : null;
    }
}
