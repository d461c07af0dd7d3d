/*
 * Handles back navigation for InjectJsOfficialWebsiteOrderWebviewFragment. When its flag is true,
 * onShow reads return_url from the controller's fragment arguments into the fragment and shows the
 * return button only for a non-blank URL. routeToScreen goes to the official realtime order detail
 * when the inherited call returns false.
 */
package com.rentenor.ticket.activity.back;

import android.os.Bundle;

import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.fragment.NavigationController.Screen;
import com.rentenor.ticket.activity.fragment.PageState;
import com.rentenor.ticket.activity.realtime.InjectJsOfficialWebsiteOrderWebviewFragment;
import com.rentenor.ticket.util.StringUtil;

public final class ReturnUrlBack extends BaseBackHandler
{
    public ReturnUrlBack(final NavigationController navigationController, final Screen screen) {
        this(navigationController, screen, null);
    }
    
    public ReturnUrlBack(final NavigationController navigationController, final Screen screen, final BaseFragment baseFragment) {
        super(navigationController, screen);
        if (baseFragment == null) {
            this.screenType = new InjectJsOfficialWebsiteOrderWebviewFragment(screen);
            return;
        }
        this.screenType = baseFragment;
    }
    
    @Override
    public final void onShow(boolean b, final PageState pageState) {
        if (b) {
            final InjectJsOfficialWebsiteOrderWebviewFragment injectJsOfficialWebsiteOrderWebviewFragment = (InjectJsOfficialWebsiteOrderWebviewFragment)this.screenType;
            if (injectJsOfficialWebsiteOrderWebviewFragment.getController() != null) {
                final Bundle fragmentArguments = injectJsOfficialWebsiteOrderWebviewFragment.getController().getFragmentArguments();
                if (fragmentArguments != null && fragmentArguments.containsKey("return_url")) {
                    injectJsOfficialWebsiteOrderWebviewFragment.returnUrl = fragmentArguments.getString("return_url");
                    // The parameter b is reused as the show-button result: a missing controller, a
                    // missing key or a blank value each set it to false.
                    b = !StringUtil.isBlank(injectJsOfficialWebsiteOrderWebviewFragment.returnUrl);
                }
                else {
                    // Without the key, returnUrl keeps whatever value it held before; only the
                    // button is hidden.
                    b = false;
                }
            }
            else {
                b = false;
            }
            if (b) {
                // 0 and 8 are Android's View.VISIBLE and View.GONE, so a hidden button takes no
                // layout space.
                injectJsOfficialWebsiteOrderWebviewFragment.returnBtn.setVisibility(0);
            }
            else {
                injectJsOfficialWebsiteOrderWebviewFragment.returnBtn.setVisibility(8);
            }
        }
    }
    
    @Override
    public final boolean routeToScreen(final boolean b) {
        if (!super.routeToScreen(b)) {
            this.controller.navigateTo(Screen.OFFICIAL_REALTIME_ORDER_DETAIL, true, null);
        }
        return true;
    }
}
