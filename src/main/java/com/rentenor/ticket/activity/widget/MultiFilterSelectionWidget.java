/*
 * Shows one filter group as a titled grid of toggleable options, where an entry flagged
 * isAllOption stands for "all". setData loads a group's options into the adapter, and the adapter
 * keeps the list of chosen conditions. Clicks edit that list, and clearSelection,
 * addSelectedCondition and getSelectedConditions read or change it directly. An empty list and a
 * list holding one condition per regular option both render as "all" highlighted. Grid clicks set
 * selectionChanged to true, while addSelectedCondition sets it to false.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.FilterDialog;

import java.util.ArrayList;
import java.util.List;

public class MultiFilterSelectionWidget extends LinearLayout {

	private FilterGroup filterData;

	/**
	 * Set to true by every tap in the grid and to false by addSelectedCondition; nothing else here
	 * resets it.
	 */
	public boolean selectionChanged;

	private ExtentedGridView optionsGrid;

	private TextView titleView;

	private FilterAdapter adapter;

	public MultiFilterSelectionWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_filter_selection, this);

		titleView = (TextView) findViewById(R.id.title);
		optionsGrid = (ExtentedGridView) findViewById(R.id.options);
		adapter = new FilterAdapter(getContext(),
				new ArrayList<FilterGroup.FilterOption>());
		optionsGrid.setAdapter(adapter);
	}

	/**
	 * Replaces the options but leaves selectedConditions untouched, so earlier choices carry over
	 * unless clearSelection is called.
	 */
	public void setData(FilterGroup group) {
		filterData = group;
		titleView.setText(filterData.title);
		adapter.clear();
		adapter.addAll(group.options);
		adapter.notifyDataSetChanged();
	}

	public final void clearSelection() {
		adapter.selectedConditions.clear();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so changes made through it alter what the grid highlights on
	 * its next refresh.
	 */
	public List<FilterDialog.FilterCondition> getSelectedConditions() {
		return adapter.selectedConditions;
	}

	/**
	 * Adds without a duplicate check and without notifyDataSetChanged, so highlights update only
	 * when the adapter next refreshes.
	 */
	public final void addSelectedCondition(FilterDialog.FilterCondition cid) {
		adapter.selectedConditions.add(cid);
		selectionChanged = false;
	}

	final class FilterAdapter extends ArrayAdapter<FilterGroup.FilterOption> {

		/**
		 * Both an empty list and a size of getCount() - 1 are read as "all selected" by getView
		 * and the click handlers.
		 */
		ArrayList<FilterDialog.FilterCondition> selectedConditions = new ArrayList<FilterDialog.FilterCondition>();

		public FilterAdapter(Context context,
				List<FilterGroup.FilterOption> options) {
			super(context, 0, options);
		}

		final class ViewHolder {
			TextView label;
		};

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;

			// Recycled rows reuse the label found on first inflate; text, highlight, visibility
			// and listener are set again on every bind, so a reused row never keeps the previous
			// option's state.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_filter, parent, false);
				holder.label = (TextView) convertView
						.findViewById(R.id.filter_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final FilterGroup.FilterOption option = getItem(position);
			holder.label.setText(option.name);
			// no selection or every regular option selected: only the "all" option is highlighted
			if (selectedConditions.size() == 0
					|| selectedConditions.size() == getCount() - 1) {
				if (option.isAllOption) {
					holder.label.setSelected(true);
				} else {
					holder.label.setSelected(false);
				}
			} else {
				// Partial selection highlights by membership; contains and remove rely on
				// FilterCondition's equals.
				if (selectedConditions.contains(option.condition)) {
					holder.label.setSelected(true);
				} else {
					holder.label.setSelected(false);
				}
			}

			// Hidden options still count in getCount(), so they take part in the "every option"
			// size check above.
			if (option.visible) {
				holder.label.setVisibility(View.VISIBLE);
			} else {
				holder.label.setVisibility(View.GONE);
			}

			if (option.isAllOption) {
				holder.label.setOnClickListener(new OnClickListener() {
					@Override
					public final void onClick(View v) {
						// Tapping "all" with nothing chosen adds every regular option's condition,
						// and with anything chosen empties the list. For options all, A, B and C,
						// an empty list becomes A, B, C, whose size 3 equals 4 - 1, so "all" stays
						// highlighted either way.
						if (selectedConditions.size() == 0) {
							for (int i = 0; i < getCount(); i++) {
								if (getItem(i).isAllOption) {
									continue;
								}
								selectedConditions.add(getItem(i).condition);
							}
						} else {
							selectedConditions.clear();
						}
						notifyDataSetChanged();
						selectionChanged = true;
					}
				});
			} else {
				holder.label.setOnClickListener(new OnClickListener() {
					@Override
					public final void onClick(View v) {
						// When every regular option is chosen, a tap first empties the list and
						// then adds the tapped one. With all, A, B and C, and A, B, C selected,
						// tapping B leaves only B.
						if (selectedConditions.size() == getCount() - 1) {
							selectedConditions.clear();
						}
						if (selectedConditions.contains(option.condition)) {
							selectedConditions.remove(option.condition);
						} else {
							selectedConditions.add(option.condition);
						}
						notifyDataSetChanged();
						selectionChanged = true;
					}
				});
			}

			return convertView;
		}
	}

};
