/*
 * Order-detail card whose detail area switches between a short height given in dp and its full
 * measured content height, with a height animation each way. Clicks on the detail area and on the
 * status label run the same toggle. A collapsed flag and an animating flag decide direction and
 * ignore taps while moving. The end of each animation also swaps the status title icon and the
 * visibility of the abstract section. showPassengers fills a separate area with PassengerInfoView
 * rows, after copying types and phones from id-keyed maps into the Passenger objects.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.order.OrderActionListener;
import com.rentenor.ticket.entity.order.Passenger;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.ViewUtil;

import java.util.HashMap;
import java.util.List;

public class ExpandableOrderDetailBoard extends LinearLayout {

    private LinearLayout detailArea;
    /**
     * Starts false; it becomes true only when the grow-to-full-height animation ends and false
     * again when the shrink ends, so true means the area is at full height.
     */
    boolean collapsed;
    /**
     * Set in onAnimationStart and cleared in onAnimationEnd; clicks arriving in between are
     * ignored.
     */
    boolean animating;
    TextView statusView;
    LinearLayout abstractArea;
    private TextView abstractContent;
    private TextView detailTitle;
    private TextView orderingDetail;
    BoardCallback callback;
    private LinearLayout passengerArea;
    private TextView abstractTitle;

    public interface BoardCallback {
        public void onLongPressed();

        public void onCollapsed();
    }

    /**
     * Short height in dp, passed through ViewUtil.dpToPx wherever it becomes a pixel height; 137
     * until setAbstractHeight is called.
     */
    private int abstractHeight;

    public ExpandableOrderDetailBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.order_detail_board, this);
        abstractHeight = 137;
        detailArea = (LinearLayout) findViewById(R.id.detail_area);
        detailArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is only raised when the animation starts, so it guards clicks during an
                // animation, not a double tap before it begins.
                if (animating)
                  return;
                if (collapsed) {
                    // Shrinks from the last measured height, which was the full height after
                    // growing, down to the short height.
                    final int targetHeight = detailArea.getMeasuredHeight();
                    final HeightAnimation anim =
                            new HeightAnimation(detailArea, targetHeight, ViewUtil.dpToPx(abstractHeight));
                    anim.setDuration(300);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // After shrinking, collapsed is cleared and the abstract section and
                            // collapsed-style title come back; only the grow path notifies
                            // onCollapsed.
                            animating = false;
                            collapsed = false;
                            statusView.setText(getCollapsedTitleSpanString());
                            abstractArea.setVisibility(View.VISIBLE);
                        }
                    });
                    detailArea.startAnimation(anim);
                } else {
                    ViewGroup.LayoutParams layoutParams =
                            new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Re-measures with width at most the screen width and no height limit, so
                    // getMeasuredHeight gives the height the full content needs.
                    detailArea.measure(MeasureSpec.makeMeasureSpec(DisplayUtil.screenWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.UNSPECIFIED));
                    // The full height is reduced by getTargetHeightRectify. Example: if content
                    // measures 900 and dpToPx(-40) gives -120, the area grows to 780.
                    final int targetHeight = detailArea.getMeasuredHeight() + getTargetHeightRectify();
                    final HeightAnimation anim =
                            new HeightAnimation(detailArea, ViewUtil.dpToPx(abstractHeight), targetHeight);
                    anim.setDuration(300);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            // The end of growing sets collapsed, shows the expand-style title,
                            // hides the abstract section and then calls onCollapsed.
                            collapsed = true;
                            statusView.setText(buildTitleSpan(getContext().getResources().getString(R.string.submit_order_expand),
                                    R.drawable.green_expand));
                            abstractArea.setVisibility(View.GONE);
                            if (callback != null) {
                                callback.onCollapsed();
                            }
                        }
                    });
                    detailArea.startAnimation(anim);
                }
            }
        });
        // Returning true consumes the long press even without a callback, so it never also fires
        // as a click.
        detailArea.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (callback != null) {
                    callback.onLongPressed();
                }
                return true;
            }
        });
        statusView = (TextView) findViewById(R.id.status);
        // Same toggle as the detail area, so tapping the status label expands or shrinks the same
        // area.
        statusView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (animating)
                  return;
                if (collapsed) {
                    final int targetHeight = detailArea.getMeasuredHeight();
                    final HeightAnimation anim =
                            new HeightAnimation(detailArea, targetHeight, ViewUtil.dpToPx(abstractHeight));
                    anim.setDuration(300);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            collapsed = false;
                            statusView.setText(getCollapsedTitleSpanString());
                            abstractArea.setVisibility(View.VISIBLE);
                        }
                    });
                    detailArea.startAnimation(anim);
                } else {
                    ViewGroup.LayoutParams layoutParams =
                            new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    detailArea.measure(MeasureSpec.makeMeasureSpec(DisplayUtil.screenWidth, MeasureSpec.AT_MOST),
                            MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.UNSPECIFIED));
                    final int targetHeight = detailArea.getMeasuredHeight() + getTargetHeightRectify();
                    final HeightAnimation anim =
                            new HeightAnimation(detailArea, ViewUtil.dpToPx(abstractHeight), targetHeight);
                    anim.setDuration(300);
                    anim.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            collapsed = true;
                            statusView.setText(buildTitleSpan(getContext().getResources().getString(R.string.submit_order_expand),
                                    R.drawable.green_expand));
                            abstractArea.setVisibility(View.GONE);
                            if (callback != null) {
                                callback.onCollapsed();
                            }
                        }
                    });
                    detailArea.startAnimation(anim);
                }
            }

        });
        // The status label starts with the collapsed-style title, matching the initial collapsed =
        // false state.
        statusView.setText(getCollapsedTitleSpanString());
        abstractArea = (LinearLayout) findViewById(R.id.detail_abstract);
        abstractContent = (TextView) findViewById(R.id.order_abstract_content);
        detailTitle = (TextView) findViewById(R.id.detail_title);
        orderingDetail = (TextView) findViewById(R.id.ordering_detail);
        passengerArea = (LinearLayout) findViewById(R.id.passenger_area);
        abstractTitle = (TextView) findViewById(R.id.order_abstract_title);
    }

    public void setAbstractHeight(int abstractHeight) {
        this.abstractHeight = abstractHeight;
        ViewGroup.LayoutParams layoutParams = detailArea.getLayoutParams();
        // Sets the current height param to the new short height as well as storing it for later
        // animations; the value is in dp.
        layoutParams.height = ViewUtil.dpToPx(abstractHeight);
    }

    public void setAbstractText(Spannable spannable) {
        abstractContent.setText(spannable);
    }

    public void setAbstractTitle(String title) {
        abstractTitle.setText(title);
    }

    public void setDetailTitleWithStringId(int stringId) {
        // The string resource is parsed as HTML, so tags in it become styling.
        detailTitle.setText(Html.fromHtml(getResources().getString(stringId)));
    }

    public void setDetailTitle(Spannable spannable) {
        detailTitle.setText(spannable);
    }

    public TextView getOrderDetailTitleTv() {
        return detailTitle;
    }

    public TextView getOrderDetailTv() {
        return orderingDetail;
    }

    public void setDetailText(Spannable spannable) {
        orderingDetail.setText(spannable);
    }

    public void setCallback(BoardCallback callback) {
        this.callback = callback;
    }

    public final void showPassengers(List<Passenger> passengers, HashMap<Integer, String> passengerTypes,
            HashMap<Integer, String> phones, OrderActionListener listener) {
        passengerArea.removeAllViews();
        // A null or empty list hides the area after clearing it; otherwise the type and phone maps
        // must be non-null because containsKey is called on them.
        if (passengers == null || passengers.size() == 0) {
            passengerArea.setVisibility(GONE);
        } else {
            passengerArea.setVisibility(VISIBLE);
            // A single passenger is given index -1 and several are numbered from 1. Each Passenger
            // is changed in place when its id appears in passengerTypes or phones.
            if (passengers.size() == 1) {
                Passenger p = passengers.get(0);
                if (passengerTypes.containsKey(p.passengerId)) {
                    p.passengerType = passengerTypes.get(p.passengerId);
                }
                if (phones.containsKey(p.passengerId)) {
                    p.phone = phones.get(p.passengerId);
                }
                // The fifth argument is true only when the passenger has a baggage value.
                PassengerInfoView passengerInfoView =
                        new PassengerInfoView(getContext(), p, -1, true, p.baggage != null, listener);

                passengerArea.addView(passengerInfoView);
            } else if (passengers.size() > 1) {
                int i = 0;
                for (Passenger p : passengers) {
                    if (passengerTypes.containsKey(p.passengerId)) {
                        p.passengerType = passengerTypes.get(p.passengerId);
                    }
                    if (phones.containsKey(p.passengerId)) {
                        p.phone = phones.get(p.passengerId);
                    }
                    PassengerInfoView passengerInfoView =
                            new PassengerInfoView(getContext(), p, i + 1, true, p.baggage != null, listener);
                    i++;
                    passengerArea.addView(passengerInfoView);
                }
            }
        }
    }

    /**
     * Animation that writes an interpolated height into the target's layout params every frame,
     * instead of scaling the drawing.
     */
    final class HeightAnimation extends Animation {

        protected final View targetView;

        protected final int startHeight;

        protected float heightDelta;

        /**
         * Initializes expand collapse animation.
         * 
         * @param targetView The view to animate
         * @param startHeight Starting height of the animated view
         * @param endHeight End height of the animated view
         */
        public HeightAnimation(final View targetView, final int startHeight, final int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            // Only the start and the difference are kept. Example: start 300 and end 800 give a
            // delta of 500, and interpolatedTime 0.5 sets the height to 550.
            this.heightDelta = endHeight - startHeight;
        }

        @Override
        protected final void applyTransformation(final float interpolatedTime, final Transformation transform) {
            targetView.getLayoutParams().height = (int) (startHeight + heightDelta * interpolatedTime);
            // requestLayout is needed on each frame so the parent lays out again with the new
            // height.
            targetView.requestLayout();
        }

        @Override
        public final boolean willChangeBounds() {
            // Reports that the animation changes the view's bounds, which tells the framework the
            // view's size changes while it runs.
            return true;
        }

    }

    protected Spannable getCollapsedTitleSpanString() {
        return buildTitleSpan("订单详情", R.drawable.green_collapse);
    }

    /**
     * Appends " i" and draws the given drawable in place of an "i", sized by dpToPx(11) by
     * dpToPx(7).
     */
    protected final Spannable buildTitleSpan(String title, int imageResId) {
        title = title + " i";
        SpannableString spannableString = new SpannableString(title);
        // indexOf picks the first "i" in the combined text, which is the appended one only when
        // the title itself contains no "i".
        int iPos = title.indexOf("i");
        final Drawable bg = getContext().getResources().getDrawable(imageResId);
        bg.setBounds(0, 0, ViewUtil.dpToPx(11), ViewUtil.dpToPx(7));
        ImageSpan span = new ImageSpan(bg, ImageSpan.ALIGN_BASELINE) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                    int bottom, Paint paint) {
                Drawable b = getDrawable();
                canvas.save();
                // The icon's bottom is placed at the line bottom, then lifted by dpToPx(5),
                // ignoring the baseline that the ALIGN_BASELINE setting would use.
                int transY = bottom - b.getBounds().bottom;
                transY -= ViewUtil.dpToPx(5);
                canvas.translate(x, transY);
                b.draw(canvas);
                canvas.restore();
            }
        };
        spannableString.setSpan(span, iPos, iPos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Negative correction added to the measured full height when expanding, so the grown area is
     * shorter than its content by dpToPx(40).
     */
    private int getTargetHeightRectify() {
        return ViewUtil.dpToPx(-40);
    }
}
