/*
 * Renders a set of ticket channels as expandable rows and hands a purchase back to the host
 * through ProviderCallback. setChannels rebuilds channelList as pairs: each group view from
 * ChannelAdapter is followed by a hidden vertical container holding that group's child rows, so
 * group i sits at index 2*i and its container at 2*i+1. The adapter is not bound to a list view
 * here; setChannels calls its view methods directly. A group's buy button either opens the
 * passenger picker at once (provider groups) or expands and collapses the container. A child's buy
 * button always opens the picker. Each picker path first stores the chosen option in
 * selectedChannel and passes this widget as the picker's callback, so onResult can forward that
 * option with the picked counts to openPaymentWebview.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.URLUtil;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.DialogCallback;
import com.rentenor.ticket.activity.dialog.PassengerPickerDialog;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.entity.model.YearMonthDay;
import com.rentenor.ticket.entity.order.TicketOption;
import com.rentenor.ticket.entity.model.UrlInjectRule;
import com.rentenor.ticket.entity.trip.PassengerCount;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.liangfeizc.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements DialogCallback so the widget itself receives the PassengerPickerDialog result it
 * opens.
 */
public class OfficialAirlineProviderWidget extends LinearLayout implements DialogCallback<YearMonthDay> {

    /**
     * Link to the provider instruction page; hidden when no URL is configured.
     */
    private TextView instructionView;

    /**
     * Holds group views and child containers in alternating order; toggleGroup relies on that
     * layout when it reaches group rows by index 2*groupPosition.
     */
    private LinearLayout channelList;

    /**
     * Used only as a view factory for groups and children; its channels list is the data every
     * index below refers to.
     */
    private ChannelAdapter adapter;
    /**
     * Set just before a picker is shown and read in onResult; it stays set after the dialog
     * closes.
     */
    private TicketOption selectedChannel;
    /**
     * Group buy buttons, indexed by group position, so toggleGroup can hide or restore the button
     * for a given group.
     */
    private ArrayList<Button> buyButtons;
    /**
     * Child containers, indexed by group position in step with buyButtons; getGroupView and
     * toggleGroup both read it by that index.
     */
    private ArrayList<LinearLayout> channelLayouts;
    /**
     * May be null; each use below checks it before calling, so clicks before setCallback do
     * nothing.
     */
    private ProviderCallback callback;

