/*
 * Base for single-choice lists. initViews shows getItems in a single-choice ListView, and a tap
 * asks the subclass whether the option changed. If it did, the subclass records it in selectedKey
 * and the callback gets the option text, selectedKey and R.id.sortby. Any tap dismisses.
 * optionList lets callers mark the current option without firing the click path.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.event.DateRangeEvent;

import java.util.ArrayList;

/**
 * A list of options, one of them marked. A tap on another option lets the subclass take it as
 * its selectedKey and reports that key (source R.id.sortby); any tap closes the dialog.
 */
public abstract class OptionListDialog extends BaseSelectDialog<String> {

    /**
     * Written by the subclass in onSortSelected and read on the next line to build the event, so
     * the event always carries the new key.
     */
    protected String selectedKey;

    /**
     * Set only at the end of initViews. It is null before that.
     */
    protected OptionList optionList;

    public OptionListDialog(Context context, DialogCallback<String> callback) {
        super(context, callback, R.style.DwfDialogStyle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_list_select;
    }

    @Override
    protected void initViews() {
        // Read once. Later changes to the subclass's items are not shown.
        final ArrayList<String> items = getItems();
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_list_item_single_choice, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the option that is already current reports nothing but still closes the
                // dialog.
                if (isSelectionChanged(position)) {
                    onSortSelected(position);
                    if (callback != null) {
                        callback.onResult(new DateRangeEvent<String>(items.get(position), selectedKey, R.id.sortby));
                    }
                }
                dismiss();
            }
        });
        optionList = new OptionList(listView);
    }

    /**
     * Empty, so the window keeps the theme's default size and position.
     */
    @Override
    protected void initWindow() {
    }

    /** The subclass takes the option at this position as its selectedKey. */
    protected abstract void onSortSelected(int index);

    /** Whether the option at this position differs from selectedKey. */
    protected abstract boolean isSelectionChanged(int index);

    /**
     * List positions are indexes into this list, and both abstract methods receive them.
     */
    protected abstract ArrayList<String> getItems();

    /** The list that marks the selected option. */
    public static final class OptionList {
        private final ListView listView;

        OptionList(ListView listView) {
            this.listView = listView;
        }

        public void select(int index) {
            // setItemChecked only marks the row and does not call the item click listener, so no
            // result is reported.
            listView.setItemChecked(index, true);
        }
    }
}
