// Stand-in for Fragmentation's SupportFragment as the other shortened set names it (me.a.a.e); not
// the library. The same as me.b.a.e_2.
package me.a.a;

public class e extends me.b.a.e_2 {
}
