// Stand-in for Fragmentation's SupportActivity as the other shortened set names it (me.a.a.d); not
// the library, and the base of me.b.a.d_2. An AppCompatActivity whose field f_3 starts fragments
// on the support FragmentManager: each started fragment goes into its predecessor's container on
// top of it, and back pops it again.
package me.a.a;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

import me.b.a.a.c_2;
import me.b.a.e_2;

public class d extends AppCompatActivity {

    /** Starts fragments and finds the top one. */
    public final class Delegate {
        int containerId;

        /** The top fragment of fm: the last added one that is not hidden, or null. */
        public e_2 a(FragmentManager fm) {
            List<Fragment> fragments = fm.getFragments();
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment f = fragments.get(i);
                if (f instanceof e_2 && f.isAdded() && !f.isHidden()) {
                    return (e_2) f;
                }
            }
            return null;
        }

        /**
         * Starts to on top of from (in from's container, or in the root container when from is
         * null) and puts the step on the back stack. requestCode, launchMode and type are not used.
         */
        public void a(FragmentManager fm, e_2 from, e_2 to, int requestCode, int launchMode, int type) {
            String tag = to.getClass().getName();
            c_2 animator = g();
            FragmentTransaction ft = fm.beginTransaction();
            if (from != null && animator != null) {
                ft.setCustomAnimations(animator.enter, animator.exit, animator.popEnter, animator.popExit);
            }
            ft.add(from != null ? from.getId() : containerId, to, tag);
            if (from != null) {
                ft.hide(from);
                ft.addToBackStack(tag);
            }
            ft.commitAllowingStateLoss();
        }
    }

    public final Delegate f_3 = new Delegate();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Puts the first fragment into containerId; later fragments started with h go there too. */
    public void loadRootFragment(int containerId, e_2 root) {
        f_3.containerId = containerId;
        f_3.a(getSupportFragmentManager(), null, root, 0, 0, 0);
    }

    /** Pops the top started fragment. */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops started fragments down to the one of class target (and that one too if includeTarget), at once where
     * the manager is not running its transactions already: a fragment started next starts on top of target.
     */
    public void popTo(Class<?> target, boolean includeTarget) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (target.getName().equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(target.getName(), includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                executePending(fm);
                return;
            }
        }
        // The root is on no back stack entry: popping to it pops them all.
        if (fm.getBackStackEntryCount() > 0 && fm.findFragmentByTag(target.getName()) != null) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            executePending(fm);
        }
    }

    private static void executePending(FragmentManager fm) {
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException running) {
            // popTo was called from one of the manager's transactions: the pop runs with them
        }
    }

    /** The animator for started fragments. */
    protected c_2 g() {
        return new me.b.a.a.a_2();
    }

    /** A handler on the main thread. */
    public Handler b() {
        return handler;
    }
}
