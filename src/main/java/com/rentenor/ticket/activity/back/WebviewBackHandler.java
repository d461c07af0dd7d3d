/*
 * Handles back from generic banner web pages, a BannerNoticeFragment unless one is supplied. The
 * page's arguments are cleared before the inherited route logic runs. If that logic does not take
 * the back press, the page's channel picks where to go, and route reports the press as handled in
 * every case.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.cityintro.BannerNoticeFragment;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.AppUtil;

public final class WebviewBackHandler extends WebBackHandler {
    public WebviewBackHandler(BaseFlow flow, BaseFlow.Destination dest) {
        this(flow, dest, null);
    }

    public WebviewBackHandler(BaseFlow flow, BaseFlow.Destination dest, BaseFragment page) {
        super(flow, dest);
        if (page == null) {
            this.destination = new BannerNoticeFragment(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final boolean route(boolean toRoot) {
        ((BannerNoticeFragment) destination).clearArguments();

        // clearArguments has already run on the destination, which must be a BannerNoticeFragment
        // for that cast.
        boolean isSucessful = super.route(toRoot);
        //做一些具体的返回处理，如果super返回是false，就执行这个具体处理；
        if (!isSucessful) {
            // The channel is matched exactly, with case, and a null channel throws from the string
            // switch. An unknown one such as "Mine" falls to the homepage: the web-view one when
            // the session flag is on, the native one otherwise.
            switch (destination.getChannel()) {
                case "mine":
                    flow.openDestination(Destination.START_MY, true, null);
                    break;
                case "register":
                    flow.openDestination(Destination.LOGIN_MOBILE, true, null);
                    break;
                case "hunt_search_result":
                    flow.openDestination(Destination.HUNT_SEARCH_RESULT, true, null);
                    break;
                default:
                    if (AppUtil.getSessionInfo().enable) {
                        flow.openDestination(Destination.START_HOMEPAGE_WEBVIEW, true, null);
                    } else {
                        flow.openDestination(Destination.START_HOMEPAGE, true, null);
                    }
                    break;
            }
        }

        return true;
    }

}
