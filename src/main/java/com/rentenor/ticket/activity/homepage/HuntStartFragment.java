/*
 * Drives the flight-search start screen, where the user picks departure and destination cities and
 * a one-way or round-trip mode, then moves on to the next search step, a hunt detail page or a
 * recent search. Each selection is written to the base class parameter maps under "value_from",
 * "value_to" and "value_round_trip", in object and string form together, and the city lists are
 * also saved through CityUtil. onCreateView binds views and listeners. onLazyInitView schedules
 * InitSelectDialogTask to attach the city pickers and restore the saved cities a second later,
 * then requests banners and search history, whose answers arrive in onConfigLoaded or
 * onConfigError. Account events received over EventBus while the fragment is started can preset
 * both cities and open the next step, either at once or on the next resume.
 */
package com.rentenor.ticket.activity.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.DestinationSelectDialog;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.hunt.BaseParamFragment;
import com.rentenor.ticket.activity.widget.BannerHolder;
import com.rentenor.ticket.activity.widget.BannerWebview;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.CustomConvenientBanner;
import com.rentenor.ticket.activity.widget.DwfRoundTripWidget;
import com.rentenor.ticket.activity.widget.SelectItemDialog;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.dispatch.RequestCodes.RequestType;
import com.rentenor.ticket.entity.api.request.SignedRequest;
import com.rentenor.ticket.entity.api.request.common.ContentRequest;
import com.rentenor.ticket.entity.request.order2.BareOrderRequest;
import com.rentenor.ticket.entity.order.FlightQuery;
import com.rentenor.ticket.entity.order.SearchParams;
import com.rentenor.ticket.entity.order.UserResponse;
import com.rentenor.ticket.entity.config.BannerList;
import com.rentenor.ticket.entity.city.City;
import com.rentenor.ticket.entity.ticket.search.SearchHistoryList;
import com.rentenor.ticket.entity.model.ActionButton;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.model.Account;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.LogUtil;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.rentenor.ticket.util.net.ApiRequester;
import com.google.gson.JsonObject;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Both listener interfaces lead to openUrl, so clicks on banner pages and on links inside the
 * bottom web banner are handled the same way.
 */
public class HuntStartFragment extends BaseParamFragment implements BannerWebview.UrlListener, BannerHolder.ItemClickListener {

    private CustomConvenientBanner banner;

    protected DwfRoundTripWidget roundTripWidget;

    private Button nextButton;
    private Button huntButton;

    private LinearLayout scrollParent;



