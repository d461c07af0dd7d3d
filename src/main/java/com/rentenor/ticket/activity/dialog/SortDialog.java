/*
 * A sort picker with four options whose positions 0 to 3 map to the keys "", "PRICE", "TIME" and
 * "DURATION". show() selects the row for the current selectedKey, and onSortSelected stores the
 * key for a chosen row and logs an event under pageSource. isSelectionChanged reports whether a
 * row differs from the stored key.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.DisplayUtil;

import java.util.ArrayList;

public final class SortDialog extends OptionListDialog {

    private String pageSource;

    public SortDialog(final Context context, final DialogCallback<String> callback, final String pageSource) {
        super(context, callback);
        TextView textView = (TextView) findViewById(R.id.title);
        textView.setText("排序");
        // An empty key stands for the first option, so a new dialog opens with row 0 selected.
        selectedKey = "";
        this.pageSource = pageSource;
    }

    @Override
    public void show() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The 54dp vertical offset is set on the attributes before super.show().
        params.y = DisplayUtil.dipToPx(54.0f);
        super.show();
        // Any key outside the four listed falls back to row 0.
        switch (selectedKey) {
            case "PRICE":
                optionList.select(1);
                break;
            case "TIME":
                optionList.select(2);
                break;
            case "DURATION":
                optionList.select(3);
                break;
            default:
                optionList.select(0);
        }
    }

    @Override
    protected void onSortSelected(final int i) {
        switch (i) {
            case 0:
                selectedKey = "";
                Analytics.trackEvent(pageSource, "recommended_sort", null);
                break;
            case 1:
                selectedKey = "PRICE";
                Analytics.trackEvent(pageSource, "price_sort", null);
                break;
            case 2:
                selectedKey = "TIME";
                Analytics.trackEvent(pageSource, "departure_sort", null);
                break;
            case 3:
                // DURATION logs no analytics event, and an index outside 0 to 3 leaves selectedKey
                // unchanged.
                selectedKey = "DURATION";
                break;
        }
    }

    @Override
    protected boolean isSelectionChanged(final int index) {
        switch (index) {
            case 0:
                return !"".equalsIgnoreCase(selectedKey);
            case 1:
                return !"PRICE".equalsIgnoreCase(selectedKey);
            case 2:
                return !"TIME".equalsIgnoreCase(selectedKey);
            case 3:
                return !"DURATION".equalsIgnoreCase(selectedKey);
        }
        // An index outside 0 to 3 is treated like row 0.
        return !"".equalsIgnoreCase(selectedKey);
    }

    @Override
    protected ArrayList<String> getItems() {
        // The order must match the indices used in show(), onSortSelected and isSelectionChanged;
        // a new list is built on each call.
        return new ArrayList<String>() {
            {
                add("推荐排序");
                add("价格由低到高");
                add("出发时间从早到晚");
                add("飞行时间优先");
            }
        };
    }
}
