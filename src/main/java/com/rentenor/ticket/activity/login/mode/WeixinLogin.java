/*
 * Back handler that shows a DisclaimerFragment. When the base routing does not handle the move, it
 * navigates to WEIXIN_BIND if the screen's channel is "weixin" in any letter case, and to
 * LOGIN_MOBILE otherwise. It reports true in every case.
 */
package com.rentenor.ticket.activity.login.mode;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.back.BaseBackHandler;
import com.rentenor.ticket.activity.login.DisclaimerFragment;

public final class WeixinLogin extends BaseBackHandler {
    public WeixinLogin(NavigationController stack, Screen prev) {
        super(stack, prev);
        this.screenType = new DisclaimerFragment(prev);
    }

    @Override
    public boolean routeToScreen(boolean reuseOld) {
        if (!super.routeToScreen(reuseOld)) {
            // Calling equalsIgnoreCase on the literal means a null channel falls through to mobile
            // login.
            if ("weixin".equalsIgnoreCase(screenType.getChannel())) {
                controller.navigate(Screen.WEIXIN_BIND, true, null);
            } else {
                controller.navigate(Screen.LOGIN_MOBILE, true, null);
            }
        }

        return true;
    }
}
