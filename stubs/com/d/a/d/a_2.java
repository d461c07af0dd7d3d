// Stand-in for TakePhoto's InvokeListener (shortened name com.d.a.d.a_2): asked before a call on
// the TakePhoto proxy goes through.
package com.d.a.d;

public interface a_2 {
	b_2.b_3 a(com.d.a.c.b_2 request);
}
