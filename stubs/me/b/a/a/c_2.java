// Stand-in for Fragmentation's fragment animator (shortened name c_2); not the library. The
// animations a started fragment comes in and goes out with.
package me.b.a.a;

public class c_2 {
    /**
     * Fragmentation's FragmentAnimator also has constructors, setters and Parcelable support.
     */
    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;
}
