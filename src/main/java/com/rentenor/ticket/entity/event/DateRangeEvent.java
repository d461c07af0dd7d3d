/*
 * Carries one value picked in a dialog, with the text to show for it and the id of the view it was
 * picked for.
 */
package com.rentenor.ticket.entity.event;

/**
 * A value picked in a dialog: the text to show, the value itself and the id of the view it was
 * picked for.
 */
public final class DateRangeEvent<T> {

    public String showValue;

    public T value;

    public int viewId;

    public DateRangeEvent(String showValue, T value, int viewId) {
        this.showValue = showValue;
        this.value = value;
        this.viewId = viewId;
    }
}
