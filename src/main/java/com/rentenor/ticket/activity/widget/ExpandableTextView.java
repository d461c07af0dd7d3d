/*
 * Shows text cut to a set number of lines with an underlined button that, when tapped, animates
 * the view's height open to reveal all of it. setText raises needsCollapse, so the next onMeasure
 * measures the full text, records its height, then clamps the lines and shows the button. onClick
 * builds a HeightAnimation that grows the layout height by the hidden part, while interceptTouch
 * keeps touches from the children until it ends. heightDiff, captured after layout, is the space
 * the container uses beyond the text view; each animation frame uses it to size the text view.
 * Text given only through the XML attribute is not collapsed, since only setText raises the flag.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;

/**
 * 可自由定制的expandableTextView
 * 属性包括: 字体, 颜色和行数
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_expandable_textview, this);
        expandButton = (Button) findViewById(R.id.expand);
        expandButton.setPaintFlags(expandButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        expandButton.setOnClickListener(this);
        expandButton.setVisibility(GONE);
        contentView = (TextView) findViewById(R.id.contents);
        TypedArray localTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Attribute index 3 gives the collapsed line count, 2 when unset; index 2 gives the
        // initial text, 1 the color and 0 the size, each with a resource fallback.
        maxLines = localTypedArray.getInt(3, 2);
        String str = localTypedArray.getString(2);
        int mTextColor = localTypedArray.getColor(1, getResources().getColor(R.color.message_content_text));
        float mTextSize = localTypedArray.getDimension(0, getResources().getDimension(R.dimen.message_content_text));
        if (str != null) {
            contentView.setText(str);
        }
        contentView.setTextColor(mTextColor);
        // getDimension already returns pixels, so the size is applied as pixels and not scaled a
        // second time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        localTypedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag is cleared at once, so the collapse logic runs once per setText and later
        // passes, including those the animation requests, take the plain branch; while the view is
        // GONE the flag waits.
        if (needsCollapse && getVisibility() != View.GONE) {
            needsCollapse = false;
            expandButton.setVisibility(View.GONE);
            // Measuring with unlimited lines first makes getLineCount and the layout report the
            // whole text.
            contentView.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (contentView.getLineCount() > maxLines) {
                // getLineTop at index lineCount is the bottom of the last line; with both compound
                // paddings this is the full text height, e.g. 5 lines of 40 px plus 10 px each
                // side gives 220.
                int lineBottom = contentView.getLayout().getLineTop(contentView.getLineCount());
                int paddingTop = contentView.getCompoundPaddingTop();
                int paddingBottom = contentView.getCompoundPaddingBottom();
                fullTextHeight = paddingTop + paddingBottom + lineBottom;
                contentView.setMaxLines(maxLines);
                expandButton.setVisibility(View.VISIBLE);
                // Measured again with the line clamp and the button visible, so the reported size
                // is the collapsed one.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                // Posted so it runs after layout, when both getHeight values are real rather than
                // zero.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        heightDiff = getHeight() - contentView.getHeight();
                    }
                });
                measuredHeight = getMeasuredHeight();
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setText(String paramString) {
        // Forces a fresh measure of the full text. Height goes back to WRAP_CONTENT so a fixed
        // height left by an earlier expansion no longer applies. The view must already have layout
        // params.
        needsCollapse = true;
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        contentView.setText(paramString);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        // While an expansion runs this is true, so touches never reach the text or the button.
        return interceptTouch;
    }

    @Override
    public void onClick(View paramView) {
        // The button is visible only after a collapse, so once expanded further clicks do nothing.
        if (expandButton.getVisibility() == View.VISIBLE) {
            interceptTouch = true;
            // The end height adds the hidden part, fullTextHeight minus the shown text height:
            // container 150, text view 100, full text 220 gives an animation from 150 to 270.
            HeightAnimation animation = new HeightAnimation(this, getHeight(), getHeight() + fullTextHeight - contentView.getHeight());
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation paramAnimation) {
                    contentView.setAlpha(0.7f);
                }

                @Override
                public void onAnimationRepeat(Animation paramAnimation) {
                }

                @Override
                public void onAnimationEnd(Animation paramAnimation) {
                    // Each frame already wrote the height into the layout params, so clearing the
                    // animation keeps the expanded size.
                    clearAnimation();
                    interceptTouch = false;
                }
            });
            clearAnimation();
            startAnimation(animation);
            expandButton.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class so each frame can reach contentView and heightDiff of the enclosing view.
     */
    final class HeightAnimation extends Animation {
        private final int endHeight;

        private final View targetView;

        private final int startHeight;

        public HeightAnimation(View targetView, int startHeight, int endHeight) {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(300L);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            // Linear step between the two heights: at 0.5 from 150 to 270 this gives 210.
            int deltaHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            // The text view's max height follows the container minus heightDiff, so more lines
            // show as it grows.
            contentView.setMaxHeight(deltaHeight - heightDiff);
            if (Float.compare(0.7f, 1.0f) != 0) {
                // Alpha runs from 0.7 at the start to 1.0 at the end.
                contentView.setAlpha(0.3f * interpolatedTime + 0.7f);
            }
            ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
            layoutParams.height = deltaHeight;
            targetView.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Returning true tells the framework the animation alters the view's size.
            return true;
        }
    }

    private Button expandButton;
    private TextView contentView;
    /**
     * Pixel height of the whole text with paddings, set in onMeasure and read by onClick.
     */
    private int fullTextHeight;
    private int heightDiff;
    private boolean interceptTouch;
    private int maxLines;
    /**
     * Raised by setText and lowered by the next onMeasure that is not GONE.
     */
    private boolean needsCollapse;
    private int measuredHeight;
}
