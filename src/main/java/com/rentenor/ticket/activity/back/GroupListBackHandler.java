/*
 * Manages the expandable group list page, an ExpandableListPage unless one is supplied. A pending
 * dialog shows when a route starts. After a route that is not a go-back, the page fetches its data
 * only if its list is still empty, so returning to a filled list does not fetch again.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.NavigationController;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.cityintro.ExpandableListPage;

public final class GroupListBackHandler extends DefaultBackHandler {
    public GroupListBackHandler(NavigationController nc, BaseFlow.Destination dest) {
        this(nc, dest, null);
    }

    public GroupListBackHandler(NavigationController nc, BaseFlow.Destination dest, BaseFragment page) {
        super(nc, dest);
        if (page == null) {
            this.destination = new ExpandableListPage(dest);
        } else {
            this.destination = page;
        }
    }

    @Override
    public final void onRouteStart() {
        destination.showPendingDialog();
    }

    @Override
    public final void postRouteEvent(boolean isGoBack, PageRouter from) {
        super.postRouteEvent(isGoBack, from);
        if (!isGoBack && this.destination != null) {
            // load only when the list has no groups yet
            boolean needLoad = false;
            ExpandableListPage elPage = (ExpandableListPage) this.destination;
            // A missing adapter counts as empty: no adapter or 0 groups triggers loadData, while
            // an adapter holding 3 groups skips it.
            if (elPage.adapter == null || elPage.adapter.getGroupCount() <= 0) {
                needLoad = true;
            }
            if (needLoad) {
                ((ExpandableListPage) this.destination).loadData();
            }
        }
    }
}
