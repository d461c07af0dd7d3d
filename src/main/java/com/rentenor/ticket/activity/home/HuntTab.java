/*
 * Runs the flight-hunt start page: a from-city and a to-city selector, each backed by a city
 * dialog, plus a round-trip toggle, buttons that save the form and move to later steps, a banner
 * carousel, an optional web banner and a horizontal list of past searches. onCreateView wires the
 * views and handlers, and onLazyInitView then loads the stored cities after a one-second delay and
 * sends the banner and history requests, whose replies come back through onConfigResult and
 * onResponse2. Every city change goes through onResult, which updates the selectors and writes the
 * shared values "value_from" and "value_to" through putValue and putStringValue. EventBus events
 * arrive only between onStart and onStop; ShareContent either applies its cities at once or defers
 * them to onResume.
 */
package com.rentenor.ticket.activity.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.CitySelectDialog2;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.hunt.ValueStoreFragment;
import com.rentenor.ticket.activity.widget.BannerViewHolder;
import com.rentenor.ticket.activity.widget.BannerWebview;
import com.rentenor.ticket.activity.widget.BrandLogoWidget;
import com.rentenor.ticket.activity.widget.CustomConvenientBanner;
import com.rentenor.ticket.activity.widget.DwfRoundTripWidget;
import com.rentenor.ticket.activity.widget.SelectItemDialog;
import com.rentenor.ticket.dispatch.AccountManager;
import com.rentenor.ticket.dispatch.ApiConstants;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.entity.model.BaseResponse;
import com.rentenor.ticket.entity.model.FlightSearchParams;
import com.rentenor.ticket.entity.model.SearchHistoryItem;
import com.rentenor.ticket.entity.config.CityInfo;
import com.rentenor.ticket.entity.home.BannerList;
import com.rentenor.ticket.entity.api.model.ticket.history.SearchHistoryResponse;
import com.rentenor.ticket.entity.request.RequestEnvelope;
import com.rentenor.ticket.entity.request.misc.ContentRequest;
import com.rentenor.ticket.entity.request.misc.EmptyRequest;
import com.rentenor.ticket.entity.view.Banner;
import com.rentenor.ticket.entity.event.DateRangeEvent;
import com.rentenor.ticket.model.PagedList;
import com.rentenor.ticket.model.ShareContent;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.CityUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.LogHelper;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.net.NetworkRequest;
import com.google.gson.JsonObject;

import it.sephiroth.android.library.widget.HListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives city picks and both kinds of banner click; onBannerClick and onUrlClick both hand the
 * URL to openUrl.
 */