    /**
     * Builds the display text for a city list: it joins the names with "/", trims the trailing
     * slash, then spaces every slash. For ["A","B"] it goes "A/B/" → "A/B" → "A / B", and an empty
     * list gives "". The final replace also spaces any slash already inside a name. The list must
     * not be null.
     */
    static String joinLocations(ArrayList<String> list) {
        String tmp = "";
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            tmp += iterator.next() + "/";
        }
        if (tmp.length() > 0) {
            tmp = tmp.substring(0, tmp.length() - 1);
        }
        tmp = tmp.replace("/", " / ");
        return tmp;
    }

    @Override
    protected final boolean usesDelayedInit() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logKeyValue("skip_login", "HuntStart->start");
        View rootView = inflater.inflate(R.layout.fragment_hunt_start, container, false);
        LogUtil.logKeyValue("skip_login", "HuntStart->step 1");
        fromDialog = (SelectItemDialog) rootView.findViewById(R.id.fromLoc);
        LogUtil.logKeyValue("skip_login", "HuntStart->step 2");
        toDialog = (SelectItemDialog) rootView.findViewById(R.id.toLoc);
        LogUtil.logKeyValue("skip_login", "HuntStart->step 3");

        nextButton = (Button) rootView.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.trackEvent("ticket", "order_button", null);
                // An invalid form stops here; isValid has already shown its toast or login prompt,
                // and that prompt's close button calls ensureMaps itself.
                if (isValid()) {
                    ensureMaps();
                }
            }
        });


        huntButton = (Button) rootView.findViewById(R.id.hunt_btn);
        huntButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("ticket", "order_hunt", null);
                // The budget is reset to 0 before saveParams, so the saved parameters carry it
                // into the hunt detail screen opened below.
                putObject("value_budget", 0);
                saveParams();
                getController().putExtra("is_from_hunt_start", true);
                getController().navigateTo(Screen.HUNT_DETAIL, false, null);
            }
        });

        LogUtil.logKeyValue("skip_login", "HuntStart->step 4");
        roundTripWidget = (DwfRoundTripWidget) rootView.findViewById(R.id.round_trip_widget);
        roundTripWidget.setCallback(new DwfRoundTripWidget.RoundTripListener() {
            @Override
            public void onRoundTripChanged(boolean isChecked) {

                // The round-trip flag is kept twice under one key, as a Boolean and as the string
                // "true"/"false". restoreSearchState later unboxes the Boolean form, so both must
                // change together.
                if (isChecked) {
                    putObject("value_round_trip", true);
                    putString("value_round_trip", "true");
                    Analytics.trackEvent("ticket", "change_round_trip", null);
                } else {
                    putObject("value_round_trip", false);
                    putString("value_round_trip", "false");
                    Analytics.trackEvent("ticket", "change_one_trip", null);
                }
            }
        });

        // Round trip is the default for every new view until the widget reports a change.
        putObject("value_round_trip", true);
        putString("value_round_trip", "true");

        LogUtil.logKeyValue("skip_login", "HuntStart->step 5");

        LogUtil.logKeyValue("skip_login", "HuntStart->step 6");
        // Cleared on each new view; only an Account event of type "homepage" sets it again.
        isHomepage = false;
        navigateToHuntView = (TextView) rootView.findViewById(R.id.navigate_to_hunt);
        navigateToHuntView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                putObject("value_budget", 0);
                saveParams();
                getController().putExtra("is_from_hunt_start", true);
                getController().navigateTo(Screen.HUNT_DETAIL, false, null);
            }
        });
        // The link is hidden as soon as it is bound; its handler repeats the hunt button's steps
        // without the analytics event.
        navigateToHuntView.setVisibility(View.GONE);

        LogUtil.logKeyValue("skip_login", "HuntStart->step 7");
        switchLocationButton = (ImageView) rootView.findViewById(R.id.switch_location);
        switchLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both current selections are copied into fresh lists before either field changes,
                // so the swap uses the old values on both sides.
                String pToLoc = fromDialog.getSelectedShowValue();
                ArrayList<City> pToCities = new ArrayList<>();
                if (fromDialog.getSelectedActualValue() != null) {
                    for (String city : (ArrayList<String>) fromDialog.getSelectedActualValue()) {
                        pToCities.add(CityUtil.findCity(city));
                    }
                }

                String pFromLoc = toDialog.getSelectedShowValue();
                ArrayList<City> pFromCities = new ArrayList<>();
                if (toDialog.getSelectedActualValue() != null) {
                    for (String city : (ArrayList<String>) toDialog.getSelectedActualValue()) {
                        pFromCities.add(CityUtil.findCity(city));
                    }
                }

                // s1 puts the old destination into the departure field, and s2 puts the old
                // departure into the destination field.
                DateRangeEvent s1 = new DateRangeEvent<>(pFromLoc, pFromCities, R.id.fromLoc);

                DateRangeEvent s2 = new DateRangeEvent<>(pToLoc, pToCities, R.id.toLoc);

                // The departure goes first because applying it refilters the destination picker
                // and may clear the destination; s2 then writes the swapped destination
                // unconditionally. In the other order, swapping X→Y would set the destination to X
                // first, and the departure update to Y could then clear it if the refiltered
                // picker does not contain X.
                onResult(s1);
                onResult(s2);

                Analytics.trackEvent("ticket", "exchange", null);
            }
        });

        LogUtil.logKeyValue("skip_login", "HuntStart->step 8");
        bottomLeftButton = (Button) rootView.findViewById(R.id.hunt_start_bottom_btn_left);
        bottomLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the channel config at click time, not when the view is
                // built.
                openUrl(ConfigManager.getInstance().channelConfig.getValue("TICKET_PAGE", "BOTTOM_BTN_LEFT_URL"));
                Analytics.trackEvent("ticket", "no_idea", null);
            }
        });
        LogUtil.logKeyValue("skip_login", "HuntStart->step 9");

        // Each bottom button is shown only when its TICKET_PAGE text entry is non-blank, and that
        // same entry supplies its label.
        if (StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getValue("TICKET_PAGE", "BOTTOM_BTN_LEFT_TEXT"))) {
            bottomLeftButton.setVisibility(View.GONE);
        } else {
            bottomLeftButton.setVisibility(View.VISIBLE);
            bottomLeftButton.setText(ConfigManager.getInstance().channelConfig.getValue("TICKET_PAGE", "BOTTOM_BTN_LEFT_TEXT"));

        }

        bottomRightButton = (Button) rootView.findViewById(R.id.hunt_start_bottom_btn_right);
        bottomRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ConfigManager.getInstance().channelConfig.getValue("TICKET_PAGE", "BOTTOM_BTN_RIGHT_URL");
                openUrl(url);
                Analytics.trackEvent("ticket", "visa_free", null);
            }
        });

        LogUtil.logKeyValue("skip_login", "HuntStart->step 9");
        // 判断文字显示
        if (StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getValue("TICKET_PAGE", "BOTTOM_BTN_RIGHT_TEXT"))) {
            bottomRightButton.setVisibility(View.GONE);
        } else {
            bottomRightButton.setVisibility(View.VISIBLE);
            bottomRightButton.setText(ConfigManager.getInstance().channelConfig.getValue("TICKET_PAGE", "BOTTOM_BTN_RIGHT_TEXT"));
        }

        LogUtil.logKeyValue("skip_login", "HuntStart->end");

        banner = (CustomConvenientBanner) rootView.findViewById(R.id.banner);
        searchResultList = (HListView) rootView.findViewById(R.id.search_result);
        scrollParent = (LinearLayout) rootView.findViewById(R.id.scroll_parent);
        realtimeResultLayout = (LinearLayout) rootView.findViewById(R.id.realtime_search_result_layout);
        brandLogoWidget = (BrandLogoWidget) rootView.findViewById(R.id.brand_logo);
        // Reset for every new view so that loadData, called from onLazyInitView, requests banners
        // and history again.
        isDataRequested = false;
        return rootView;
    }

    @Override
    public final void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        LogUtil.logKeyValue("onLazyInitView", "step 1");
        // The city pickers and the saved from/to cities are set up one second later by
        // InitSelectDialogTask; until then fromDialog and toDialog have no select dialog attached.
        getController().runDelayed(new InitSelectDialogTask(this), 1000L);
        banner.setPageIndicatorMarginBottom(ViewUtil.dpToPx(90.0F));
        // The history adapter starts empty, and onConfigLoaded fills it when the search-history
        // list arrives.
        adapter = new SearchResultAdapter(getActivity());
        searchResultList.setAdapter(adapter);
        searchResultList.setDividerWidth(ViewUtil.dpToPx(10.0F));
        adapter.notifyDataSetChanged();

        LogUtil.logKeyValue("onLazyInitView", "step 3");
        // The bottom web banner is created only when BOTTOM_WEBVIEW_BANNER is configured. It is
        // 220dp tall with 15dp side margins and a 30dp bottom margin, and it reports link clicks
        // through onUrlClick.
        if (!StringUtil.isBlank(ConfigManager.getInstance().channelConfig.getValue("TICKET_PAGE", "BOTTOM_WEBVIEW_BANNER"))) {
            LogUtil.logKeyValue("onLazyInitView", "step 4");
            bannerWebview = new BannerWebview(getActivity());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(220.0F));
            p.rightMargin = ViewUtil.dpToPx(15.0F);
            p.leftMargin = ViewUtil.dpToPx(15.0F);
            p.bottomMargin = ViewUtil.dpToPx(30.0F);
            scrollParent.addView(bannerWebview, p);
            bannerWebview.setCallback(this);
            LogUtil.logKeyValue("onLazyInitView", "step 5");
        }
        brandLogoWidget.loadLogo();

        loadData();
    }

    public boolean isDataRequested;

    /**
     * Runs at most once per view because the flag is set before any request. The banner request is
     * sent only with a controller, and its type is marked loading so onResponse2 can tell when
     * every pending request has answered. The web banner URL is loaded only into a created,
     * visible webview, and history is requested last.
     */
    private void loadData() {
        if (!isDataRequested) {
            isDataRequested = true;
            if (getController() != null) {
                String page = ContentRequest.PAGE_AIRLINE;
                ContentRequest request = new ContentRequest(page);
                SignedRequest<ContentRequest> pRequest = new SignedRequest<>(request);
                new ApiRequester<>(AppContext.appContext, this).send(RequestType.OTHER_GET_BANNER, pRequest, getController().getFragmentData());
                onRefresh();
                markLoading(RequestType.OTHER_GET_BANNER);
            }
            String bannerUrl = ConfigManager.getInstance().channelConfig.getValue("TICKET_PAGE", "BOTTOM_WEBVIEW_BANNER");
            boolean bannerEnabled = !StringUtil.isBlank(bannerUrl);

            if (bannerWebview != null && bannerWebview.getVisibility() == View.VISIBLE) {
                if (bannerEnabled) {
                    bannerWebview.loadUrl(bannerUrl);
                }

            }

            loadSearchHistory();
        }
    }

    @Override
    public final void onConfigLoaded(UserResponse data) {
        super.onConfigLoaded(data);
        // A non-empty banner list is shown as it is; an empty one is replaced by one page with an
        // empty link, which showBanners treats as a single static page. ConfigManager always
        // stores the list that was received, so an empty result is saved as empty.
        if (data instanceof BannerList) {
            List<ActionButton> banners = ((BannerList) data).banners;
            if (banners.size() > 0) {
                showBanners(banners);
            } else {
                // an empty placeholder keeps the banner area laid out
                List<ActionButton> fake = new ArrayList<>();
                fake.add(new ActionButton("", null));
                showBanners(fake);
            }

            ConfigManager.getInstance().saveBanners(banners, ContentRequest.PAGE_AIRLINE);
        } else if (data instanceof SearchHistoryList) {
            SearchHistoryList tmp = (SearchHistoryList) data;
            // New history replaces the old entries instead of adding to them. INVISIBLE rather
            // than GONE keeps the row's space when there are no entries.
            adapter.clear();
            adapter.addAll(tmp.ticketSearchHistories);
            adapter.notifyDataSetChanged();

            if (adapter.getCount() > 0) {
                realtimeResultLayout.setVisibility(View.VISIBLE);
            } else {
                realtimeResultLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onConfigError(RequestType type, String message) {
        super.onConfigError(type, message);
        // Only a failed history request hides the history row; other failures get just the base
        // handling.
        if (type == RequestType.TICKET_SEARCH_HISTORY) {
            realtimeResultLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing without a controller. If the request fails, onConfigError receives
     * TICKET_SEARCH_HISTORY.
     */
    public final void loadSearchHistory() {
        if (getController() != null) {
            BareOrderRequest request = new BareOrderRequest();
            SignedRequest<BareOrderRequest> pRequest = new SignedRequest<>(request);
            new ApiRequester<>(getActivity(), this).send(RequestType.TICKET_SEARCH_HISTORY, pRequest, getController().getFragmentData());
            onRefresh();
            setUnloaded(RequestType.TICKET_SEARCH_RESULT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Account events reach onSwitchInit only between onStart and onStop. This registration
        // must stay paired with the unregister in onStop, since EventBus throws when the same
        // subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public boolean isHomepage;

    @Subscribe
    public void onSwitchInit(Account account) {
        if ("homepage".equalsIgnoreCase(account.type)) {
            isHomepage = true;
        } else {
            isHomepage = false;
        }
        String pFrom = account.from;
        String pTo = account.to;
        boolean forceSearch = account.forceSearch;

        if (!StringUtil.isBlank(pFrom) && !StringUtil.isBlank(pTo) && forceSearch) {
            restoreLocations(pFrom, pTo);
        } else {
            // applied once the fragment resumes
            pendingFromCity = pFrom;
            pendingToCity = pTo;
        }
    }

    /**
     * Set by onSwitchInit, then used and nulled in onResume.
     */
    private String pendingToCity = null;
    private String pendingFromCity = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Analytics.trackEvent("ticket", "open_order_page", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nulled after use so that a later resume does not restore and navigate again.
        if (pendingFromCity != null && pendingToCity != null) {
            restoreLocations(pendingFromCity, pendingToCity);
            pendingFromCity = null;
            pendingToCity = null;
        }
    }

    /**
     * Binds each FlightQuery to a history row using a view holder: a freshly inflated row gets a
     * holder stored in its tag, so recycled rows skip the findViewById lookups.
     */
    final class SearchResultAdapter extends ArrayAdapter<FlightQuery> {

        private Context context;

        public SearchResultAdapter(Context context) {
            super(context, 0);
            this.context = context;
        }

        @NonNull
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_start_ticket_search_result, null);
                holder = new ViewHolder();
                holder.fromView = (TextView) convertView.findViewById(R.id.from);
                holder.toView = (TextView) convertView.findViewById(R.id.to);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.way_arrow);
                holder.goDateView = (TextView) convertView.findViewById(R.id.go_date);
                holder.backDateView = (TextView) convertView.findViewById(R.id.back_date);
                holder.priceView = (TextView) convertView.findViewById(R.id.price);
                holder.backArea = (LinearLayout) convertView.findViewById(R.id.back_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            FlightQuery query = getItem(position);

            holder.fromView.setText(query.fromLoc);
            holder.toView.setText(query.toLoc);
            // Rows are recycled, so every field is set on each bind, including hiding the return
            // area for one-way queries; otherwise a reused row would keep the previous return
            // date.
            if (query.returnDate != null) {
                holder.backDateView.setText(DateUtil.formatDate(query.returnDate, "yyyy-MM-dd"));
                holder.backArea.setVisibility(View.VISIBLE);
            } else {
                holder.backArea.setVisibility(View.GONE);
            }
            holder.goDateView.setText(DateUtil.formatDate(query.departDate, "yyyy-MM-dd"));
            // %d needs an integral price, so 1280 gives "￥1280"; a floating-point value would make
            // String.format throw.
            holder.priceView.setText(String.format("￥%d", query.price));
            if (query.roundTrip) {
                holder.arrowView.setImageResource(R.drawable.roundtrip_arrow_grey);
            } else {
                holder.arrowView.setImageResource(R.drawable.oneway_arrow_grey);
            }
            // The listener is replaced on every bind and captures this row's condition, so a
            // recycled row opens the search it currently shows.
            final SearchParams condition = query.condition;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getController().putExtra("init_condition", condition);
                    getController().putExtra("channel", "hunt_start");
                    getController().navigateTo(Screen.HUNT_SEARCH_RESULT, false, null);
                    Analytics.trackEvent("ticket", "search_history", null);
                }
            });

            return convertView;
        }

        final class ViewHolder {
            public TextView fromView;
            public TextView toView;
            public ImageView arrowView;
            public TextView goDateView;
            public TextView backDateView;
            public LinearLayout backArea;
            public TextView priceView;
        }
    }

    /**
     * Sets both fields from single city names, or clears both when either name is blank. It then
     * mirrors the fields into the params, forces round trip, saves, and opens HUNT_STEP_ONE 200ms
     * later. Both branches cast toDialog's select dialog to DestinationSelectDialog, so this must
     * run after InitSelectDialogTask has attached it.
     */
    private void restoreLocations(String pFrom, String pTo) {
        onRefresh();
        if (!StringUtil.isBlank(pFrom) && !StringUtil.isBlank(pTo)) {
            fromDialog.setSelectedActualValue(wrapList(pFrom));
            fromDialog.setSelectedShowValue(pFrom);
            toDialog.setSelectedActualValue(wrapList(pTo));
            toDialog.setSelectedShowValue(pTo);

            ((DestinationSelectDialog) toDialog.getSelectDialog()).filterCities(wrapList(pFrom));

            // These are stored under the same "to"/"from" keys that InitSelectDialogTask loads
            // from.
            CityUtil.saveHuntStartCities("to", (ArrayList<String>) toDialog.getSelectedActualValue());
            CityUtil.saveHuntStartCities("from", (ArrayList<String>) fromDialog.getSelectedActualValue());
        } else {
            fromDialog.setSelectedShowValue("");
            fromDialog.setSelectedActualValue(null);
            toDialog.setSelectedShowValue("");
            toDialog.setSelectedActualValue(null);
            ((DestinationSelectDialog) toDialog.getSelectDialog()).filterCities((ArrayList<String>) null);
        }
        putObject("value_from", fromDialog.getSelectedActualValue());
        putString("value_from", fromDialog.getSelectedShowValue());
        putObject("value_to", toDialog.getSelectedActualValue());
        putString("value_to", toDialog.getSelectedShowValue());

        roundTripWidget.setRoundTrip(true);

        saveParams();
        roundTripWidget.postDelayed(new Runnable() {
            @Override
            public void run() {
                getController().navigateTo(Screen.HUNT_STEP_ONE, false, null);
            }
        }, 200L);
    }

    /**
     * Every page holder sends its clicks to onItemClick. With more than one page, the banner
     * allows manual swiping, shows the dots, and auto-turns every 3000ms starting 1000ms later.
     * With exactly one page, turning stops and swiping and dots are off. An empty list matches
     * neither branch, but onConfigLoaded never passes one.
     */
    private void showBanners(List<ActionButton> banners) {
        banner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                BannerHolder holder = new BannerHolder("ticket");
                holder.listener = HuntStartFragment.this;
                return holder;
            }
        }, banners).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        if (banners.size() > 1) {
            banner.setManualPageable(true);
            banner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    banner.startTurning(3000L);
                }
            }, 1000L);
            banner.setPointViewVisible(true);
        } else if (banners.size() == 1) {
            banner.stopTurning();
            banner.setManualPageable(false);
            banner.setPointViewVisible(false);
        }
    }


    /**
     * Clicks on banner pages come here through BannerHolder's listener.
     */
    @Override
    public final void onItemClick(String link) {
        openUrl(link);
    }

    @Override
    protected final String getPageName() {
        return "HuntStartFragment";
    }

    @Override
    protected final String getPageId() {
        return "ticket";
    }

    @Override
    public final void onCancel() {

    }

    /**
     * Applies a city selection chosen by viewId; other ids are ignored. A departure change
     * refilters the destination picker. The whole destination is then cleared in the field, the
     * params and the saved "to" cities if the departure is empty or any destination city is
     * missing from the refiltered picker. For example, destination [X, Y] with Y no longer offered
     * becomes empty, not [X]. result.value must be a non-null ArrayList<City>.
     */
    @Override
    public final void onResult(DateRangeEvent result) {
        int color = result.viewId;
        switch (color) {
            case R.id.fromLoc:
                fromDialog.setSelectedActualValue(extractNames((ArrayList<City>) result.value));
                fromDialog.setSelectedShowValue(result.showValue);
                ((DestinationSelectDialog) toDialog.getSelectDialog()).filterCities(extractNames((ArrayList<City>) result.value));
                if (((ArrayList<City>) result.value).size() == 0) {
                    toDialog.setSelectedShowValue("");
                    toDialog.setSelectedActualValue(new ArrayList<String>());
                    CityUtil.saveHuntStartCities("to", new ArrayList<String>());
                    putObject("value_to", toDialog.getSelectedActualValue());
                    putString("value_to", toDialog.getSelectedShowValue());
                }

                // drop the destinations that are no longer reachable from the new departure
                if (toDialog.getSelectedActualValue() != null && !StringUtil.isBlank(fromDialog.getSelectedShowValue())) {
                    // The loop stops at the first missing city, since a single one clears the
                    // whole destination.
                    for (String city : (ArrayList<String>) toDialog.getSelectedActualValue()) {
                        if (!((DestinationSelectDialog) toDialog.getSelectDialog()).containsCity(CityUtil.findCity(city))) {
                            toDialog.setSelectedShowValue("");
                            toDialog.setSelectedActualValue(new ArrayList<String>());
                            CityUtil.saveHuntStartCities("to", new ArrayList<String>());
                            putObject("value_to", toDialog.getSelectedActualValue());
                            putString("value_to", toDialog.getSelectedShowValue());
                            break;
                        }
                    }
                }
                putObject("value_from", fromDialog.getSelectedActualValue());
                putString("value_from", fromDialog.getSelectedShowValue());
                CityUtil.saveHuntStartCities("from", extractNames((ArrayList<City>) result.value));
                break;
            case R.id.toLoc:
                toDialog.setSelectedActualValue(extractNames((ArrayList<City>) result.value));
                toDialog.setSelectedShowValue(result.showValue);
                putObject("value_to", toDialog.getSelectedActualValue());
                putString("value_to", toDialog.getSelectedShowValue());
                CityUtil.saveHuntStartCities("to", extractNames((ArrayList<City>) result.value));
                break;
        }
    }

    /**
     * popBack only resets the widget to round trip and keeps the current selection. Otherwise the
     * given maps replace the params, and value_round_trip must hold a non-null Boolean for the
     * unboxing. The stored cities are then replayed through onResult, departure first, so its
     * refiltering cannot clear the destination applied after it.
     */
    public final void restoreSearchState(boolean popBack, HashMap<String, Object> objectParams, HashMap<String, String> stringParams) {
        if (popBack) {
            if (roundTripWidget != null) {
                roundTripWidget.setRoundTrip(true);
            }
        } else {
            setObjectParams(objectParams);
            setStringParams(stringParams);
            boolean isRound = (Boolean) getObject("value_round_trip");

            if (isRound) {
                roundTripWidget.setRoundTrip(true);
            } else {
                roundTripWidget.setRoundTrip(false);
            }

            // toEvent is built before the departure is applied because onResult for the departure
            // may overwrite value_to with an empty list; building it first keeps the stored
            // destination.
            DateRangeEvent toEvent = new DateRangeEvent(getString2("value_to"), toLocationList((ArrayList<String>) getObject("value_to")), R.id.toLoc);
            onResult(new DateRangeEvent(getString2("value_from"), toLocationList((ArrayList<String>) getObject("value_from")), R.id.fromLoc));
            onResult(toEvent);
        }
    }

    /**
     * A null list becomes an empty one, so onResult can call size() on it.
     */
    private static ArrayList<City> toLocationList(ArrayList<String> cities) {
        ArrayList<City> tmp = new ArrayList<>();
        if (cities != null) {
            for (String city : cities) {
                tmp.add(CityUtil.findCity(city));
            }
        }
        return tmp;
    }

    /**
     * Checks in order and reports only the first failure: empty departure, empty destination, then
     * a one-time login prompt for guests. The prompt is marked shown at once, so from the next
     * search on a guest passes. In the prompt, the close button continues with ensureMaps, while
     * the login button opens login without searching.
     */
    @Override
    protected final boolean isValid() {
        boolean valid = true;
        if (fromDialog.getSelectedActualValue() == null || ((List) fromDialog.getSelectedActualValue()).size() == 0) {
            valid = false;
            // The toast text is the field's error hint followed by its title.
            Toast.makeText(AppContext.appContext, fromDialog.getErrorHint() + fromDialog.getTitle(), Toast.LENGTH_SHORT).show();
        } else if (toDialog.getSelectedActualValue() == null || ((List) toDialog.getSelectedActualValue()).size() == 0) {
            valid = false;
            Toast.makeText(AppContext.appContext, toDialog.getErrorHint() + toDialog.getTitle(), Toast.LENGTH_SHORT).show();
        } else if (!AccountManager.getInstance().isLoggedIn() && !AppUtil.isSearchUnloginGuideShown()) {
            valid = false;

            showTwoButtonDialog("登录后可以保存搜索记录，实时查看最新价款", "前往登录", "关闭", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getController().goToLoginForResult();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ensureMaps();
                }
            });
            AppUtil.markSearchUnloginGuideShown();
        }

        return valid;
    }

    /**
     * Reached from the next button after validation, and from the login prompt's close button
     * without it.
     */
    public final void ensureMaps() {
        saveParams();
        getController().navigateTo(Screen.HUNT_STEP_ONE, false, null);
    }

    @Override
    public final void onUrlClick(String url) {
        openUrl(url);
    }

    private HListView searchResultList;
    private TextView navigateToHuntView;
    private SearchResultAdapter adapter;
    private LinearLayout realtimeResultLayout;
    private BrandLogoWidget brandLogoWidget;

    /**
     * Every response clears its type's loading mark, failures included, and onCancel2 runs once no
     * request is pending.
     */
    @Override
    public final void onResponse2(JsonObject result, RequestType type, Exception exception) {
        super.onResponse2(result, type, exception);
        setUnloaded(type);
        if (allLoaded()) {
            onCancel2();
        }
    }

    private ImageView switchLocationButton;

    /**
     * Package-private so InitSelectDialogTask can attach the city pickers and restore the saved
     * cities.
     */
    SelectItemDialog fromDialog;
    SelectItemDialog toDialog;

    private Button bottomLeftButton;
    private BannerWebview bannerWebview;
    private Button bottomRightButton;

    /**
     * Android needs the public no-argument constructor to recreate the fragment, for example after
     * a configuration change.
     */
    public HuntStartFragment() {
    }

    public HuntStartFragment(Screen screen) {
        super(screen);
    }

}
