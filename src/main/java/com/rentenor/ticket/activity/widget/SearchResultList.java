/*
 * Results screen body: a ViewPager with one pull-to-refresh list per adapter, plus filter, sort
 * and direct-flight controls, a plane progress bar and a hunt button. setSearchAdapters builds the
 * pages. applySearchParams sets the switch, sort key, budget and time conditions from saved search
 * parameters. The filter and sort dialogs report back through onResult and onDismiss. Each dialog
 * result, switch change and pull gesture calls SearchResultCallback.refresh, and the host reads
 * the state back through getSortBy, getConditionBudget and getMatchConditions. The public animator
 * is assigned from outside, and cancelAnimation stops it.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.FilterDialog;
import com.rentenor.ticket.activity.dialog.FilterDialog.FilterCondition;
import com.rentenor.ticket.activity.dialog.SortDialog;
import com.rentenor.ticket.activity.passenger.SearchResultAdapter;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.FlightSearchParams;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SearchResultList extends LinearLayout implements DialogCallback {

	/**
	 * Host hooks: refresh reloads results after a filter, sort, switch or pull change, and
	 * onHuntClicked handles the hunt button.
	 */
	public interface SearchResultCallback {
		public void refresh();

		public String getPageName2();

		public void onHuntClicked();
	}

	/**
	 * Pages are the list views prebuilt in setSearchAdapters; page i shows matchListViews[i],
	 * which is bound to searchAdapters[i], so the two lists must stay the same length.
	 */
	final class ResultPagerAdapter extends PagerAdapter {
		private Context context;

		public ResultPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return searchAdapters.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the list view itself, so identity comparison is enough.
			return view == (View) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in matchListViews and is added again when the page
			// comes back.
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 2 yields title:2.
			return String.format("title:%d", position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PullToRefreshListView listView = matchListViews.get(position);
			// The last-updated label is set each time a page is created, and only when
			// lastUpdateDate is non-null; otherwise the label keeps its previous text.
			if (lastUpdateDate != null) {
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"最后更新" + DateUtil.formatDateLocal(lastUpdateDate, "yyyy-MM-dd HH:mm:ss"));
			} 
			container.addView(listView);
			return listView;
		}
	}

	/**
	 * Null until setCallback; every use checks for null, so before then events change only the
	 * views.
	 */
	private SearchResultCallback callback;

	private FilterDialog filterDialog;
	public ToggleButton updateStateToggle;
	public ViewPager matchViewPager;
	public LinearLayout filterArea;

	private LinearLayout filterLayout;
	private SortDialog sortDialog;
	private LinearLayout sortLayout;
	private TextView sortText;
	
	private LinearLayout directFlightLayout;
	
	public ValueAnimator animator;
	
	SearchResultListProgress progressPlane;
	private TextView progressState;
	public LinearLayout progressLayout;
	public View shadow;
	
	/**
	 * Selected filter conditions; the same list object is handed to the filter dialog and returned
	 * by getMatchConditions, and onResult refills it in place.
	 */
	private ArrayList<FilterCondition> matchConditions;
	private ArrayList<PullToRefreshListView> matchListViews;
	private ArrayList<SearchResultAdapter> searchAdapters;

	private ResultPagerAdapter pagerAdapter;

	private String sortBy;

	/**
	 * Budget comes from the search params or the filter dialog and is passed to the dialog each
	 * time it opens.
	 */
	private int conditionBudget;

	// 当前列表内容更新时间
	private Date lastUpdateDate;

	private FrameLayout nextBtn;

	private TextView nextBtnHint;
	private TextView circleBtnText;
	
	private String statPage;
	
	public SearchResultList(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_result_list, this);
		// Results from the filter and sort dialogs come back to this view through onResult and
		// onDismiss.
		filterDialog = new FilterDialog(getContext(), this);
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		filterLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog gets the current conditions and budget on every open, including those
				// set by applySearchParams.
				filterDialog
						.setSelectedConditions(matchConditions);
				filterDialog.setBudget(conditionBudget);
				Analytics.trackEvent(statPage, "filter", null);
				filterDialog.show();
				// The button stays highlighted while the dialog is open; onDismiss clears it.
				filterLayout.setSelected(true);
			}
		});

		sortDialog = new SortDialog(getContext(), this, statPage);
		sortLayout = (LinearLayout) findViewById(R.id.sort_layout);
		sortLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the sort button closes the dialog if it is still showing.
				if (!sortDialog.isShowing()) {
					sortDialog.show();
				} else {
					sortDialog.dismiss();
				}
				sortLayout.setSelected(true);
			}
		});
		sortText = (TextView) findViewById(R.id.sort_btn);
		
		directFlightLayout = (LinearLayout) findViewById(R.id.direct_flight_layout);
		directFlightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The whole row flips the switch, and the switch's own listener does the refresh.
				updateStateToggle.toggle(true);
			}
		});
		
		updateStateToggle = (ToggleButton) findViewById(R.id.update_state);
		updateStateToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Any change of the direct-flight switch reloads results; only turning it on is
				// tracked.
				if (callback != null) {
					callback.refresh();
				}
				if (on) {
					Analytics.trackEvent(statPage, "direct_flight", null);
				}
			}
		});
		matchViewPager = (ViewPager) findViewById(R.id.match_view_pager);
		matchConditions = new ArrayList<FilterCondition>();
		nextBtn = (FrameLayout) findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onHuntClicked();
				}
			}});
		nextBtnHint = (TextView) findViewById(R.id.next_btn_hint);
		// Hunt button texts come from the SEARCH_PAGE section of the city config and are read
		// once, at construction.
		nextBtnHint.setText(ConfigManager.getInstance().cityConfig.getString(
				"SEARCH_PAGE", "SEARCH_RESULT_HUNT_BTN_DESC"));
		
		circleBtnText = (TextView) findViewById(R.id.circle_btn);
		circleBtnText.setText(ConfigManager.getInstance().cityConfig.getString(
				"SEARCH_PAGE", "SEARCH_RESULT_HUNT_BTN_TEXT"));
		
		filterArea = (LinearLayout) findViewById(R.id.filter_area);
		// ProgressAnimatorListener writes the animator's value into this view.
		progressPlane = (SearchResultListProgress) findViewById(R.id.progress_plane);
		progressState = (TextView) findViewById(R.id.progress_state);
		
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		shadow = (View) findViewById(R.id.shadow);
	}

	/**
	 * Must run before getMatchListView, getSearchAdapter or any paging, and adapters must not be
	 * empty: the last step indexes the current page and throws on an empty list. Each call copies
	 * the adapters and builds fresh list views, so earlier pages are dropped.
	 */
	public final void setSearchAdapters(ArrayList<SearchResultAdapter> adapters) {
		searchAdapters = new ArrayList<SearchResultAdapter>();
		searchAdapters.addAll(adapters);
		matchListViews = new ArrayList<PullToRefreshListView>();
		if (matchListViews.size() == 0) {
			for (SearchResultAdapter adapter : searchAdapters) {
				PullToRefreshListView listView = new PullToRefreshListView(
						getContext());
				listView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				listView.setBackgroundColor(Color.parseColor("#f4f4f4"));
				// Pull-down works from the top only, and each pull asks the host to reload.
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				listView.setAdapter(adapter);
				((ListView) listView.getRefreshableView()).setDividerHeight(0);
		        ((ListView) listView.getRefreshableView()).setOverScrollMode(OVER_SCROLL_NEVER);
				listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (callback != null) {
							callback.refresh();
						}
					}
				});
				// Each adapter supplies its own empty view, shown while it has no rows.
				listView.setEmptyView(adapter.getEmptyView());
				matchListViews.add(listView);
			}
		}

		// A new pager adapter is created on each call, so the ViewPager drops the old pages and
		// instantiates the new list views.
		pagerAdapter = new ResultPagerAdapter(getContext());
		matchViewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
		// Also refreshes the adapter of the page now shown, for example page 0 after the first
		// call.
		searchAdapters.get(matchViewPager.getCurrentItem())
				.notifyDataSetChanged();
	}
	
	public void setStatPage(String statPage) {
		this.statPage = statPage;
	}

	public void setConditionBudget(int budget) {
		this.conditionBudget = budget;
	}

	/**
	 * Replaces the list object, so later filter results are written into the caller's list.
	 */
	public void setMatchConditions(ArrayList<FilterCondition> matchConditions) {
		this.matchConditions = matchConditions;
	}

	public void setIsRoundTrip(boolean isRoundTrip) {
		filterDialog.roundTrip = isRoundTrip;
	}

	/**
	 * Both getters follow the ViewPager's current page and need setSearchAdapters to have run
	 * first.
	 */
	public PullToRefreshListView getMatchListView() {
		return matchListViews.get(matchViewPager.getCurrentItem());
	}

	public SearchResultAdapter getSearchAdapter() {
		return searchAdapters.get(matchViewPager.getCurrentItem());
	}

	public final void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
		}
	}
	
	public void setDirectFlight(boolean direct) {
		if (direct) {
			updateStateToggle.setToggleOn(true);
		} else {
			updateStateToggle.setToggleOff(true);
		}
	}

	/**
	 * Sets the switch from the params, takes the sort key only when it is non-blank, takes the
	 * budget, rebuilds the time conditions, and then pushes the conditions and budget to the
	 * filter dialog.
	 */
	public final void applySearchParams(FlightSearchParams flightSearchParams) {
		if (flightSearchParams.direct) {
			updateStateToggle.setToggleOn(true);
		} else {
			updateStateToggle.setToggleOff(true);
		}
		if (!StringUtil.isBlank(flightSearchParams.sortBy)) {
			sortBy = flightSearchParams.sortBy;
		}

		conditionBudget = flightSearchParams.unitPrice;

        // This is a fresh list, so a list given earlier through setMatchConditions is no longer
        // updated.
        matchConditions = new ArrayList<FilterCondition>();
        // Go slots map to go conditions and back slots to back conditions; unknown strings are
        // skipped, while a null list or entry throws. Example: go [MORNING, NIGHT] and back
        // [MIDNIGHT] give GO_TIME_MORNING, GO_TIME_EVENING, BACK_TIME_DAWN.
        for (String goFlightTime : flightSearchParams.goFlightTimes) {
        	switch (goFlightTime) {
	        	case "MIDNIGHT":
	        		matchConditions.add(FilterCondition.GO_TIME_DAWN);
	                break;
	        	case "MORNING":
	        		matchConditions.add(FilterCondition.GO_TIME_MORNING);
	                break;
	        	case "AFTERNOON":
	        		matchConditions.add(FilterCondition.GO_TIME_AFTERNOON);
	                break;
	        	case "NIGHT":
	        		matchConditions.add(FilterCondition.GO_TIME_EVENING);
	                break;
            }
        }
        for (String backFlightTime : flightSearchParams.backFlightTimes) {
        	switch (backFlightTime) {
	        	case "MIDNIGHT":
	        		matchConditions.add(FilterCondition.BACK_TIME_DAWN);
	                break;
	        	case "MORNING":
	        		matchConditions.add(FilterCondition.BACK_TIME_MORNING);
	                break;
	        	case "AFTERNOON":
	        		matchConditions.add(FilterCondition.BACK_TIME_AFTERNOON);
	                break;
	        	case "NIGHT":
	        		matchConditions.add(FilterCondition.BACK_TIME_EVENING);
	                break;
            }
        }
        filterDialog.setSelectedConditions(matchConditions);
        filterDialog.setBudget(conditionBudget);
	}

	@Override
	public void onResult(DateRangeEvent event) {
		// The event's viewId tells which dialog answered; other ids are ignored.
		switch (event.viewId) {
		case R.id.sortby:
			sortBy = (String) event.value;
			// The value must be a non-null String, because a switch on a null String throws;
			// anything other than PRICE, TIME or DURATION shows the default label but is still
			// kept as sortBy.
			switch (sortBy) {
			case "PRICE":
				sortText.setText("价格排序");
				break;
			case "TIME":
				sortText.setText("出发时间排序");
				break;
			case "DURATION":
				sortText.setText("飞行时间优先");
				break;
			default:
				sortText.setText("推荐排序");
				break;
			}
			if (callback != null) {
				callback.refresh();
			}
			break;
		case R.id.filter_btn:
			@SuppressWarnings("unchecked")
			HashMap<String, Object> objects = (HashMap<String, Object>) event.value;
			// Keys are optional, and a missing key keeps the current value. Conditions are
			// replaced in place, so every holder of this list sees the change.
			if (objects.containsKey("conditions")) {
				matchConditions.clear();
				matchConditions.addAll((List<FilterCondition>) objects.get("conditions"));
			}

			if (objects.containsKey("budget")) {
				// A null budget value throws when unboxed.
				conditionBudget = (Integer) objects.get("budget");
			}

			if (callback != null) {
				callback.refresh();
			}
			break;
		}
	}

	@Override
	public void onDismiss() {
		filterLayout.setSelected(false);
		sortLayout.setSelected(false);
	}

	public String getSortBy() {
		return sortBy;
	}

	public ViewPager getListViewPager() {
		return matchViewPager;
	}

	public int getConditionBudget() {
		return conditionBudget;
	}

	public FrameLayout getNextBtn() {
		return nextBtn;
	}

	public void setFlightSearchCount(int count) {
		progressState.setText(String.format("已查询到 %d个 航班", count));
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<FilterCondition> getMatchConditions() {
		return matchConditions;
	}
	
	public void setCallback(SearchResultCallback callback) {
		this.callback = callback;
	}
}
