/*
 * Builds the detail page for an order still in progress: initViews looks up and styles the views,
 * then the constructor reads one TicketConfig and decides which panels, texts, badges and click
 * handlers appear. Click handlers mostly forward to the shared listener and log an Analytics
 * event. A MessageHandler drives two timed effects: dimming the side icon while the content
 * scrolls, and a counter that climbs in small pseudo-random steps every few seconds. Subclasses
 * supply the ordering type, title and header text, and onDetached clears all pending messages and
 * stops the rotation animation.
 */
package com.rentenor.ticket.activity.order;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dpt.bubbletextview.widget.LeBubbleTextView;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.adapter.FlightMatchAdapter;
import com.rentenor.ticket.activity.dialog.BaseAlertDialog;
import com.rentenor.ticket.activity.dialog.ConfirmDialog;
import com.rentenor.ticket.activity.widget.FlightLineChart;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.activity.widget.NumberCountTextView;
import com.rentenor.ticket.activity.widget.RotateImageView;
import com.rentenor.ticket.activity.widget.SpecialOfferAirlineWidget;
import com.rentenor.ticket.activity.widget.TextViewWithLeftDrawable;
import com.rentenor.ticket.entity.order.TicketConfig;
import com.rentenor.ticket.entity.order.TripOffer;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.Random;

public abstract class OrderDetailPage extends BaseOrderDetailView {

	private static int accentGreen = Color.rgb(50, 196, 124);

	private TextView hintArea;
	private FlightLineChart flightLineChart;
	private LinearLayout monitorAirlineArea;
	private View monitorAirline;

	private TextView monitorAbstract;
	private TextView deptDate;
	private TextView matchTypeOne;
	private TextView matchTypeTwo;
	private TextView matchTypeThree;
	private SpecialOfferAirlineWidget specialOfferWidget;
	private Button modifyButton;
	private Button cancelButton;
	private TextView priceView;

	private ImageView sideIcon;
	private MessageHandler handler;
	private ScrollView contentScroll;

	private NumberCountTextView numberCountView;
	private TextView huntedCountView;
	private TextView predictRateView;
    RotateImageView rotateImageView;
	LeBubbleTextView bubbleTextView;
	private Button helpButton;
	private TextViewWithLeftDrawable bestDealView;
	private TextViewWithLeftDrawable reportView;
	private BadgeView helpBadge;
	/**
	 * Lets onMeasure make the bubble's one-time call only once. Being a field initializer, it is
	 * assigned only after the super constructor returns.
	 */
	private boolean needsBubbleInit = true;
	private BadgeView bestDealBadge;
	protected Button switchOneKeyButton;
	protected TicketConfig order;

	/**
	 * Amount added to the counter across each batch of twelve increments. It is set from
	 * searchCountPerMin before the first draw, because getNextRandomValue builds its list from it.
	 */
	private int totalHunted;
	/**
	 * Queue of pending counter increments, consumed from the front one per count message and
	 * rebuilt by getNextRandomValue once empty.
	 */
	private ArrayList<Integer> randomValues;

	/**
	 * Message 1 restores the side icon to full opacity, message 2 dims it to half and queues 1
	 * after 500 ms, and message 3 animates the counter from arg1 to arg1 + arg2.
	 */
	final class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				sideIcon.setAlpha(1.0f);
				break;

			case 2:
				sideIcon.setAlpha(0.5f);
				sendEmptyMessageDelayed(1, 500);
				break;
			case 3:
				// arg1 is the count reached so far and arg2 the increment, e.g. 1200 + 7 animates
				// to 1207. The next message starts from this target rather than from the view's
				// current value, so an unfinished animation does not lose steps.
				int newCount = msg.arg1 + msg.arg2;
				NumberCountTextView countView = numberCountView;
				ObjectAnimator animator = ObjectAnimator.ofInt(countView, "number",
						new int[] { countView.currentNumber, newCount });
				animator.setDuration(NumberCountTextView.DURATION);
				animator.setInterpolator(new LinearInterpolator());
				animator.addListener(countView.endListener(newCount));
				animator.start();

