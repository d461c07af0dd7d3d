/*
 * Base for full-width selection dialogs that build themselves inside the constructor. It calls
 * setContentView with getLayoutId, then initViews, then initWindow, all before any subclass field
 * initializer or constructor body runs. Results go back through the public callback, and setData
 * stores any object for subclasses to read later. updateWindowLayout places the window at the
 * top-left with anchorX and anchorY as offsets, and resetAndLayout zeroes both anchors before
 * applying it.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.LogUtil;

public abstract class BaseSelectDialog<T> extends Dialog {

    public DialogCallback<T> callback;

    protected Object data;

    public BaseSelectDialog(Context context, DialogCallback<T> callback){
        this(context, callback, R.style.SelectDialog);
    }

    public BaseSelectDialog(Context context, DialogCallback<T> callback, int themeId) {
        super(context, themeId);
        LogUtil.logKeyValue("BaseSelectDialog", "constructor start");
       this.callback = callback;
        // startX and fixedHeight are zeroed before initWindow, so a subclass can override
        // fixedHeight inside that hook.
        this.startX = 0;
        this.fixedHeight = 0;
        LogUtil.logKeyValue("BaseSelectDialog", "constructor step 1");
        setContentView(getLayoutId());
        LogUtil.logKeyValue("BaseSelectDialog", "constructor step 2");
        initViews();
        LogUtil.logKeyValue("BaseSelectDialog", "constructor step 3");
        initWindow();
        LogUtil.logKeyValue("BaseSelectDialog", "constructor end");
    }
    protected int anchorX;
    protected int anchorY;
    protected int startX;
    protected int fixedHeight;
    /**
     * The byte argument only selects this overload; the anchors become -1 only after initWindow
     * has already run.
     */
    public BaseSelectDialog(Context context, DialogCallback<T> callback, byte Flag) {
        this(context, callback);
        anchorX = -1;
        anchorY = -1;
    }
    public BaseSelectDialog(Context context, DialogCallback<T> callback, int themeId, byte Flag) {
        this(context, callback, themeId);
        anchorX = -1;
        anchorY = -1;
    }

    public final void resetAndLayout(){
        anchorX = 0;
        anchorY = 0;
        updateWindowLayout();
    }

    /**
     * Height is fixedHeight when that is positive, otherwise the display height minus anchorY. The
     * x offset is set only when an anchor is positive: a width of 1080 and an anchorX of 600 give
     * x = 600 - 540 = 60. y is always anchorY.
     */
    protected void updateWindowLayout(){
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.width = screenWidth;
        if(this.fixedHeight > 0)
            lp.height = this.fixedHeight;
        else
            lp.height = this.getWindow().getWindowManager().getDefaultDisplay().getHeight() - anchorY;
        lp.gravity = Gravity.TOP|Gravity.LEFT;
        if(anchorX > 0 || anchorY > 0)
            lp.x = anchorX - screenWidth / 2;
        lp.y = anchorY;
        this.getWindow().setAttributes(lp);
    }

    public void setData(Object data){
        this.data = data;
    }

    protected abstract void initViews();

    protected abstract void initWindow();

    protected abstract int getLayoutId();
}
