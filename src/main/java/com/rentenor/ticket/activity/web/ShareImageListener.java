package com.rentenor.ticket.activity.web;

import android.graphics.Bitmap;
import android.view.View;

import com.f.a.b.f.a_2;

final class ShareImageListener implements a_2 {

    final BaseWebFragment fragment;

	ShareImageListener(BaseWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void a(View view) {

	}

	@Override
	public void b(View view) {
	}

	@Override
	public void a(View view, Bitmap bitmap) {
	}

	@Override
	public void c(View view) {

	}
}
