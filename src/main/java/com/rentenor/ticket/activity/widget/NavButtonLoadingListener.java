package com.rentenor.ticket.activity.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.f.a.b.f.a_2;

/**
 * Every callback is empty, so attaching this listener has no side effects.
 */
public final class NavButtonLoadingListener implements a_2 {

	final NavButton navButton;

	public NavButtonLoadingListener(NavButton navButton) {
		this.navButton = navButton;
	}

	@Override
	public void c(View arg0) {

	}

	@Override
	public void b(View arg0) {

	}

	@Override
	public void a(View arg0,Bitmap arg1) {
		
	}

	@Override
	public void a(View arg0) {
		
	}

}
