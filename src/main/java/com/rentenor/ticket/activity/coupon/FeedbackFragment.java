/*
 * Shows a contact page with four tappable items and sends each tap to a different channel: the
 * in-app feedback thread, a fixed account id copied to the clipboard with a toast, the phone
 * dialer, or an email composer. onCreateView wires all four items and the top bar back button to
 * this fragment, and onClick picks the action by view id. Every branch except email logs an
 * analytics event under the "contact" category, and so does each view creation.
 */
package com.rentenor.ticket.activity.coupon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.fragment.BaseFragment;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.activity.widget.MineItem;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;

/**
 * 反馈产品意见
 */
public final class FeedbackFragment extends BaseFragment implements View.OnClickListener {
	public FeedbackFragment() {
	}

	public FeedbackFragment(final NavigationController.Screen screen) {
		super(screen);
	}

	@Override
	protected final String getPageName() {
		return "FeedbackListFragment";
	}

	@Override
	protected final String getPageId() {
		return "contact";
	}

	@Nullable
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated without attaching to the container; the view returned from wrapRootView is the
		// one the fragment shows.
		final View view = inflater.inflate(R.layout.fragment_my_feedback_list, container, false);
		((MineItem) view.findViewById(R.id.item_online_feedback)).setOnClickListener(this);
		((MineItem) view.findViewById(R.id.item_weixin)).setOnClickListener(this);
		((MineItem) view.findViewById(R.id.item_tel)).setOnClickListener(this);
		((MineItem) view.findViewById(R.id.item_email)).setOnClickListener(this);
		//页面顶部
		((NavigationTopBar) view.findViewById(R.id.topbar)).setBackBtnListener(new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				refresh();
			}
		});
		return wrapRootView(view);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Analytics.trackEvent("contact", "open_page", null);
	}

	@Override
	public final void onClick(final View view) {
		// One catch covers all branches, so a failed launch, such as no app handling the dial or
		// mail intent, is only printed and the page stays open.
		try {
			switch (view.getId()) {
				case R.id.item_online_feedback:
					new FeedbackAgent(this.getActivity()).startDefaultThreadActivity();
					Analytics.trackEvent("contact", "feedback", null);
					break;
				case R.id.item_weixin:
					StringUtil.copyToClipboard("example_wechat");
					Toast.makeText(AppContext.appContext, "复制微信号成功，直接粘贴在微信的添加好友里，即可成功添加", Toast.LENGTH_SHORT).show();
					Analytics.trackEvent("contact", "wechat", null);
					break;
				case R.id.item_tel:
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call.
					final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
					getActivity().startActivity(intent);
					Analytics.trackEvent("contact", "telephone", null);
					break;
				case R.id.item_email:
					// ACTION_SENDTO with a mailto URI offers only apps that handle email; this
					// branch logs no analytics event.
					final Intent email = new Intent(android.content.Intent.ACTION_SENDTO);
					email.setData(Uri.parse("mailto:service@mail.example"));
					getActivity().startActivity(email);
					break;
				default:
					break;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