				// Reschedules itself every 5000 ms until the page is detached. Each pass adds the
				// next entry of the random increment list.
				Message message = Message.obtain();
				message.what = 3;
				message.arg1 = newCount;
				message.arg2 = getNextRandomValue();
				sendMessageDelayed(message, 5000);
				break;
			}
		}
	}

	/**
	 * Passed to listener.openMonitor by the monitor-area and best-deal click handlers.
	 */
	protected abstract int getOrderingType();

	/**
	 * Title and header are both applied to detailBoard near the end of the constructor, after the
	 * offer panels are set up.
	 */
	protected abstract int getOrderingTitleStringId();

	protected abstract Spannable getOrderingHeader();

	/**
	 * Only finds and styles views; no order data is read here. The constructor uses these fields
	 * directly after super returns, so they must already be assigned by then.
	 */
	@Override
	protected final void initViews() {
		hintArea = (TextView) findViewById(R.id.hint_area);
		this.flightLineChart = (FlightLineChart) findViewById(R.id.flightline);
		this.monitorAirlineArea = (LinearLayout) findViewById(R.id.monitor_ariline_area);
		this.monitorAirline = findViewById(R.id.monitor_airline);
		specialOfferWidget = (SpecialOfferAirlineWidget) findViewById(R.id.recommend_special_offer_ticket);
		specialOfferWidget.setCallback(listener);
		specialOfferWidget
				.setChannel(FlightMatchAdapter.MatchSortType.ORDERING);
		matchTypeOne = (TextView) findViewById(R.id.match_type_one);
		matchTypeTwo = (TextView) findViewById(R.id.match_type_two);
		matchTypeThree = (TextView) findViewById(R.id.match_type_three);
		modifyButton = (Button) findViewById(R.id.modify_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		monitorAbstract = (TextView) findViewById(R.id.monitor_abstract);
		deptDate = (TextView) findViewById(R.id.dept_date);
		priceView = (TextView) findViewById(R.id.price);
		NavigationTopBar topbar = (NavigationTopBar) findViewById(R.id.topbar);
		topbar.setBGColor(Color.parseColor("#675F6D"));
		topbar.setTitleColor(Color.WHITE);
		topbar.setRightBtnTextColor(Color.WHITE);
		topbar.setSplitLineVisibility(false);
		int resId = R.drawable.topbar_back;
		Resources res = getContext().getResources();
		topbar.setBackBtnDrawable(res.getDrawable(resId));

		// Must exist before the scroll listener or the constructor post messages to it.
		handler = new MessageHandler();

		sideIcon = (ImageView) findViewById(R.id.side_icon);
		sideIcon.setVisibility(GONE);

		contentScroll = (ScrollView) findViewById(R.id.conent_scroll_layout);
		// Keeps the icon dimmed while scrolling continues: at full opacity each scroll queues a
		// dim after 500 ms unless one is pending; once dimmed it pushes any pending restore back,
		// so full opacity returns 500 ms after the last scroll.
		contentScroll.getViewTreeObserver().addOnScrollChangedListener(
				new ViewTreeObserver.OnScrollChangedListener() {

					public void onScrollChanged() {
						if (sideIcon.getAlpha() < 1) {
							if (handler.hasMessages(1)) {
								handler.removeMessages(1);
							}

							handler.sendEmptyMessageDelayed(1, 500);
						} else {
							if (!handler.hasMessages(2)) {
								handler.sendEmptyMessageDelayed(2, 500);
							}
						}
					}
				});

        rotateImageView = (RotateImageView) findViewById(R.id.rotate_iv);
        // Rotation starts at once; onDetached and stopAnimations are where it is cancelled.
        rotateImageView.animator.start();

		numberCountView = (NumberCountTextView) findViewById(R.id.number_count);

		bubbleTextView = (LeBubbleTextView) findViewById(R.id.bubble_instruction);
		TextView contentTextView = bubbleTextView.getContentTextView();
		contentTextView.setPadding(ViewUtil.dpToPx(10.0F), ViewUtil.dpToPx(6.0F), ViewUtil.dpToPx(10.0F),
				ViewUtil.dpToPx(6.0F));
		bubbleTextView.getContentTextView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		bubbleTextView.getContentTextView().setGravity(Gravity.CENTER);
		bubbleTextView.getContentTextView().setLines(1);
		bubbleTextView.setClickable(false);
		helpButton = (Button) findViewById(R.id.somebody_help);
		reportView = (TextViewWithLeftDrawable) findViewById(R.id.report);
		bestDealView = (TextViewWithLeftDrawable) findViewById(R.id.best_deal);
		switchOneKeyButton = (Button) findViewById(R.id.switch_one_key);
		huntedCountView = (TextView) findViewById(R.id.hunted_count);
		predictRateView = (TextView) findViewById(R.id.predict_success_rate);

		// Both dot badges start hidden; the constructor shows them depending on order data.
		helpBadge = ViewUtil.createDotPopup(getContext(), helpButton);
		helpBadge.setBadgePosition(2);
		helpBadge.setBadgeMargin(ViewUtil.dpToPx(15.0F), ViewUtil.dpToPx(16.0F));

		bestDealBadge = ViewUtil.createDotPopup(getContext(), bestDealView);
		bestDealBadge.setBadgePosition(2);
		bestDealBadge.setBadgeMargin(ViewUtil.dpToPx(20.0F), ViewUtil
				.dpToPx(16.0F));
	}

	/**
	 * Expects the view fields to be assigned by the time super returns, since switchOneKeyButton
	 * and the other views are used directly below.
	 */
	public OrderDetailPage(Context context, OrderActionListener actionListener,
			TicketConfig ticketConfig) {
		super(context, actionListener);
		this.order = ticketConfig;
		this.switchOneKeyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.switchToAllPay();
				}
			}
		});
		// The monitor panel with the matched flight appears only for a matched offer whose status
		// equals NEW ignoring case. Otherwise the bargain airlines list is shown if present, else
		// neither panel.
		if (this.order.matchedOffer == null || !"NEW".equalsIgnoreCase(this.order.matchedOffer.status)) {
			this.monitorAirlineArea.setVisibility(View.GONE);
			this.hintArea.setVisibility(View.GONE);
			if (this.order.bargainAirlines != null) {
				this.specialOfferWidget.setVisibility(View.VISIBLE);
				this.specialOfferWidget.setAirlines(this.order.bargainAirlines);
			} else {
				this.specialOfferWidget.setVisibility(View.GONE);
			}
		} else {
			this.monitorAirlineArea.setVisibility(View.VISIBLE);
			this.flightLineChart.setArrCity(this.order.matchedOffer.toLocation);
			this.flightLineChart.setDeptCity(this.order.matchedOffer.fromLocation);
			this.flightLineChart.setIsOneWay(!this.order.matchedOffer.roundTrip);
			this.flightLineChart.setWayText(this.order.matchedOffer.getTransferLabel());
			// Round trips show go and return dates as MM-dd; one-way trips pass an empty second
			// date.
			if (this.order.matchedOffer.roundTrip) {
				this.deptDate
						.setText(StringUtil.buildIconText(DateUtil.formatDateLocal(
								this.order.matchedOffer.goStartDate, "MM-dd"), DateUtil.formatDateLocal(
								this.order.matchedOffer.backStartDate, "MM-dd"), this.order.matchedOffer.roundTrip,
								getContext()));
			} else {
				this.deptDate
						.setText(StringUtil.buildIconText(DateUtil.formatDateLocal(
								this.order.matchedOffer.goStartDate, "MM-dd"), "", this.order.matchedOffer.roundTrip,
								getContext()));
			}
			this.monitorAirlineArea.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.openMonitor(order.order.orderId, getOrderingType(),
							OrderResultDelegate.OrderPageType.VALUE_ONE);
					Analytics.trackEvent("ordering", "success_find",
							null);
				}
			});
			TextView price =priceView;

            TripOffer offer = order.matchedOffer;
            // The price block has up to three lines: the trip-type label, then an optional
            // discount run directly followed by the price, then an optional first-seen date. For
            // example discount 8.5 and price 1234.6 give a second line of 8.5折￥1235, since %.0f
            // rounds to whole units.
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString ticketType;
            if (offer.roundTrip) {
                ticketType = new SpannableString("往返含税");
            } else {
                ticketType = new SpannableString("单程含税");
            }
            ticketType.setSpan(new AbsoluteSizeSpan(11, true), 0,
                    ticketType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ticketType.setSpan(new ForegroundColorSpan(
                            Color.parseColor("#9b9b9b")), 0, ticketType.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ticketType);
            ssb.append("\n");

            // Only values strictly between 0 and 10 are shown; 0, negatives and 10 or above leave
            // the discount out.
            if (offer.discount < 10 && offer.discount > 0) {
                SpannableString discount = new SpannableString(
                        String.format("%.1f折", offer.discount));
                discount.setSpan(new AbsoluteSizeSpan(11, true), 0,
                        discount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                discount.setSpan(new ForegroundColorSpan(Color
                                .parseColor("#FD7688")), 0, discount.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(discount);
            }

            Spannable priceStr = new SpannableString("￥"
                    + String.format("%.0f", offer.price));
            priceStr.setSpan(new AbsoluteSizeSpan(20, true), 0,
                    priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(priceStr);
            ssb.append("\n");

            // Without a first-seen date the text ends with the newline appended after the price.
            if (order.matchedOffer.firstSeenDate != null) {
                Spannable firstTime;
                firstTime = new SpannableString(String.format("出现于%s",
                        DateUtil.formatDateLocal(order.matchedOffer.firstSeenDate, "MM月dd日")));
                firstTime
                        .setSpan(new ForegroundColorSpan(
                                        Color.parseColor("#9b9b9b")), 0,
                                firstTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                firstTime.setSpan(
                        new AbsoluteSizeSpan(12, true), 0,
                        firstTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(firstTime);
            }
            price.setText(ssb);
			if ("NEW".equalsIgnoreCase(this.order.matchedOffer.status)) {
				this.matchTypeOne.setVisibility(View.VISIBLE);
				this.matchTypeTwo.setVisibility(View.VISIBLE);
				this.matchTypeThree.setVisibility(View.GONE);
			} else {
				this.matchTypeOne.setVisibility(View.GONE);
				this.matchTypeTwo.setVisibility(View.GONE);
				this.matchTypeThree.setVisibility(View.VISIBLE);
			}
			// Bargain airlines stay hidden whenever the monitor panel is shown.
			this.specialOfferWidget.setVisibility(View.GONE);
		}

		detailBoard.setDetailText(getOrderingHeader());
		detailBoard.setDetailTitleWithStringId(getOrderingTitleStringId());

		detailBoard.setAbstractText(buildSummary(this.order.order));
		modifyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-editable order shows an alert instead of calling the listener, and no edit
				// event is logged.
				if (order.editable) {
					if (listener != null) {
						listener.modifyOrder();
					}
					Analytics.trackEvent("ordering",
							"edit_button_ordering", null);
				} else {
					Resources resources = getContext().getResources();
					String confirmText = resources
							.getString(R.string.alert_dialog_ok);
					String content = resources
							.getString(R.string.order_ordering_not_editable);
					new BaseAlertDialog(getContext(), content, confirmText)
							.show();
				}
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String dialogContent = getContext().getResources()
						.getString(R.string.order_cancel_dialog_content);
				final String dialogOKBtnText = getContext().getResources()
						.getString(R.string.order_cancel_dialog_ok);
				final String dialogIgnoreBtnText = getContext().getResources()
						.getString(R.string.order_cancel_dialog_ignore);
				// Subclassed so the two open events are logged on every call to show.
				final ConfirmDialog dialog = new ConfirmDialog(getContext(),
						dialogContent, dialogOKBtnText, dialogIgnoreBtnText) {
					@Override
					public void show() {
						super.show();
						Analytics.trackEvent("ordering", "cancel_ordering",
								null);
						Analytics.trackEvent("cancel_ordering_dialogue",
								"open_page", null);
					}
				};
				// Confirming forwards the order id before dismissing; the ignore button only
				// dismisses and logs.
				dialog.setOkClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.cancelOrder(order.order.orderId);
						}
						Analytics.trackEvent("cancel_ordering_dialogue",
								"confirm_cancel", null);
						dialog.dismiss();
					}
				});
				dialog.setIgnoreClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Analytics.trackEvent("cancel_ordering_dialogue",
								"close", null);
					}
				});
				dialog.show();
			}
		});
		int baseHunted = this.order.serverSearchCount;
		int addedHunted = this.order.searchCountPerMin;
		// The counter loop runs only when both the server count and the per-minute figure are
		// positive; otherwise the number stays at the server count.
		if (baseHunted > 0 && addedHunted > 0) {
			// 动画随机加数值, 下一次动画随机一个出现的帮砍值，持续，随机范围在前面的1/6左右

			// 伪随机帮砍人数
			this.totalHunted = addedHunted;
			// First tick fires after 3000 ms and case 3 then requeues every 5000 ms, so the first
			// twelve increments, which sum to totalHunted, land over 3 + 11 × 5 = 58 seconds.
			Message msg = Message.obtain();
			msg.what = 3;
			msg.arg1 = baseHunted;
			msg.arg2 = getNextRandomValue();
			handler.sendMessageDelayed(msg, 3000);
		}
		// 帮砍人数
		this.numberCountView.setText(String.valueOf(this.order.serverSearchCount));
		// Text and animated number both start at the server count, the same base the first count
		// message carries in arg1.
		this.numberCountView.setNumber(this.order.serverSearchCount);

		// 气泡提示

		if (StringUtil.isBlank(this.order.suggest)) {
			bubbleTextView.setVisibility(View.GONE);
		} else {
			bubbleTextView.setVisibility(View.VISIBLE);
			this.bubbleTextView.getContentTextView().setText(
					Html.fromHtml(this.order.suggest));
		}
		// 求助按钮
		if (this.order.helpEntry != null) {
			if (this.order.helpEntry.show) {
				((View) helpButton.getParent()).setVisibility(View.VISIBLE);
				this.helpButton.setText(this.order.helpEntry.content);
				helpButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The badge key joins the order id and the best-deal url; with no
						// best-deal entry the concatenation yields the text null, e.g. A1:null.
						// The check below uses the same key and flag.
						AppUtil.markOrderingBadgeShown(order.order.orderId + ":"
								+ (order.bestDealEntry == null ? null : order.bestDealEntry.url),
								AppUtil.FlagSet.FLAG_1);
						helpBadge.hide();
						if (listener != null) {
							listener.openInstruction(order.helpEntry.url);
						}
						Analytics.trackEvent("ordering", "help_ordering",
								null);
					}
				});
				if (AppUtil.isOrderingBadgeShown(order.order.orderId + ":"
						+ (order.bestDealEntry == null ? null : order.bestDealEntry.url),
						AppUtil.FlagSet.FLAG_1)) {
					helpBadge.show();
				}
			} else {
				((View) helpButton.getParent()).setVisibility(View.GONE);
			}
		} else {
			((View) helpButton.getParent()).setVisibility(View.GONE);
		}
		// 最佳时间

		bestDealView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listener != null) {
					// A non-blank best-deal url opens that page; otherwise the monitor opens with
					// VALUE_TWO. The event is logged even when no listener is set.
					if (order.bestDealEntry != null
							&& !StringUtil.isBlank(order.bestDealEntry.url)) {
						listener.openInstruction(order.bestDealEntry.url);
					} else {
						listener.openMonitor(order.order.orderId, getOrderingType(),
								OrderResultDelegate.OrderPageType.VALUE_TWO);
					}
				}
				Analytics.trackEvent("ordering", "date_lowest", null);
			}
		});
		// The layout's own text stays unless the entry has non-blank content, and the red dot is
		// shown only when redPoint is set.
		if (order.bestDealEntry != null) {
			String bestDealText = order.bestDealEntry.content;
			if (!StringUtil.isBlank(bestDealText)) {
				bestDealView.setText(bestDealText);
			}
			if (order.bestDealEntry.redPoint) {
				bestDealBadge.show();
			}
		}
		// 报告
		if (order.reportEntry != null) {
			// A blank url leaves the report view disabled with no click handler set here; a
			// missing entry also disables it.
			if (StringUtil.isBlank(order.reportEntry.url)) {
				reportView.setEnabled(false);
			} else {
				reportView.setEnabled(true);
				reportView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (listener != null) {
							listener.openInstruction(order.reportEntry.url);
						}
						Analytics.trackEvent("ordering", "details_report",
								null);
					}
				});
			}

			String reportText = order.reportEntry.content;
			if (!StringUtil.isBlank(reportText)) {
				reportView.setText(reportText);
			}
		} else {
			reportView.setEnabled(false);
		}
		// 帮砍数
		this.huntedCountView
				.setText(Html.fromHtml(getResources().getString(
						R.string.order_ordering_monitor_title,
						this.order.serverSearchCount)));
		// 预测帮砍成功率
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append("预测成功率: ");
		// Zero or negative ratios show as 0%; e.g. 73 becomes 73% in the accent colour, with %%
		// giving the literal percent sign.
		int rate;
		if (this.order.successRatio > 0) {
			rate = this.order.successRatio;
		} else {
			rate = 0;
		}
		SpannableString ss = new SpannableString(String.format("%d%%", rate));
		ss.setSpan(
				new ForegroundColorSpan(Color.parseColor("#fd7688")),
				0, ss.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.append(ss);
		predictRateView.setText(ssb);

		// 右上角的 作弊条
		NavigationTopBar topbar = (NavigationTopBar) findViewById(R.id.topbar);
		// Text and handler are set first, then both cleared when the url is blank, so an entry
		// without url leaves an empty right button with no click handler; with no entry the text
		// is cleared.
		if (order.cheatsEntry != null) {
			String content = order.cheatsEntry.content;
			if (!StringUtil.isBlank(content)) {
				topbar.setRightBtnText(content);
			}
			topbar.setRightBtnLinstener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.openInstruction(order.cheatsEntry.url);
					}
					Analytics.trackEvent("ordering", "cheats", null);
				}
			});
			if (StringUtil.isBlank(order.cheatsEntry.url)) {
				topbar.setRightBtnLinstener(null);
				topbar.setRightBtnText("");
			}
		} else {
			topbar.setRightBtnText("");
		}
	}

	/**
	 * Defers the bubble's a() call until a measure pass where the bubble has been found, and makes
	 * it only once.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (needsBubbleInit) {
			if (bubbleTextView != null) {
				bubbleTextView.a();
				needsBubbleInit = false;
			}
		}
	}

	@Override
	public final void onLongPressed() {
        StringUtil.copyToClipboard(order.order.orderId);
        Toast.makeText(getContext(), "订单号已经复制到剪贴板", Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onCollapsed() {
		// Scrolls to the bottom 300 ms later through the scroll view's message queue, so the
		// scroll uses the layout as it stands by then.
		this.contentScroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 滚动到底部
				contentScroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 300);
	}

	@Override
	public final void onDetached() {
		super.onDetached();
		// Clearing every message ends the self-rescheduling counter and any pending dim or
		// restore; without it case 3 would keep posting after detach.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (rotateImageView != null) {
			rotateImageView.animator.cancel();
		}
	}

	/**
	 * Cancels the rotation; the bubble part acts only while bubbleTextView.b reports running, and
	 * then scrolls its a back to the origin.
	 */
	public final void stopAnimations() {
		if (rotateImageView != null) {
			rotateImageView.animator.cancel();
		}
		if (bubbleTextView != null) {
			if (bubbleTextView.b != null && bubbleTextView.b.isRunning()) {
				bubbleTextView.b.cancel();
				bubbleTextView.a.scrollTo(0, 0);
			}
		}
	}

	/**
	 * Returns the next increment, rebuilding a list of twelve when empty. The first eleven entries
	 * are draws below totalHunted / 3, capped at totalHunted / 6 and at what is left; the twelfth
	 * takes the remainder, so each batch sums to totalHunted.
	 */
	private int getNextRandomValue() {
		if (this.randomValues == null || this.randomValues.size() == 0) {
			// 初始化
			int leftValue = this.totalHunted;
			randomValues = new ArrayList<Integer>();

			Random r = new Random(System.currentTimeMillis());
			int appearTimes = 12;
			for (int i = 0; i < appearTimes; i++) {
				// The last slot takes whatever remains, which keeps the batch total exact.
				if (i == appearTimes - 1) {
					randomValues.add(Integer.valueOf(leftValue));
					break;
				}
				if (leftValue > 0) {
					double randomDouble = r.nextDouble();
					// E.g. totalHunted 60: draws fall in 0..19 and are capped at 10, so after six
					// maximal draws leftValue is 0, later slots add 0 and the batch still totals
					// 60.
					int value = (int) (r.nextDouble() * totalHunted / 3);
					// With totalHunted below 6 the cap is 0, so all eleven draws are 0 and the
					// last slot holds the whole amount.
					if (value > totalHunted / 6) {
						value = totalHunted / 6;
					}
					// A draw larger than what is left is cut to leftValue - 1, leaving exactly 1
					// for later slots.
					if (value > leftValue) {
						value = leftValue - 1;
					}
					leftValue -= value;
					randomValues.add(Integer.valueOf(value));
				} else {
					randomValues.add(Integer.valueOf(0));
				}
			}
		}
		// Removes from the front, so increments are used in draw order.
		return this.randomValues.remove(0).intValue();
	}

}
