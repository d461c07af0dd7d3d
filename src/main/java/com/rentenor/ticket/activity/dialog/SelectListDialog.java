/*
 * List-selection dialog that shows each string of items in a ListView. Tapping a row's label sends
 * that label and the value at the same index through the callback, in a DateRangeEvent carrying
 * resultId, then dismisses. The public constructor passes items as values, so the label is also
 * the returned value.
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
 * 列表选项的选择对话框
 */
public final class SelectListDialog extends BaseSelectDialog<String> {
    protected int resultId;
    // 列表栏
    private ListView listView;

    private ListItemAdapter adapter;
    // 用于展示的列表结果
    private ArrayList<String> items;
    // 选项对应的返回值
    private ArrayList<String> values;

    /**
     * Both arrays are copied into lists; values needs at least as many entries as items, or
     * tapping a row past its end makes values.get throw. resultId is fixed to R.id.nationality
     * here.
     */
    private SelectListDialog(Context context, DialogCallback<String> callback, String[] items, String[] values, String title) {
        super(context, callback, R.style.DwfDialogStyle);
        this.items = new ArrayList<>();
        for (String item : items) {
            this.items.add(item);
        }
        this.values = new ArrayList<>();
        for (String value : values) {
            this.values.add(value);
        }
        this.resultId = R.id.nationality;
        this.adapter = new ListItemAdapter(context, this.items);
        listView = (ListView) this.findViewById(R.id.list_view);
        listView.setAdapter(this.adapter);

        listView = (ListView) this.findViewById(R.id.list_view);
        // 设置标题
        final TextView label = (TextView) this.findViewById(R.id.title);
        label.setText(title);
    }

    @Override
    protected void initViews() {
    }

    public SelectListDialog(Context context, DialogCallback<String> callback, String[] items, String title) {
        this(context, callback, items, items, title);
    }

    class ListItemHolder {
        public TextView label;
    }

    class ListItemAdapter extends ArrayAdapter<String> {

        public ListItemAdapter(Context context, List<String> items) {
            // The resource id 0 is not used, because getView below inflates its own row layout.
            super(context, 0, items);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemHolder holder;
            final String labelText = getItem(position);
            // Rows are recycled: a new view gets a holder stored as its tag, and a reused view
            // gets its holder back from that tag.
            if (convertView == null) {
                holder = new ListItemHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_list_select, parent, false);
                holder.label = (TextView) convertView.findViewById(R.id.content);
                convertView.setTag(holder);
            } else {
                holder = (ListItemHolder) convertView.getTag();
            }
            holder.label.setText(labelText);
            // The listener is replaced on every bind, so a recycled row reports its current
            // position, not the one it was built for; only the label, not the whole row, reacts to
            // taps.
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateRangeEvent<String> sender = new DateRangeEvent<>(getItem(position),
                            values.get(position), resultId);
                    callback.onResult(sender);
                    dismiss();
                }
            });

            return convertView;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_list_select;
    }

    @Override
    protected void initWindow() {
    }
}
