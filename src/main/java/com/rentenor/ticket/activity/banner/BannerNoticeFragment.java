/*
 * Shows a web page in a layout with a navigation top bar: the URL comes from the "url" fragment
 * argument and is loaded once the view exists, and reset() blanks the page and drops the
 * arguments.
 */
package com.rentenor.ticket.activity.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.BaseWebFragment;
import com.rentenor.ticket.activity.widget.NavigationTopBar;

public class BannerNoticeFragment extends BaseWebFragment
{

    private NavigationTopBar topBar2;

    /**
     * Basic constructor.
     */
    public BannerNoticeFragment()
    {
    }

    /**
     * Delegated constructor.
     *
     * @param screen Screen for fragment.
     */
    public BannerNoticeFragment(final NavigationController.Screen screen)
    {
        super(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.fragment_banner_notice, container, false);

        topBar2 = (NavigationTopBar) root.findViewById(R.id.topbar);

        // The inflated layout goes through the base class's wrapRootView, and that wrapped view is
        // what this fragment returns as its view.
        return wrapRootView(root);
    }

    @Override
    public String getPageName()
    {
        return "BannerNoticeWebviewFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the base onViewCreated has run; without a "url" argument no page is
        // loaded.
        if (getArguments() != null && getArguments().containsKey("url"))
        {
            loadPage(getArguments().getString("url"));
        }
    }

    /**
     * Reset banner notice with blank web loaded.
     */
    public final void reset()
    {
        loadPage("about:blank");
        if (getArguments() != null)
        {
            // Clearing removes "url", so a later onViewCreated finds no key and does not replace
            // the blank page with the old URL.
            getArguments().clear();
        }
    }

}
