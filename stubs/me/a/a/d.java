// Stand-in for Fragmentation's SupportActivity as the other shortened set names it (me.a.a.d); not
// the library. The same as me.b.a.d_2; its starter is also reachable as f_3.
package me.a.a;

public class d extends me.b.a.d_2 {
    public final Delegate f_3 = h;
}
