/*
 * Builds a confirmation dialog with an ok button, an ignore button and a close icon, filling the
 * text and button labels from the constructor. Each control dismisses the dialog and, when
 * pageName and the matching action are non-blank, sends a tracking event. Callers change behaviour
 * by assigning the public fields after construction. The handlers read okListener, pageName and
 * the action strings at click time, so those fields can be set any time before the user taps.
 * setOkClickListener and setIgnoreClickListener replace the default handlers.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;

public class ConfirmDialog extends Dialog {

    private Button okButton;
    public Button ignoreButton;
    public ImageView closeButton;

    /**
     * Only the handler the constructor installs reads this, so it has no effect once
     * setOkClickListener replaces that handler.
     */
    public View.OnClickListener okListener;

    /**
     * Shared by all three controls for tracking: while it is blank, none of them sends an event.
     */
    public String pageName;
    public String okTrackAction;
    public String ignoreTrackAction;

    public ConfirmDialog(Context context, String contentStr, String okText, String ignoreText) {

        // Wraps the plain text so both constructors share one setup path.
        this(context, new SpannableString(contentStr), okText, ignoreText);

    }

    public ConfirmDialog(Context context, Spannable contentSpannable, String okText, String ignoreText){
        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_confirm);

        TextView contentView = (TextView) findViewById(R.id.content);
        okButton = (Button) findViewById(R.id.ok);
        ignoreButton = (Button) findViewById(R.id.ignore);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                }

                // The caller's listener runs first, then the dialog closes, and the event is sent
                // last.
                dismiss();

                if (!StringUtil.isBlank(pageName) && !StringUtil.isBlank(okTrackAction)) {
                    Analytics.trackEvent(pageName, okTrackAction, null);
                }
            }
        });
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                if (!StringUtil.isBlank(pageName) && !StringUtil.isBlank(ignoreTrackAction)) {
                    Analytics.trackEvent(pageName, ignoreTrackAction, null);
                }
            }
        });
        contentView.setText(contentSpannable);
        okButton.setText(okText);
        ignoreButton.setText(ignoreText);

        closeButton = (ImageView) findViewById(R.id.confirm_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The close icon needs only a page name, because its action is the fixed "close".
                if (!StringUtil.isBlank(pageName)) {
                    Analytics.trackEvent(pageName, "close", null);
                }
            }
        });
    }

    /**
     * Replaces the default ok handler, so okListener is no longer consulted. The listener is
     * called without a null check, so it must not be null.
     */
    public final void setOkClickListener (final View.OnClickListener listener) {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();

                if (!StringUtil.isBlank(pageName) && !StringUtil.isBlank(okTrackAction)) {
                    Analytics.trackEvent(pageName, okTrackAction, null);
                }

            }
        });
    }

    /**
     * Unlike the default ignore handler, this one never calls dismiss, so the given listener
     * decides whether the dialog closes. It must not be null.
     */
    public final void setIgnoreClickListener(final View.OnClickListener listener) {
        ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);

                if (!StringUtil.isBlank(pageName) && !StringUtil.isBlank(ignoreTrackAction)) {
                    Analytics.trackEvent(pageName, ignoreTrackAction, null);
                }
            }
        });
    }
}
