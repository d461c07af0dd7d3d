/*
 * Inflates a list progress layout into this FrameLayout, keeps the loading view public for callers
 * to drive, and hides the top hint text when created.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.NewLoadingView;

public final class ListProgressView extends FrameLayout {

    public NewLoadingView loadingView;
    private TextView topHint;

    public ListProgressView(@NonNull Context context) {
        // This single constructor passes null attributes, so the view is built in code and reads
        // no XML attributes.
        super(context,null);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_list_progress_update,this);

        topHint = (TextView) findViewById(R.id.top_hint);
        loadingView = (NewLoadingView) findViewById(R.id.loading_view);

        topHint.setVisibility(View.GONE);
    }
}
