// Stand-in for Fresco's AbstractDraweeController (com.facebook.drawee.controller): Fresco needs
// native code that does not run here; this controller only names the image a SimpleDraweeView shows.
package com.facebook.drawee.controller;

public abstract class AbstractDraweeController {
	private final String uri;

	protected AbstractDraweeController(String uri) {
		this.uri = uri;
	}

	public String getUri() {
		return uri;
	}
}
