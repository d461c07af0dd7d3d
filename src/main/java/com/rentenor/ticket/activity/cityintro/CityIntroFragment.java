/*
 * Shows one route's intro page: a scrolling list whose header carries an image banner, tags, price
 * and description, followed by rows of dated round-trip offers that can be filtered by month, stay
 * length and sort order. onCreateView wires the views and, when an airlineId argument is present,
 * loadFlightInfos sends the first request. onConfigResult then dispatches on the response type to
 * fill the header, the list, the filter dialogs and the favorite icon. Each filter dialog reports
 * back through onResult, which stores the choice and calls ensureValues to refetch the list with
 * all three filters. A scroll listener keeps the filter bar either at the header's visible bottom
 * or pinned under the top bar, and restyles the top bar when it switches. Tapping an offer either
 * opens search results or starts an order, and while logged out it holds the flight ids in
 * pendingOfferIds and opens login instead.
 */
package com.rentenor.ticket.activity.cityintro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.PhotoPreviewActivity;
import com.rentenor.ticket.activity.passenger.BaseListAdapter;
import com.rentenor.ticket.activity.dialog.MonthPickerDialog;
import com.rentenor.ticket.activity.dialog.NoticeDialog2;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.dialog.SortOptionDialog2;
import com.rentenor.ticket.activity.dialog.StayDaysDialog;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.hunt.ValueStoreFragment;
import com.rentenor.ticket.activity.order.router.RealTimeOrderRouter;
import com.rentenor.ticket.activity.order.router.StateRouter;
import com.rentenor.ticket.activity.widget.HeightAnimation;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.activity.widget.ShadowImageView;
import com.rentenor.ticket.activity.widget.span.RoundedBackgroundSpan;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.flight.AirlineDepartRequest;
import com.rentenor.ticket.entity.request.flight.AirlineTravelDayRequest;
import com.rentenor.ticket.entity.api.request.user.AddFavRequest;
import com.rentenor.ticket.entity.api.request.user.RemoveFavRequest;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.FlightSearchParams;
import com.rentenor.ticket.entity.flight.result.AirlineInfo;
import com.rentenor.ticket.entity.flight.result.FlightTicketInfo;
import com.rentenor.ticket.entity.flight.result.TicketDetail;
import com.rentenor.ticket.entity.flight.result.TicketInfoList;
import com.rentenor.ticket.entity.user.LoginResponse;
import com.rentenor.ticket.entity.user.ShareResponse;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.date.MonthDate;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.liangfeizc.flowlayout.FlowLayout;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback for the order router, for the no-network retry view and, through onResult
 * and onDismiss, for the three filter dialogs that receive this fragment in their constructors.
 */
public final class CityIntroFragment extends ValueStoreFragment implements StateRouter.RouterCallback, NoNetworkRefreshView.RefreshListener {
	// 布局视图
	Rect mHeaderLayoutRect;//头部布局
	/**
	 * These rects, together with mHeaderLayoutRect, are refilled on every scroll callback with
	 * each view's locally visible area. The scroll listener reads them to choose the filter bar
	 * position and the top bar style.
	 */
	Rect mTopBarRect;//顶部Bar
	Rect mBannerRect;//轮播banner
	/**
	 * Inflated on its own and added to the list as a header view, so it scrolls away with the rows
	 * while mFilterLayout stays in the fragment layout.
	 */
	LinearLayout mHeaderLayout;
	private FrameLayout mTopHeader;
	ConvenientBanner mBannerView;
	private TextView mCityArea;
	private FlowLayout mFlowLayout;
	private ImageView mRecommendIcon;
	private TextView mPriceText;
	private TextView mCityIntroText;
	private PullToRefreshListView mAirlineListView;
	private Button mSearchOtherBtn;
	private CityIntroAdapter mCityIntroAdapter;
	/**
	 * Its selected state means "expanded". The click handler toggles between a 94dp collapsed
	 * height and the measured full height.
	 */
	LinearLayout mCityIntroAreaLayout;
	private View mShadowLayer;//酷炫的遮罩
	/**
	 * Lives in the fragment layout above the list rather than inside the header. It is moved only
	 * with setY, first by the one-shot layout listener and afterwards by setTintColor.
	 */
	LinearLayout mFilterLayout;
	/**
	 * Hint shown under the header text only while the intro area is collapsed. It is made visible
	 * when a collapse animation ends and hidden when an expand animation starts.
	 */
	TextView mStatus;

	public CityIntroFragment() {
		super();
	}

	/**
	 * Passes the destination on to ValueStoreFragment; the no-arg constructor leaves it to the
	 * superclass default.
	 */
	public CityIntroFragment(BaseFlow.Destination destination) {
		super(destination);
	}

	@Override
	public String getPageName() {
		return "CityIntroMainFragment";
	}

	@Override
	public String getSourceName() {
		return "introduce";
	}

	/**
	 * Filter labels; each shows the current choice followed by a small down-arrow HTML entity, and
	 * reverts to its default text when the choice is cleared.
	 */
	private TextView mTravelMonth, mTravelStay, mSortBy;

	MonthPickerDialog mMonthPickerDialog;
	StayDaysDialog mStayDaysDialog;
	SortOptionDialog2 mSortByDialog;

	/**
	 * Current filter values sent by ensureValues. The sort starts as "PRICE", the month starts
	 * null, which means no month, and a stay of 0 means any length. Blank or non-positive values
	 * are left out of the request.
	 */
	private String mSortBy_s;
	private String mTravelMonth_s;
	private int mTravelStay_s;
	/**
	 * Read from the "airlineId" argument. Every request built here carries it, and loadFlightInfos
	 * refuses any value that is not above zero.
	 */
	private int airLineId;

	/**
	 * Holds the go and back flight ids of an offer tapped while logged out. It is refilled on each
	 * such tap and cleared by the "search other" button.
	 */
	public ArrayList<Integer> pendingOfferIds;
	public String pendingTag;

