/*
 * Sort dialog that reuses CitySortDialog's picker with the title 排序 and three options. It maps
 * picker index 0, 1 and 2 to sortKey "", "PRICE" and "TIME", and logs one analytics event per
 * choice under pageSource. show turns the stored sortKey back into a picker index, so the last
 * choice is preselected the next time the dialog opens.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.ViewUtil;

import java.util.ArrayList;

public final class SortOptionDialog extends CitySortDialog {
    private String pageSource;

    public SortOptionDialog(Context context, DialogCallback<String> callback, String pageSource) {
        super(context, callback);
        final TextView label = (TextView) findViewById(R.id.title);
        label.setText("排序");
        this.sortKey = "";

        this.pageSource = pageSource;
    }

    @Override
    public void show() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.y = ViewUtil.dpToPx(54.0F);
        super.show();

        // Runs after super.show(); any key other than PRICE or TIME, including the starting empty
        // string, selects index 0.
        switch (this.sortKey) {
            case "PRICE":
                this.pickerView.setSortType(1);
                break;
            case "TIME":
                this.pickerView.setSortType(2);
                break;
            default:
                this.pickerView.setSortType(0);
                break;
        }
    }

    @Override
    protected void setSortType(int sortType) {
        // Indices outside 0 to 2 leave sortKey unchanged and log nothing.
        switch (sortType) {
            case 0:
                this.sortKey = "";
                Analytics.trackEvent(pageSource, "recommended_sort", null);
                break;
            case 1:
                this.sortKey = "PRICE";
                Analytics.trackEvent(pageSource, "price_sort", null);
                break;
            case 2:
                this.sortKey = "TIME";
                Analytics.trackEvent(pageSource, "departure_sort", null);
                break;
        }
    }

    @Override
    protected ArrayList<String> getSortOptions() {
        // The order here must match the indices handled in setSortType and show.
        return new ArrayList<String>() {
            {
                add("推荐排序");
                add("价格由低到高");
                add("出发时间从早到晚");
            }
        };
    }
}
