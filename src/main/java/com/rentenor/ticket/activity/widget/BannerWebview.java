/*
 * A WebView for banner pages that hands in-app links to a listener and keeps a surrounding
 * NestedScrollView from scrolling while the page is touched. Only URLs with the scheme "dwf" are
 * taken over; each gets an innerfrom query parameter holding the current channel, and the page
 * itself does not load it. SSL errors cancel the load. The nearest NestedScrollView ancestor is
 * looked up on the first intercepted touch and cached for the life of the view.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.rentenor.ticket.util.StringUtil;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URI;

public class BannerWebview extends WebView {
	/**
	 * Set after the first ancestor lookup, so a later move to another parent is not seen.
	 */
	private boolean scrollViewResolved = false;
	private NestedScrollView scrollView;
	private String channel;
	private UrlListener callback;

	public BannerWebview(Context context) {
		super(context);
		initWebView();
	}

	public BannerWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView();
	}

	private void initWebView() {

		channel = "";

		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		this.setWebViewClient(new WebViewClient() {
			@Override
			public final boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean handled = false;
				// With no listener set, every URL is left to the WebView.
				if (!super.shouldOverrideUrlLoading(view, url) && callback != null) {
					try {
						URI target = new URI(url);
						// URLs with another scheme return false and load normally.
						if (!"dwf".equalsIgnoreCase(target.getScheme())) {
							return handled;
						}
						if (StringUtil.isBlank(target.getQuery())) {
							callback.onUrlClick(url + "?innerfrom=" + channel);
						} else {
							callback.onUrlClick(url + "&innerfrom=" + channel);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Also reached after an unparsable URL, so that load is reported as handled
					// even though the listener was not called.
					handled = true;
				}

				return handled;
			}

			@Override
			public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page with a certificate error.
				handler.cancel();
			}
		});

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
	}

	/**
	 * url请求回调
	 */
	public interface UrlListener {
		void onUrlClick(String url);
	}

	public void setCallback(UrlListener callback) {
		this.callback = callback;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		// Walks up the parent chain until a NestedScrollView is found; if the walk runs out of
		// ViewGroups, no scroll view is cached.
		if (!scrollViewResolved) {
			ViewParent parent = this.getParent();

			while (parent instanceof ViewGroup) {
				if (parent instanceof NestedScrollView) {
					break;
				} else {
					parent = parent.getParent();
				}
			}
			if (!(parent instanceof ViewGroup)) {
				parent = null;
			}

			scrollView = (NestedScrollView) parent;
			scrollViewResolved = true;
		}

		// Nested scrolling is turned off from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so a
		// drag inside the page doesn't also scroll the outer view.
		if (scrollView != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scrollView.setNestedScrollingEnabled(false);
				break;

			case MotionEvent.ACTION_MOVE:
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scrollView.setNestedScrollingEnabled(true);
				break;
			}
			// Never intercepts while a scroll view is found, so touches keep flowing down through
			// this view.
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}
}
