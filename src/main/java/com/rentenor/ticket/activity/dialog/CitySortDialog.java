package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.track.Analytics;

import java.util.ArrayList;

/**
 * Bottom sheet that picks a sort key: "PRICE" or "TIME".
 */
public abstract class CitySortDialog extends BaseSelectDialog<String> {

    protected String sortKey = "PRICE";
    protected int sortViewId = R.id.sortby;
    protected com.bigkoo.pickerview.d.b_2 pickerView;
    protected TextView cancelButton;
    protected TextView okButton;

    public CitySortDialog(Context context, DialogCallback<String> callback) {
        // pickerView is built only after super() returns. initViews() runs inside super(), so its
        // OK listener must touch pickerView only at click time.
        super(context, callback, (byte)0);
        View v=findViewById(R.id.optionspicker);
        pickerView = new com.bigkoo.pickerview.d.b_2<>(v);
        pickerView.a(getSortOptions());
        pickerView.a();
    }

    protected abstract ArrayList<String> getSortOptions();

    @Override
    public void dismiss() {
        // Every dismissal reports onCancel, including the one right after OK. Callbacks therefore
        // see onResult followed by onCancel.
        super.dismiss();
        if(callback != null)
            this.callback.onDismiss();
    }

    @Override
    protected final void initWindow() {
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.gravity = Gravity.BOTTOM;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_city_page_sort;
    }

    @Override
    protected final void initViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        okButton = (TextView) findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] optionsCurrentItems = pickerView.b();
                setSortType(optionsCurrentItems[0]);
                // The sort key is passed as both text and value, tagged with sortViewId.
                DateRangeEvent<String> item = new DateRangeEvent(sortKey, sortKey, sortViewId);
                callback.onResult(item);
                dismiss();
            }
        });
    }

    /**
     * Index 0 maps to PRICE and 1 to TIME. Any other index leaves sortKey unchanged and logs
     * nothing.
     */
    protected void setSortType(int index){
        switch (index){
            case 0:
                sortKey = "PRICE";
                Analytics.trackEvent("introduce", "choice_price", null);
                break;
            case 1:
                sortKey = "TIME";
                Analytics.trackEvent("introduce", "choice_time", null);
                break;
        }
    }

    @Override
    public void show() {
        // sortKey persists across shows, so the picker reopens on the last confirmed choice.
        // Unknown keys leave the picker position unchanged.
        switch (sortKey){
            case "PRICE":
                pickerView.a(0);
                break;
            case "TIME":
                pickerView.a(1);
                break;
        }
        super.show();
    }
}
