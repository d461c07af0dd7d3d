/*
 * Sizes and fills the fragment's auto-hunt instruction image once the image loader delivers a
 * bitmap; the start, failure and cancel callbacks do nothing.
 */
package com.rentenor.ticket.activity.hunt;

import android.graphics.Bitmap;
import android.view.View;

import com.rentenor.ticket.util.ViewUtil;

final class InstructionImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

  final TicketSearchFragment fragment;

  InstructionImageLoadListener(TicketSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onLoadingStarted(String imageUri, View paramView) {
  }

  @Override public void onLoadingFailed(String imageUri, View paramView, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
  }

  @Override public void onLoadingComplete(String imageUri, View paramView, Bitmap loadedImage) {
    // A zero width is skipped so the ratio stays finite. The view width is taken as screen width
    // minus 50dp, and the height follows the bitmap's aspect: an 800x400 bitmap on a 1080px screen
    // where 50dp is 150px gives 0.5 × 930 = 465px.
    if (null != loadedImage && loadedImage.getWidth() != 0) {
      double ratio = (double) loadedImage.getHeight() / (double) loadedImage.getWidth();
      fragment.getActivity();
      int maxWidth = ViewUtil.screenWidth - ViewUtil.dpToPx(50.0F);
      fragment.autoHuntInstrImage.getLayoutParams().height = (int) (ratio * maxWidth);
      fragment.autoHuntInstrImage.setImageBitmap(loadedImage);
    }
  }

  @Override public void onLoadingCancelled(String imageUri, View paramView) {
  }
}
