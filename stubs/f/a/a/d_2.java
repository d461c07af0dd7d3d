// Stand-in for Luban's compress listener (shortened name used by the code). This is a stand-in.
package f.a.a;

import java.io.File;

public interface d_2 {
	/** The compressed file. */
	void a(File file);

	/** Compressing failed. */
	void a();
}
