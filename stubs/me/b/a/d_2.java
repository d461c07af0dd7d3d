// Stand-in for Fragmentation's SupportActivity (shortened name d_2); not the library. An
// AppCompatActivity whose field h starts fragments on the support FragmentManager: each started
// fragment goes into its predecessor's container on top of it, and back pops it again. The work
// is done in me.a.a.d, the name the code's other shortened set uses.
package me.b.a;

public class d_2 extends me.a.a.d {
    public final Delegate h = f_3;
}