    public OfficialAirlineProviderWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.official_provider, this);

        channelList = (LinearLayout) findViewById(R.id.channel_list);
        channelLayouts = new ArrayList<LinearLayout>();
        buyButtons = new ArrayList<Button>();

        adapter = new ChannelAdapter(getContext());
        instructionView = (TextView) findViewById(R.id.provider_instr);

        // The same config key is read again inside the click listener, so the URL used is the
        // value present at click time, not at construction.
        if(StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getValue("OFFICIAL_RELATE", "PROVIDER_INSTRUCTION_URL"))) {
            instructionView.setVisibility(View.GONE);
        }
        else {
            instructionView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(callback != null) callback.onProviderSelected(ConfigManager.getInstance().channelConfig.getValue("OFFICIAL_RELATE", "PROVIDER_INSTRUCTION_URL"), "供应商区别");
                }
            });

            SpannableStringBuilder builder = new SpannableStringBuilder();

            builder.append("供应商区别 ");

            // The single character "i" is only a placeholder that the ImageSpan replaces with the
            // drawable when the text is drawn.
            SpannableString i = new SpannableString("i");
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.official_top_success_default);
            // ImageSpan draws the drawable within its bounds, which start empty, so without this
            // 11dp square the icon would take no space.
            drawable.setBounds(0, 0, ViewUtil.dpToPx(11.0F), ViewUtil.dpToPx(11.0F));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            i.setSpan(imageSpan, 0, i.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(i);

            instructionView.setText(builder);

            instructionView.setVisibility(View.VISIBLE);
        }
    }

    public void setCallback(ProviderCallback callback) {
        this.callback = callback;
    }

    /**
     * Replaces all channel data and rebuilds every row; the caller's list items are copied into
     * the adapter's own list, so later changes to the caller's list are not seen.
     */
    public void setChannels(List<TicketOption> channels) {
        adapter.channels.clear();
        adapter.channels.addAll(channels);

        int count = adapter.getGroupCount();

        // Views and both index lists are cleared together so that group i, buyButtons[i] and
        // channelLayouts[i] keep lining up after the rebuild.
        channelList.removeAllViews();
        channelLayouts.clear();
        buyButtons.clear();

        for(int i=0; i<count; i++) {
            // Passing a null convertView makes getGroupView inflate a fresh row each time. The
            // container for group i is only added after this call, so channelLayouts.size() equals
            // i here and getGroupView takes its collapsed branch, showing the buy button with the
            // toggle listener.
            View groupView = adapter.getGroupView(i, false, null, null);

            Button button = (Button) groupView.findViewById(R.id.buy);

            buyButtons.add(button);

            channelList.addView(groupView);

            LinearLayout layout = new LinearLayout(getContext());

            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.parseColor("#f8f8f8"));

            // The container is added even for groups that will get no children, which keeps the
            // two-views-per-group spacing that toggleGroup's index math needs.
            channelList.addView(layout);

            layout.setVisibility(View.GONE);

            channelLayouts.add(layout);

            // Provider groups and groups without a child list keep an empty hidden container;
            // provider groups go straight to the picker and never expand it.
            if(adapter.channels.get(i).isProvider || adapter.channels.get(i).children == null) continue;

            int childCount = adapter.channels.get(i).children.size();

            for(int j=0; j<childCount; j++) {
                layout.addView(adapter.getChildView(i, j, false, null, null));

                // Dividers go only between children, so n children give n-1 one-pixel lines; a
                // single child gets none.
                if(j < childCount-1) {
                    View view = new View(getContext());

                    view.setBackgroundColor(Color.parseColor("#d8d8d8"));

                    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

                    layout.addView(view);
                }
            }
        }
    }

    /**
     * True from animation start to animation end; toggleGroup skips starting a second expand
     * animation while one is running, but still changes visibility.
     */
    boolean animating;

    @Override
    public final void onResult(DateRangeEvent<YearMonthDay> data) {
        String msg = String.format("adult:%d,children:%d,infant:%d", data.value.day, data.value.month,
                data.value.year);

        // The result's day, month and year fields are passed in that order to PassengerCount
        // below.
        YearMonthDay tep = data.value;

        if(selectedChannel != null) {
            String jumpUrl = selectedChannel.jumpUrl;
            List<UrlInjectRule> scripts = selectedChannel.scripts;

            if(callback != null) {
                // The channel's large icon URL is passed in the companyIconUrl slot of the
                // callback.
                callback.openPaymentWebview(jumpUrl, scripts, selectedChannel.buyingTips, selectedChannel.paySuccessTips, selectedChannel.orderId, selectedChannel.companyLargeIconUrl, new PassengerCount(tep.day, tep.month, tep.year));

                HashMap<String, String> attr = new HashMap<String, String>();

                // companyId is an int, so it is converted to text for the analytics attribute map.
                attr.put("companyId", String.valueOf(selectedChannel.companyId));
                attr.put("companyName", selectedChannel.companyName);

                Analytics.trackEvent("choise_seller", "buy", attr);
            }
        }
    }

    @Override
    public final void onDismiss() {

    }

    /**
     * Extends BaseExpandableListAdapter, but here it is used only as a view factory for group rows
     * and child rows over the channels list.
     */
    final class ChannelAdapter extends BaseExpandableListAdapter {
        private Context context;
        /**
         * Package-visible so setChannels can clear and refill it directly.
         */
        List<TicketOption> channels;

        public ChannelAdapter(Context context) {
            this.context = context;
            channels = new ArrayList<TicketOption>();
        }

        /**
         * Builds the price text: for price 1280 the digits "1280" get the accent color and an 18dp
         * size (AbsoluteSizeSpan with dip=true), followed by an unstyled suffix that includes a
         * line break.
         */
        private Spannable formatPrice(int price) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            SpannableString s = new SpannableString(String.valueOf(price));

            s.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new AbsoluteSizeSpan(18, true), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(s);

            builder.append(" 元/人\n含税价格");

            return builder;
        }

        @Override
        public final View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder viewHolder;

            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_official_provider_child, null);

                viewHolder = new ChildViewHolder();

                viewHolder.title = (TextView) convertView.findViewById(R.id.channel_title);
                viewHolder.instructionText = (TextView) convertView.findViewById(R.id.luggage_instr);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.channel_icon);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                viewHolder.buyButton = (Button) convertView.findViewById(R.id.buy);
                viewHolder.travelType = (TextView) convertView.findViewById(R.id.travel_type);
                viewHolder.tagLayout = (FlowLayout) convertView.findViewById(R.id.tag_layout);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ChildViewHolder) convertView.getTag();
            }

            final TicketOption channel = (TicketOption) getChild(groupPosition, childPosition);

            viewHolder.title.setText(channel.companyName);

            if(!StringUtil.isBlank(channel.companyIconUrl)) {
                // Icon width is fitted to a 15dp height while keeping the bitmap's aspect ratio:
                // with dpToPx(15)=45 and a 60x20 bitmap, factor is 45/20=2.25 and the width
                // becomes 135px. The height>0 check keeps the division safe. A failed or cancelled
                // load hides the icon.
                ImageLoader.getInstance().displayImage(channel.companyIconUrl, viewHolder.icon, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadBitmap) {
                        int width = loadBitmap.getWidth();
                        int height = loadBitmap.getHeight();

                        if(height > 0) {
                            float target_width = (float)ViewUtil.dpToPx(15.0F);
                            float factor = target_width/height;

                            android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                            layoutParams.width = (int) (width*factor);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        view.setVisibility(View.GONE);
                    }
                });
            }
            else {
                viewHolder.icon.setVisibility(View.GONE);
            }

            // Copied into a final local so the click listener below can capture it.
            final int companyId = channel.companyId;

            viewHolder.instructionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the rules page URL from the API base and this child's companyId;
                    // unlike the group row, no companyId>0 check is made here.
                    String url = AppConfig.getApiUrl() + "/instr/refund-ticket?companyId1=" + companyId;

                    if(callback != null) {
                        callback.onProviderSelected(url, "退改签及行李规则");
                        Analytics.trackEvent("choise_seller", "modify", null);
                    }
                }
            });

            viewHolder.price.setText(formatPrice(channel.unitTotalPrice));

            viewHolder.buyButton.setText(channel.buttonText);

            viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // childPosition is captured when the row is built; a negative value would fall
                    // back to the group itself, otherwise the child option becomes the selection.
                    selectedChannel = null;

                    if(childPosition >= 0) selectedChannel = (TicketOption) adapter.getChild(groupPosition, childPosition);
                    else selectedChannel = (TicketOption) adapter.getGroup(groupPosition);

                    // The picker receives the chosen option's passengerCount and reports back
                    // through onResult on this widget.
                    PassengerPickerDialog dialog = new PassengerPickerDialog(getContext(), OfficialAirlineProviderWidget.this, selectedChannel.passengerCount);

                    dialog.show();
                }
            });

            viewHolder.buyButton.setText(channel.buttonText);

            // isReturn selects the return-trip drawables and label; every other option gets the
            // outbound ones.
            if(channel.isReturn) {
                viewHolder.buyButton.setBackgroundResource(R.drawable.provider_buy_btn_return);
                viewHolder.travelType.setBackgroundResource(R.drawable.provider_travel_type_return);
                viewHolder.travelType.setText("返程");
            }
            else {
                viewHolder.buyButton.setBackgroundResource(R.drawable.provider_buy_btn_start);
                viewHolder.travelType.setBackgroundResource(R.drawable.provider_travel_type_start);
                viewHolder.travelType.setText("去程");
            }

            // tags must be non-null. An empty list hides the tag row; otherwise old tag images are
            // removed before new ones are added.
            final int tagCount = channel.tags.size();

            if(tagCount == 0) {
                viewHolder.tagLayout.setVisibility(View.GONE);
            }
            else {
                viewHolder.tagLayout.removeAllViews();
                viewHolder.tagLayout.setVisibility(View.VISIBLE);

                for (String tag: channel.tags) {
                    // Any tag that fails URLUtil.isValidUrl hides the whole tag row. The loop
                    // still continues, so valid tags are loaded into the row even though it stays
                    // hidden.
                    if (!URLUtil.isValidUrl(tag)) {
                        viewHolder.tagLayout.setVisibility(View.GONE);
                        continue;
                    }

                    ImageView tagView = new ImageView(getContext());

                    tagView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Tags start with a wrap-content width and a fixed 15dp height; the listener
                    // below then widens each one by the same aspect-ratio rule as the icon.
                    tagView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.dpToPx(15.0F)));

                    ImageLoader.getInstance().displayImage(tag, tagView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadBitmap) {
                            int width = loadBitmap.getWidth();
                            int height = loadBitmap.getHeight();

                            if (height > 0) {
                                float target_width = (float) ViewUtil.dpToPx(15.0F);
                                float factor = target_width / height;

                                android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                                layoutParams.width = (int) (width * factor);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                    viewHolder.tagLayout.addView(tagView);
                }
            }

            return convertView;
        }

        @Override
        public final int getGroupCount() {
            return channels.size();
        }

        /**
         * Requires a non-null children list for the group.
         */
        @Override
        public final int getChildrenCount(int groupPosition) {
            return channels.get(groupPosition).children.size();
        }

        @Override
        public final Object getGroup(int groupPosition) {
            return channels.get(groupPosition);
        }

        @Override
        public final Object getChild(int groupPosition, int childPosition) {
            return channels.get(groupPosition).children.get(childPosition);
        }

        @Override
        public final long getGroupId(int groupPosition) {
            // Group ids are position*10. Child ids add childPosition+1, so group 2 gets id 20 and
            // its first child gets id 21; with hasStableIds false, these ids are not treated as
            // stable.
            return groupPosition * 10;
        }

        @Override
        public final long getChildId(int groupPosition, int childPosition) {
            return groupPosition * 10 + childPosition + 1;
        }

        @Override
        public final boolean hasStableIds() {
            return false;
        }

        @Override
        public final View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder viewHolder;

            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_official_provider_group, null);

                viewHolder = new GroupViewHolder();

                viewHolder.title = (TextView) convertView.findViewById(R.id.channel_title);
                viewHolder.instructionText = (TextView) convertView.findViewById(R.id.luggage_instr);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.channel_icon);
                viewHolder.price = (TextView) convertView.findViewById(R.id.price);
                viewHolder.buyButton = (Button) convertView.findViewById(R.id.buy);
                viewHolder.tagLayout = (FlowLayout) convertView.findViewById(R.id.tag_layout);

                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }

            TicketOption channel = (TicketOption) getGroup(groupPosition);

            viewHolder.title.setText(channel.companyName);

            ImageLoader.getInstance().loadImage(channel.companyLargeIconUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadBitmap) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

            // The icon is made visible again before loading, so a row that hid it earlier can show
            // it. A failed or cancelled load hides it again.
            if(!StringUtil.isBlank(channel.companyIconUrl)) {
                viewHolder.icon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(channel.companyIconUrl, viewHolder.icon, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadBitmap) {
                        int width = loadBitmap.getWidth();
                        int height = loadBitmap.getHeight();

                        if(height > 0) {
                            float target_width = (float)ViewUtil.dpToPx(15.0F);
                            float factor = target_width/height;

                            android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                            layoutParams.width = (int) (width*factor);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        view.setVisibility(View.GONE);
                    }
                });
            }
            else {
                viewHolder.icon.setVisibility(View.GONE);
            }

            final int companyId = channel.companyId;

            // The rules link appears only for a positive companyId; for zero or a negative value
            // it is hidden and no listener is set.
            if(companyId > 0) {
                viewHolder.instructionText.setVisibility(View.VISIBLE);

                viewHolder.instructionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = AppConfig.getApiUrl() + "/instr/refund-ticket?companyId1=" + companyId;

                        if(callback != null) {
                            callback.onProviderSelected(url, "退改签及行李规则");
                            Analytics.trackEvent("choise_seller", "modify", null);
                        }
                    }
                });
            }
            else {
                viewHolder.instructionText.setVisibility(View.GONE);
            }

            viewHolder.price.setText(formatPrice(channel.unitTotalPrice));

            viewHolder.buyButton.setText(channel.buttonText);

            viewHolder.buyButton.setText(channel.buttonText);

            final String jumpUrl = channel.jumpUrl;
            final boolean isProvider = channel.isProvider;

            // When the group's container exists and is showing (the group is expanded), the buy
            // button is hidden and the whole row toggles instead. Otherwise the button is shown
            // and toggles. During setChannels the container index does not exist yet, so the
            // second branch always applies there.
            if (channelLayouts.size() > groupPosition && channelLayouts.get(groupPosition).getVisibility() != View.GONE) {
                viewHolder.buyButton.setVisibility(View.GONE);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleGroup(isProvider, groupPosition);
                    }
                });
            }
            else {
                viewHolder.buyButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        toggleGroup(isProvider, groupPosition);
                    }
                });

                viewHolder.buyButton.setVisibility(View.VISIBLE);
            }

            // Same tag handling as in child rows: an empty list hides the row, and an invalid URL
            // hides it while valid tags are still added.
            final int tagCount = channel.tags.size();

            if(tagCount == 0) {
                viewHolder.tagLayout.setVisibility(View.GONE);
            }
            else {
                viewHolder.tagLayout.removeAllViews();
                viewHolder.tagLayout.setVisibility(View.VISIBLE);

                for(String tag: channel.tags)
				{
					if (!URLUtil.isValidUrl(tag)) {
						viewHolder.tagLayout.setVisibility(View.GONE);
						continue;
					}

					ImageView tagView = new ImageView(getContext());

					tagView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					tagView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewUtil.dpToPx(15.0F)));

					ImageLoader.getInstance().displayImage(tag, tagView, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadBitmap) {
							int width = loadBitmap.getWidth();
							int height = loadBitmap.getHeight();

							if (height > 0) {
                                float target_width = (float)ViewUtil.dpToPx(15.0F);
                                float factor = target_width/height;

                                android.view.ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                                layoutParams.width = (int) (width*factor);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});

					viewHolder.tagLayout.addView(tagView);
				}
            }

            return convertView;
        }

        // Provider groups open the passenger picker; other groups expand or collapse their child list
        protected final void toggleGroup(boolean isProvider, int groupPosition) {
            // Provider groups are bought as a whole: the group itself becomes selectedChannel, and
            // the result arrives in onResult.
            if(isProvider) {
                selectedChannel = null;

                selectedChannel = (TicketOption) adapter.getGroup(groupPosition);

                PassengerPickerDialog dialog = new PassengerPickerDialog(getContext(), OfficialAirlineProviderWidget.this, selectedChannel.passengerCount);

                dialog.show();
            }
            else {
                // Same index as the group, taken from the list filled in setChannels.
                final LinearLayout layout = channelLayouts.get(groupPosition);

                if(layout.getVisibility() == View.GONE) {
                    if(!animating) {
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            // Measures the hidden container against the screen width to get its
                            // natural height before it is shown. The height measure mode differs
                            // by API level: AT_MOST from JELLY_BEAN_MR2 on, EXACTLY below.
                            layout.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtil.screenWidth, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.AT_MOST));
                        }
                        else {
                            layout.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtil.screenWidth, View.MeasureSpec.AT_MOST),View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY));
                        }

                        int height = layout.getMeasuredHeight();

                        // HeightAnimation is given the container, a start of dpToPx(0) and the
                        // measured height, with a 300 ms duration; the listener brackets the run
                        // with the animating flag.
                        HeightAnimation animation = new HeightAnimation(layout, ViewUtil.dpToPx(0.0F), height);
                        animation.setDuration(300);

                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation arg0) {
                                animating = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                animating = false;
                            }
                        });

                        layout.startAnimation(animation);
                    }

                    // Visibility switches even when an animation is already running and no new one
                    // starts, so repeated taps still expand the group.
                    layout.setVisibility(View.VISIBLE);
                    buyButtons.get(groupPosition).setVisibility(View.GONE);

                    // The group view sits at index 2 * groupPosition in channelList; tapping the
                    // row collapses it while the buy button is hidden.
                    final int position = groupPosition;
                    channelList.getChildAt(groupPosition * 2).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleGroup(false, position);
                        }
                    });
                } else {
                    // Collapsing has no animation: the container hides at once and the group's buy
                    // button comes back.
                    layout.setVisibility(View.GONE);
                    buyButtons.get(groupPosition).setVisibility(View.VISIBLE);

                    View groupView = channelList.getChildAt(groupPosition * 2);
                    groupView.setOnClickListener(null);
                    // setOnClickListener(null) leaves the row clickable, so clickable is cleared
                    // too; otherwise the collapsed row would still take taps and show pressed
                    // feedback.
                    groupView.setClickable(false);
                }
            }
        }

        @Override
        public final boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /**
         * Caches a group row's subviews on the row's tag so a reused row skips the findViewById
         * lookups.
         */
        final class GroupViewHolder {

            public TextView title;
            public TextView instructionText;

            public ImageView icon;
            public TextView price;
            public Button buyButton;
            public FlowLayout tagLayout;

        }

        /**
         * Caches a child row's subviews; it adds the travel-type label that group rows lack.
         */
        final class ChildViewHolder {

            public TextView title;
            public TextView instructionText;
            public ImageView icon;
            public TextView price;
            public Button buyButton;
            public TextView travelType;
            public FlowLayout tagLayout;

        }
    }

    /**
     * Host hooks: openPaymentWebview receives the chosen option's payment data and passenger
     * counts, and onProviderSelected receives a page URL and title from the instruction and rules
     * links.
     */
    public interface ProviderCallback {
        void openPaymentWebview(final String jumpUrl, List<UrlInjectRule> scripts, String buyTips, String paySuccessTips, String orderId, String companyIconUrl, PassengerCount count);
        void onProviderSelected(String url, String title);
    }
}
