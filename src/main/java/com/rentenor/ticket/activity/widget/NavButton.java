/*
 * Inflates a navigation button layout into this LinearLayout and exposes its icon and text views
 * as public fields for callers to fill.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;

/**
 * 导航按钮<br/>
 * 显示一个图标和一个TITLE
 */
public final  class NavButton extends LinearLayout {
    public NavButton(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_home_nav_button,this);

        // The fields are declared below but assigned here, so both are set once construction
        // finishes.
        icon = (ImageView) findViewById(R.id.icon);
        text = (TextView) findViewById(R.id.text);
    }

    public ImageView icon;
    public TextView text;


}
