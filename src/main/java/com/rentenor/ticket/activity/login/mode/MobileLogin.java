package com.rentenor.ticket.activity.login.mode;

import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.login.WeixinBindFragment;

public final class MobileLogin extends PageState {
    public MobileLogin(NavigationController stack, Screen prev) {
        super(stack, prev);
        this.screenType = new WeixinBindFragment(prev);
    }

    @Override
    public boolean routeToScreen(boolean reuseOld) {
        if (!super.routeToScreen(reuseOld)) {
            controller.navigate(Screen.LOGIN_MOBILE, true, null);
        }

        return true;
    }
}
