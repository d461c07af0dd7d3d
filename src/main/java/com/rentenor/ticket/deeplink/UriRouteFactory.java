/*
 * Builds the deep-link handler for a URI string. It parses the URI, optionally tags the raw query
 * with innerfrom=message, and picks a DeepLinkAction subclass from the host of a dwf-scheme link.
 * Every handler receives the same controller, host, scheme, path and query string, and the caller
 * then runs perform on the result. A null return means no handler, so callers must check for it.
 */
package com.rentenor.ticket.deeplink;

import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.util.StringUtil;

import java.net.URI;

/**
 * 路由工厂
 */
public final class UriRouteFactory {

    /**
     * 生产路由action
     */
    public static DeepLinkAction createHandler(NavigationController activityController, String uri, boolean fromMessage) {
        DeepLinkAction routeHandler = null;
        try {
            URI theUri = new URI(uri);
            // The raw query keeps its percent-encoding at this point; each handler reads it later
            // through its queryParams lookups.
            String queryParams = theUri.getRawQuery();
            if (fromMessage) {
                if (StringUtil.isBlank(queryParams)) {
                    queryParams = "?innerfrom=message";
                } else {
                    queryParams += "&innerfrom=message";
                }
            }

            if ("dwf".equalsIgnoreCase(theUri.getScheme())) {
                // getHost returns null when the authority is not a valid hostname, such as
                // dynamic_router with its underscore, so the raw authority is used for matching.
                String authority = theUri.getHost();
                if (StringUtil.isBlank(authority)) {
                    authority = theUri.getAuthority();
                }
                // If both are null, switching on a null string throws NullPointerException. The
                // catch below turns that, like a URISyntaxException, into a null result. Unknown
                // hosts and other schemes also leave routeHandler null.
                switch (authority) {
                    case "homepage":
                        routeHandler = new UriRouteAction(activityController, theUri.getHost(),
                                theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "mine":
                        routeHandler = new MineRouteHandler(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "order":
                        routeHandler = new OrderRouteHandler(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "homebottomtab":
                        routeHandler = new SwitchTabAction(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "message":
                        routeHandler = new MessageListAction(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "webview":
                        routeHandler = new WebviewRouteHandler(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "redirect":
                        routeHandler = new RedirectRouteHandler(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "official":
                        routeHandler = new OfficialRouteHandler(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "dynamic_router":
                        routeHandler = new SearchUrlAction(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    case "homebannerbtn":
                        routeHandler = new TypeRouteAction(activityController, theUri.getHost(), theUri.getScheme(), theUri.getPath(), queryParams);
                        break;
                    default:
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return routeHandler;
    }
}
