/*
 * Adds one step to the inherited post-route handling for the page controllers in this package:
 * after the superclass runs, it posts a VisibilityEvent(true) on the default EventBus. Each
 * subclass here that overrides postRouteEvent calls super first, so this event goes out before the
 * subclass's own work.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.model.event.VisibilityEvent;
import org.greenrobot.eventbus.EventBus;

public abstract class EventPageController extends PageRouter {

	public EventPageController(final BaseFlow flow, final Destination destination) {
		super(flow, destination);
	}

	@Override
	public void postRouteEvent(final boolean doRoute, final PageRouter backTarget) {
		super.postRouteEvent(doRoute, backTarget);
		// Posted whatever doRoute and backTarget are, including when no route took place.
		EventBus.getDefault().post(new VisibilityEvent(true));
	}

}
