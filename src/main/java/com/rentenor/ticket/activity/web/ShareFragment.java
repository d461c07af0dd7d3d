package com.rentenor.ticket.activity.web;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.rentenor.ticket.AppContext;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.dialog.DialogEventListener;
import com.rentenor.ticket.activity.dialog.ShareDialog;
import com.rentenor.ticket.activity.fragment.NavigationController;
import com.rentenor.ticket.track.Analytics;
import com.rentenor.ticket.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Base for pages that preview content in a WebView and share it through a ShareDialog. Share data
 * comes from the fragment arguments in onViewCreated. The right top-bar button opens the dialog,
 * and this fragment registers itself as the dialog's listener so onConfirm can reload the page.
 * Analytics events for opening and backing out use getPageId, which subclasses may override.
 */
public abstract class ShareFragment extends BaseWebFragment implements DialogEventListener {
    /**
     * Filled from the arguments in onViewCreated; sharePic is optional, but title, description and
     * url are all needed before the dialog can open.
     */
    String shareUrl, shareDesc, shareTitle, sharePic;
    /**
     * Page shown in the WebView; when blank, nothing is loaded.
     */
    private String previewUrl;

    public ShareFragment() {
    }

    public ShareFragment(NavigationController.Screen screen) {
        super(screen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_share, container, false);
        return wrapView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar.setBackBtnVisibility(View.VISIBLE);
        topBar.setRightBtnLinstener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If any required field is null (arguments missing or key absent), the user gets
                // the "error getting share info" toast and no dialog opens.
                if (shareTitle == null || shareDesc == null || shareUrl == null) {
                    Toast.makeText(AppContext.appContext, "获取分享信息出错", Toast.LENGTH_SHORT).show();
                    return;
                }
                ShareDialog share;
                // A blank picture picks the constructor without an image.
                if (StringUtil.isBlank(sharePic))
                    share = new ShareDialog(getActivity(), shareUrl, shareTitle, shareDesc);
                else
                    share = new ShareDialog(getActivity(), shareUrl, shareTitle, shareDesc, sharePic);
                getPageId();
                // Tags the dialog with the page id, "share" unless a subclass overrides it.
                share.sourceType = getPageId();
                share.setCanceledOnTouchOutside(true);
                // Registering this fragment routes the dialog's confirm callback to onConfirm
                // below.
                share.dialogEventListener = ShareFragment.this;
                share.show();
            }
        });

        // Here the back button reloads the page instead of stepping back through history.
        topBar.setBackBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // Read after the listeners are set; a click that comes before this sees null fields and
        // only gets the toast.
        if (getArguments() != null) {
            shareUrl = getArguments().getString("share_url");
            shareDesc = getArguments().getString("share_desc");
            shareTitle = getArguments().getString("share_title");
            previewUrl = getArguments().getString("share_preview_url");
            sharePic = getArguments().getString("share_pic");
            if (!StringUtil.isBlank(previewUrl)) {
                loadPage(previewUrl);
            }
            if (!StringUtil.isBlank(sharePic)) {
                // Starts loading the share image early, with no listener for the result.
                ImageLoader.getInstance().loadImage(sharePic, (ImageLoadingListener) null);
            }
        }
        Analytics.trackEvent(getPageId(), "open_page", null);

    }

    @Override
    protected final void onBackExhausted() {
        super.onBackExhausted();
        // Logged after the base class has handled the exhausted back stack.
        Analytics.trackEvent(getPageId(), "back", null);
    }

    @Override
    public String getPageId() {
        return "share";
    }

    @Override
    public void onConfirm() {
        // Reloads one second after the dialog confirms, posted on the top bar's view so it runs on
        // the UI thread.
        topBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 1000);
    }
}
