/*
 * Base for full-width dialogs hung below a top bar. The constructor inflates the subclass layout,
 * sizes the window from the bar down to the screen bottom, and lets the fake_outside view close
 * the dialog. It then renders htmlContent into the content view. Every dismissal, from any path,
 * ends with listener.resetSelection.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.rentenor.ticket.R;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Full-width dialog anchored below a top bar, showing HTML content.
 */
public abstract class DialogButtonCallbacks extends Dialog{

    /**
     * May be null. Both dismiss and the subclasses check it before calling.
     */
    protected Callback listener;
    protected String htmlContent;

    protected HtmlTextView contentView;
    /**
     * Subclasses pass a view id as index, as PaySuccessDialog does with its button ids.
     * resetSelection follows every dismissal.
     */
    public interface  Callback{
        void onDialogButtonClick(int index);
        void resetSelection();
    }

    public DialogButtonCallbacks(@NonNull Context context, Callback listener, String htmlContent) {
        super(context, R.style.DwfDialogStyle);
        this.listener = listener;
        this.htmlContent = htmlContent;
        // getContentLayoutId is called from this constructor, before subclass fields are set. An
        // override must return a constant and must not read its own fields.
        setContentView(getContentLayoutId());
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.TOP;
        // Offset of 43.8dp plus the status bar. The height below subtracts the same amount, so the
        // bottom edge meets the screen bottom.
        lp.y= ViewUtil.dpToPx(43.8f) + ViewUtil.getStatusBarHeight();
        // If dpToPx(43.8f) gives 131 and the status bar is 72 px, y is 203, and on a 1920 px
        // screen the height is 1717.
        lp.height = DisplayUtil.screenHeight - (ViewUtil.dpToPx(43.8f) + ViewUtil.getStatusBarHeight());
        // The background is not dimmed. The fake_outside view stands in for the outside area and
        // dismisses on tap.
        lp.dimAmount=0.0f;
        // The changed params take effect only through setAttributes.
        this.getWindow().setAttributes(lp);
        findViewById(R.id.fake_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogButtonCallbacks.this.dismiss();
                Analytics.trackEvent("browse_website", "dismiss", null);
            }
        });

        contentView = (HtmlTextView)findViewById(R.id.content);
        int pad = ViewUtil.dpToPx(15f);
        // Sets 15dp of padding on all four sides of the HTML text.
        contentView.setPadding(pad, pad, pad, pad);
        // Blank content leaves the view empty.
        if(!StringUtil.isBlank(this.htmlContent))
            contentView.setHtml(this.htmlContent, new org.sufficientlysecure.htmltextview.c_2(contentView));

    }

    /**
     * The returned layout must contain R.id.fake_outside and R.id.content, because the constructor
     * looks up both without a null check.
     */
    protected abstract int getContentLayoutId();

    @Override
    public  void dismiss(){
        // The listener is notified on every dismissal, including taps on fake_outside.
        super.dismiss();
        if(listener != null)
            listener.resetSelection();
    }
}
