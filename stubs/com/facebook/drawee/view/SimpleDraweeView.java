// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view): Fresco needs native code that
// does not run here, so this is a plain ImageView that loads its URI through Universal Image Loader,
// the image loader the app already uses.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SimpleDraweeView extends ImageView {

	public SimpleDraweeView(Context context) {
		super(context);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageURI(String uri) {
		ImageLoader.getInstance().displayImage(uri, this);
	}

	public void setController(AbstractDraweeController controller) {
		setImageURI(controller == null ? null : controller.getUri());
	}
}
