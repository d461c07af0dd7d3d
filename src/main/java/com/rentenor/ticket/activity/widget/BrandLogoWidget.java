/*
 * An image view showing a brand logo whose image URL comes from the channel config. The first
 * styleable value (default 2) selects the mode: mode 1 uses the link picture and reports the
 * configured link URL to the listener on click; any other mode uses the normal picture. The view
 * stays hidden while the image URL is blank. loadLogo fetches the image with the image loader,
 * hides the view unless loading succeeds, and sets the layout height from the bitmap's aspect
 * ratio; onLayout reapplies that height on each later layout.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.rentenor.ticket.R;
import com.rentenor.ticket.dispatch.ConfigManager;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BrandLogoWidget extends AppCompatImageView {

    private UrlListener callback;
    private int mode;
    private String imageUrl;
    private String linkUrl;
    private float aspectRatio;

    public BrandLogoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        getContext();
        // 15dp of padding on each side; the 30dp taken off the width in the height maths matches
        // these two paddings.
        int paddingLeft = ViewUtil.dpToPx(15.0F);
        getContext();
        this.setPadding(paddingLeft,0,ViewUtil.dpToPx(15.0F),0);
        this.setScaleType(ScaleType.CENTER_CROP);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrandLogoWidget);
        mode = typedArray.getInt(0, 2);
        // Only mode 1 sets a click listener, so clicks do nothing in other modes or before a
        // callback is set.
        if (mode == 1) {
            imageUrl = ConfigManager.getInstance().channelConfig.getValue("BRAND_LOGO_WIDGET", "BRAND_PIC_LINK_URL");
            linkUrl = ConfigManager.getInstance().channelConfig.getValue("BRAND_LOGO_WIDGET", "BRAND_URL");
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback!=null){
                        callback.onUrlClick(linkUrl);
                    }
                }
            });
        } else {
            imageUrl = ConfigManager.getInstance().channelConfig.getValue("BRAND_LOGO_WIDGET", "BRAND_PIC_NORMAL_URL");
        }

        // A blank URL hides the widget, and loadLogo then skips loading.
        if (StringUtil.isBlank(imageUrl)) {
            this.setVisibility(GONE);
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

    /**
     * 加载logo图片。logo展示的高度需要根据图片比例自适应
     */
    public final void loadLogo(){
        // The view is hidden from the start of loading and shown again only when the image
        // arrives.
        if(!StringUtil.isBlank(imageUrl)){
            ImageLoader.getInstance().displayImage(imageUrl, this, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public final void onLoadingStarted(String imageUri, View imageView) {
                    setVisibility(GONE);
                }

                @Override
                public final void onLoadingFailed(String imageUri, View imageView, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    setVisibility(GONE);
                }

                @Override
                public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    setVisibility(VISIBLE);

                    int height_ = bitmap.getHeight();
                    int width_ = bitmap.getWidth();
                    if (width_ > 0) {//对图片进行宽高处理
                        // Stored as height over width, so a 600x200 bitmap gives about 0.333.
                        aspectRatio = (float) height_ / width_;
                        // Measures with no limits to get a width before the view has been laid
                        // out.
                        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                        int childWidth = getMeasuredWidth();
                        if (childWidth > 0) {
                            ViewGroup.LayoutParams params = getLayoutParams();
                            getContext();
                            // If the measured width is 1080px and dpToPx(30) gives 90, the height
                            // becomes (1080 - 90) * 0.333, about 330px.
                            params.height = (int) ((childWidth-ViewUtil.dpToPx(30.0F)) * aspectRatio);
                        }
                    }
                }

                @Override
                public final void onLoadingCancelled(String imageUri, View imageView) {
                    setVisibility(GONE);
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        new StringBuilder("onLayout: ").append(this.getMeasuredWidth());
        new StringBuilder("onLayout:").append(left).append(",").append(top).append(",").append(right).append(",").append(bottom);
        // aspectRatio stays 0 until an image with a positive width has loaded, so earlier layouts
        // leave the height alone.
        if(aspectRatio>0){
            ViewGroup.LayoutParams params  = getLayoutParams();
            int measuredWidth = getMeasuredWidth();
            getContext();
            params.height = (int) ((measuredWidth-ViewUtil.dpToPx(30.0F)) * aspectRatio);
        }
    }
}
