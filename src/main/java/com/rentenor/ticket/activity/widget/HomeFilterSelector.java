/*
 * A filter row with a title and a selection label, where a blank selection or one matching the
 * placeholder shows the placeholder unselected and reads back as empty. The constructor reads the
 * placeholder from attribute 2, or uses a built-in one, the title from 0 and the first selection
 * from 1.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.StringUtil;

public class HomeFilterSelector extends FrameLayout {

    public HomeFilterSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_filter_selector, this);
        titleView = (TextView) findViewById(R.id.title);
        selectionView = (TextView) findViewById(R.id.selection);
        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HomeFilterSelector);
        // The placeholder must be set before setSelection runs, because both setSelection and
        // getSelection compare against it.
        defaultSelection = "不限";
        CharSequence str = localTypedArray.getText(2);
        if (str != null) {
            defaultSelection = str.toString();
        }
        CharSequence str1 = localTypedArray.getText(0);
        if (str1 != null) {
            titleView.setText(str1);
        }
        CharSequence str2 = localTypedArray.getText(1);
        if (str2 != null) {
            this.setSelection(str2.toString());
        } else {
            this.setSelection("");
        }
    }

    public void setSelection(String selection) {
        this.selection = selection;
        // The placeholder match ignores case.
        if (StringUtil.isBlank(selection) || selection.equalsIgnoreCase(defaultSelection)) {
            this.selectionView.setText(defaultSelection);
            this.selectionView.setSelected(false);
        } else {
            // Values longer than three characters show as the first two plus "...": "ABCD" shows
            // "AB...", while "ABC" shows whole.
            if (selection.length() > 3) {
                this.selectionView.setText(selection.substring(0, 2) + "...");
            } else {
                this.selectionView.setText(selection);
            }
            // The selected state separates a real choice from the placeholder.
            this.selectionView.setSelected(true);
        }
    }

    /**
     * Returns the full stored value, not the shortened label, and an empty string for the
     * placeholder.
     */
    public String getSelection() {
        if (StringUtil.isBlank(selection) || selection.equalsIgnoreCase(defaultSelection)) {
            return "";
        } else {
            return selection;
        }
    }

    private String selection;
    private String defaultSelection;
    private TextView titleView;
    private TextView selectionView;
}
