/*
 * Overlays a full-screen splash image on an activity's content view, with a round skip button in
 * the top-right corner that counts down once per second. show picks either a cached campaign image
 * whose date window covers today or a fallback drawable, then hides the status bar and action bar
 * and adds the view. When the count reaches zero or the button is tapped, the listener's onSkip
 * runs, ticking stops and a 600 ms fade starts. SplashFadeListener drives the alpha, and
 * SplashAnimatorListener removes the view and restores the window.
 */
package com.rentenor.ticket.activity.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.AppUtil;
import com.rentenor.ticket.util.DateUtil;
import com.rentenor.ticket.util.StringUtil;

import java.io.File;
import java.util.Date;

public final class SplashView extends FrameLayout {

    /**
     * Seconds shown on the button; the default of 6 applies unless show passes a duration.
     */
    private Integer countdown = 6;

    private String text = null;
    private String actUrl = null;
    /**
     * show sets this to whether the action bar was visible before it hid the bar, and
     * SplashAnimatorListener reads it to decide whether to show the bar again.
     */
    boolean showActionBar = true;

    Activity activity = null;

    private SplashListener listener = null;

    /**
     * Set once the countdown or a tap has started the exit, so a later tap on the skip button does
     * nothing.
     */
    private boolean finished = false;

    ImageView splashImage;
    TextView skipButton;

