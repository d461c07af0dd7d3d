// Stand-in for Luban, the image compressor (shortened names used by the code): scales each image down and
// writes it as a JPEG into the target folder, off the main thread, then tells the listener on the main thread.
// Images below the ignore size (KB) are handed back as they are. This is a stand-in, not the library.
package f.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class c_2 {
	private static final int MAX_SIDE = 1280;
	private final a_2 builder;

	/** Builder: a context, b target folder, c image paths, d ignore size in KB, e listener. */
	public static final class a_2 {
		public Context a;
		public String b;
		public List<String> c = new ArrayList<>();
		public int d = 100;
		public d_2 e;
	}

	public c_2(a_2 builder, byte unused) {
		this.builder = builder;
	}

	public static a_2 a(Context context) {
		a_2 builder = new a_2();
		builder.a = context;
		return builder;
	}

	/** Compresses every path of the builder. */
	public static void a(final c_2 luban, Context context) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override public void run() {
				for (String path : luban.builder.c) {
					final File out = luban.compress(new File(path));
					main.post(new Runnable() {
						@Override public void run() {
							if (luban.builder.e == null) {
								return;
							}
							if (out != null) {
								luban.builder.e.a(out);
							} else {
								luban.builder.e.a();
							}
						}
					});
				}
			}
		}).start();
	}

	private File compress(File source) {
		if (!source.isFile()) {
			return null;
		}
		if (source.length() <= builder.d * 1024L) {
			return source;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), options);
		int sample = 1;
		// The sample doubles until the long side fits MAX_SIDE: 4000×3000 gives 4 (4000/4 = 1000),
		// so it decodes at about 1000×750; Luban picks its sample size by its own rules, with no
		// such cap.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
		if (bitmap == null) {
			return null;
		}
		File dir = new File(builder.b);
		dir.mkdirs();
		File target = new File(dir, System.currentTimeMillis() + "_" + source.getName() + ".jpg");
		try (OutputStream out = new FileOutputStream(target)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			return target;
		} catch (IOException e) {
			return null;
		} finally {
			bitmap.recycle();
		}
	}
}
