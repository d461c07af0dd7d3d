/*
 * A full-screen city picker built on BaseListDialog. Each show() rebuilds the items and logs a
 * "sale"/"departure" event before the dialog appears. The domestic list keeps only cities whose
 * nation is "中国", with two fixed entries put ahead of them.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.util.CityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择的弹窗
 */
public final class CitySelectDialog extends BaseListDialog {

    private ImageView backButton;

    public CitySelectDialog(final Context context, final DialogCallback<List<CityInfo>> callback) {
        super(context, callback, R.id.location_area);
        backButton = (ImageView) findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_today_special_city_select;
    }

    @Override
    protected int getContentType() {
        return CityUtil.CityLevel.LEVEL_5;
    }

    @Override
    public void show() {
        // Refreshing ahead of super.show() rebuilds the list each time the dialog opens, not only
        // once at construction.
        refreshItems();
        Analytics.trackEvent("sale", "departure", null);
        super.show();
    }

    @Override
    protected void initWindow() {
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        // Height and width both come from the default display, so the dialog takes the whole
        // screen size that the display reports.
        params.height = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        getWindow().setAttributes(params);
    }

    @Override
    protected ArrayList<CityInfo> loadDomesticCities() {
        ArrayList<CityInfo> cities = super.loadDomesticCities();
        ArrayList<CityInfo> result = new ArrayList<>();
        for (CityInfo city : cities) {
            // The match ignores case, and a city with a null nation is left out because
            // equalsIgnoreCase returns false for null.
            if ("中国".equalsIgnoreCase(city.nation)) {
                result.add(city);
            }
        }
        // Both inserts go to index 0, so the empty CityInfo ends up first and this entry second.
        // For example, 5 cities of which 3 match give a list of 5: the empty entry, this entry,
        // then the 3 matches in their original order.
        result.add(0, new CityInfo("暂无", "历史城市"));
        result.add(0, new CityInfo());
        return result;
    }
}
