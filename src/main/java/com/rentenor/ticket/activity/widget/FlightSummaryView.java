/*
 * Renders one FlightInfo as a card: a top row with date, direction icon and airline, then either a
 * single summary row (departure, flight number or transfer link, duration, arrival) or a list of
 * per-leg rows separated by layover labels. The constructor inflates the layout, caches the child
 * views and calls populateData once, which fills everything from the flight passed in. For trips
 * of two or more legs both summaryLine and transferLine are filled, and expandable decides which
 * one starts visible. Tapping the transfer link, or the leg list when expandable, fades one row
 * out and swaps visibility, with the shared animating flag blocking a second animation while one
 * runs.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.order.FlightDetail;
import com.rentenor.ticket.entity.order.FlightInfo;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public final class FlightSummaryView extends LinearLayout {
	private FlightInfo flight;
	private TextView dateView;
	private TextView companyNameView;
	private ImageView iconView;
	/**
	 * Overall trip row; in the multi-leg case it is swapped with transferLine by the click
	 * animations, which read it from inner classes.
	 */
	LinearLayout summaryLine;
	private TextView fromView;
	private TextView statusView;
	private TextView durationView;
	private TextView toView;
	
	private ImageView companyIconView;
	
	private View splitLine;
	
	/**
	 * Receives one inflated row per leg plus a layover label between legs; populateData only
	 * appends children, so it relies on running once per instance.
	 */
	LinearLayout transferLine;
	
	/**
	 * Read only when there are two or more legs: true starts with the summary visible and lets a
	 * tap on the leg list fade back to it; false shows the leg list at once.
	 */
	private boolean expandable;

	/**
	 * Compared with FlightDirection.RETURN and LEAVE; any other value leaves the layout's default
	 * icon in place.
	 */
	private int flightDirection;

	public FlightSummaryView(Context context, int flightDirection, FlightInfo flight) {
		// Defaults expandable to true, so multi-leg trips open on the summary row.
		this(context, flightDirection, flight, true);
	}

	public void setSplitLineMargins() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) splitLine.getLayoutParams();
		params.rightMargin = ViewUtil.dpToPx(15.0F);
		params = (LinearLayout.LayoutParams) splitLine.getLayoutParams();
		params.leftMargin = ViewUtil.dpToPx(15.0F);
	}

	public FlightSummaryView(Context context, int flightDirection, FlightInfo flight, boolean expandable) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaches the inflated layout to this view, which is why the findViewById calls below
		// resolve against this instance.
		inflater.inflate(R.layout.order_detail_flight_line, this);

		this.expandable = expandable;
		this.flightDirection = flightDirection;
		this.flight = flight;

		dateView = (TextView) findViewById(R.id.top_date);
		companyNameView = (TextView) findViewById(R.id.top_company_name);
		iconView = (ImageView) findViewById(R.id.top_icon);

		summaryLine = (LinearLayout) findViewById(R.id.summary_line);
		fromView = (TextView) findViewById(R.id.summary_from);
		statusView = (TextView) findViewById(R.id.summary_status);
		durationView = (TextView) findViewById(R.id.summary_duration);
		toView = (TextView) findViewById(R.id.summary_to);

		transferLine = (LinearLayout) findViewById(R.id.transfer_line);
		
		companyIconView = (ImageView) findViewById(R.id.flight_company_icon);

		splitLine = findViewById(R.id.split_line);

		// Must come after every field is assigned, since populateData reads flight,
		// flightDirection, expandable and all cached views.
		populateData();
	}

	private void populateData() {

		// 上部
		dateView.setText(DateUtil.formatDateLocal(flight.startTime, "yyyy-MM-dd E"));
		if (FlightDirection.RETURN == flightDirection) {
			iconView.setImageResource(R.drawable.success_info_return_icon);
		} else if (FlightDirection.LEAVE == flightDirection) {
			iconView.setImageResource(R.drawable.success_info_leave_icon);
		}
		companyNameView.setText(flight.company);
		
		// 载入航空公司icon
		ImageLoader.getInstance().displayImage(flight.companyIconUrl, companyIconView, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				// Keeps the logo's aspect ratio against a 14 dp reference height, e.g. a 120x40
				// bitmap gives ratio 3.0 and width 3 × dpToPx(14); a null bitmap leaves the layout
				// width unchanged.
				if (bitmap != null) {
					double ratio = (bitmap.getWidth() + 0.0) / bitmap.getHeight();
					LinearLayout.LayoutParams params = (LayoutParams) companyIconView.getLayoutParams();
					params.width = (int) (ratio * ViewUtil.dpToPx(14.0F));
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		

		// The leg count picks the layout; with zero legs neither branch runs and only the top row
		// is filled.
		int flightSize = flight.flights.size();
		if (flightSize == 1) {
			// 一条线路的info
			FlightDetail flightInfo = flight.flights.get(0);

			transferLine.setVisibility(View.GONE);
			summaryLine.setVisibility(View.VISIBLE);

			// from
			CharSequence fromText = buildSegmentText(flightInfo.fromLoc, flightInfo.onTimeHmStr,
					flightInfo.onAirport, 0);
			fromView.setText(fromText);

			// status
			String status = flight.flights.get(0).flightNo;
			// Falls back to the trip-level flight number when the single leg has none.
			if (StringUtil.isBlank(status)) {
				status = flight.flightNo;
			}
			statusView.setText(status);

			// duration
			durationView.setText(DateUtil.formatDurationShort(flightInfo.costTime));

			// to
			CharSequence toText = buildSegmentText(flightInfo.toLoc, flightInfo.offTimeHmStr,
					flightInfo.offAirport, ViewUtil.dpToPx(10.0F));
			toView.setText(toText);
		} else if (flightSize >= 2) {

			// Both rows get content below; this only sets which one is shown first.
			if (expandable) {
				transferLine.setVisibility(View.GONE);
				summaryLine.setVisibility(View.VISIBLE);
			} else {
				transferLine.setVisibility(View.VISIBLE);
				summaryLine.setVisibility(View.GONE);
			}

			// 多点线路
			FlightDetail flightInfo1 = flight.flights.get(0);
			// Departure comes from the first leg and arrival from the last, so intermediate stops
			// appear only in the leg list.
			FlightDetail flightInfo2 = flight.flights.get(flightSize - 1);

			CharSequence fromText = buildSegmentText(flightInfo1.fromLoc,
					flightInfo1.onTimeHmStr, flightInfo1.onAirport, 0);
			fromView.setText(fromText);

			// 状态
			String question = "中转qm";
			SpannableString questionSpan = new SpannableString(question);
			// The two-character "qm" placeholder starts at index 2 and is covered by the
			// question-mark image span on the next lines.
			int index = question.indexOf("qm");
			ImageSpan imageSpan = new ImageSpan(getContext(),
					R.drawable.question_mark_smaller, DynamicDrawableSpan.ALIGN_BASELINE);
			questionSpan.setSpan(imageSpan, index, index + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Tapping the transfer text fades summaryLine from alpha 1 to 0 over 500 ms, then
			// hides it and shows transferLine.
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// Ignores taps while either direction's animation is running.
					if (!animating) {
						ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
						animator.setDuration(500);
						animator.setRepeatCount(0);
						animator.addUpdateListener(new AnimatorUpdateListener() {
							
							@Override
							public void onAnimationUpdate(ValueAnimator animation) {
								Float value = (Float) animation.getAnimatedValue();
								summaryLine.setAlpha(value);
							}
						});
						animator.addListener(new AnimatorListener() {
							
							@Override
							public void onAnimationStart(Animator animation) {
								animating = true;
								// Resets transferLine to full opacity, since the reverse animation
								// leaves its alpha at 0.
								transferLine.setAlpha(1);
							}
							
							@Override
							public void onAnimationRepeat(Animator animation) {
							}
							
							@Override
							public void onAnimationEnd(Animator animation) {
								summaryLine.setVisibility(View.GONE);
								transferLine.setVisibility(View.VISIBLE);
								animating = false;
							}
							
							@Override
							public void onAnimationCancel(Animator animation) {
								// A cancelled fade clears the flag but leaves visibility as it
								// was.
								animating = false;
							}
						});
						animator.start();
					}
				}
			};
			// Range 0 to 4 covers the whole four-character string, so the text and the icon both
			// react to taps and share the tint.
			questionSpan.setSpan(clickableSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			questionSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, 4,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			statusView.setText(questionSpan);
			// Without LinkMovementMethod the TextView would not route taps to the ClickableSpan.
			statusView.setMovementMethod(LinkMovementMethod.getInstance());

			// 时长
			durationView.setText(DateUtil.formatDurationShort(flight.costTime));

			// 到达地
			CharSequence toText = buildSegmentText(flightInfo2.toLoc,
					flightInfo2.offTimeHmStr, flightInfo2.offAirport,
					ViewUtil.dpToPx(10.0F));
			toView.setText(toText);

			// 具体中转航班信息
			for (int i = 0; i < flightSize; i++) {
				FlightDetail flightDetail = flight.flights.get(i);

				// Inflated with no parent, so the template's root layout attributes are not
				// applied and addView supplies default LinearLayout params.
				LinearLayout transferLineTemplate = (LinearLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.transfer_line_layout, null);

				TextView tvFrom = (TextView) transferLineTemplate
						.findViewById(R.id.transfer_line_from);
				TextView tvTo = (TextView) transferLineTemplate.findViewById(R.id.transfer_line_to);
				TextView tvStatus = (TextView) transferLineTemplate
						.findViewById(R.id.transfer_line_status);
				TextView tvDuration = (TextView) transferLineTemplate
						.findViewById(R.id.transfer_line_duration);

				tvFrom.setText(buildSegmentText(flightDetail.fromLoc, flightDetail.onTimeHmStr,
						flightDetail.onAirport, 0));
				tvStatus.setText(flightDetail.companyName + flightDetail.flightNo);
				tvDuration.setText(DateUtil.formatDurationShort(flightDetail.costTime));
				tvTo.setText(buildSegmentText(flightDetail.toLoc, flightDetail.offTimeHmStr,
						flightDetail.offAirport, ViewUtil.dpToPx(10.0F)));

				transferLine.addView(transferLineTemplate);
				// Adds a layover label only between legs, so three legs give two labels.
				if (i < flightSize - 1) {
					TextView transferText = new TextView(getContext());
					transferText.setGravity(Gravity.CENTER);
					transferText.setTextColor(Color.parseColor("#9b9b9b"));
					transferText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					LinearLayout.LayoutParams textLayoutParams = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					textLayoutParams.bottomMargin = ViewUtil.dpToPx(10);
					textLayoutParams.gravity = Gravity.CENTER;
					transferText.setLayoutParams(textLayoutParams);

					FlightDetail flightDetail2 = flight.flights.get(i + 1);
					// Layover in milliseconds is the next leg's onTime minus this leg's offTime,
					// e.g. landing 10:00 and next departure 11:30 gives 5,400,000 before
					// formatting.
					long duration = flightDetail2.onTime.getTime() - flightDetail.offTime.getTime();
					transferText.setText(flightDetail.toLoc + "中转    "
							+ DateUtil.formatDurationShort(duration));
					transferLine.addView(transferText);
				}
			}

			// The reverse fade from the leg list to the summary is wired only in expandable mode.
			if (expandable) {
				transferLine.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!animating) {
							ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
							animator.setDuration(500);
							animator.setRepeatCount(0);
							animator.addUpdateListener(new AnimatorUpdateListener() {
								
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									Float value = (Float) animation.getAnimatedValue();
									transferLine.setAlpha(value);
								}
							});
							animator.addListener(new AnimatorListener() {
								
								@Override
								public void onAnimationStart(Animator animation) {
									animating = true;
									// Restores summaryLine opacity left at 0 by the forward fade
									// before it becomes visible again.
									summaryLine.setAlpha(1);
								}
								
								@Override
								public void onAnimationRepeat(Animator animation) {
								}
								
								@Override
								public void onAnimationEnd(Animator animation) {
									summaryLine.setVisibility(View.VISIBLE);
									transferLine.setVisibility(View.GONE);
									animating = false;
								}
								
								@Override
								public void onAnimationCancel(Animator animation) {
									animating = false;
								}
							});
							animator.start();
						}
					}
				});
			}
		}
	}

	/**
	 * 得到from、to显示的内容
	 */
	private SpannableStringBuilder buildSegmentText(String city, String time, String areodrom,
			int leftPadding) {
		// Builds four lines: an icon line, the time at 20 dp, the city at 13 dp in grayColor, and
		// the airport at 12 dp in the default color. leftPadding shifts only the icon; callers
		// pass 0 for departures and 10 dp for arrivals.
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

		// 添加初始图标
		Drawable drawable = getContext().getResources().getDrawable(R.drawable.local_time);
		// Bounds run from leftPadding to leftPadding + 40 dp, so the icon keeps a 40 dp by 14 dp
		// size and is moved right rather than stretched.
		drawable.setBounds(leftPadding, 0, ViewUtil.dpToPx(40.0F) + leftPadding,
				ViewUtil.dpToPx(14.0F));
		ImageSpan iconSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
		// The one-character text only carries the ImageSpan, which is drawn in its place.
		SpannableString iconSpanHolder = new SpannableString("1");
		iconSpanHolder.setSpan(iconSpan, 0, iconSpanHolder.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(iconSpanHolder);
		spannableStringBuilder.append("\n");

		// 添加时间
		if (time == null) {
			time = "";
		}
		SpannableString timeSpan = new SpannableString(time);
		int timePixelSize = ViewUtil.dpToPx(getContext(), 20);
		timeSpan.setSpan(new AbsoluteSizeSpan(timePixelSize), 0, timeSpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		timeSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#675f6d")), 0,
				timeSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(timeSpan);
		spannableStringBuilder.append("\n");

		// 添加city
		int cityPixelSize = ViewUtil.dpToPx(getContext(), 13);
		SpannableString citySpan = new SpannableString(city);
		citySpan.setSpan(new AbsoluteSizeSpan(cityPixelSize), 0, citySpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		citySpan.setSpan(new ForegroundColorSpan(grayColor), 0, citySpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(citySpan);
		spannableStringBuilder.append("\n");

		// 添加机场
		SpannableString airportSpan = new SpannableString(areodrom);
		int airportPixelSize = ViewUtil.dpToPx(getContext(), 12);
		airportSpan.setSpan(new AbsoluteSizeSpan(airportPixelSize), 0, airportSpan.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableStringBuilder.append(airportSpan);
		return spannableStringBuilder;
	}

	/**
	 * Integer constants for flightDirection; the protected constructor keeps it from being created
	 * directly outside its package and subclasses.
	 */
	public static final class FlightDirection {
		protected FlightDirection() {
		}

		public static final int RETURN = 1;

		public static final int LEAVE = 2;

		private static final int[] VALUES = new int[]{RETURN, LEAVE};
	}
	
	/**
	 * Alpha uses integer arithmetic: 255 * 8 / 10 = 2040 / 10 = 204.
	 */
	private static final int grayColor = Color.argb(255 * 8 / 10, 65, 59, 76);
	
	/**
	 * Shared by both click handlers so a fade in one direction cannot start while the other is
	 * running.
	 */
	boolean animating = false;
}
