/*
 * Dialog showing a customer-service image, sized from its aspect ratio, that copies a fixed
 * contact id to the clipboard on long press. The image comes from the URL stored under the
 * "background" key of the CUSTOM_SERVICE preferences, which saveBackground writes; with none
 * stored, the bundled asset is loaded. Loading is asynchronous through ImageLoader, so the view is
 * filled and resized only in the completion callback. A tap on the image dismisses the dialog.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 客户服务页面的dialog
 */
public final class CustomServiceDialog extends Dialog {
    private ImageView backgroundView;

    public CustomServiceDialog(Context context) {
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_custom_service);
        backgroundView = (ImageView) findViewById(R.id.activity_bg);
        // An empty default means nothing was saved, which selects the asset path below.
        String background = AppContext.appContext.getSharedPreferences("CUSTOM_SERVICE", Context.MODE_PRIVATE)
                .getString("background", "");
        // 未保存背景时使用内置图片
        ImageLoader.getInstance().loadImage(StringUtil.isEmpty(background) ? "assets://contact_client_service.png" : background, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                backgroundView.setImageBitmap(loadedImage);
                try {
                    // Width is ViewUtil.flagB less 30dp on each side; the height keeps the
                    // bitmap's ratio, e.g. a 600x900 bitmap at 500 px width gives 900*500/600 =
                    // 750 px.
                    int width = ViewUtil.flagB - (2 * ViewUtil.dpToPx(30.0F));
                    // Multiplying before dividing keeps integer precision; a zero-width bitmap
                    // would throw ArithmeticException, which the catch absorbs.
                    int height = (loadedImage.getHeight() * width / loadedImage.getWidth());
                    backgroundView.getLayoutParams().height = height;
                    backgroundView.getLayoutParams().width = width;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backgroundView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringUtil.copyToClipboard("exampleservice");
                Toast.makeText(getContext(), "复制微信号成功，直接粘贴在微信的添加好友里，即可成功添加", Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so the tap listener does not also
                // dismiss the dialog.
                return true;
            }
        });

    }

    /**
     * Synchronized on the class so concurrent saves do not overlap; commit writes synchronously,
     * and the new URL is read only by dialogs constructed afterwards.
     */
    public synchronized static void saveBackground(String backgroundUrl) {
        SharedPreferences sharedPreferences = AppContext.appContext.getSharedPreferences("CUSTOM_SERVICE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("background", backgroundUrl);
        editor.commit();
    }
}
