/*
 * Plain holder for a calendar date as public day, month and year fields.
 */
package com.rentenor.ticket.entity.model;

public final class YearMonthDay {

    public int day;
    public int month;
    public int year;
}
