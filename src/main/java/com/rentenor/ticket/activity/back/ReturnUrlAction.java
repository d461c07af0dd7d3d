/*
 * Back action for the official website order page. Routing falls back to
 * OFFICIAL_REALTIME_ORDER_DETAIL when the inherited route returns false. After a forward route it
 * reads a return_url page argument into the fragment and shows its return button only when that
 * value is non-blank.
 */
package com.rentenor.ticket.activity.back;

import android.os.Bundle;
import android.view.View;

import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFlow.Destination;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.navigation.PageRouter;
import com.rentenor.ticket.activity.officialorder.OfficialWebsiteOrderFragment;
import com.rentenor.ticket.util.StringUtil;

public final class ReturnUrlAction extends ReloadBackHandler
{
    public ReturnUrlAction(BaseFlow flow, Destination destination)
    {
        this(flow, destination, null);
    }

    public ReturnUrlAction(BaseFlow flow, Destination destination, BaseFragment fragment)
    {
        super(flow, destination);

        if (fragment == null)
        {
            this.destination = new OfficialWebsiteOrderFragment(destination);
        }
        else
        {
            this.destination = fragment;
        }
    }

    @Override
    public final boolean route(boolean ignoreAuth)
    {
        if (!super.route(ignoreAuth))
        {
            flow.openDestination(Destination.OFFICIAL_REALTIME_ORDER_DETAIL, true, null);
        }
        return true;
    }


    @Override
    public final void postRouteEvent(boolean isForward, PageRouter back)
    {
        super.postRouteEvent(isForward, back);
        if (isForward)
        {
            // The cast requires destination to be an OfficialWebsiteOrderFragment; the
            // constructor's null-fragment path always creates one, and a supplied fragment must be
            // one too.
            OfficialWebsiteOrderFragment td = (OfficialWebsiteOrderFragment) destination;
            boolean isValid = false;

            if (td.getController() != null)
            {
                Bundle args = td.getController().getPageArguments();

                if (args != null)
                {
                    // A missing controller, missing arguments or absent key leave isValid false
                    // and returnUrl untouched; a present but blank value is stored yet still hides
                    // the button.
                    if (args.containsKey("return_url"))
                    {
                        td.returnUrl = args.getString("return_url");
                        isValid = !StringUtil.isBlank(td.returnUrl);
                    }
                }
            }

            if (isValid)
            {
                //后退
                td.returnBtn.setVisibility(View.VISIBLE);
            }
            else
            {
                //关闭
                td.returnBtn.setVisibility(View.GONE);
            }
        }
    }
}
