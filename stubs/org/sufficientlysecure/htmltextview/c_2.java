// Stand-in for HtmlTextView's image getter that loads img sources over HTTP (shortened name used by the code):
// each image is fetched off the main thread and then drawn in place in the text view. This is a stand-in.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class c_2 implements Html.ImageGetter {
	private final TextView view;

	public c_2(TextView view) {
		this.view = view;
	}

	/** A drawable that shows the loaded image once it has arrived. */
	static final class Holder extends BitmapDrawable {
		Drawable image;

		@Override public void draw(Canvas canvas) {
			if (image != null) {
				image.draw(canvas);
			}
		}
	}

	@Override public Drawable getDrawable(final String source) {
		final Holder holder = new Holder();
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override public void run() {
				// Relative sources fail here and stay empty; the library's getter can also take a
				// base URL to resolve them against.
				try (InputStream in = new URL(source).openStream()) {
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					if (bitmap == null) {
						return;
					}
					main.post(new Runnable() {
						@Override public void run() {
							holder.image = new BitmapDrawable(view.getResources(), bitmap);
							holder.image.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							holder.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							view.setText(view.getText());
						}
					});
				} catch (Exception e) {
					// The image stays empty.
				}
			}
		}).start();
		return holder;
	}
}
