package com.rentenor.ticket.activity.widget;

import android.text.Spannable;

import com.rentenor.ticket.activity.dialog.FlightFilterDialog;

import java.util.ArrayList;

public final class SpannableCollection {
	ArrayList<SpanEntry> spans = new ArrayList<SpanEntry>();
	public String tag;

	/**
	 * Entries keep insertion order and allow duplicates. Each starts enabled, with highlighted
	 * taken from the argument.
	 */
	public void addSpan(Spannable text, FlightFilterDialog.FilterCondition callback,boolean highlighted) {
		SpanEntry item = new SpanEntry(text, callback);
		item.highlighted = highlighted;
        spans.add(item);
	}

    public final class SpanEntry {
        Spannable text;
        FlightFilterDialog.FilterCondition callback;
        boolean enabled = true;
        boolean highlighted = false;
        public SpanEntry(Spannable text, FlightFilterDialog.FilterCondition callback) {
            super();
            this.text = text;
            this.callback = callback;
            // The constructor always clears highlighted; addSpan sets it afterwards.
            this.highlighted = false;
        }
    }
}