    private Handler handler = new Handler();
    /**
     * Each run lowers the count by one and reposts itself a second later, and the run that finds
     * zero ends the splash. With the default 6, the button reads 6 at start and 0 after six
     * seconds, and the exit begins about seven seconds after construction. A negative count never
     * equals zero, so then only the skip tap ends it.
     */
    private Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            if (countdown == 0) {
                finished = true;
                if(listener != null) {
                    listener.onSkip();
                }

                handler.removeCallbacks(countdownTask);

                ViewGroup parent = (ViewGroup) getParent();
                // Without a parent, such as when show never added the view, no fade runs and
                // nothing is removed.
                if (parent != null) {

                    ValueAnimator animator = ValueAnimator.ofFloat(0, 0.5F).setDuration(600);
                    animator.start();
                    animator.addUpdateListener(new SplashFadeListener(SplashView.this));
                    animator.addListener(new SplashAnimatorListener(SplashView.this, parent));
                }
            } else {
                setDuration(--countdown);
                handler.postDelayed(countdownTask, 1000);
            }

        }

    };

    /**
     * Translucent dark oval behind the skip button's text.
     */
    private GradientDrawable shape = new GradientDrawable();

    private SplashView(Activity activity) {
        super(activity);

        this.activity = activity;

        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.parseColor("#66333333"));

        splashImage = new ImageView(this.activity);
        splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        splashImage.setBackgroundColor(this.activity.getResources().getColor(android.R.color.white));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(splashImage, params);

        // Clickable even without a listener, so touches on the splash are consumed instead of
        // reaching the content beneath it.
        splashImage.setClickable(true);

        skipButton = new TextView(this.activity);
        // A 36 dp square button; the 16 dp value serves as both the top and the right margin.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, this.activity.getResources().getDisplayMetrics());
        LayoutParams params2 = new LayoutParams(pixels, pixels);
        params2.gravity = Gravity.RIGHT | Gravity.TOP;
        int marginRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, this.activity.getResources().getDisplayMetrics());

        params2.setMargins(0, marginRight, marginRight, 0);

        skipButton.setGravity(Gravity.CENTER);
        skipButton.setTextColor(this.activity.getResources().getColor(android.R.color.white));
        skipButton.setBackgroundDrawable(shape);

        skipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

        addView(skipButton, params2);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap after the exit has begun is ignored, and a tap cancels the pending tick,
                // so onSkip and the fade run at most once.
                if (finished) {
                    return;
                }
                finished = true;

                if(listener != null) {
                    listener.onSkip();
                }

                handler.removeCallbacks(countdownTask);

                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {

                    ValueAnimator animator = ValueAnimator.ofFloat(0, 0.5F).setDuration(600);
                    animator.start();
                    animator.addUpdateListener(new SplashFadeListener(SplashView.this));
                    animator.addListener(new SplashAnimatorListener(SplashView.this, parent));
                }
            }
        });

        setDuration(countdown);

        // The first tick comes a full second after the initial text is set, so the starting number
        // stays visible for a second.
        handler.postDelayed(countdownTask, 1000);

    }

    private void setActUrl(String actUrl) {
        this.actUrl = actUrl;
    }

    /**
     * Stores the count and renders it as the seconds left, with a skip caption on a second line.
     */
    private void setDuration(Integer duration) {

        this.countdown = duration;

        skipButton.setText(String.format("%d秒\n跳过", duration));
    }

    /**
     * A null listener is ignored: no image click handler is set and onSkip is never called. The
     * click passes actUrl as it is at click time, which stays null unless show picked a dated
     * campaign image.
     */
    private void setOnSplashImageClickListener(@Nullable final SplashListener listener) {
        if (listener != null) {

            this.listener = listener;

            splashImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onImageClick(actUrl);
                }
            });

        }
    }

    /**
     * Must run after setContentView, because the content view needs at least one child or
     * IllegalStateException is thrown. A non-null duration replaces the default count before the
     * first tick. If no image URI results, the view is never added, though the countdown started
     * by its constructor still runs and calls onSkip at zero.
     */
    public static void show(@NonNull Activity activity,
                            @Nullable Integer duration,
                            @Nullable Integer fallbackImageResId,
                            @Nullable SplashListener listener) {

        ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (parent != null && parent.getChildCount() > 0) {

            SplashView splashView = new SplashView(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            splashView.setOnSplashImageClickListener(listener);

            if (duration != null) {
                splashView.setDuration(duration);
            }

            // The splash config (v8/app/get-splash-screen) as saved by slot: 1 open URI, 6 image
            // URL, 3 valid start, 4 valid end, 5 read and unused.
            String actUrl = AppUtil.getSplashConfig(1);

            String imgJson = AppUtil.getSplashConfig(6);
            String startTimeStr = AppUtil.getSplashConfig(3);
            String endTimeStr = AppUtil.getSplashConfig(4);
            AppUtil.getSplashConfig(5);

            String imgUri = null;

            // The image key, start and end must all be non-blank to try the campaign image;
            // otherwise the fallback drawable is used when one was given.
            if(!(StringUtil.isBlank(imgJson) || StringUtil.isBlank(startTimeStr) || StringUtil.isBlank(endTimeStr))) {

                // 查找磁盘缓存中的启动图
                com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
                // The configured image value is the key into the image loader's disk cache, so the
                // campaign image is chosen only if it was stored there earlier.
                File img = imageLoader.getDiskCache().get(imgJson);
                boolean exist = img != null ? img.exists() : false;

                if(exist) {

                    try {

                        // Both bounds use the pattern yyyy-MM-dd HH:mm:ss but are reduced to
                        // calendar days, so only the dates count when comparing with today. A
                        // parse or other failure falls back to the local drawable.
                        Date start = DateUtil.parseDate(startTimeStr, "yyyy-MM-dd HH:mm:ss");
                        Date end = DateUtil.parseDate(endTimeStr, "yyyy-MM-dd HH:mm:ss");

                        com.andexert.calendarlistview.library.CalendarDay startDate = com.andexert.calendarlistview.library.CalendarDay.from(start);
                        com.andexert.calendarlistview.library.CalendarDay endDate = com.andexert.calendarlistview.library.CalendarDay.from(end);
                        com.andexert.calendarlistview.library.CalendarDay today = com.andexert.calendarlistview.library.CalendarDay.fromCalendar(com.andexert.calendarlistview.library.CalendarUtils.getToday());

                        if (today.isBetween(startDate, endDate)) {
                            imgUri = imgJson;
                            splashView.setActUrl(actUrl);
                        } else {
                            imgUri =  "drawable://" + fallbackImageResId;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                        imgUri =  "drawable://" + fallbackImageResId;
                    }

                } else {
                    if(fallbackImageResId != null) {
                        imgUri =  "drawable://" + fallbackImageResId; // 使用本地图片
                    }
                }

            } else {
                if(fallbackImageResId != null) {
                    imgUri =  "drawable://" + fallbackImageResId; // 使用本地图片
                }
            }

            if(imgUri != null) {

                // 图片显示选项
                com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
                // The same bundled drawable shows while loading, for an empty URI and when loading
                // fails. ARGB_8888 keeps full color at four bytes per pixel.
                builder.showImageForEmptyUri(R.drawable.xiafa_1080);
                builder.showImageOnFail(R.drawable.xiafa_1080);
                builder.showImageOnLoading(R.drawable.xiafa_1080);
                builder.cacheInMemory(true);
                builder.cacheOnDisk(true);
                com.nostra13.universalimageloader.core.DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build();

                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgUri, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(splashView.splashImage), options, null);

                // SplashAnimatorListener undoes fullscreen and the hidden action bar when the fade
                // stops.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                // The bar's visibility is recorded before hiding, so only a bar that was showing
                // is brought back; with no bar, showActionBar keeps its default true.
                boolean showActionBarState = false;
                if (activity instanceof AppCompatActivity) {
                    ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();

                    if (actionBar != null) {
                        showActionBarState = actionBar.isShowing();

                        splashView.showActionBar = showActionBarState;
                        actionBar.hide();
                    }

                } else if (activity instanceof Activity) {
                    android.app.ActionBar actionBar = activity.getActionBar();

                    if (actionBar != null) {
                        showActionBarState = actionBar.isShowing();

                        splashView.showActionBar = showActionBarState;
                        actionBar.hide();
                    }

                }

                // Added after the existing children, so it draws over them and fills the content
                // area.
                parent.addView(splashView, params);

            }

        } else {
            throw new IllegalStateException(
                    "You should call showSplashView() after setContentView() in Activity instance");
        }
    }

    /**
     * onSkip fires both on a tap and when the count reaches zero; onImageClick receives the
     * campaign URI or null.
     */
    public interface SplashListener {
        void onSkip();
        void onImageClick(String actUrl);
    }

}
