/*
 * Base web page for sharing an order. It loads a preview page named in the arguments, and the top
 * bar's right button opens a share dialog filled from the same arguments. The share fields are
 * read after the listeners are set, so a tap that comes before the arguments are read sees nulls
 * and only shows an error toast. When the dialog reports it has closed, the page leaves one second
 * later, and opening and leaving are tracked under getSourceName, which subclasses can override.
 */
package com.rentenor.ticket.activity.webview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.dialog.ShareDialogCallback;
import com.rentenor.ticket.activity.navigation.BaseFlow;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;

/**
 * 分享原始页面
 */
public abstract class OrderShareFragment extends BaseWebFragment implements ShareDialogCallback {

    /**
     * Package-private; title, description and url are required before the dialog opens, and the
     * picture is optional.
     */
    String shareUrl;
    String shareDesc;
    String shareTitle;
    String sharePic;
    private String sharePreviewUrl;

    public OrderShareFragment() {
    }

    public OrderShareFragment(BaseFlow.Destination page) {
        super(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapRootView(inflater.inflate(R.layout.fragment_order_share, container, false));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar.setBackBtnVisibility(View.VISIBLE);
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any of the three is missing, for example when the arguments lacked
                // "share_url", only the toast is shown.
                if (shareTitle == null || shareDesc == null || shareUrl == null) {
                    Toast.makeText(ApplicationHolder.appContext, "获取分享信息出错", Toast.LENGTH_SHORT).show();
                } else {
                    ShareDialog sharePage;

                    // A blank picture selects the constructor without an image.
                    if (StringUtil.isBlank(sharePic)) {
                        sharePage = new ShareDialog(getActivity(), shareUrl, shareTitle, shareDesc);
                    } else {
                        sharePage = new ShareDialog(getActivity(), shareUrl, shareTitle, shareDesc, sharePic);
                    }
                    getSourceName();
                    // The dialog gets the same source name that is used for tracking.
                    sharePage.shareType = getSourceName();
                    sharePage.setCanceledOnTouchOutside(true);
                    // Registers this page, so onDialogDismiss runs when the dialog closes.
                    sharePage.callback = OrderShareFragment.this;
                    sharePage.show();
                }
            }
        });
        // Back takes the page's back route.
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        if (getArguments() != null) {
            shareUrl = getArguments().getString("share_url");

            shareDesc = getArguments().getString("share_desc");
            shareTitle = getArguments().getString("share_title");
            sharePreviewUrl = getArguments().getString("share_preview_url");
            sharePic = getArguments().getString("share_pic");
            // A blank preview address leaves the web view unloaded, but sharing still works from
            // the other fields.
            if (!StringUtil.isBlank(sharePreviewUrl)) {
                loadUrlAndRefreshJs(sharePreviewUrl);
            }

            if (!StringUtil.isBlank(sharePic)) {
                // The null listener means the loaded image is not used here; the fetch only warms
                // the loader before the dialog needs the picture.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(sharePic, (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) null);
                // 预加载分享图片
            }
        }
        // Tracked even when there are no arguments.
        Analytics.trackEvent(getSourceName(), "open_page", null);
    }

    @Override
    public final void onExitPage() {
        super.onExitPage();
        Analytics.trackEvent(getSourceName(), "back", null);
    }

    @Override
    public String getSourceName() {
        return "share";
    }

    @Override
    public void onDialogDismiss() {
        // 延迟一秒后执行
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs one second after the dialog closes; View.postDelayed runs it on the main
                // thread.
                goBack();
            }
        }, 1000);
    }
}
