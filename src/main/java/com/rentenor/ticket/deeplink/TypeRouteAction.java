package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.home.HomePageFragment;
import com.rentenor.ticket.model.request.Message2;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.AppUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 指示去哪里
 * 具体可以通过query-string值传入特定参数:
 * <li>type=hunt: 立即去寻找</li>
 * <li>type=book: 预定</li>
 * <li>type=special: 特价</li>
 * <li>params: 特定参数</li>
 */
public final class TypeRouteAction extends DeepLinkAction {
    private String paramsKey = "params";

    public TypeRouteAction(NavigationController activityController, String scheme, String host, String path, String query) {
        super(activityController, scheme, host, path, query);
    }

    @Override
    public void perform(boolean animated) {
        // Runs before the type check, so from_webview is set even for unknown or missing types.
        markFromWebview();

        if (queryParams.containsKey("type")) {
            String typeValue = queryParams.get("type");
            // Matching is case-sensitive. Any other type value does nothing besides the webview
            // flag.
            switch (typeValue) {
                case "book": //预定
                    activityController.popToRootPage();
                    NavigationController.applyPageStyle(NavigationController.PageType.HUNT);
                    Analytics.trackEvent("homepage", "book_ticket", null);
                    break;
                case "hunt":
                    activityController.popPageByName("dwf://homepage/hunt_ticket_order_confirm");
                    Analytics.trackEvent("homepage", "hunt_ticket", null);
                    break;
                case "special":
                    activityController.popToRootPage();
                    // Precedence: session flag first, then runtime discover, otherwise today
                    // special.
                    if (AppUtil.getSessionInfo().enable) {
                        NavigationController.applyPageStyle(NavigationController.PageType.DISCOVER_OR_V3SPECIAL);
                    } else if (AppUtil.isRuntimeDiscover()) {
                        NavigationController.applyPageStyle(NavigationController.PageType.HOMEPAGE);

                        // Assumes the homepage page info is a HomePageFragment; the cast fails
                        // otherwise.
                        final HomePageFragment homePageFragment = (HomePageFragment) activityController.getPageInfo(NavigationController.PageType.HOMEPAGE);
                        final int count = homePageFragment.adapter.getCount();
                        // The refresh is only scheduled when the list already has items. It runs
                        // 500 ms later on the UI thread.
                        if (count > 0) {
                            homePageFragment.specialListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    homePageFragment.refreshAdapterDelayed();
                                }
                            }, 500);
                        }
                    } else {
                        NavigationController.applyPageStyle(NavigationController.PageType.TODAY_SPECIAL);
                    }
                    // params is forwarded only for the special type, after the page style has been
                    // applied.
                    if (queryParams.containsKey(paramsKey)) {
                        String paramsValue = queryParams.get(paramsKey);

                        EventBus.getDefault().post(new Message2(paramsValue));
                    }
                    Analytics.trackEvent("homepage", "sale_ticket", null);
                    break;
            }
        }
    }
}
