/*
 * Asks for an image verification code and passes each user action to the callback, leaving the
 * caller to fetch a new image and to check the code. The caller sets the picture through the
 * public validationImage. Because the dialog cannot be cancelled and never dismisses itself, the
 * caller must close it once the code is accepted.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.util.StringUtil;

/**
 * Image code dialog. It reports through the callback with a DateRangeEvent whose id tells the
 * action apart: R.id.ok carries the typed code, and R.id.refresh_img carries null.
 */
public final class ImageCodeDialog extends Dialog {

    /**
     * Public so the caller can load each new verification picture into it after a refresh event.
     */
    public ImageView validationImage;
    private Button confirmButton;
    private TextView refreshText;
    private EditText codeInput;
    /**
     * Raw type, so onResult accepts the DateRangeEvent without type checks.
     */
    protected DialogCallback callback;

    public ImageCodeDialog(Context activity, DialogCallback callback) {
        super(activity, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_img_verification_code);
        this.callback=callback;
        validationImage = (ImageView) findViewById(R.id.img_validation);
        codeInput = (EditText) findViewById(R.id.img_validation_et);
        refreshText = (TextView) findViewById(R.id.refresh_img);
        confirmButton = (Button) findViewById(R.id.ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = codeInput.getText().toString();
                // Blank input only shows a toast and sends no event; non-blank input is passed as
                // typed and the dialog stays open.
                if (!StringUtil.isBlank(input)) {
                    DateRangeEvent<String> value = new DateRangeEvent<String>("", input, R.id.ok);
                    ImageCodeDialog.this.callback.onResult(value);
                } else {
                    Toast.makeText(getContext(), "请输入图形验证码", Toast.LENGTH_SHORT).show();
                }
            }
        });
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh text and the image itself send the same event, so the caller handles
                // a single refresh path.
                DateRangeEvent<String> value = new DateRangeEvent<String>("", null, R.id.refresh_img);
                ImageCodeDialog.this.callback.onResult(value);
            }
        });
        validationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateRangeEvent<String> value = new DateRangeEvent<String>("", null, R.id.refresh_img);
                ImageCodeDialog.this.callback.onResult(value);
            }
        });
        // With back and outside-touch cancelling off, only the caller's dismiss() removes the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

}
