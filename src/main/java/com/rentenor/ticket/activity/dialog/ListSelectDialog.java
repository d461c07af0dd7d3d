/*
 * A list dialog that shows one row per label and, when a row is tapped, reports that row through
 * the callback and closes. Labels and values are copied into lists at construction. The public
 * constructor passes the labels as the values too, so each row reports its label twice. The title
 * text and the initial index come from constructor arguments.
 */
package com.rentenor.ticket.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.event.DateRangeEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 从列表选择的弹窗
 */
public final class ListSelectDialog extends BaseSelectDialog<String> {

    private ListView listView;
    /**
     * Holds the constructor's selected argument; nothing in this class changes it.
     */
    protected int selectedIndex;
    private ArrayList<String> labels;
    private ArrayList<String> values;
    private OptionAdapter adapter;

    public ListSelectDialog(final Context context, final DialogCallback<String> callback, final String[] labels, final String title,
                            final int selected) {
        this(context, callback, labels, labels, title, selected);
    }

    private ListSelectDialog(final Context context, final DialogCallback<String> callback, final String[] labels, final String[] values,
                             final String title, final int selected) {
        super(context, callback, R.style.DwfDialogStyle);
        // The public constructor builds both lists from the same array, so their lengths match and
        // values.get(position) finds an entry for every row.
        this.labels = new ArrayList<>();
        for (String label : labels) {
            this.labels.add(label);
        }
        this.values = new ArrayList<>();
        for (String value : values) {
            this.values.add(value);
        }
        this.selectedIndex = selected;
        adapter = new OptionAdapter(context, this.labels);
        listView = (ListView) this.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView = (ListView) this.findViewById(R.id.list_view);
        TextView textView = (TextView) this.findViewById(R.id.title);
        textView.setText(title);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_list_select;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initWindow() {
    }

    final class OptionAdapter extends ArrayAdapter<String> {
        /**
         * @param context 上下文
         * @param items     选项列表
         */
        public OptionAdapter(final Context context, final List<String> items) {
            // Passes 0 as the resource id because getView inflates item_dialog_list_select itself
            // instead of letting ArrayAdapter inflate a row.
            super(context, 0, items);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final String item = getItem(position);
            ItemHolder holder;
            View view = convertView;
            // Rows are recycled. A new view is inflated and its TextView cached in an ItemHolder
            // tag only when convertView is null; a reused view gets its holder back from the tag.
            if (view == null) {
                holder = new ItemHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_list_select, parent, false);
                holder.contentView = (TextView) view.findViewById(R.id.content);
                view.setTag(holder);
            } else {
                holder = (ItemHolder) view.getTag();
            }
            holder.contentView.setText(item);
            // The listener is replaced on every bind so a recycled row reports its current
            // position, not the one it was first built for.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The event holds the tapped label, the value at the same position and
                    // selectedIndex, which is the constructor's index rather than the tapped
                    // position.
                    DateRangeEvent event = new DateRangeEvent(getItem(position), values.get(position), selectedIndex);
                    callback.onResult(event);
                    dismiss();
                }
            });
            return view;
        }

    }

    final class ItemHolder {
        public TextView contentView;
    }
}
