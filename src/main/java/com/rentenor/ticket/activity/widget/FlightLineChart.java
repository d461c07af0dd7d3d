/*
 * Shows a departure city, an optional arrival city with a one-way or round-trip arrow between
 * them, and a separate way text. The attribute constructor inflates the layout, finds the child
 * views and applies whichever styled attributes are present; the context-only constructor inflates
 * nothing, and every setter relies on the child views the attribute constructor finds.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.StringUtil;

public class FlightLineChart extends LinearLayout {

    public FlightLineChart(Context context) {
        super(context);
    }

    public FlightLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.flight_line_chart, this);
        arrowImage = (ImageView) findViewById(R.id.way_arrow);
        arrCityText = (TextView) findViewById(R.id.arr_city);
        deptCityText = (TextView) findViewById(R.id.dept_city);
        wayText = (TextView) findViewById(R.id.way);
        arrowArea = (FrameLayout) findViewById(R.id.arrow_area);

        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FlightLineChart);
        // Each attribute is applied only when present, so layout defaults stay otherwise: index 1
        // arrival, 0 departure, 2 the one-way flag, 3 the color and 4 the size of both city
        // labels.
        if (localTypedArray.hasValue(1)) {
            this.setArrCity(localTypedArray.getString(1));
        }
        if (localTypedArray.hasValue(0)) {
            this.setDeptCity(localTypedArray.getString(0));
        }
        if (localTypedArray.hasValue(2)) {
            this.setIsOneWay(localTypedArray.getBoolean(2, false));
        }
        if (localTypedArray.hasValue(3)) {
            arrCityText.setTextColor(localTypedArray.getColor(3, getResources().getColor(R.color.flight_line_chart_dep_arr_city_text)));
            deptCityText.setTextColor(localTypedArray.getColor(3, getResources().getColor(R.color.flight_line_chart_dep_arr_city_text)));
        }
        if (localTypedArray.hasValue(4)) {
            // getDimension returns pixels, hence the pixel unit.
            arrCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, localTypedArray.getDimension(4, getResources().getDimension(R.dimen.flight_line_chart_city_text)));
            deptCityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, localTypedArray.getDimension(4, getResources().getDimension(R.dimen.flight_line_chart_city_text)));
        }
        localTypedArray.recycle();
    }

    /**
     * A blank arrival, as StringUtil.isBlank judges it, hides both the arrival label and the arrow
     * so only the departure shows.
     */
    public void setArrCity(String arrCity) {
        if (!StringUtil.isBlank(arrCity)) {
            this.arrCityText.setText(arrCity);
            arrCityText.setVisibility(VISIBLE);
            arrowImage.setVisibility(VISIBLE);
        } else {
            arrCityText.setVisibility(GONE);
            arrowImage.setVisibility(GONE);
        }
    }

    /**
     * No blank check here, so the departure label always stays visible.
     */
    public void setDeptCity(String deptCity) {
        this.deptCityText.setText(deptCity);
    }

    /**
     * Unlike the String overload this never changes visibility, so a label hidden earlier stays
     * hidden.
     */
    public void setArrCity(Spannable arrCity) {
        this.arrCityText.setText(arrCity);
    }

    public void setDeptCity(Spannable deptCity) {
        this.deptCityText.setText(deptCity);
    }

    /**
     * True picks the one-way arrow, false the round-trip arrow.
     */
    public void setIsOneWay(boolean isOneWay) {
        if (isOneWay) {
            arrowImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.oneway_arrow_grey));
        } else {
            arrowImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.roundtrip_arrow_grey));
        }
    }

    public void setWayText(String text) {
        this.wayText.setText(text);
    }

    public void setArrowAreaMarginTop(int marginTop) {
        // The cast needs the arrow area to sit in a LinearLayout; the new margin takes effect on
        // the next layout pass.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowArea.getLayoutParams();
        layoutParams.topMargin = marginTop;
    }

    private ImageView arrowImage;
    private TextView arrCityText;
    private TextView deptCityText;
    private TextView wayText;
    private FrameLayout arrowArea;
}
