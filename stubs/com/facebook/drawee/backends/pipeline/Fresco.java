// Stand-in for Fresco's entry point (com.facebook.drawee.backends.pipeline.Fresco): Fresco needs
// native code that does not run here; it makes controllers for the stand-in SimpleDraweeView.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.AbstractDraweeController;

public final class Fresco {
	private Fresco() {
	}

	public static ControllerBuilder newDraweeControllerBuilder() {
		return new ControllerBuilder();
	}

	public static final class ControllerBuilder {
		private String uri;

		public ControllerBuilder setUri(String uri) {
			this.uri = uri;
			return this;
		}

		/** Animated images show their first frame here, so there is nothing to play. */
		public ControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
			// Ignored here; in Fresco, true plays an animated image once it loads.
			return this;
		}

		public AbstractDraweeController build() {
			return new AbstractDraweeController(uri) {
			};
		}
	}
}
