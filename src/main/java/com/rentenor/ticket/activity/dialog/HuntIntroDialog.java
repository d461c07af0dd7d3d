/*
 * Shows a two-page introduction with a segmented switch: checking one segment shows its flow area
 * and hides the other. The listener handles only the two known button ids. The OK button just
 * closes the dialog, and nothing is reported back to the caller. The starting page depends on the
 * layout's initial visibility and checked state, because the listener runs only on a change.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.rentenor.ticket.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class HuntIntroDialog extends Dialog {

    private SegmentedGroup segmentedSwitch;
    private LinearLayout oneKeyArea;
    private LinearLayout oneYuanArea;

    public HuntIntroDialog(Context context) {

        super(context, R.style.DwfDialogStyle);
        setContentView(R.layout.dialog_hunt_intro);

        segmentedSwitch = (SegmentedGroup) findViewById(R.id.intro_switch);
        oneKeyArea = (LinearLayout) findViewById(R.id.flow_area_one_key);
        oneYuanArea = (LinearLayout) findViewById(R.id.flow_area_one_yuan);

        segmentedSwitch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Any other checked id matches no case and leaves both areas as they are.
                switch (checkedId) {

                    case R.id.button_one_key:
                        oneKeyArea.setVisibility(View.VISIBLE);
                        oneYuanArea.setVisibility(View.GONE);
                        break;
                    case R.id.button_one_yuan:
                        oneKeyArea.setVisibility(View.GONE);
                        oneYuanArea.setVisibility(View.VISIBLE);
                        break;
                }

            }

        });
        
        // Closing is the dialog's only outcome; no result or callback follows it.
        Button okBtn = (Button) findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
