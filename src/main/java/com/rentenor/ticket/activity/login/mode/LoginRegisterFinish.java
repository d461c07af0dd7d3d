/*
 * Page state whose screen is a MobileLoginFragment built from the previous screen. When this state
 * is popped back to and the fragment's activity is a LoginRegisterActivity, it sets the status bar
 * style to 0 through that BaseActivity's status bar manager; a push, or any other activity, leaves
 * the bar as it is.
 */
package com.rentenor.ticket.activity.login.mode;

import com.rentenor.ticket.activity.BaseActivity;
import com.rentenor.ticket.activity.LoginRegisterActivity;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.login.AbstractLoginFragment;
import com.rentenor.ticket.activity.login.MobileLoginFragment;

public final class LoginRegisterFinish extends PageState {
    public LoginRegisterFinish(NavigationController stack, Screen prev) {
        super(stack, prev);
        this.screenType = new MobileLoginFragment(prev);
    }

    @Override
    public void onStateChanged(boolean pop, PageState prev) {
        if (pop) {
            // The cast relies on screenType still holding the fragment set in the constructor.
            AbstractLoginFragment fragment = (AbstractLoginFragment) screenType;
            // instanceof is false for a null activity, so a detached fragment skips the status bar
            // change.
            if (fragment.getActivity() instanceof LoginRegisterActivity) {
                ((BaseActivity) fragment.getActivity())
                        .getStatusBarManager().setBarStyle(0);
            }
        }
    }
}
