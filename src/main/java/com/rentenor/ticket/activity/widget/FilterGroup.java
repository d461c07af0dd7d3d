/*
 * A titled, ordered list of FilterOption entries, each pairing a display Spannable with a
 * FilterDialog condition and two flags. Options are built only through addOption, which sets the
 * all-option flag after construction.
 */
package com.rentenor.ticket.activity.widget;

import android.text.Spannable;

import com.rentenor.ticket.activity.dialog.FilterDialog;

import java.util.ArrayList;

/**
 * One group of filter options (for example the departure times), shown by a
 * MultiFilterSelectionWidget under its title.
 */
public final class FilterGroup {
	/**
	 * Public and mutable, so callers may read or reorder the options directly; nothing here
	 * removes duplicates.
	 */
	public ArrayList<FilterOption> options = new ArrayList<FilterOption>();
	public String title;

	/**
	 * Options keep insertion order and allow duplicates. isAllOption marks the option that stands
	 * for every condition of the group.
	 */
	public void addOption(Spannable name, FilterDialog.FilterCondition condition, boolean isAllOption) {
		FilterOption item = new FilterOption(name, condition);
		item.isAllOption = isAllOption;
        options.add(item);
	}

    /**
     * Inner, non-static class, so each option is created through a FilterGroup instance, as
     * addOption does.
     */
    public final class FilterOption {
        public Spannable name;
        public FilterDialog.FilterCondition condition;
        /**
         * Every option starts visible; nothing in this class hides one.
         */
        public boolean visible = true;
        public boolean isAllOption = false;
        public FilterOption(Spannable name, FilterDialog.FilterCondition condition) {
            super();
            this.name = name;
            this.condition = condition;
            // The constructor always clears isAllOption; addOption sets it afterwards.
            this.isAllOption = false;
        }
    }
}
