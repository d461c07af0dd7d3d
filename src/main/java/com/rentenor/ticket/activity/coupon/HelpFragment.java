/*
 * Displays a help web page. After the inherited view setup runs, it logs a page-open event, builds
 * the page address from the API base URL and a channel config entry, and loads it. Back handling
 * and the rest come from BaseWebFragment unchanged.
 */
package com.rentenor.ticket.activity.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.AppConfig;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.web.BaseWebFragment;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.track.Analytics;

/**
 * 帮助
 */
public final class HelpFragment extends BaseWebFragment {
	public HelpFragment() {
	}

	public HelpFragment(final NavigationController.Screen screen) {
		super(screen);
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_my_help, container, false);
		return wrapRootView(view);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Analytics.trackEvent("help", "open_page", null);

		// The base URL and the config value are joined with one slash, so a base B and a value P
		// give B/P; the value is looked up with "URL_RELATE" and "URL_HELP".
		final String url = AppConfig.getApiUrl() + "/" + ConfigManager.getInstance().channelConfig.getValue("URL_RELATE", "URL_HELP");

		loadUrl(url);
	}

	@Override
	protected final void onBackExhausted() {
		super.onBackExhausted();
	}

	@Override
	protected final String getPageId() {
		return "help";
	}

	@Override
	protected final String getPageName() {
		return "HelpFragment";
	}
}
