package com.rentenor.ticket.activity.navigation;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Only the callback that receives a Bitmap does anything. It is registered only after
 * floatingButton has been created, so the field is set when the icon arrives.
 */
final class FloatingImageLoadListener implements com.g.a.b.f.a_2 {
    final MainTabFragment fragment;

    FloatingImageLoadListener(MainTabFragment mainTabFragment) {
        this.fragment = mainTabFragment;
    }

    @Override
    public final void a(View view) {
    }

    @Override
    public final void b(View view) {
    }

    @Override
    public final void a(View view, Bitmap bitmap) {
        this.fragment.floatingButton.setIcon(bitmap);
    }

    @Override
    public final void c(View view) {

    }
}
