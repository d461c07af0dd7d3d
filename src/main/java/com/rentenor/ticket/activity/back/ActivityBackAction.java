/*
 * Common abstract base for the back handlers below that take a NavigationController and a Screen;
 * its constructor only forwards both to PageState.
 */
package com.rentenor.ticket.activity.back;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;

public abstract class ActivityBackAction extends PageState
{
    public ActivityBackAction(final NavigationController navigationController, final Screen screen) {
        super(navigationController, screen);
    }
}
