package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;

import com.rentenor.ticket.R;

/**
 * Base of the choice dialogs: sets the subclass's layout, lets it bind its views and set up its
 * window, keeps the value to show, and reports the choice through the callback.
 */
public abstract class BaseDialog<T> extends Dialog {

    public DialogCallback<T> callback;

    /** The value set before showing; null until setValue. */
    protected T value;

    public BaseDialog(Context context, DialogCallback<T> callback) {
        this(context, callback, R.style.SelectDialog);
    }

    /**
     * Subclass fields are not yet set while the hooks run: the layout is set, then initViews and
     * initWindow run.
     */
    public BaseDialog(Context context, DialogCallback<T> callback, int themeId) {
        super(context, themeId);
        this.callback = callback;
        setContentView(getLayoutId());
        initViews();
        initWindow();
    }

    public void setValue(T value) {
        this.value = value;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /** Window size, place and cancel behaviour; nothing by default. */
    protected void initWindow() {
    }
}
