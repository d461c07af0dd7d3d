/*
 * A switchable list of checked-baggage choices, one row per passenger for the outbound flight and,
 * when offered, one per passenger for the return flight. setFlightBaggages stores the option lists
 * and calls setPassengers, which drops choices of passengers no longer listed, gives each new
 * passenger the first option and rebuilds the rows through BaggageAdapter. Tapping a row calls
 * setup on the shared SortDialog, then shows it. OK stores the picked option id in goChosen or
 * backChosen, reports back through onResult so the rows are rebuilt, and asks the host callback to
 * update the total price.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.d.b_2;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.BaseSelectDialog;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.entity.model.GoodsInfo;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.PassengerInfo;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 每人的托运行李
 *
 */
public class BaggageWidget extends LinearLayout implements DialogCallback<GoodsInfo> {
	/**
	 * Its listener shows or hides baggageList and passes the new state to the host callback.
	 */
	private ToggleButton toggleButton;
	private LinearLayout baggageList;
	/**
	 * One dialog serves every row; setup reconfigures it for the tapped passenger and direction
	 * before each show.
	 */
	private SortDialog sortDialog;
	private TextView remarkView;
	/**
	 * Rebuilt by each setPassengers call: all GO rows first, then all BACK rows, in passenger
	 * order.
	 */
	private List<BaggageItem> items;
	/**
	 * Both maps are keyed by passengerId and hold the chosen GoodsInfo id. setPassengers drops
	 * the choices of passengers no longer listed; other choices survive later calls to
	 * setPassengers and setFlightBaggages.
	 */
	private HashMap<Integer, Integer> goChosen, backChosen;
	/**
	 * Only used to create row views, which are added straight to baggageList rather than bound to
	 * a list view.
	 */
	private BaggageAdapter adapter;
	/**
	 * Copy of the last passenger list, replayed by setFlightBaggages and onResult so the rows can
	 * be rebuilt.
	 */
	private List<PassengerInfo> segments;
	/**
	 * Replaced with fresh lists on each setFlightBaggages; rows and the dialog keep references to
	 * whichever list was current when they were built.
	 */
	private ArrayList<GoodsInfo> goOptions, backOptions;
	private BaggageCallback callback;
	/**
	 * Set whenever backList is non-null, even if it is empty; it only picks the "去程"/"返程" versus
	 * "单程" labels.
	 */
	private boolean roundTrip;

	/**
	 * Linear search of the direction's options; when no option has the id, or the direction is
	 * neither GO nor BACK, the fallback text "不需要" is returned.
	 */
	private String findBaggageName(int id, int direction) {

		switch (direction) {
		case Direction.GO: // 去程

			for (GoodsInfo g : goOptions) {
				if (g.id == id) {
					return g.description;
				}
			}
			break;
		case Direction.BACK: // 返回

			for (GoodsInfo g : backOptions) {
				if (g.id == id) {
					return g.description;
				}
			}

			break;
		default:
			break;
		}

		return "不需要";
	}

