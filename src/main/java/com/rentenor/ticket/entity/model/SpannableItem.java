package com.rentenor.ticket.entity.model;

import android.text.Spannable;
import android.text.SpannableString;

/**
 * spannable型文本的段
 */
public final class SpannableItem<T> {

    public T value;
    public int color;
    public Spannable text;

    /**
     * Private so callers always pass a plain String, which gets wrapped in a SpannableString.
     */
    private SpannableItem(Spannable text, T value, int color) {
        this.value = value;
        this.color = color;
        this.text = text;
    }

    public SpannableItem(String text, T value, int color) {
        this(new SpannableString(text), value, color);
    }
}