public class HuntTab extends ValueStoreFragment implements CitySelectDialog2.LoadingCallback,
        BannerWebview.UrlListener, BannerViewHolder.OnBannerClickListener {
    private ImageView switchLocationView;
    /**
     * Set by onSwitchInit from the event title, and reset to false each time the view is created.
     */
    public boolean fromHomepage;

    /**
     * Returns false unconditionally, so the base class's pending check is turned off for this
     * page.
     */
    @Override
    public boolean shouldCheckPending() {
        return false;
    }

    /**
     * Each selector holds the chosen city codes as its actual value (an ArrayList of String) and
     * the display text as its show value; onResult is what keeps both in step with the stored
     * values.
     */
    SelectItemDialog fromSelector, toSelector;

    private TextView navigateView;

    private Button huntButton, bottomLeftButton, bottomRightButton;

    /**
     * Horizontal list filled by searchAdapter once the search-history reply arrives.
     */
    private HListView searchResultList;

    /**
     * Visible only while the history list has entries; it is set INVISIBLE rather than GONE, so
     * its space is kept when the list is empty or the request fails.
     */
    private LinearLayout realtimeResultLayout;
    private BrandLogoWidget brandLogo;


    /**
     * A public no-argument constructor lets Android recreate the fragment.
     */
    public HuntTab() {
        super();

    }

    public HuntTab(BaseFlow.Destination controller) {
        super(controller);
    }

    protected DwfRoundTripWidget roundTripWidget;
    /**
     * The same instances the selectors hold; isReady, onLoading and syncLocation read and write
     * their cityType directly through these fields instead of through the selectors.
     */
    CitySelectDialog2 fromDialog;
    CitySelectDialog2 toDialog;
    private Button nextButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.logMessage("skip_login", "HuntStart->start");
        // The layout is inflated without attaching it, because the fragment framework adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_hunt_start, container, false);
        LogHelper.logMessage("skip_login", "HuntStart->step 1");
        fromSelector = (SelectItemDialog) v.findViewById(R.id.fromLoc);
        LogHelper.logMessage("skip_login", "HuntStart->step 2");
        toSelector = (SelectItemDialog) v.findViewById(R.id.toLoc);
        // Made with the view, before a link's cities (onSwitchInit) can reach them; the lazy init then finds them set
        fromSelector.setSelectDialog(fromDialog = new CitySelectDialog2(getActivity(), this, R.id.fromLoc, CitySelectDialog2.LocationType.FROM, this));
        fromSelector.setFocusable(false);
        toSelector.setSelectDialog(toDialog = new CitySelectDialog2(getActivity(), this, R.id.toLoc, CitySelectDialog2.LocationType.TO, this));
        toSelector.setFocusable(false);
        LogHelper.logMessage("skip_login", "HuntStart->step 3");

        // Validation comes first: ensureValues runs only when isReady passes. The login prompt
        // that isReady may show can still reach ensureValues through its close button.
        nextButton = (Button) v.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.trackEvent("ticket", "order_button", null);
                        if (isReady()) {
                            ensureValues();
                        }
                    }
                }
        );

        // The configured URL is read only when HUNT_BTN_TEXT is set, so a URL without button text
        // still takes the native flow. That flow stores a budget of 0, saves, and opens
        // HUNT_DETAIL.
        huntButton = (Button) v.findViewById(R.id.hunt_btn);
        huntButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        Analytics.trackEvent("ticket", "order_hunt", null);
                        String url = "";
                        if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "HUNT_BTN_TEXT"))) {
                            url = ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "HUNT_BTN_URL");
                        }

                        if (StringUtil.isBlank(url)) {
                            putValue("value_budget", 0);
                            saveValues();
                            getController().putBooleanArgument("is_from_hunt_start", true);
                            getController().openDestination(BaseFlow.Destination.HUNT_DETAIL, false, null);
                        } else {
                            HashMap<String, String> params = new HashMap<String, String>();
                            // The cast unboxes value_round_trip, which onCreateView always puts
                            // before any click can happen.
                            if ((boolean) getValue2("value_round_trip")) {
                                params.put("r3", "YES");
                            } else {
                                params.put("r3", "NO");
                            }
                            // City codes are joined with commas; r1 carries the from cities, r2
                            // the to cities and r3 is YES or NO for round trip.
                            params.put("r2", StringUtil.join((ArrayList<String>) getValue2("value_to"), ","));
                            params.put("r1", StringUtil.join((ArrayList<String>) getValue2("value_from"), ","));
                            try {
                                // The configured URL, an ampersand and the query string are
                                // URL-encoded as one piece and passed as goToUrl. For example, a
                                // from list of [A, B] adds r1=A,B to that inner string before
                                // encoding. The order of the parameters follows the HashMap, so it
                                // is not fixed.
                                url = String.format("dwf://redirect?goToUrl=%s&innerfrom=%s", URLEncoder.encode(String.format("%s&%s", url, StringUtil.buildQueryString(params)), "utf-8"), "hunt_start");
                                openUrl(url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
        // The button label is replaced only when HUNT_BTN_TEXT is configured; otherwise the
        // layout's text stays.
        if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "HUNT_BTN_TEXT"))) {
            huntButton.setText(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "HUNT_BTN_TEXT"));
        }
        LogHelper.logMessage("skip_login", "HuntStart->step 4");

        roundTripWidget = (DwfRoundTripWidget) v.findViewById(R.id.round_trip_widget);
        // Both the typed value and the string value are written on every toggle, so the two stores
        // always agree.
        roundTripWidget.setCallback(new DwfRoundTripWidget.RoundTripListener() {

            @Override
            public void onRoundTripChanged(boolean isRoundTrip) {
                if (isRoundTrip) {
                    putValue("value_round_trip", true);
                    putStringValue("value_round_trip", "true");
                    Analytics.trackEvent("ticket", "change_round_trip", null);
                } else {
                    putValue("value_round_trip", false);
                    putStringValue("value_round_trip", "false");
                    Analytics.trackEvent("ticket", "change_one_trip", null);
                }

            }
        });
        // The stored flag starts as true on every view creation. This happens before any
        // restoreState or applyLocations call changes it.
        putValue("value_round_trip", true);
        putStringValue("value_round_trip", "true");

        LogHelper.logMessage("skip_login", "HuntStart->step 5");


        LogHelper.logMessage("skip_login", "HuntStart->step 6");

        fromHomepage = false;

        // Runs the same native flow as the hunt button, but the view is hidden just below.
        navigateView = (TextView) v.findViewById(R.id.navigate_to_hunt);
        navigateView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        putValue("value_budget", 0);
                        saveValues();
                        getController().putBooleanArgument("is_from_hunt_start", true);
                        getController().openDestination(BaseFlow.Destination.HUNT_DETAIL, false, null);
                    }
                }
        );
        navigateView.setVisibility(View.GONE);

        LogHelper.logMessage("skip_login", "HuntStart->step 7");
        switchLocationView = (ImageView) v.findViewById(R.id.switch_location);
        // Both selections are read before either onResult call, because each call overwrites a
        // selector. For example, with from [A] and to [B], the first event sets from to [B] and
        // the second sets to to [A]. The dialogs' cityType values are swapped only after both
        // events, so each type follows its cities.
        switchLocationView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String toName = fromSelector.getSelectedShowValue();
                        ArrayList<CityInfo> toValues = new ArrayList<>();
                        if (fromSelector.getSelectedActualValue() != null) {

                            for (String item : (ArrayList<String>) fromSelector.getSelectedActualValue()) {
                                CityInfo info = CityUtil.getCityByCode(item);
                                toValues.add(info);
                            }
                        }
                        String fromName = toSelector.getSelectedShowValue();
                        ArrayList<CityInfo> fromValues = new ArrayList<>();
                        if (toSelector.getSelectedActualValue() != null) {

                            for (String item : (ArrayList<String>) toSelector.getSelectedActualValue()) {
                                CityInfo info = CityUtil.getCityByCode(item);
                                fromValues.add(info);
                            }
                        }

                        DateRangeEvent<ArrayList<CityInfo>> event = new DateRangeEvent<>(fromName, fromValues, R.id.fromLoc);
                        DateRangeEvent<ArrayList<CityInfo>> event2 = new DateRangeEvent<>(toName, toValues, R.id.toLoc);
                        onResult(event);
                        onResult(event2);
                        // The swap goes through a temporary, and both casts assume the selectors'
                        // dialogs are CitySelectDialog2 instances, which this class sets up.
                        int fromType = ((CitySelectDialog2) fromSelector.getSelectDialog()).cityType;
                        ((CitySelectDialog2) fromSelector.getSelectDialog()).cityType = ((CitySelectDialog2) toSelector.getSelectDialog()).cityType;
                        ((CitySelectDialog2) toSelector.getSelectDialog()).cityType = fromType;
                        Analytics.trackEvent("ticket", "exchange", null);
                    }
                }
        );
        LogHelper.logMessage("skip_login", "HuntStart->step 8");

        // Both bottom buttons open a URL from the TICKET_PAGE config and are shown only when their
        // matching text key is non-blank.
        bottomLeftButton = (Button) v.findViewById(R.id.hunt_start_bottom_btn_left);
        bottomLeftButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        openUrl(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "BOTTOM_BTN_LEFT_URL"));
                        Analytics.trackEvent("ticket", "no_idea", null);
                    }
                }
        );
        LogHelper.logMessage("skip_login", "HuntStart->step 9");


        if (StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "BOTTOM_BTN_LEFT_TEXT"))) {
            bottomLeftButton.setVisibility(View.GONE);
        } else {
            bottomLeftButton.setVisibility(View.VISIBLE);
            bottomLeftButton.setText(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "BOTTOM_BTN_LEFT_TEXT"));
        }

        bottomRightButton = (Button) v.findViewById(R.id.hunt_start_bottom_btn_right);
        bottomRightButton.setOnClickListener(
                new OnClickListener() {
                    public void onClick(View v) {
                        openUrl(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "BOTTOM_BTN_RIGHT_URL"));
                        Analytics.trackEvent("ticket", "visa_free", null);
                    }
                }
        );

        LogHelper.logMessage("skip_login", "HuntStart->step 9");

        if (StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "BOTTOM_BTN_RIGHT_TEXT"))) {
            bottomRightButton.setVisibility(View.GONE);
        } else {
            bottomRightButton.setVisibility(View.VISIBLE);
            bottomRightButton.setText(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "BOTTOM_BTN_RIGHT_TEXT"));
        }

        LogHelper.logMessage("skip_login", "HuntStart->end");

        // These views are used only later, by onLazyInitView and the response handlers.
        banner = (CustomConvenientBanner) v.findViewById(R.id.banner);
        searchResultList = (HListView) v.findViewById(R.id.search_result);
        scrollParent = (LinearLayout) v.findViewById(R.id.scroll_parent);
        realtimeResultLayout = (LinearLayout) v.findViewById(R.id.realtime_search_result_layout);
        brandLogo = (BrandLogoWidget) v.findViewById(R.id.brand_logo);
        // Cleared for each new view, so the next lazy init sends the banner and history requests
        // again.
        lazyLoaded = false;
        return v;
    }

    /**
     * Guards the one-time requests in onLazyInitView; onCreateView resets it.
     */
    public boolean lazyLoaded;

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        LogHelper.logMessage("onLazyInitView", "step 1");

        // The dialogs are normally already set by onCreateView, so the null branches only rebuild
        // missing ones. The session flag changes only the logging; both branches create the same
        // dialog.
        getController().postDelayed2(
                new Runnable() {
                    @Override
                    public void run() {

                        LogHelper.logMessage("initSelectDialog", "step -1");

                        if (fromSelector.getSelectDialog() == null) {
                            if (AppUtil.getSessionInfo().enable) {
                                fromDialog = new CitySelectDialog2(getActivity(), HuntTab.this, R.id.fromLoc, CitySelectDialog2.LocationType.FROM, HuntTab.this);
                                fromSelector.setSelectDialog(fromDialog);
                                fromSelector.setFocusable(false);
                            } else {
                                LogHelper.logMessage("initSelectDialog", "previous step -1");

                                fromDialog = new CitySelectDialog2(getActivity(), HuntTab.this, R.id.fromLoc, CitySelectDialog2.LocationType.FROM, HuntTab.this);

                                LogHelper.logMessage("initSelectDialog", "previous step -2");
                                fromSelector.setSelectDialog(fromDialog);

                                LogHelper.logMessage("initSelectDialog", "step -2");
                                fromSelector.setFocusable(false);

                                LogHelper.logMessage("initSelectDialog", "step -2");
                            }

                        }

                        if (toSelector.getSelectDialog() == null) {
                            if (AppUtil.getSessionInfo().enable) {
                                toDialog = new CitySelectDialog2(getActivity(), HuntTab.this, R.id.toLoc, CitySelectDialog2.LocationType.TO, HuntTab.this);
                                toSelector.setSelectDialog(toDialog);
                                toSelector.setFocusable(false);
                            } else {
                                CitySelectDialog2 initialDialog = toDialog = new CitySelectDialog2(getActivity(), HuntTab.this, R.id.toLoc, CitySelectDialog2.LocationType.TO, HuntTab.this);
                                toSelector.setSelectDialog(initialDialog);
                                LogHelper.logMessage("initSelectDialog", "step -3");

                                toSelector.setFocusable(false);
                                LogHelper.logMessage("initSelectDialog", "step -4");
                            }
                        }

                        ((CitySelectDialog2) fromSelector.getSelectDialog()).cityType = CityUtil.loadStartCityType("from");
                        ((CitySelectDialog2) toSelector.getSelectDialog()).cityType = CityUtil.loadStartCityType("to");

                        LogHelper.logMessage("onLazyInitView", "step 1-1");
                        // The stored codes are mapped to CityInfo, and joinNames builds the
                        // display text. For example, [A, B] is shown as "A / B".
                        List<String> fromNames = CityUtil.loadStartCities("from");
                        LogHelper.logMessage("onLazyInitView", "step 1-2");
                        List<String> toNames = CityUtil.loadStartCities("to");
                        LogHelper.logMessage("onLazyInitView", "step 1-3");
                        ArrayList<CityInfo> fromCities = new ArrayList<CityInfo>();
                        for (String name : fromNames) {
                            CityInfo city = CityUtil.getCityByCode(name);
                            fromCities.add(city);
                        }

                        ArrayList<CityInfo> toCities = new ArrayList<CityInfo>();
                        for (String name : toNames) {
                            CityInfo city = CityUtil.getCityByCode(name);
                            toCities.add(city);
                        }

                        DateRangeEvent<ArrayList<CityInfo>> event = new DateRangeEvent<ArrayList<CityInfo>>(joinNames(fromNames), fromCities, R.id.fromLoc);
                        DateRangeEvent<ArrayList<CityInfo>> event2 = new DateRangeEvent<ArrayList<CityInfo>>(joinNames(toNames), toCities, R.id.toLoc);

                        // The to event goes first on purpose. The from path of onResult either
                        // reads the to selection or checks each to city against the new from
                        // cities and may clear it, so the to cities must already be in place.
                        onResult(event2);
                        onResult(event);

                        LogHelper.logMessage("onLazyInitView", "step 2");

                    }
                }, 1000);

        // The dot indicator sits 90 dp above the banner's bottom edge.
        banner.setPageIndicatorMarginBottom(DisplayUtil.dipToPx(90));


        // The adapter starts empty and is filled by onConfigResult when the history reply arrives.
        searchAdapter = new SearchResultAdapter(getActivity());

        searchResultList.setAdapter(searchAdapter);

        searchResultList.setDividerWidth(DisplayUtil.dipToPx(10));

        searchAdapter.notifyDataSetChanged();

        LogHelper.logMessage("onLazyInitView", "step 3");

        // The web banner is created only when BOTTOM_WEBVIEW_BANNER is configured. It is appended
        // at the end of scrollParent, 220 dp tall, with 15 dp side margins and a 30 dp bottom
        // margin.
        if (!StringUtil.isBlank(ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "BOTTOM_WEBVIEW_BANNER"))) {

            LogHelper.logMessage("onLazyInitView", "step 4");
            webBanner = new BannerWebview(getActivity());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(220));
            param.rightMargin = DisplayUtil.dipToPx(15);
            param.leftMargin = DisplayUtil.dipToPx(15);
            param.bottomMargin = DisplayUtil.dipToPx(30);
            scrollParent.addView(webBanner, param);
            webBanner.setCallback(this);
            LogHelper.logMessage("onLazyInitView", "step 5");

        }

        brandLogo.loadLogo();

        if (!lazyLoaded) {
            lazyLoaded = true;
            if (getController()!=null) {
                // The banner request is sent with the application context and is counted through
                // startLoading and markRequestStarted; onResponse2 later marks it done and hides
                // the loading indicator once every tracked request is done.
                ContentRequest request = new ContentRequest(ContentRequest.PAGE_AIRLINE);
                RequestEnvelope<ContentRequest> requestEnvelope = new RequestEnvelope<ContentRequest>(request);
                NetworkRequest<ContentRequest>
                        networkRequest = new NetworkRequest<>(ApplicationHolder.appContext, this);
                networkRequest.send(ApiConstants.RequestType.OTHER_GET_BANNER, requestEnvelope, getController().getPageData());
                startLoading();
                markRequestStarted(ApiConstants.RequestType.OTHER_GET_BANNER);


            }

            String url = ConfigManager.getInstance().cityConfig.getString("TICKET_PAGE", "BOTTOM_WEBVIEW_BANNER");

            // webBanner stays null when the config key is blank, so this check also covers the
            // case where no web banner exists.
            if (webBanner != null && webBanner.getVisibility() == View.VISIBLE) {
                if (!StringUtil.isBlank(url)) {
                    webBanner.loadUrl(url);
                }
            }
            // Sent on every first lazy init; requestSearchHistory checks for a controller itself.
            requestSearchHistory();
        }
    }


    /**
     * Cities from a ShareContent event that were not applied at once. onResume applies them only
     * when both are non-null, then clears them.
     */
    private String pendingTo = null;
    private String pendingFrom = null;


    @Override
    public void onStart() {
        super.onStart();
        // Registration is tied to onStart and onStop, so the @Subscribe methods receive events
        // only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSwitchInit(ShareContent content) {
        if ("homepage".equalsIgnoreCase(content.title)) {
            fromHomepage = true;
        } else {
            fromHomepage = false;
        }
        String from = content.description;
        String to = content.url;
        boolean roundTrip = content.flag;
        if (!StringUtil.isBlank(from) && !StringUtil.isBlank(to) && roundTrip) {
            applyLocations(from, to);
        } else {
            pendingFrom = from;
            pendingTo = to;
        }
    }

    // Joins the names into a single " / " separated display value.
    static String joinNames(List<String> names) {
        String result = "";
        for (String name : names) {
            result += name + "/";
        }
        if (result.length() > 0) {
            result = result.substring(0, result.length() - 1);
        }

        return result.replace("/", " / ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records one page-open event each time the view is created.
        Analytics.trackEvent("ticket", "open_order_page", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingFrom != null && pendingTo != null) {
            applyLocations(pendingFrom, pendingTo);
            pendingFrom = null;
            pendingTo = null;
        }
    }


    @Subscribe
    public void syncLocation(final PagedList list) {
        if (list.items != null) {
            DateRangeEvent<ArrayList<CityInfo>> fromEvent = new DateRangeEvent<ArrayList<CityInfo>>(list.message, list.items, R.id.fromLoc);
            onResult(fromEvent);
        }
        if (list.extraItems != null) {
            DateRangeEvent<ArrayList<CityInfo>> toEvent = new DateRangeEvent<ArrayList<CityInfo>>(list.subtitle, list.extraItems, R.id.toLoc);
            onResult(toEvent);

        }
        fromDialog.cityType = list.pageIndex;
        toDialog.cityType = list.pageCount;
    }

    private CustomConvenientBanner banner;
    private BannerWebview webBanner;
    private LinearLayout scrollParent;

    @Override
    public void onResult(DateRangeEvent element) {
        switch (element.viewId) {
            case R.id.fromLoc: {
                // The event's CityInfo list is stored as codes through toNameList, while showValue
                // is kept as the display text.
                fromSelector.setSelectedActualValue(toNameList((ArrayList) element.value));
                fromSelector.setSelectedShowValue(element.showValue);
                // With the session flag on, the from dialog only learns the current to cities, and
                // the from type is persisted. With it off, the to dialog learns the new from
                // cities and the to selection is checked against them.
                if (AppUtil.getSessionInfo().enable) {
                    ((CitySelectDialog2) fromSelector.getSelectDialog()).setToLocations((ArrayList) toSelector.getSelectedActualValue());
                    CityUtil.saveStartCityType("from", ((CitySelectDialog2) fromSelector.getSelectDialog()).cityType);
                } else {

                    ((CitySelectDialog2) toSelector.getSelectDialog()).setFromLocations(toNameList((ArrayList) element.value));
                    // An empty from list also clears the to selection, in memory, in the stored
                    // values and in the persisted start cities.
                    if (((ArrayList) element.value).size() == 0) {
                        toSelector.setSelectedShowValue("");
                        toSelector.setSelectedActualValue(new ArrayList<String>());
                        CityUtil.saveStartCities("to", new ArrayList<String>());
                        putValue("value_to", toSelector.getSelectedActualValue());
                        putStringValue("value_to", toSelector.getSelectedShowValue());
                    }
                    // The check runs only when from has display text. A single unselectable to
                    // city drops the whole to list; for example, to [X, Y] with Y not allowed ends
                    // as []. The loop breaks after the first failure.
                    if (toSelector.getSelectedActualValue() != null && !StringUtil.isBlank(fromSelector.getSelectedShowValue())) {
                        for (String item : (ArrayList<String>) toSelector.getSelectedActualValue()) {
                            if (!((CitySelectDialog2) toSelector.getSelectDialog()).isSelectable(CityUtil.getCityByCode(item))) {
                                toSelector.setSelectedShowValue("");
                                toSelector.setSelectedActualValue(new ArrayList<String>());
                                CityUtil.saveStartCities("to", new ArrayList<String>());
                                putValue("value_to", toSelector.getSelectedActualValue());
                                putStringValue("value_to", toSelector.getSelectedShowValue());
                                break;
                            }
                        }
                    }
                }
                // Written after any clearing above, so the stored values match the selectors. The
                // h5 type is read back from the persisted cityType, which only the session path
                // updates here.
                putValue("value_from", fromSelector.getSelectedActualValue());
                putStringValue("value_from", fromSelector.getSelectedShowValue());
                putValue("value_from_h5_type", CityUtil.loadStartCityType("from"));
                CityUtil.saveStartCities("from", toNameList((ArrayList) element.value));
            }
            break;
            case R.id.toLoc: {
                // Unlike the from path, a new to list never changes the from selection.
                toSelector.setSelectedActualValue(toNameList((ArrayList) element.value));
                toSelector.setSelectedShowValue(element.showValue);
                if (AppUtil.getSessionInfo().enable) {
                    ((CitySelectDialog2) toSelector.getSelectDialog()).setToLocations((ArrayList) fromSelector.getSelectedActualValue());
                    CityUtil.saveStartCityType("to", ((CitySelectDialog2) toSelector.getSelectDialog()).cityType);
                }
                putValue("value_to", toSelector.getSelectedActualValue());
                putStringValue("value_to", toSelector.getSelectedShowValue());
                putValue("value_to_h5_type", CityUtil.loadStartCityType("to"));
                CityUtil.saveStartCities("to", toNameList((ArrayList) element.value));
            }
            break;
        }
    }

    @Override
    public void onLoading() {
        fromDialog.setToLocations((ArrayList) toSelector.getSelectedActualValue());
        fromDialog.setFromLocations((ArrayList) fromSelector.getSelectedActualValue());
        toDialog.setFromLocations((ArrayList) fromSelector.getSelectedActualValue());
        toDialog.setToLocations((ArrayList) toSelector.getSelectedActualValue());
    }

    @Override
    public void onDismiss() {
    }


    /**
     * When back is true, only the round-trip toggle is reset, and only if the widget exists.
     * Otherwise the stored values are replaced, the toggle follows value_round_trip, and both
     * cities are replayed through onResult.
     */
    public void restoreState(boolean back, HashMap<String, Object> values, HashMap<String, String> showValues) {
        if (back) {
            if (roundTripWidget != null) {
                roundTripWidget.setRoundTrip(true);
            }
        } else {
            setActualValues(values);
            setShowValues(showValues);
            if ((boolean) getValue2("value_round_trip")) {
                roundTripWidget.setRoundTrip(true);
            } else {
                roundTripWidget.setRoundTrip(false);
            }
            // toEvent is built before the from onResult runs, because that call may overwrite
            // "value_to" when it clears the to side. The to event that follows then restores the
            // saved to cities.
            DateRangeEvent<ArrayList<CityInfo>> toEvent = new DateRangeEvent<ArrayList<CityInfo>>(getStringValue("value_to"), toCityInfos((ArrayList<String>) getValue2("value_to")), R.id.toLoc);
            onResult(new DateRangeEvent<ArrayList<CityInfo>>(getStringValue("value_from"), toCityInfos((ArrayList<String>) getValue2("value_from")), R.id.fromLoc));
            onResult(toEvent);
        }
    }



    /**
     * Maps codes to CityInfo; a null list gives an empty list, so the onResult calls in
     * restoreState always get a list.
     */
    private static ArrayList<CityInfo> toCityInfos(ArrayList<String> names) {
        ArrayList<CityInfo> result = new ArrayList<>();
        if (names != null) {
            for (String name : names) {
                result.add(CityUtil.getCityByCode(name));
            }
        }
        return result;
    }

    @Override
    public boolean isReady() {
        boolean ready = true;

        if (fromSelector.getSelectedActualValue() == null || ((List) fromSelector.getSelectedActualValue()).size() == 0) {
            ready = false;
            Toast.makeText(ApplicationHolder.appContext, fromSelector.getErrorHint() + fromSelector.getTitle(), Toast.LENGTH_SHORT).show();
        } else if (toSelector.getSelectedActualValue() == null || ((List) toSelector.getSelectedActualValue()).size() == 0) {
            ready = false;
            Toast.makeText(ApplicationHolder.appContext, toSelector.getErrorHint() + toSelector.getTitle(), Toast.LENGTH_SHORT).show();
        } else {
            if ((fromDialog.cityType | toDialog.cityType) == 0) {
                Toast.makeText(ApplicationHolder.appContext, "只支持查询国际及港澳台机票", Toast.LENGTH_SHORT).show();
                ready = false;
            } else {
                // A guest user sees the login prompt once, because the guide is marked shown right
                // away, and this call returns false. "Go to login" starts login, while "Close"
                // continues through ensureValues; on the next click the prompt is skipped.
                if (!AccountManager.getInstance().isLoggedIn() && !AppUtil.isSearchUnloginGuideShown()) {
                    this.showTwoButtonDialog("登录后可以保存搜索记录，实时查看最新价款", "前往登录", "关闭",
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getController().startLoginForResult();
                                }
                            },
                            new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ensureValues();
                                }
                            }
                    );
                    AppUtil.markSearchUnloginGuideShown();
                    ready = false;

                }
            }
        }
        return ready;
    }

    /**
     * Saves the stored values before navigating, so HUNT_STEP_ONE reads the current form.
     */
    public void ensureValues() {
        saveValues();
        getController().openDestination(BaseFlow.Destination.HUNT_STEP_ONE, false, null);
    }

    private void applyLocations(String from, String to) {
        // When both strings are non-blank, each is split on commas into codes and the raw string
        // is kept as the display value; for example, "A,B" becomes [A, B] and is shown as "A,B".
        // Otherwise both selectors are emptied and the actual values are set to null. Either way
        // the values are stored, round trip is forced on, everything is saved, and HUNT_STEP_ONE
        // opens after 200 ms.
        startLoading();
        if (!StringUtil.isBlank(from) && !StringUtil.isBlank(to)) {
            fromSelector.setSelectedActualValue(StringUtil.splitToList(from, ","));
            fromSelector.setSelectedShowValue(from);
            toSelector.setSelectedActualValue(StringUtil.splitToList(to, ","));
            toSelector.setSelectedShowValue(to);
            ((CitySelectDialog2) toSelector.getSelectDialog()).setFromLocations(StringUtil.splitToList(from, ","));
            // The to cities are persisted before the from cities; both writes follow the selectors
            // just set.
            CityUtil.saveStartCities("to", (ArrayList) toSelector.getSelectedActualValue());
            CityUtil.saveStartCities("from", (ArrayList) fromSelector.getSelectedActualValue());
        } else {
            fromSelector.setSelectedShowValue("");
            fromSelector.setSelectedActualValue(null);
            toSelector.setSelectedShowValue("");
            toSelector.setSelectedActualValue(null);
            ((CitySelectDialog2) toSelector.getSelectDialog()).setFromLocations(null);
        }
        putValue("value_from", fromSelector.getSelectedActualValue());
        putStringValue("value_from", fromSelector.getSelectedShowValue());
        putValue("value_to", toSelector.getSelectedActualValue());
        putStringValue("value_to", toSelector.getSelectedShowValue());

        roundTripWidget.setRoundTrip(true);
        saveValues();

        // The widget's handler is used for the delay, so navigation happens on the UI thread after
        // the save.
        roundTripWidget.postDelayed(new Runnable() {

            @Override
            public void run() {
                getController().openDestination(BaseFlow.Destination.HUNT_STEP_ONE, false, null);
            }
        }, 200);

    }


    @Override
    public String getPageName() {
        return "HuntStartFragment";
    }

    @Override
    public String getSourceName() {
        return "ticket";
    }

    /**
     * Shows search-history entries with the usual view-holder reuse. Each row shows the route,
     * dates and price, and a tap opens that entry's saved search.
     */
    final class SearchResultAdapter extends ArrayAdapter<SearchHistoryItem> {
        private Context context;

        public SearchResultAdapter(Context context) {
            super(context, 0);
            this.context = context;
        }

        @Override
        @NonNull
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the row's root layout parameters are not applied
                // against the list.
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_start_ticket_search_result, null);
                holder = new ViewHolder();
                holder.fromText = (TextView) convertView.findViewById(R.id.from);
                holder.toText = (TextView) convertView.findViewById(R.id.to);
                holder.wayArrow = (ImageView) convertView.findViewById(R.id.way_arrow);
                holder.goDate = (TextView) convertView.findViewById(R.id.go_date);
                holder.backDate = (TextView) convertView.findViewById(R.id.back_date);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.backArea = (LinearLayout) convertView.findViewById(R.id.back_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SearchHistoryItem item = getItem(position);
            holder.fromText.setText(item.fromLoc);
            holder.toText.setText(item.toLoc);
            // Rows without a return date hide the whole return area (GONE), so no empty date slot
            // is left.
            if (item.returnDate != null) {
                holder.backDate.setText(DateUtil.formatDateLocal(item.returnDate, "yyyy-MM-dd"));
                holder.backArea.setVisibility(View.VISIBLE);
            } else {
                holder.backArea.setVisibility(View.GONE);
            }
            holder.goDate.setText(DateUtil.formatDateLocal(item.departDate, "yyyy-MM-dd"));
            // The %d format needs an integer price; any other type would throw when the row is
            // bound.
            holder.price.setText(String.format("\uffe5%d", item.price));

            if (item.roundTrip) {
                holder.wayArrow.setImageResource(R.drawable.roundtrip_arrow_grey);
            } else {
                holder.wayArrow.setImageResource(R.drawable.oneway_arrow_grey);
            }

            // The condition is captured per row, so a reused view opens the entry it was last
            // bound to.
            final FlightSearchParams route = item.condition;
            convertView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openSearchResult(route, "hunt_start");
                            Analytics.trackEvent("ticket", "search_history", null);
                        }
                    }
            );

            return convertView;
        }


        final class ViewHolder {
            public TextView fromText;
            public TextView toText;
            public ImageView wayArrow;
            public TextView goDate;
            public TextView backDate;
            public LinearLayout backArea;
            public TextView price;
        }
    }

    private SearchResultAdapter searchAdapter;

    @Override
    public void onConfigResult(BaseResponse response) {
        super.onConfigResult(response);
        if (response instanceof BannerList) {
            List<Banner> banners = ((BannerList) response).dataList;
            if (banners.size() > 0) {
                showBanners(banners);
            } else {
                List<Banner> defaultBanners = new ArrayList<>();
                defaultBanners.add(new Banner("", null));
                showBanners(defaultBanners);
            }
            ConfigManager.getInstance().saveBanners(banners, ContentRequest.PAGE_AIRLINE);
        } else if (response instanceof SearchHistoryResponse) {
            SearchHistoryResponse searchHistoryResp = (SearchHistoryResponse) response;
            searchAdapter.clear();
            searchAdapter.addAll(searchHistoryResp.items);
            searchAdapter.notifyDataSetChanged();
            if (searchAdapter.getCount() > 0) {
                realtimeResultLayout.setVisibility(View.VISIBLE);
            } else {
                realtimeResultLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onConfigError(ApiConstants.RequestType requestType, String errorMsg) {
        super.onConfigError(requestType, errorMsg);
        if (requestType == ApiConstants.RequestType.TICKET_SEARCH_HISTORY) {
            realtimeResultLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void requestSearchHistory() {
        // Sends nothing without a controller. The history request is not counted through
        // startLoading here, unlike the banner request.
        if (getController() != null) {
            EmptyRequest req = new EmptyRequest();
            RequestEnvelope<EmptyRequest> requestEnvelope = new RequestEnvelope<EmptyRequest>(req);
            NetworkRequest<EmptyRequest>
                    networkRequest = new NetworkRequest<>(getActivity(), this);
            networkRequest.send(ApiConstants.RequestType.TICKET_SEARCH_HISTORY, requestEnvelope, getController().getPageData());
            markRequestDone(ApiConstants.RequestType.TICKET_SEARCH_RESULT);
        }
    }


    @Override
    public void onResponse2(JsonObject object, ApiConstants.RequestType requestType,
                               Exception e) {
        super.onResponse2(object, requestType, e);
        // Each response marks its request type done. stopLoading runs only once every tracked
        // request is done.
        markRequestDone(requestType);
        if (isAllRequestsDone()) {
            stopLoading();
        }
    }

    private void showBanners(List<Banner> banners) {
        // Every page holder is created with the "ticket" source and this fragment as its click
        // listener, so taps reach onBannerClick.
        banner.setPages(
                new CBViewHolderCreator<BannerViewHolder>() {
                    @Override
                    public BannerViewHolder createHolder() {
                        BannerViewHolder viewHolder = new BannerViewHolder("ticket");
                        viewHolder.listener = HuntTab.this;
                        return viewHolder;
                    }
                }, banners)
                //设置小圆点指示器
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        // Two or more banners enable manual paging and looping, and auto-turning starts every 3000
        // ms after a one-second delay. A single banner stops turning and disables paging and
        // looping. An empty list only sets the pages, though onConfigResult never passes one.
        if (banners.size() > 1) {
            banner.setManualPageable(true);
            banner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    banner.startTurning(3000);
                }
            }, 1000);
            banner.setCanLoop(true);
        } else if (banners.size() == 1) {
            banner.stopTurning();
            banner.setManualPageable(false);
            banner.setCanLoop(false);
        }
    }

    @Override
    public void onBannerClick(String url) {
        openUrl(url);
    }

    @Override
    public void onUrlClick(String url) {
        openUrl(url);
    }
}