	public BaggageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.baggage_widget_layout, this);
		goChosen = new HashMap<>();
		backChosen = new HashMap<>();
		goOptions = new ArrayList<>();
		backOptions = new ArrayList<>();
		toggleButton = (ToggleButton) findViewById(R.id.update_state);
		toggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public final void onToggle(boolean on) {
				if (on) {
					baggageList.setVisibility(VISIBLE);
				} else {
					baggageList.setVisibility(GONE);
				}
				if (callback != null) {
					callback.onBaggageChanged(on);
				}
			}
		});
		baggageList = (LinearLayout) findViewById(R.id.baggage_list);
		adapter = new BaggageAdapter(context);
		segments = new ArrayList<>();
		// The widget passes itself as the dialog callback, so an OK press comes back through
		// onResult.
		sortDialog = new SortDialog(context, this);
		remarkView = (TextView) findViewById(R.id.baggage_remark);
	}

	/**
	 * A null backList means one-way; a null goList leaves no outbound options, so no outbound rows
	 * are built.
	 */
	public final void setFlightBaggages(List<GoodsInfo> goList, List<GoodsInfo> backList) {
		if (backList == null) {
			roundTrip = false;
		} else {
			roundTrip = true;
		}

		goOptions = new ArrayList<>();
		if (goList != null) {
			goOptions.addAll(goList);
		}

		backOptions = new ArrayList<>();
		if (backList != null) {
			backOptions.addAll(backList);
		}

		// Rebuilds the rows so each passenger gets a default choice from the new option lists.
		if (segments != null) {
			setPassengers(segments);
		}
	}

	/**
	 * 是否可以使用行李
	 */
	public final boolean isGoBaggageEnabled() {
		return goOptions != null && goOptions.size() > 0;
	}

	/** True while the baggage list is switched on; the hosts send the chosen baggage only then. */
	public final boolean isBackBaggageEnabled() {

		return baggageList.getVisibility() == View.VISIBLE;
	}

	public void setBaggageRemark(String remark) {
		remarkView.setText(remark);
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller also change what the widget
	 * prices and shows.
	 */
	public HashMap<Integer, Integer> getGoChosenBaggages() {
		return goChosen;
	}

	public HashMap<Integer, Integer> getBackChosenBaggages() {
		return backChosen;
	}

	public void setCallback(BaggageCallback callback) {
		this.callback = callback;
	}

	public void setShowBaggageList(boolean show) {
		if (show) {
			toggleButton.setToggleOn(true);
		} else {
			toggleButton.setToggleOff(true);
		}
	}

	/**
	 * The parameter shadows the field; it is copied into a new list, so later changes to the
	 * caller's list don't reach the widget.
	 */
	public final void setPassengers(List<PassengerInfo> segments) {
		this.items = new ArrayList<>();
		this.segments = new ArrayList<>();
		this.segments.addAll(segments);
		List<Integer> passengerIds = new ArrayList<>();
		for (PassengerInfo segment : segments) {
			passengerIds.add(segment.passengerId);
		}
		goChosen.keySet().retainAll(passengerIds);
		backChosen.keySet().retainAll(passengerIds);
		// A passenger with no stored choice gets the first option's id. For example, options with
		// ids [0, 12] and passengers 7 and 9 give goChosen {7=0, 9=0} unless they already held a
		// choice.
		if (goOptions != null && goOptions.size() > 0) {
			for (PassengerInfo segment : segments) {
				BaggageItem item = new BaggageItem();
				item.options = goOptions;
				item.segment = segment;
				item.direction = Direction.GO;
				items.add(item);

				if (!goChosen.containsKey(segment.passengerId)) {
					goChosen.put(segment.passengerId, goOptions.get(0).id);
				}
			}
		}
		if (backOptions != null && backOptions.size() > 0) {
			for (PassengerInfo segment : segments) {
				BaggageItem item = new BaggageItem();
				item.options = backOptions;
				item.segment = segment;
				item.direction = Direction.BACK;
				items.add(item);

				if (!backChosen.containsKey(segment.passengerId)) {
					backChosen.put(segment.passengerId, backOptions.get(0).id);
				}
			}
		}

		// n rows get n-1 divider views between them (4 rows, 3 dividers), each inset by the common
		// left margin.
		baggageList.removeAllViews();
		adapter.clear();
		adapter.addAll(items);
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			// getView is given no recycled view, so each row is inflated afresh.
			baggageList.addView(adapter.getView(i, null, null));
			if (i < adapter.getCount() - 1) {
				View view = new View(getContext());
				int viewH =  (int)getContext().getResources().getDimension(R.dimen.divider_height);
				view.setBackgroundColor(getContext().getResources().getColor(R.color.split_line));
				LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewH);
				lp.leftMargin = (int) getContext().getResources().getDimension(R.dimen.widget_select_common_margin);
				baggageList.addView(view,lp);
			}
		}
	}

	/**
	 * 描述行李信息
	 *
	 * @param baggageId
	 *            行李ID
	 * @param driection
	 *            行李方向
	 */
	public final String describeChosenBaggage(int baggageId, int driection) {

		// With roundTrip set and a return option of id 5, weight 20 and price 80, this gives
		// "返程:20(￥80)". An option with id 0 shows its description instead. An id not in the list
		// gives the prefix plus "不需要".
		if (driection == Direction.BACK) { // 返回

			String fromName = "单程:";
			if (roundTrip) {
				fromName = "返程:";
			}

			for (GoodsInfo b : backOptions) {
				if (b.id == baggageId) {
					if (b.id == 0) {
						return fromName + b.description;
					} else {
						return fromName + b.weight + "(￥" + b.price + ")";
					}

				}
			}

			return fromName + "不需要";
		} else if (driection == Direction.GO) { // 去程

			String fromName = "单程:";
			if (roundTrip) {
				fromName = "去程:";
			}

			for (GoodsInfo b : goOptions) {
				if (b.id == baggageId) {
					if (b.id == 0) {
						return fromName + b.description;
					} else {
						return fromName + b.weight + "(￥" + b.price + ")";
					}

				}
			}

			return fromName + "不需要";
		}

		// A direction that is neither GO nor BACK gets the fallback text with no prefix.
		return "不需要";
	}

	/**
	 * 总价（仅展示行李金额）
	 */
	public int getTotalBaggageAmount() {

		// Adds the price of each passenger's chosen option in both directions. Two passengers with
		// outbound picks priced 100 and 0 and one return pick priced 50 give 150. A stored id not
		// found in the options adds nothing.
		int totalPrice = 0;
		if (!isBackBaggageEnabled()) {
			return 0;
		}

		if (!isGoBaggageEnabled()) {
			return 0;
		}

		if (goOptions != null) {
			for (Map.Entry<Integer, Integer> entry : goChosen.entrySet()) {

				for (GoodsInfo b : goOptions) {
					if (b.id == entry.getValue()) {
						totalPrice += b.price;
						break;
					}
				}
			}
		}

		if (backOptions != null) {
			for (Map.Entry<Integer, Integer> entry : backChosen.entrySet()) {

				for (GoodsInfo b : backOptions) {
					if (b.id == entry.getValue()) {
						totalPrice += b.price;
						break;
					}
				}
			}
		}

		return totalPrice;
	}

	@Override
	public final void onResult(DateRangeEvent<GoodsInfo> item) {

		// Only events tagged with the baggage list id rebuild the rows, which picks up the choice
		// just stored in goChosen or backChosen.
		switch (item.viewId) {

		case R.id.baggage_list:
			setPassengers(segments);
			break;

		default:
			break;
		}

	}

	@Override
	public final void onDismiss() {
	}

	/**
	 * GO and BACK are the only directions used; the dialog treats 0 as "not set up yet".
	 */
	public static final class Direction {

		protected Direction() {
		}

		public static final int GO = 1;
		public static final int BACK = 2;
	}

	/**
	 * One row: the passenger, the option list to pick from, and which flight direction it prices.
	 */
	final class BaggageItem {
		public PassengerInfo segment;
		public List<GoodsInfo> options;
		public int direction;
	}

	/**
	 * 乘机人选择托运列表
	 *
	 */
	final class SortDialog extends BaseSelectDialog<GoodsInfo> {

		/**
		 * Bottom picker that lists option descriptions and stores the picked option for the row
		 * that opened it.
		 */
		public SortDialog(Context context, DialogCallback<GoodsInfo> callBack) {
			super(context, callBack, (byte) 0);
			View optionspicker = findViewById(R.id.optionspicker);
			pvCustomOptions = new b_2<>(optionspicker);
		}

		private TextView cancelView;
		private TextView okView;
		private b_2<String> pvCustomOptions;
		/**
		 * Copied at setup from the same list, in the same order, as the labels handed to the
		 * picker, so a picker index maps to the same option here.
		 */
		private ArrayList<GoodsInfo> options;

		/**
		 * Sent in each result event so the widget's onResult recognises it.
		 */
		private int listId = R.id.baggage_list;
		/**
		 * Stays 0 until setup runs, which the OK handler checks before storing a choice.
		 */
		private int passengerId;
		private int direction;

		@Override
		protected final int getLayoutId() {
			return R.layout.dialog_city_page_sort;
		}

		@Override
		protected final void initViews() {

			cancelView = (TextView) findViewById(R.id.cancel);
			cancelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View v) {
					dismiss();
				}
			});

			okView = (TextView) findViewById(R.id.ok);
			okView.setOnClickListener(new View.OnClickListener() {

				@Override
				public final void onClick(View v) {
					// A choice is stored only after setup has given a passenger id above 0 and a
					// direction. The result is sent and updateTotalPrice is called either way.
					if (passengerId > 0 && direction != 0) {

						switch (direction) {
						case Direction.BACK:
							// The first element of the array returned by pvCustomOptions.b() is
							// used as the index into options.
							backChosen.put(passengerId, options.get(pvCustomOptions.b()[0]).id);
							break;

						case Direction.GO:
							goChosen.put(passengerId, options.get(pvCustomOptions.b()[0]).id);
							break;

						default:
							break;
						}

					}

					DateRangeEvent<GoodsInfo> item = new DateRangeEvent<>(
							"", options.get(pvCustomOptions.b()[0]), listId);

					// Reaches the callback handed to the superclass constructor (the widget),
					// which rebuilds the rows before the total is updated.
					SortDialog.this.callback.onResult(item);
					dismiss();

					if (BaggageWidget.this.callback != null) {
						BaggageWidget.this.callback.updateTotalPrice();
					}
				}
			});

		}

		/**
		 * Replaces the picker labels and the option copy, then records which passenger and
		 * direction an OK press will update.
		 */
		public final void setup(ArrayList<GoodsInfo> options, int passengerId, int direction) {

			ArrayList<String> labels = new ArrayList<>();
			for (GoodsInfo option : options) {
				labels.add(option.description);
			}
			pvCustomOptions.a(labels);
			this.options = new ArrayList<>();
			this.options.addAll(options);

			pvCustomOptions.a();

			this.passengerId = passengerId;
			this.direction = direction;

			// If a choice is already stored for this passenger, its index in options is passed to
			// pvCustomOptions.a(int); an id not in the list leaves that call out.
			switch (direction) {
			case Direction.BACK:
				// 回退默认值
				if (backChosen.containsKey(this.passengerId)) {
					int chosenId = backChosen.get(this.passengerId);
					for (int i = 0; i < this.options.size(); i++) {
						if (chosenId == this.options.get(i).id) {
							pvCustomOptions.a(i);
							break;
						}
					}
				}

				break;

			case Direction.GO:
				// 回退默认值
				if (goChosen.containsKey(this.passengerId)) {
					int chosenId = goChosen.get(this.passengerId);
					for (int i = 0; i < this.options.size(); i++) {
						if (chosenId == this.options.get(i).id) {
							pvCustomOptions.a(i);
							break;
						}
					}
				}

				break;

			default:
				break;
			}
		}

		@Override
		protected final void initWindow() {

			// Stretches the window to the display width and anchors it to the bottom; touching
			// outside or pressing back closes it.
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
			layoutParams.gravity = Gravity.BOTTOM;
			setCancelable(true);
			setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * Makes one row view per BaggageItem; a row's click opens the shared dialog with that row's
	 * passenger and direction.
	 */
	final class BaggageAdapter extends ArrayAdapter<BaggageItem> {

		private Context context;

		public BaggageAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}

		@Override
		public final View getView(final int index, View view, ViewGroup parent) {

			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.item_baggage_list, null);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.tripView = (TextView) view.findViewById(R.id.trip);
				holder.contentView = (TextView) view
						.findViewById(R.id.content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final BaggageItem item = getItem(index);
			// Shows the family name, then the first name in upper case.
			holder.nameView.setText(item.segment.familyName + " "
					+ item.segment.firstName.toUpperCase());

			switch (item.direction) {
			case Direction.BACK:
				holder.tripView.setText(roundTrip? "返程":"单程");
				if (backChosen.containsKey(item.segment.passengerId)) {
					int targetId = backChosen.get(item.segment.passengerId);
					holder.contentView
							.setText(findBaggageName(targetId, Direction.BACK));
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						sortDialog.setup(backOptions,
								item.segment.passengerId, item.direction);
						sortDialog.show();
					}
				});

				break;

			case Direction.GO:
				holder.tripView.setText(roundTrip? "去程":"单程");
				if (goChosen.containsKey(item.segment.passengerId)) {
					int targetId = goChosen.get(item.segment.passengerId);
					holder.contentView.setText(findBaggageName(targetId, Direction.GO));
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						sortDialog.setup(goOptions, item.segment.passengerId,
								item.direction);
						sortDialog.show();
					}
				});

				break;

			default:
				view.setOnClickListener(null);
				break;
			}

			return view;
		}
	}

	/**
	 * Holds the row's text views in the view tag so a recycled view skips the lookups.
	 */
	final class ViewHolder {
		public TextView nameView;
		public TextView tripView;
		public TextView contentView;
	}
}
