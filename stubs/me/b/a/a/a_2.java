// Stand-in for Fragmentation's default fragment animator (shortened name a_2); not the library.
// Fades pages in and out with Android's own animations.
package me.b.a.a;

public class a_2 extends c_2 {
    public a_2() {
        // Fragmentation's vertical and horizontal default animators slide pages instead.
        enter = android.R.anim.fade_in;
        exit = android.R.anim.fade_out;
        popEnter = android.R.anim.fade_in;
        popExit = android.R.anim.fade_out;
    }
}