	/**
	 * Mirrors the favorite icon currently shown and decides whether the next tap sends an add
	 * request or a remove request. It changes only through setFavoriteState, not on the tap
	 * itself.
	 */
	private boolean mFav;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_city_intro, container, false);
		// These fields are reset each time the view is recreated, so a fragment brought back from
		// the back stack starts with default filters and no animation in progress.
		mSortBy_s = "PRICE";
		mTravelMonth_s = null;
		mTravelStay_s = 0;
		isAnimating = false;
		// Inflated with a null parent because it becomes a list header through addHeaderView
		// further down.
		mHeaderLayout = (LinearLayout) inflater.inflate(R.layout.header_city_main_intro, null);
		mHeaderLayoutRect = new Rect();
		mTopBarRect = new Rect();
		mBannerRect = new Rect();
		mBannerView = (ConvenientBanner) mHeaderLayout.findViewById(R.id.city_images);

		topBar = (NavigationTopBar) contentView.findViewById(R.id.topbar);
		topBar.setSplitLineVisibility(false);
		topBar.setBackBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		// The white arrow matches the translucent style that setTintColor calls state 1. Since
		// _actionBarAlpha also starts at 1, this initial styling stands until the first switch to
		// the solid style.
		topBar.setBackBtnDrawable(getActivity().getResources().getDrawable(R.drawable.top_nav_arrow_white));

		mTopHeader = (FrameLayout) mHeaderLayout.findViewById(R.id.top_header);
		mCityArea = (TextView) mHeaderLayout.findViewById(R.id.city_area);
		mFlowLayout = (FlowLayout) mHeaderLayout.findViewById(R.id.flow_layout);
		mPriceText = (TextView) mHeaderLayout.findViewById(R.id.price);
		mCityIntroText = (TextView) mHeaderLayout.findViewById(R.id.city_intro);
		mRecommendIcon = (ImageView) mHeaderLayout.findViewById(R.id.recommend_icon);

		mAirlineListView = (PullToRefreshListView) contentView.findViewById(R.id.flightlines);
		mAirlineListView.setDividerDrawable(getActivity().getResources().getDrawable(R.drawable.divider_line));
		mAirlineListView.getRefreshableView().setDividerHeight(1);

		// The header is added before setAdapter is called. Older ListView versions reject
		// addHeaderView once an adapter has been set.
		mAirlineListView.getRefreshableView().addHeaderView(mHeaderLayout);
		mAirlineListView.getRefreshableView().setHeaderDividersEnabled(false);
		mAirlineListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// DISABLED turns off pull-to-refresh, so the PullToRefreshListView behaves as a plain list
		// here.
		mAirlineListView.setMode(PullToRefreshBase.Mode.DISABLED);

		mFilterLayout = (LinearLayout) contentView.findViewById(R.id.filter_layout);
		// Makes the global-layout listener position the filter bar once only. The listener stays
		// registered, but after the first pass it does nothing and the scroll listener takes over.
		mFilterPositionPending = true;
		mFilterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				if (mFilterPositionPending) {
					// Places the bar so it overlaps the header's bottom edge and ends 4dp below
					// it. For example, a header bottom of 600px, a bar height of 120px and 4dp
					// equal to 12px give y = 600 - 120 + 12 = 492.
					mFilterLayout.setY(mHeaderLayoutRect.bottom - mFilterLayout.getMeasuredHeight() + DisplayUtil.dipToPx(4));
					mFilterPositionPending = false;
				}
			}
		});
		mTravelMonth = (TextView) mFilterLayout.findViewById(R.id.travel_month);

		mMonthPickerDialog = new MonthPickerDialog(getActivity(), this);
		// Each filter label toggles its dialog: a tap while the dialog is showing dismisses it
		// instead of opening a second one.
		mTravelMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mMonthPickerDialog.isShowing()){
					mMonthPickerDialog.show();
				}else{
					mMonthPickerDialog.dismiss();
				}
			}
		});
		mTravelMonth.setText(Html.fromHtml("出行时间 &#9662"));

		mTravelStay = (TextView) mFilterLayout.findViewById(R.id.travel_stay);
		mStayDaysDialog = new StayDaysDialog(getActivity(), this);
		mTravelStay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mStayDaysDialog.isShowing()){
					mStayDaysDialog.show();
				}else{
					mStayDaysDialog.dismiss();
				}
			}
		});
		mTravelStay.setText(Html.fromHtml("旅行天数 &#9662"));

		mSortBy = (TextView) mFilterLayout.findViewById(R.id.sortby);
		mSortByDialog = new SortOptionDialog2(getActivity(), this);
		mSortBy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mSortByDialog.isShowing()){
					mSortByDialog.show();
				}else{
					mSortByDialog.dismiss();
				}
			}
		});
		mSortBy.setText(Html.fromHtml("价格低到高 &#9662"));

		// The adapter gets this fragment as its refresh listener, so a retry from its empty view
		// lands in onRetry.
		mCityIntroAdapter = new CityIntroAdapter(getActivity(), this);
		mAirlineListView.setAdapter(mCityIntroAdapter);

		mSearchOtherBtn = (Button) contentView.findViewById(R.id.search_other);

		mCityIntroAreaLayout = (LinearLayout) contentView.findViewById(R.id.city_intro_area);

		// Measures the area's natural height and animates between 94dp and that height. It does
		// nothing while an animation is running or when the content is no taller than 94dp.
		mCityIntroAreaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final LinearLayout linearLayout = mCityIntroAreaLayout;
				int itemWidthSpec;
				final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

				// 以屏幕宽度为上限测量展开后的高度
				itemWidthSpec = DisplayUtil.screenWidth;
				// Measures with the screen width as the upper bound. The height spec is built from
				// the WRAP_CONTENT value, with its mode chosen by API level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					linearLayout.measure(
							View.MeasureSpec.makeMeasureSpec(itemWidthSpec, View.MeasureSpec.AT_MOST),
							View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.AT_MOST));
				} else {
					linearLayout.measure(
							View.MeasureSpec.makeMeasureSpec(itemWidthSpec, View.MeasureSpec.AT_MOST),
							View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY));
				}
				// 如果展开高度没变，证明短于94，不用展开
				final int fullHeight = mCityIntroAreaLayout.getMeasuredHeight();
				// At density 3, 94dp is 282px, so content measuring 250px returns here without
				// animating. The isAnimating check stops a second tap from starting a competing
				// animation.
				if (isAnimating || fullHeight <= DisplayUtil.dipToPx(94))
					return;

				// A selected area is expanded, so this branch collapses it. The selected flag is
				// cleared and the hint shown only when the animation ends.
				if (mCityIntroAreaLayout.isSelected()) {
					HeightAnimation heightAnimation = new HeightAnimation(mCityIntroAreaLayout, fullHeight, DisplayUtil.dipToPx(94));
					heightAnimation.setDuration(300);

					heightAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							isAnimating = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							isAnimating = false;
							mCityIntroAreaLayout.setSelected(false);
							mStatus.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					mCityIntroAreaLayout.startAnimation(heightAnimation);
				} else {
					// Expands from 94dp to the full height. The selected flag is set and the hint
					// hidden as soon as the animation starts.
					HeightAnimation heightAnimation = new HeightAnimation(mCityIntroAreaLayout, DisplayUtil.dipToPx(94), fullHeight);
					heightAnimation.setDuration(300);

					heightAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							isAnimating = true;
							mCityIntroAreaLayout.setSelected(true);
							mStatus.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							isAnimating = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					mCityIntroAreaLayout.startAnimation(heightAnimation);
				}
			}
		});
		mCityIntroAreaLayout.setSelected(false);
		// The area starts hidden and collapsed; nothing in this class makes it visible again.
		mCityIntroAreaLayout.setVisibility(View.GONE);

		//列表滚动回调
		mAirlineListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			private int mLastFirstVisibleItem = 0;
			// 1 means the translucent style and 2 the solid white style. The old and new values
			// are compared so the top bar is restyled only when the state changes, not on every
			// scroll frame.
			private int _actionBarAlpha = 1;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// getLocalVisibleRect gives each view's visible part in its own coordinates. Once
				// the header has scrolled up by d pixels its rect top becomes d, so bottom minus
				// top is the header height still on screen.
				mHeaderLayout.getLocalVisibleRect(mHeaderLayoutRect);
				topBar.getLocalVisibleRect(mTopBarRect);
				mBannerView.getLocalVisibleRect(mBannerRect);

				new StringBuilder("mHeaderLayoutRect:").append(mHeaderLayoutRect.toString());
				new StringBuilder("mTopBarRect:").append(mTopBarRect.toString());
				new StringBuilder("mBannerRect:").append(mBannerRect.toString());
				new StringBuilder("mFilterLayout.getY(): ").append(mFilterLayout.getY());
				final int MINIMUM = DisplayUtil.dipToPx(4);
				// This is the y at which the filter bar would end 4dp below the header's visible
				// bottom. With 600px of header visible, a 120px bar and 4dp equal to 12px, mMin is
				// 492.
				final int mMin = mHeaderLayoutRect.bottom - mHeaderLayoutRect.top - mFilterLayout.getMeasuredHeight() + MINIMUM;
				// setTintColor reads resources through getActivity, so scroll callbacks that
				// arrive while the fragment is detached are skipped.
				if (getActivity() != null)
					setTintColor(mMin, firstVisibleItem);
			}

			// 筛选栏仍在顶栏下方时用半透明黑色顶栏，否则把筛选栏吸在顶栏下并把顶栏变白
			private void setTintColor(int mMin, int firstVisibleItem) {
				int orginalAcitonBarAlpha = _actionBarAlpha;
				new StringBuilder("setTintColor, diff:").append(mMin)
						.append(",mTopBarRect.bottom :").append(mTopBarRect.bottom)
						.append(",mHeaderLayoutRect.top:").append(mHeaderLayoutRect.top)
						.append(",firstVisibleItem:").append(firstVisibleItem);
				// The bar follows the header while it still fits below the top bar and the header
				// is either partly scrolled or among the first two list positions. Otherwise the
				// else branch pins it under the top bar.
				if ((mMin >= mTopBarRect.bottom) && (mHeaderLayoutRect.top != 0 || firstVisibleItem <= 1)) {
					mFilterLayout.setY(mMin);

					_actionBarAlpha = 1;
					if (_actionBarAlpha != orginalAcitonBarAlpha) {
						// Passes the bar color, together with this page's destination, to the
						// controller's checkPermissionIfCurrent.
						getController().checkPermissionIfCurrent(Color.parseColor("#aa000000"), BaseFlow.Destination.CITY_INTRO);
						topBar.setSplitLineVisibility(false);
						topBar.setBackGroundDrawable(R.drawable.statusbar_bg);
						topBar.setTitleColor(Color.WHITE);
						topBar.setBackBtnDrawable(getActivity().getResources().getDrawable(R.drawable.top_nav_arrow_white));
						// The share button icon is swapped only when pageData is null. Otherwise
						// the right button keeps whatever icon it already has.
						if (pageData == null) {
							topBar.setRightBtnDrawable(getActivity().getResources().getDrawable(R.drawable.share_btn_white));
						}
					}
				} else {
					// Pinned state: the bar sits directly under the top bar, and the top bar
					// switches to the solid background with dark icons and grey title.
					mFilterLayout.setY(mTopBarRect.bottom);
					_actionBarAlpha = 2;

					if (orginalAcitonBarAlpha != _actionBarAlpha) {
						getController().checkPermissionIfCurrent(getActivity().getResources().getColor(R.color.nav_top_background), BaseFlow.Destination.CITY_INTRO);
						topBar.setBGColor(getActivity().getResources().getColor(R.color.nav_top_background));
						topBar.setSplitLineVisibility(true);
						topBar.setTitleColor(Color.parseColor("#9b9b9b"));
						topBar.setBackBtnDrawable(getActivity().getResources().getDrawable(R.drawable.top_nav_arrow));
						if (pageData == null) {
							topBar.setRightBtnDrawable(getActivity().getResources().getDrawable(R.drawable.share_btn));
						}
					}
				}
			}
		});

		mStatus = (TextView) mHeaderLayout.findViewById(R.id.status);
		// The trailing "i" is a placeholder character that the ImageSpan replaces with the
		// collapse arrow. indexOf finds it because the Chinese text before it contains no "i".
		final SpannableString styledText = new SpannableString("展开更多" + " i");
		final int index = styledText.toString().indexOf("i");
		final Drawable drawable = getActivity().getResources().getDrawable(R.drawable.green_collapse);
		drawable.setBounds(0, 0, DisplayUtil.dipToPx(11), DisplayUtil.dipToPx(7));
		styledText.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE) {
			@Override
			public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
				Drawable b = getDrawable();
				canvas.save();

				// Lines the drawable's bottom up with the line bottom and then lifts it 3dp. For
				// example, a bottom of 60px and a 7dp drawable (21px at density 3) give 39, and
				// subtracting 9px gives 30.
				int transY = bottom - b.getBounds().bottom;
				transY -= DisplayUtil.dipToPx(3);

				canvas.translate(x, transY);
				b.draw(canvas);
				canvas.restore();

			}
		}, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mStatus.setText(styledText);
		mStatus.setVisibility(View.GONE);

		mShadowLayer = contentView.findViewById(R.id.shadow_layer);

		// Sets the initial favorite icon and listener. The icon is corrected once the detail
		// response reports the focused state.
		setFavoriteState(false);

		// The page loads only when an airlineId argument is present. A present but zero id reaches
		// the error branch in loadFlightInfos, which leaves the page.
		if (getArguments() != null && getArguments().containsKey("airlineId")) {
			airLineId = getArguments().getInt("airlineId", 0);
			loadFlightInfos();
		}

		pendingOfferIds = new ArrayList<>();
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Analytics.trackEvent("introduce", "open_page", null);

		loadTopBarConfig();
	}

	@Override
	public HashMap<String, String> getExtraParams() {
		// Reports the route id as a string, for example "0" before the argument has been read.
		HashMap<String, String> params = new HashMap<>();
		params.put("airlineId", String.valueOf(airLineId));
		return params;
	}

	/**
	 * Shows the favorite icon only when the SHOW_MY_FAV switch is on, and otherwise removes it.
	 * Each call replaces the click listener, which sends an add or remove request chosen by mFav.
	 * The answer comes back through onConfigResult, where the response type decides the next
	 * state.
	 */
	private void setFavoriteState(boolean favorite) {

		if (ConfigManager.getInstance().cityConfig.isEnabled("REALTIME_DETAIL_PAGE", "SHOW_MY_FAV")) {
			if (favorite) {
				topBar.setSecondRightImage(getResources().getDrawable(R.drawable.nav_fav_faved));
				mFav = true;
			} else {
				topBar.setSecondRightImage(getResources().getDrawable(R.drawable.nav_fav_tofav));
				mFav = false;
			}

			topBar.setSecondRightImageBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mFav) {
						RemoveFavRequest request = new RemoveFavRequest();
						request.airlineId = airLineId;

						RequestEnvelope<RemoveFavRequest> envelope = new RequestEnvelope<>(request);
						NetworkRequest<RemoveFavRequest> networkRequest = new NetworkRequest<>(getActivity(), CityIntroFragment.this);
						networkRequest.send(ApiConstants.RequestType.USER_REMOVE_FAV, envelope, getController().getPageData());
					} else {
						AddFavRequest request = new AddFavRequest();
						request.airlineId = airLineId;

						RequestEnvelope<AddFavRequest> envelope = new RequestEnvelope<>(request);
						NetworkRequest<AddFavRequest> networkRequest = new NetworkRequest<>(getActivity(), CityIntroFragment.this);
						networkRequest.send(ApiConstants.RequestType.USER_ADD_FAV, envelope, getController().getPageData());
					}
				}
			});

		} else {
			topBar.setSecondRightImage(null);
		}
	}

	private void loadFlightInfos() {
		// Only a positive id is requested. Any other value shows a toast and leaves the page
		// through goBack.
		if (airLineId > 0) {
			AirlineDepartRequest request = new AirlineDepartRequest();
			request.airlineId = airLineId;

			// A "travel_month" argument presets the request's depart time, the stored month
			// filter, the month dialog's selection and the label together, so all four agree.
			if (getArguments() != null && getArguments().containsKey("travel_month")) {
				request.departTime = getArguments().getString("travel_month");
				mTravelMonth_s = getArguments().getString("travel_month");
				try {
					Date date = DateUtil.parseDate(getArguments().getString("travel_month"), "yyyy-MM");
					int year = com.andexert.calendarlistview.library.CalendarDay.from(date).year;
					// CalendarDay months are zero-based, so a parsed month index of 6 becomes
					// month 7 in MonthDate.
					int month = com.andexert.calendarlistview.library.CalendarDay.from(date).month + 1;
					MonthDate selectedMonth = new MonthDate(year, month);
					mMonthPickerDialog.selectedMonth = selectedMonth;
					mTravelMonth.setText(Html.fromHtml(selectedMonth.toString() + " &#9662"));
				} catch (Exception e) {
					// If parsing fails, the raw argument is used instead: a non-blank string
					// builds a MonthDate through its string constructor, and the label shows the
					// string unchanged.
					String monthString = getArguments().getString("travel_month");
					if (!StringUtil.isBlank(monthString))
						mMonthPickerDialog.selectedMonth = new MonthDate(monthString, true);
					mTravelMonth.setText(Html.fromHtml(getArguments().getString("travel_month") + " &#9662"));
				}
			}

			RequestEnvelope<AirlineDepartRequest> envelope = new RequestEnvelope<>(request);
			NetworkRequest<AirlineDepartRequest> networkRequest = new NetworkRequest<>(getActivity(), this);
			// The answer arrives in onConfigResult, or in onConfigError on failure. The error
			// branch for this request type swaps in the no-network view.
			networkRequest.send(ApiConstants.RequestType.CITY_PAGE_AIRLINE_FLIGHT_INFOS, envelope, getController().getPageData());

			// Paired with stopLoading in the result, error and finish callbacks.
			startLoading();
		} else {
			// Toast text reports that the airline id is 0.
			goBack();
			Toast.makeText(ApplicationHolder.appContext, "airlineId 为0", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onConfigResult(BaseResponse response) {
		super.onConfigResult(response);

		if (response instanceof TicketDetail) {
			final TicketDetail ticketDetail = (TicketDetail) response;
			// 行程介绍
			if (ticketDetail.airline != null) {
				// The filter bar is shown only once route data has arrived. The flight-info error
				// branch hides it again, and onRetry reads that visibility.
				mFilterLayout.setVisibility(View.VISIBLE);
				//设置标题

				topBar.setTitle(ticketDetail.airline.fromLoc + "-" + ticketDetail.airline.toLoc);

				//--------------------------
				mPriceText.setText(formatAirline(ticketDetail.airline));
				//---------------------
				mCityArea.setText(formatCityArea(ticketDetail.airline));
				//---------------------
				mCityIntroText.setText("        " + ticketDetail.airline.description);
				// Old tags are cleared first, so a repeated detail response does not append a
				// second set.
				mFlowLayout.removeAllViews();
				for (String tag : ticketDetail.airline.tags) {
					TextView textView = new TextView(getActivity());
					textView.setText(tag);
					textView.setTextColor(Color.WHITE);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
					textView.setBackgroundResource(R.drawable.tag_bg);
					textView.setPadding(DisplayUtil.dipToPx(5), 0, DisplayUtil.dipToPx(5), 0);
					mFlowLayout.addView(textView);
				}
				//---------------------
				if (!StringUtil.isBlank(ticketDetail.airline.recommendIcon)) {
					mRecommendIcon.setVisibility(View.VISIBLE);
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ticketDetail.airline.recommendIcon, mRecommendIcon, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View imageView) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View imageView, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View imageView, Bitmap loadedImage) {
							// Scales the icon width to its aspect ratio at a 20dp base. A 60x30
							// image has an aspect of 2, so its width becomes 40dp worth of pixels.
							double _asprect = (double) loadedImage.getWidth() / loadedImage.getHeight();
							mRecommendIcon.getLayoutParams().width = (int) (DisplayUtil.dipToPx(20) * _asprect);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View imageView) {
						}
					});
				} else {
					mRecommendIcon.setVisibility(View.GONE);
				}
				//---------------------
				// 图片轮播
				mBannerView.setPages(
						new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
							@Override
							public Object createHolder() {
								return new BannerHolder();
							}
						}, ticketDetail.airline.pictures);
				// With more than one picture the banner gets dot indicators, manual paging and
				// auto-turning every 3000ms starting after 1s. A single picture, or none, disables
				// paging.
				if (ticketDetail.airline.pictures.size() > 1) {
					mBannerView.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
							.setManualPageable(true);
					mBannerView.postDelayed(new Runnable() {
						@Override
						public void run() {
							mBannerView.startTurning(3000L);
						}
					}, 1000);
				} else {
					mBannerView.setManualPageable(false);
				}

				showAirlineList(ticketDetail.ticketInfos);

				// 需要传下去
				final String fromLoc = ticketDetail.airline.fromLoc;
				final String toLoc = ticketDetail.airline.toLoc;
				// The adapter keeps the route endpoints for the search path in onItemClicked,
				// which does nothing when either is blank.
				mCityIntroAdapter.mFromCity = fromLoc;
				mCityIntroAdapter.mToCity = toLoc;

				// 底部“搜索其他”按钮
				mSearchOtherBtn.setVisibility(View.VISIBLE);
				// Writes the route as one-element from and to lists plus plain strings into the
				// shared value store, saves them, and opens HUNT_STEP_ONE with the "introduce"
				// channel. It also clears any offer waiting for login.
				mSearchOtherBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final List<String> mFrom = new ArrayList<String>() {{
							add(fromLoc);
						}};
						final List<String> mTo = new ArrayList<String>() {{
							add(toLoc);
						}};
						putValue("value_round_trip", true);//是否往返
						putValue("value_from", mFrom);
						putValue("value_to", mTo);
						putStringValue("value_from", fromLoc);
						putStringValue("value_to", toLoc);
						saveValues();
						getController().putStringArgument("channel", "introduce");
						getController().openDestination(BaseFlow.Destination.HUNT_STEP_ONE, false, null);

						Analytics.trackEvent("introduce", "other_time", null);

						pendingOfferIds.clear();
					}
				});

			}
			//---------------------
			final String shareTitle = ticketDetail.shareTitle;
			final String shareDescription = ticketDetail.shareDescription;
			final String shareDisplayUri = ticketDetail.shareDisplayUri;
			final String sharePicUrl = ticketDetail.sharePicUrl;

			// The share listener is installed only once. Later detail responses do not replace it,
			// so the share data captured from the first response stays in use.
			if (!topBar.rightListenerSet) {
				topBar.setRightBtnLinstener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Needs a title, description and display URI. The picture URL is optional
						// and selects the constructor that includes it.
						if (shareTitle != null && shareDescription != null && shareDisplayUri != null) {
							ShareDialog dialog;
							if (!StringUtil.isBlank(sharePicUrl)) {
								dialog = new ShareDialog(getActivity(), shareDisplayUri, shareTitle, shareDescription, sharePicUrl);
							} else {
								dialog = new ShareDialog(getActivity(), shareDisplayUri, shareTitle, shareDescription);
							}
							dialog.shareType = "introduce";
							dialog.setCanceledOnTouchOutside(true);
							dialog.show();
						} else {
							Toast.makeText(ApplicationHolder.appContext, "获取分享信息出错", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			// The stay-days range is applied only when both bounds are positive. Otherwise the
			// dialog keeps its current range.
			if (ticketDetail.maxTravelDay > 0 && ticketDetail.minTravelDay > 0) {
				mStayDaysDialog.setDayRange(ticketDetail.minTravelDay, ticketDetail.maxTravelDay);
			}
			//初始化月份
			ArrayList<MonthDate> departureDates = ticketDetail.departureDates;
			// Replaces the month dialog's month list rather than appending to it.
			if (departureDates != null) {
				mMonthPickerDialog.monthAdapter.allMonths.clear();
				mMonthPickerDialog.monthAdapter.allMonths.addAll(departureDates);
			}

			if (ticketDetail.airline != null) {
			final String cityName = ticketDetail.airline.toLoc;
			final String country = ticketDetail.airline.nation;
			final String cityIntro = ticketDetail.airline.description;
			final ArrayList<String> photos = new ArrayList<>();
			photos.addAll(ticketDetail.airline.pictures);

			// Tapping the header opens the photo preview with the intro text, destination name,
			// country and a copy of the picture list.
			mHeaderLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
					intent.putExtra("extra_intro", cityIntro);
					intent.putExtra("extra_city", cityName);
					intent.putExtra("extra_country", country);
					intent.putExtra("extra_photos", photos);

					getActivity().startActivity(intent);

					Analytics.trackEvent("introduce", "more_pictures", null);
				}
			});
			}

			// The month adapter is reloaded from the same departure dates and notified, so the
			// dialog's list view shows the new months.
			mMonthPickerDialog.dates = new ArrayList<>(ticketDetail.departureDates);
			mMonthPickerDialog.monthAdapter.clear();
			mMonthPickerDialog.monthAdapter.addAll(ticketDetail.departureDates);
			mMonthPickerDialog.monthAdapter.notifyDataSetChanged();

			// The icon follows the server's focused flag for this route.
			setFavoriteState(ticketDetail.focused);
		} else if (response instanceof TicketInfoList) {
			TicketInfoList ticketInfoList = (TicketInfoList) response;

			showAirlineList(ticketInfoList.ticketInfos);

		} else if (response instanceof LoginResponse) {

			// A login response resets the icon to the not-favorite state.
			setFavoriteState(false);

		} else if (response instanceof ShareResponse) {
			// Marks the route as favorite and shows a NoticeDialog2 with an empty title.
			setFavoriteState(true);
			// 收藏
			FragmentActivity context = getActivity();
			String title = "";
			new NoticeDialog2(context, "drawable://2130837613", title).show();
		}
		stopLoading();
	}

	@Override
	public void onConfigError(ApiConstants.RequestType requestType, String error) {
		super.onConfigError(requestType, error);

		if (getActivity() != null) {
			if (requestType == ApiConstants.RequestType.CITY_PAGE_AIRLINE_LIST) {
				// A failed list request leaves one null row with LOADING state, so getView draws
				// the adapter's empty view in place of offers.
				mCityIntroAdapter.clear();
				mCityIntroAdapter.add(null);
				mCityIntroAdapter.setEmptyState(BaseListAdapter.EmptyState.LOADING);
				mCityIntroAdapter.notifyDataSetChanged();
			}

			if (requestType == ApiConstants.RequestType.CITY_PAGE_AIRLINE_FLIGHT_INFOS) {
				mCityIntroAdapter.clear();
				mCityIntroAdapter.setEmptyState(BaseListAdapter.EmptyState.LOADING);

				// A failed initial load sets a no-network view as the list's empty view, with this
				// fragment as its retry callback. Hiding the filter bar here is what steers
				// onRetry back to loadFlightInfos.
				NoNetworkRefreshView emptyView = new NoNetworkRefreshView(getActivity(), null);
				emptyView.setCallback(this);
				mAirlineListView.setEmptyView(emptyView);
				mCityIntroAdapter.notifyDataSetChanged();
				mSearchOtherBtn.setVisibility(View.GONE);
				mFilterLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Replaces all rows with the given offers. An empty list shows a toast, adds one null
	 * placeholder row that getView renders as the empty view, and removes dividers. A non-empty
	 * list restores the 1px divider.
	 */
	private void showAirlineList(List<FlightTicketInfo> list) {
		mCityIntroAdapter.clear();
		mCityIntroAdapter.setEmptyState(BaseListAdapter.EmptyState.LOADED);
		mCityIntroAdapter.addAll(list);
		mCityIntroAdapter.notifyDataSetChanged();

		if (list.size() == 0) {
			Toast.makeText(ApplicationHolder.appContext, "暂时没有您搜索的航班信息", Toast.LENGTH_SHORT).show();
			mCityIntroAdapter.add(null);
			mAirlineListView.getRefreshableView().setDividerHeight(0);
			mAirlineListView.getRefreshableView().setDivider(null);
			mShadowLayer.setVisibility(View.INVISIBLE);
		} else {
			mAirlineListView.getRefreshableView().setDividerHeight(1);
			mAirlineListView.setDividerDrawable(ApplicationHolder.appContext.getResources().getDrawable(R.drawable.divider_line));
			mShadowLayer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onResponse2(JsonObject response, ApiConstants.RequestType requestType, Exception error) {
		super.onResponse2(response, requestType, error);
		// Ends the loading shown for a request in whichever response callback arrives.
		stopLoading();
	}

	boolean mFilterPositionPending;

	boolean isAnimating;

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void onRetry() {
		if (mFilterLayout.getVisibility() == View.GONE) {
			loadFlightInfos();
		} else {
			ensureValues();
		}
	}

	@Override
	public void onFinish() {
		// Ends the loading shown for a request in the finish callback.
		stopLoading();
	}

	/**
	 * Null items stand for "no offers" and render as the adapter's empty view instead of an offer
	 * row.
	 */
	final class CityIntroAdapter extends BaseListAdapter<FlightTicketInfo> {

		public CityIntroAdapter(Context context, NoNetworkRefreshView.RefreshListener callback) {
			super(context, R.layout.empty_view_city_intro, callback);
		}

		String mFromCity, mToCity;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (getItem(position) == null) {
				return getEmptyView();
			}

			final ViewHolder other;
			// Only views tagged with a ViewHolder are reused. Any other convert view, such as an
			// empty view, is ignored and a fresh row is inflated.
			if (convertView != null && convertView.getTag() != null) {
				other = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_today_special_child_expand, null);
				other = new ViewHolder();

				other.buyButton = (Button) convertView.findViewById(R.id.buy);
				other.priceText = (TextView) convertView.findViewById(R.id.price);
				other.tripDetailText = (TextView) convertView.findViewById(R.id.trip_detail);
				other.airlineTagOne = (ImageView) convertView.findViewById(R.id.airline_tag_one);
				other.airlineTagTwo = (ImageView) convertView.findViewById(R.id.airline_tag_two);
				other.stayText = (TextView) convertView.findViewById(R.id.travel_stay);

				convertView.setTag(other);
			}

			final FlightTicketInfo info = getItem(position);
			// Listeners are set again on every bind, so a recycled row always acts on the offer it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClicked(info);
				}
			});
			other.buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemClicked(info);
				}
			});

			// 小图标
			if (!StringUtil.isBlank(info.recommendIcon)) {
				other.airlineTagOne.setVisibility(View.VISIBLE);
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(info.recommendIcon, other.airlineTagOne, BitmapUtil.buildBannerOptions());
			} else {
				other.airlineTagOne.setVisibility(View.GONE);
			}

			other.airlineTagTwo.setVisibility(View.GONE);

			other.priceText.setText("￥" + info.price);

			SpannableStringBuilder detailBuilder = new SpannableStringBuilder();
			// Builds the go and back dates with icons, separated by a newline and spaced 3dp.
			detailBuilder.append(StringUtil.buildIconText(info.goStartDate,
					info.backStartDate, true, getContext(), DisplayUtil.dipToPx(3), "\n"));
			other.tripDetailText.setText(detailBuilder);

			other.stayText.setText(formatTravelDay(info.travelDays));
			return convertView;
		}

		protected void onItemClicked(FlightTicketInfo item) {
			// With CITY_PAGE_AVIGATE_TO_SEARCH on, the tap opens search results pinned to this
			// offer's exact dates, since each min and max pair is the same date. Any exception
			// while building the parameters is reported to CrashReport and otherwise dropped.
			if (ConfigManager.getInstance().cityConfig.isEnabled("SEARCH_PAGE", "CITY_PAGE_NAVIGATE_TO_SEARCH")) {
				if (!StringUtil.isBlank(mFromCity) && !StringUtil.isBlank(mToCity)) {
					try {
						HashMap<String, String> answers = new HashMap<>();
						answers.put("value_from", mFromCity);
						answers.put("value_to", mToCity);
						answers.put("value_round_trip", "YES");
						answers.put("value_start_date_min", item.goStartDate);
						answers.put("value_start_date_max", item.goStartDate);
						answers.put("value_end_date_min", item.backStartDate);
						answers.put("value_end_date_max", item.backStartDate);

						FlightSearchParams params = new FlightSearchParams(answers);
						openSearchResult(params, "introduce");
					} catch (Exception e) {
						CrashReport.postCatchedException(e);
					}
				}
			} else {
				// The order path sends the go and back flight ids, in that order.
				ArrayList<Integer> thisItemSpecialOfferIds = new ArrayList<Integer>();
				thisItemSpecialOfferIds.add(item.goFlightId);
				thisItemSpecialOfferIds.add(item.backFlightId);

				// When logged out, the go and back flight ids are kept in pendingOfferIds and the
				// login page is opened instead of buying.
				if (AccountManager.getInstance().isLoggedIn()) {
					buySpecialOffer(thisItemSpecialOfferIds);
				} else {
					getController().startLoginPage();
					pendingOfferIds.clear();
					pendingOfferIds.addAll(thisItemSpecialOfferIds);
				}
			}
		}
	}

	/**
	 * Starts the order router with the offer ids and the "introduce" channel, records the buy
	 * event, and shows the controller's loading view.
	 */
	public void buySpecialOffer(ArrayList<Integer> thisItemSpecialOfferIds) {
		HashMap<String, Object> args = new HashMap<>();
		args.put("special_offer_id", thisItemSpecialOfferIds);
		args.put("channel", "introduce");
		RealTimeOrderRouter router = new RealTimeOrderRouter(getController(), this);
		router.start(args);

		Analytics.trackEvent("introduce", "buy", null);

		getController().showDefaultLoading();
	}

	final class ViewHolder {
		public TextView tripDetailText;
		public TextView priceText;
		public Button buyButton;
		public ImageView airlineTagOne;
		public ImageView airlineTagTwo;
		public TextView stayText;
	}

	/**
	 * a(Context) creates the page view and keeps it in the field, and a(int, Object) binds a URL
	 * to that view. Because of this, each holder serves a single page.
	 */
	final class BannerHolder implements com.bigkoo.convenientbanner.b.b_2 {
		private ShadowImageView imageView;

		@Override
		public void a(int position, Object data) {
			String url = (String) data;
			// The placeholder is set before the asynchronous load, so a reused page does not
			// briefly show its previous image.
			imageView.setImageResource(R.drawable.banner_default);
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, BitmapUtil.buildBannerOptions());
		}

		@Override
		public View a(Context context) {
			imageView = new ShadowImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return imageView;
		}

	}

	/**
	 * Renders the stay at 12dip, so 5 days becomes "(共5天)".
	 */
	private CharSequence formatTravelDay(int travelDays) {
		SpannableString days = new SpannableString("(共"
				+ String.valueOf(travelDays) + "天)");
		days.setSpan(new AbsoluteSizeSpan(12, true), 0, days.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		stringBuilder.append(days);
		return stringBuilder;

	}

	/** 格式化需要的文字信息 */
	private CharSequence formatAirline(AirlineInfo airline) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		if (airline.roundTrip) {
			stringBuilder.append("往返含税");
		} else {
			stringBuilder.append("单程含税");
		}
		stringBuilder.append("\n");
		// 省
		if (!StringUtil.isBlank(airline.worth)) {
			SpannableString tag = new SpannableString(String.format(
					"  %s  ", airline.worth));
			tag.setSpan(new AbsoluteSizeSpan(12, true), 0, tag.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int colorWhite = Color.parseColor("#ffffff");
			tag.setSpan(new ForegroundColorSpan(colorWhite), 0, tag.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int colorRed = Color.parseColor("#FB6075");
			tag.setSpan(new RoundedBackgroundSpan(colorRed, DisplayUtil.dipToPx(14), DisplayUtil.dipToPx(3)), 0,
					tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			stringBuilder.append(tag);
		}
		stringBuilder.append("  ");

		stringBuilder.append("￥");
		SpannableString price = new SpannableString(String.format("%s",
				airline.price));
		price.setSpan(new AbsoluteSizeSpan(26, true), 0, price.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(price);
		stringBuilder.append("\n");

		SpannableString oldPrice = new SpannableString(
				"￥" + airline.referencePrice);
		oldPrice.setSpan(new StrikethroughSpan(), 0, oldPrice.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(oldPrice);

		return stringBuilder;
	}

	/**
	 * 城市名字+国家
	 */
	private CharSequence formatCityArea(AirlineInfo airline) {
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		String city = airline.toLoc;
		if (city.length() > 4) {
			city = city.substring(0, 3) + "...";
		}
		SpannableString toCity = new SpannableString(city);
		toCity.setSpan(new AbsoluteSizeSpan(20, true), 0, toCity.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		toCity.setSpan(new StyleSpan(Typeface.BOLD), 0, toCity.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		stringBuilder.append(toCity);
		stringBuilder.append(" ");
		SpannableString iStr = new SpannableString("i");
		Drawable drawable = ApplicationHolder.appContext.getResources().getDrawable(R.drawable.location);
		drawable.setBounds(0, 0, DisplayUtil.dipToPx(9), DisplayUtil.dipToPx(12));
		iStr.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, iStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		stringBuilder.append(iStr);
		stringBuilder.append(" ");
		stringBuilder.append(new SpannableString(airline.nation));
		return stringBuilder;
	}

	@Override
	public void onDismiss() {

	}

	@Override
	public void onResult(DateRangeEvent event) {
		switch (event.viewId) {
			case R.id.travel_month:
				mTravelMonth_s = ((MonthDate) event.value).getMonthString();
				ensureValues();
				// "Any month" keeps the stored month string but shows the default label.
				if (((MonthDate) event.value).anyMonth) {//任意
					mTravelMonth.setText(Html.fromHtml("出行时间 &#9662"));
				} else {
					mTravelMonth.setText(Html.fromHtml(((MonthDate) event.value).toString() + " &#9662"));
				}
				break;
			case R.id.travel_stay:
				mTravelStay_s = (Integer) event.value;
				ensureValues();
				// A stay of 0 shows the default label, and ensureValues then leaves travelDay out
				// of the request.
				if ((Integer) event.value > 0) {
					mTravelStay.setText(Html.fromHtml("共" + event.value + "天 &#9662"));
				} else {
					mTravelStay.setText(Html.fromHtml("旅行天数 &#9662"));
				}
				break;
			case R.id.sortby:
				mSortBy_s = (String) event.value;
				ensureValues();
				// Only "TIME" and "PRICE" have labels. Any other value is still stored and sent,
				// but the label keeps its previous text.
				switch ((String) event.value) {
					case "TIME":
						mSortBy.setText(Html.fromHtml("时间近到远 &#9662"));
						break;
					case "PRICE":
						mSortBy.setText(Html.fromHtml("价格低到高 &#9662"));
						break;
				}
				break;

		}
	}

	/**
	 * Sends the route id together with whichever filters are set. For example, no month, a 5-day
	 * stay and "PRICE" produce a request with sortBy and travelDay but no departTime. Its loading
	 * is ended in the response or error callbacks.
	 */
	public void ensureValues() {
		AirlineTravelDayRequest request = new AirlineTravelDayRequest();
		request.airlineId = airLineId;
		if (!StringUtil.isBlank(mSortBy_s))
			request.sortBy = mSortBy_s;

		if (!StringUtil.isBlank(mTravelMonth_s))
			request.departTime = mTravelMonth_s;

		if (mTravelStay_s > 0)
			request.travelDay = mTravelStay_s;

		RequestEnvelope<AirlineTravelDayRequest> envelope = new RequestEnvelope<>(request);
		NetworkRequest<AirlineTravelDayRequest> networkRequest = new NetworkRequest<>(getActivity(), this);
		networkRequest.send(ApiConstants.RequestType.CITY_PAGE_AIRLINE_LIST, envelope, getController().getPageData());
		startLoading();
	}
}
