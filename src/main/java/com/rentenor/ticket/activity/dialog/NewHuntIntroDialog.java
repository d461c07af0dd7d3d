/*
 * Shows an introduction whose background is an image loaded from the network, with an OK button
 * that only dismisses. Each show() requests the image and then shows the dialog at once, so the
 * background and size are applied later, when loading completes. When loading succeeds, the root
 * view is sized to 90% of the screen width with the image's aspect ratio. Failed or cancelled
 * loads leave the layout's default look.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class NewHuntIntroDialog extends Dialog {

    private FrameLayout rootView;

    public NewHuntIntroDialog(Context context) {

        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_new_hunt_intro);

        Button okBtn = (Button) findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rootView = (FrameLayout) findViewById(R.id.root_view);
    }

    @Override
    public void show() {

        // The image is requested on every show; the request does not wait for loading, so
        // super.show() runs before the image arrives.
        ImageLoader.getInstance().loadImage("http://cdn.example/img/pop/shuoming.png",
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

                        rootView.setBackgroundDrawable(BitmapUtil.toDrawable(bitmap));

                        if (bitmap != null) {
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            // Height over width keeps the aspect ratio: a 600x900 bitmap gives
                            // 1.5, so on a 1080-pixel screen the view becomes 972 wide and 1458
                            // tall.
                            double ratio = h / (double) w;
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
                            // DisplayUtil.screenWidth must already hold the screen width; a zero
                            // value yields a zero-sized root view.
                            params.width = (int) (DisplayUtil.screenWidth * 0.9);
                            params.height = (int) (ratio * (DisplayUtil.screenWidth * 0.9));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }

                });
        super.show();
    }

}
