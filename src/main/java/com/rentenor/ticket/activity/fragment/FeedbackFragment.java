/*
 * A contact page whose rows each start one support channel: the in-app feedback thread, copying a
 * WeChat id, the phone dialer or an email app. onCreateView registers the fragment as the click
 * listener for all four rows, and onClick picks the action by view id.
 */
package com.rentenor.ticket.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.activity.navigation.BaseFragment;
import com.rentenor.ticket.activity.widget.MineItem;
import com.rentenor.ticket.activity.widget.NavigationTopBar;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;

public final class FeedbackFragment extends BaseFragment implements View.OnClickListener {

	public FeedbackFragment() {
		super();
	}

	public FeedbackFragment(BaseFlow.Destination dest) {
		super(dest);
	}

	@Override
	protected String getPageName() {
		return "FeedbackListFragment";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View baseLayout = inflater.inflate(R.layout.fragment_my_feedback_list, container, false);
		((MineItem) baseLayout.findViewById(R.id.item_online_feedback)).setOnClickListener(this);
		((MineItem) baseLayout.findViewById(R.id.item_weixin)).setOnClickListener(this);
		((MineItem) baseLayout.findViewById(R.id.item_tel)).setOnClickListener(this);
		((MineItem) baseLayout.findViewById(R.id.item_email)).setOnClickListener(this);

		NavigationTopBar topBar = (NavigationTopBar) baseLayout.findViewById(R.id.topbar);//获取NavigationTopBar
		topBar.setBackBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		return wrapRootView(baseLayout);
	}


	@Override
	protected String getSourceName() {
		return "contact";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Analytics.trackEvent("contact", "open_page",null);
	}

	@Override
	public void onClick(View v) {
		// Any exception from an action, such as no app being able to handle the dial or email
		// intent, is caught and printed so the tap does not crash the page.
		try {
			switch (v.getId()) {
				case R.id.item_online_feedback:
					// FeedbackAgent opens the feedback library's default conversation screen for
					// this activity.
					FeedbackAgent agent = new FeedbackAgent(getActivity());
					agent.startDefaultThreadActivity();
					Analytics.trackEvent("contact", "feedback",null);
					break;
				case R.id.item_weixin:
					StringUtil.copyToClipboard("ticketapp_service");
					Toast.makeText(ApplicationHolder.appContext, "复制微信号成功，直接粘贴在微信的添加好友里，即可成功添加", Toast.LENGTH_SHORT)
							.show();
					Analytics.trackEvent("contact", "wechat",null);
					break;

				case R.id.item_tel:
					// ACTION_DIAL only opens the dialer with the number filled in, so no call is
					// placed without the user.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
					getActivity().startActivity(intent);
					Analytics.trackEvent("contact", "telephone",null);
					break;
				case R.id.item_email:
					// ACTION_SENDTO with a mailto URI limits the choice to email apps. This is the
					// only branch that sends no analytics event.
					Intent data = new Intent(Intent.ACTION_SENDTO);

					data.setData(Uri.parse("mailto:support@ticketapp.example"));
					getActivity().startActivity(data);
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
