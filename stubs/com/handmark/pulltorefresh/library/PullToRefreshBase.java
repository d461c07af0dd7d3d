// Stand-in for Android-PullToRefresh's PullToRefreshBase; not the library. A vertical layout with a
// header label above (and a footer label below) the refreshable view. Dragging down at the top of
// the view (or up at its end) past a threshold and letting go refreshes: the refresh listener is
// called and the label stays until onRefreshComplete(). Pull events report each state change.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * The library also has MANUAL_REFRESH_ONLY, which refreshes only through setRefreshing();
         * that mode is missing here.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        /**
         * The library also has MANUAL_REFRESHING, which its setRefreshing() enters, and
         * OVERSCROLLING; here setRefreshing() goes to REFRESHING, as a pull does.
         */
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** a(): pulled down from the start; b(): pulled up from the end. */
    public interface OnRefreshListener2<V extends View> {
        void a();

        void b();
    }

    public interface OnPullEventListener<V extends View> {
        void a(State state, Mode direction);
    }

    /** The labels shown while pulling. */
    public interface ILoadingLayout {
        /**
         * The library's ILoadingLayout also sets the pull, release and refreshing labels, the
         * loading drawable and the typeface; only the last-updated label is kept here.
         */
        void setLastUpdatedLabel(CharSequence label);
    }

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private CharSequence lastUpdated;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = label(context);
        footer = label(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first content at the top, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last content at the bottom, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
        if (state == State.RESET) {
            currentMode = mode.permitsPullFromEnd() && !mode.permitsPullFromStart() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
        }
    }

    /** Whether the header above the view shows: pulled down or refreshing from the start. */
    public final boolean isShowingHeader() {
        return header.getLayoutParams().height > 0;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdated = label;
            }
        };
    }

    /** Starts a refresh from the start as if the user had pulled: shows the header and calls the listener. */
    public final void setRefreshing() {
        if (state != State.REFRESHING && mode != Mode.DISABLED) {
            currentMode = mode.permitsPullFromStart() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
            refresh();
        }
    }

    /** Ends a refresh: the labels go away and the view can be pulled again. */
    public final void onRefreshComplete() {
        if (state != State.RESET) {
            setState(State.RESET);
            showLabel(header, 0, null);
            showLabel(footer, 0, null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, the touches go on to the inner view here; the library, unless
        // scrolling while refreshing is enabled, keeps them so the view cannot be scrolled.
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // A move starts a pull once its vertical distance passes the slop, however far it
                // went sideways; the library by default also requires it to be more vertical than
                // horizontal.
                if (dy > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    currentMode = Mode.PULL_FROM_START;
                    dragging = true;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    currentMode = Mode.PULL_FROM_END;
                    dragging = true;
                }
                break;
            default:
                dragging = false;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return onInterceptTouchEvent(event);
                }
                int pulled = (int) Math.abs(event.getY() - downY) / 2;
                State next = pulled > threshold() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                showLabel(currentMode == Mode.PULL_FROM_START ? header : footer, pulled,
                        next == State.RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
                if (next != state) {
                    setState(next);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == State.RELEASE_TO_REFRESH) {
                    refresh();
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    private int threshold() {
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    private void refresh() {
        setState(State.REFRESHING);
        showLabel(currentMode == Mode.PULL_FROM_START ? header : footer, threshold(), "正在刷新…");
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (currentMode == Mode.PULL_FROM_END) {
                onRefreshListener2.b();
            } else {
                onRefreshListener2.a();
            }
        }
    }

    private void setState(State next) {
        state = next;
        if (onPullEventListener != null) {
            onPullEventListener.a(next, currentMode);
        }
    }

    private void showLabel(TextView label, int height, CharSequence text) {
        label.setText(text == null ? null : (lastUpdated == null ? text : text + "\n" + lastUpdated));
        label.getLayoutParams().height = height;
        label.requestLayout();
    }
}
