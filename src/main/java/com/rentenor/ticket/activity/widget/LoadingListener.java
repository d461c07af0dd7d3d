/*
 * Declares callbacks for a change in loading state and for a retry request.
 */
package com.rentenor.ticket.activity.widget;

public interface LoadingListener {
	void onLoadingChanged(boolean isLoading);
	void onRetry();
}
