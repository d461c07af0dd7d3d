/*
 * Binds FlightItem entries to rows of a flight search result list, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Each row shows the first segment as the outbound line and the
 * second segment, when present, as the return line, plus a match-type badge, an optional recommend
 * icon loaded by ImageLoader, and a price line with an optional discount. Tapping the buy area
 * checks login through AccountManager, then hands the flight ids of up to two segments to
 * ItemActionListener or asks it for a login. The superclass receives the empty-state layout, and
 * onEmptyStateShown wires its brand logo to the optional logo callback.
 */
package com.rentenor.ticket.activity.passenger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.NoNetworkRefreshView;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.entity.model.FlightItem;
import com.rentenor.ticket.entity.model.FlightSegment;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public final class SearchResultAdapter extends BaseListAdapter<FlightItem> {

    /**
     * Receives chosen flight ids or login requests; the click handler calls it without a null
     * check, so it must be set before rows are tapped.
     */
    private ItemActionListener listener;

    /**
     * May be null (the three-argument constructor passes null), in which case the empty-state logo
     * widget is left as inflated.
     */
    private BrandLogoWidget.UrlListener logoCallback;
    /**
     * Assigned only when the empty state is shown; it stays null until then.
     */
    private BrandLogoWidget brandLogo;

    public SearchResultAdapter(final Context context, final NoNetworkRefreshView.RefreshListener refreshCallback, final ItemActionListener listener, BrandLogoWidget.UrlListener logoCallback) {
        super(context, R.layout.empty_view_search_result, refreshCallback);
        this.listener = listener;
        this.logoCallback = logoCallback;
    }

    /**
     * Same as the main constructor, but with no logo callback.
     */
    public SearchResultAdapter(Context context, NoNetworkRefreshView.RefreshListener refreshCallback, ItemActionListener listener) {
        this(context, refreshCallback, listener, null);
    }

    @Override
    protected void onEmptyStateShown(View rootView) {
        // The callback is attached and the widget hidden only when both the widget and the
        // callback exist.
        brandLogo = (BrandLogoWidget) rootView.findViewById(R.id.brand_logo);
        if(brandLogo != null && logoCallback != null) {
            brandLogo.setCallback(logoCallback);
            brandLogo.setVisibility(View.GONE);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: a row is inflated and its views looked up only once, later binds take
        // the holder from the tag. Because a reused row still shows the previous item, each branch
        // below sets the view state it changes in both its if and its else.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_search_result, parent, false);

            holder.backArea = (LinearLayout) convertView.findViewById(R.id.back_area);
            holder.goArea = (LinearLayout) convertView.findViewById(R.id.go_area);
            holder.buyArea = (LinearLayout) convertView.findViewById(R.id.buy_area);
            holder.datetimeGo = (TextView) convertView.findViewById(R.id.datetime_go);
            holder.datetimeBack = (TextView) convertView.findViewById(R.id.datetime_back);
            holder.matchType = (TextView) convertView.findViewById(R.id.match_type);
            holder.priceAbstract = (TextView) convertView.findViewById(R.id.price_abstract);
            holder.flightlineArea = (LinearLayout) convertView.findViewById(R.id.flighline_area);
            holder.goFromTimeLoc = (TextView) convertView.findViewById(R.id.go_from_time_loc);
            holder.backFromTimeLoc = (TextView) convertView.findViewById(R.id.back_from_time_loc);
            holder.goToTimeLoc = (TextView) convertView.findViewById(R.id.go_to_time_loc);
            holder.backToTimeLoc = (TextView) convertView.findViewById(R.id.back_to_time_loc);
            holder.goFlightType = (TextView) convertView.findViewById(R.id.go_flight_type);
            holder.backFlightType = (TextView) convertView.findViewById(R.id.back_flight_type);
            holder.recommendIcon = (ImageView) convertView.findViewById(R.id.recommend_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FlightItem item = getItem(position);

        // A round trip needs at least two segments to get the 95dp two-line layout with the return
        // area shown; anything else, including a round trip with one segment, gets the 61dp
        // single-line layout.
        if (item.roundTrip && item.segments.size() > 1) {
            ViewGroup.LayoutParams para = holder.flightlineArea.getLayoutParams();
            para.height = DisplayUtil.dipToPx(95);
            holder.backArea.setVisibility(View.VISIBLE);
        } else {
            ViewGroup.LayoutParams para = holder.flightlineArea.getLayoutParams();
            para.height = DisplayUtil.dipToPx(61);
            holder.backArea.setVisibility(View.GONE);
        }

        if (!StringUtil.isBlank(item.matchType)) {
            // Matching ignores case. ALL is styled but stays hidden, so only non-exact matches
            // show a badge, and an unknown value gets the same badge as PRICE.
            switch (item.matchType.toUpperCase()) {
                case "ALL":
                    holder.matchType.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_exactly));
                    holder.matchType.setText("完全符合");
                    holder.matchType.setTextColor(Color.WHITE);
                    holder.matchType.setVisibility(View.GONE);
                    break;
                case "TIME":
                    holder.matchType.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_time_new));
                    holder.matchType.setText("日期相近");
                    holder.matchType.setTextColor(Color.parseColor("#ffffff"));
                    holder.matchType.setVisibility(View.VISIBLE);
                    break;
                case "AIRLINE":
                    holder.matchType.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_flight_new));
                    holder.matchType.setText("航线相近");
                    holder.matchType.setTextColor(Color.parseColor("#ffffff"));
                    holder.matchType.setVisibility(View.VISIBLE);
                    break;
                case "DEPARTURETIME":
                    holder.matchType.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
                    holder.matchType.setText("时段相近");
                    holder.matchType.setTextColor(Color.parseColor("#fd7688"));
                    holder.matchType.setVisibility(View.VISIBLE);
                    break;
                case "PRICE":
                    holder.matchType.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
                    holder.matchType.setText("价格相近");
                    holder.matchType.setTextColor(Color.parseColor("#fd7688"));
                    holder.matchType.setVisibility(View.VISIBLE);
                    break;
                case "DIRECT":
                    holder.matchType.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
                    holder.matchType.setText("需中转");
                    holder.matchType.setTextColor(Color.parseColor("#fd7688"));
                    holder.matchType.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.matchType.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.match_bg_other));
                    holder.matchType.setText("价格相近");
                    holder.matchType.setTextColor(Color.parseColor("#fd7688"));
                    holder.matchType.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            holder.matchType.setVisibility(View.GONE);
        }

        // A present URL shows the icon and starts a load; otherwise any pending load on this view
        // is cancelled so a recycled row cannot receive the previous item's image, and the icon is
        // hidden.
        if (!StringUtil.isBlank(item.recommendIconUrl)) {
            holder.recommendIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(item.recommendIconUrl, holder.recommendIcon, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // scale the icon width to keep the bitmap's aspect ratio at a 20dp base
                    double width = bitmap.getWidth();
                    double height = bitmap.getHeight();
                    double re = width / height;

                    ViewGroup.LayoutParams para = view.getLayoutParams();
                    // A 60×30 bitmap gives re 2.0, so the width becomes twice the pixel size of
                    // 20dp. The height is not changed.
                    para.width = (int) (re * DisplayUtil.dipToPx(20));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.recommendIcon);
            holder.recommendIcon.setVisibility(View.GONE);
        }

        if (item.segments.size() > 0) {
            // The first segment fills the outbound line: date as "MM-dd EE", then departure and
            // arrival each as HH:mm time over city.
            holder.datetimeGo.setText(DateUtil.formatDateLocal(item.segments.get(0).departureTime, "MM-dd EE"));
            String minute = DateUtil.formatDateLocal(item.segments.get(0).departureTime, "HH:mm");
            holder.goFromTimeLoc.setText(formatTimeLocation(minute, item.segments.get(0).departureCity));

            // The flight type sits between dashes; stopover info, when present, is added on a
            // second line.
            if (StringUtil.isBlank(item.segments.get(0).stopoverInfo)) {
                holder.goFlightType.setText(String.format(" — %s — ", item.segments.get(0).getFlightType()));
            } else {
                holder.goFlightType.setText(String.format(" — %s — \n%s", item.segments.get(0).getFlightType(), item.segments.get(0).stopoverInfo));
            }


            minute = DateUtil.formatDateLocal(item.segments.get(0).arrivalTime, "HH:mm");
            holder.goToTimeLoc.setText(formatTimeLocation(minute, item.segments.get(0).arrivalCity));


            // The return line is filled whenever a second segment exists; whether it is visible
            // was already decided by the roundTrip check above.
            if (item.segments.size() > 1) {
                FlightSegment subItem = item.segments.get(1);
                holder.datetimeBack.setText(DateUtil.formatDateLocal(subItem.departureTime, "MM-dd EE"));
                minute = DateUtil.formatDateLocal(subItem.departureTime, "HH:mm");
                holder.backFromTimeLoc.setText(formatTimeLocation(minute, subItem.departureCity));

                if (StringUtil.isBlank(subItem.stopoverInfo)) {
                    holder.backFlightType.setText(String.format(" — %s — ", subItem.getFlightType()));
                } else {
                    holder.backFlightType.setText(String.format(" — %s — \n%s", subItem.getFlightType(), subItem.stopoverInfo));
                }

                minute = DateUtil.formatDateLocal(subItem.arrivalTime, "HH:mm");
                holder.backToTimeLoc.setText(formatTimeLocation(minute, subItem.arrivalCity));
            }
        }

        // A new listener is set on every bind and captures this item, so a recycled row's click
        // always acts on its current item.
        holder.buyArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When logged in, ids are collected in segment order from at most the first two
                // segments; an item with no segments shows an error toast instead of calling the
                // listener.
                if (AccountManager.getInstance().isLoggedIn()) {
                    ArrayList<Integer> ids = new ArrayList<>();
                    if (item.segments.size() > 0) {
                        ids.add(item.segments.get(0).flightId);
                        if (item.segments.size() > 1) {
                            ids.add(item.segments.get(1).flightId);
                        }

                        listener.onFlightsChosen(ids);
                    } else {
                        Toast.makeText(getContext(), "获取航班ID有误", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    listener.onLoginRequired();
                }
            }
        });

        //Price
        TextView priceAbstract = holder.priceAbstract;

        // The price line is the one-way or round-trip tax-included label, then the price, then the
        // discount when it applies.
        final SpannableStringBuilder ds = new SpannableStringBuilder();
        if (item.roundTrip) {
            ds.append("往返含税 ");
        } else {
            ds.append("单程含税 ");
        }

        // %.0f drops the decimals with rounding, so 1234.6 shows as ￥1235, in 18dp green.
        SpannableString back = new SpannableString("￥" + String.format("%.0f", item.price));
        back.setSpan(new AbsoluteSizeSpan(18, true), 0, back.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        back.setSpan(new ForegroundColorSpan(Color.parseColor("#32c47c")), 0, back.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ds.append(back);
        ds.append(" ");

        // A discount is shown only when it is above 0 and at most 9.5, e.g. 7.0 shows as "7.0折"; 0
        // or 9.6 shows nothing.
        if (item.discount <= 9.5 && item.discount > 0) {
            back = new SpannableString(String.format("%.1f折", item.discount));
            back.setSpan(new AbsoluteSizeSpan(13, true), 0, back.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            back.setSpan(new ForegroundColorSpan(Color.parseColor("#fd7688")), 0, back.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ds.append(back);
        }

        priceAbstract.setText(ds);

        return convertView;
    }

    /**
     * Puts the time in 16dp on the first line and the location on its own line after the newline,
     * centered. The AlignmentSpan acts on that second paragraph only.
     */
    private static Spannable formatTimeLocation(String time, String location) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableString timeLoc = new SpannableString(time);
        timeLoc.setSpan(new AbsoluteSizeSpan(16, true), 0, timeLoc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(timeLoc);

        ssb.append("\n");

        SpannableString cityLoc = new SpannableString(location);
        cityLoc.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, cityLoc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(cityLoc);

        return ssb;
    }

    /**
     * onFlightsChosen gets one or two flight ids in segment order; onLoginRequired is called
     * instead when no account is logged in.
     */
    public interface ItemActionListener {

        void onFlightsChosen(ArrayList<Integer> flyIdS);

        void onLoginRequired();

    }

    /**
     * Caches each row's looked-up views so rebinding a recycled row skips findViewById.
     */
    final class ViewHolder {

        public LinearLayout goArea;
        public LinearLayout backArea;
        public TextView datetimeGo;
        public TextView datetimeBack;
        public LinearLayout buyArea;
        public TextView priceAbstract;
        public TextView matchType;
        public LinearLayout flightlineArea;
        public TextView goFromTimeLoc;
        public TextView goToTimeLoc;
        public TextView backFromTimeLoc;
        public TextView backToTimeLoc;
        public TextView goFlightType;
        public TextView backFlightType;
        public ImageView recommendIcon;

    }

}
