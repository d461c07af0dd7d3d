/*
 * Custom header bar that inflates its own layout, shows a back button and an XML-supplied title,
 * and draws a four-step progress row of circular avatars joined by three connector lines. The
 * constructor binds every child view once so that setState can recolour the avatars and lines and
 * onLayout can pad the avatar row. setState expects values starting at 1 and repaints all seven
 * step views for each recognised case.
 */
package com.rentenor.ticket.activity.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.util.DensityUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class SpecialOfferTitle extends LinearLayout {
    /**
     * Static drawables shared by every instance; WHITE marks reached steps and GREY_OVERLAY, black
     * at alpha 51 of 255 (about 20%), marks steps not yet reached.
     */
    private static final ColorDrawable WHITE = new ColorDrawable(Color.WHITE);
    private static final ColorDrawable GREY_OVERLAY =
            new ColorDrawable(Color.argb(51, 0, 0, 0));
    /**
     * PINK and GREEN only ever colour the fourth avatar, in cases 5 and 4 respectively.
     */
    private static final ColorDrawable PINK = new ColorDrawable(Color.rgb(253, 118, 136));
    private static final ColorDrawable GREEN = new ColorDrawable(Color.rgb(50, 196, 124));

    private CircleImageView avatarOne;
    private CircleImageView avatarTwo;
    private CircleImageView avatarThree;
    private CircleImageView avatarFour;
    private View lineFirst;
    private View lineSecond;
    private View lineThird;
    private LinearLayout avatarRow;
    private ImageButton backButton;
    private TextView titleText;

    public SpecialOfferTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate layout
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.special_offer_title_view, this);

        // retrieve views
        avatarOne = (CircleImageView) findViewById(R.id.avatar_one);
        avatarTwo = (CircleImageView) findViewById(R.id.avatar_two);
        avatarThree = (CircleImageView) findViewById(R.id.avatar_three);
        avatarFour = (CircleImageView) findViewById(R.id.avatar_four);
        lineFirst = findViewById(R.id.line_one);
        lineSecond = findViewById(R.id.line_two);
        lineThird = findViewById(R.id.line_three);
        avatarRow = (LinearLayout) findViewById(R.id.layout_avatars);
        backButton = (ImageButton) findViewById(R.id.back_btn);
        titleText = (TextView) findViewById(R.id.title_tv);

        // set title
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpecialOfferTitle);
        // Index 0 is the first attribute of the SpecialOfferTitle styleable; when it is absent the
        // title is set to an empty string.
        if (a.hasValue(0)) {
            titleText.setText(a.getString(0));
        } else {
            titleText.setText("");
        }
        // Recycling returns the TypedArray for reuse, so no reads from it may follow.
        a.recycle();

        // set padding
        setPadding(0, DensityUtil.getStatusBarHeight(), 0, 0);
    }

    public void setBackBtnListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    // state values start at 1
    public void setState(int state) {
        // The state is shifted to a zero-based index into OfferStateSwitchMap.CASES; state 0 or
        // below throws ArrayIndexOutOfBoundsException, and a mapped value outside 1 to 5 leaves
        // every view unchanged.
        switch (OfferStateSwitchMap.CASES[state - 1]) {
            // Case n for n up to 3 shows n white avatars and n-1 white lines, with the remaining
            // avatars and lines grey.
            case 1:
                avatarOne.setImageDrawable(WHITE);
                avatarTwo.setImageDrawable(GREY_OVERLAY);
                avatarThree.setImageDrawable(GREY_OVERLAY);
                avatarFour.setImageDrawable(GREY_OVERLAY);
                lineFirst.setBackgroundDrawable(GREY_OVERLAY);
                lineSecond.setBackgroundDrawable(GREY_OVERLAY);
                lineThird.setBackgroundDrawable(GREY_OVERLAY);
                break;
            case 2:
                avatarOne.setImageDrawable(WHITE);
                avatarTwo.setImageDrawable(WHITE);
                avatarThree.setImageDrawable(GREY_OVERLAY);
                avatarFour.setImageDrawable(GREY_OVERLAY);
                lineFirst.setBackgroundDrawable(WHITE);
                lineSecond.setBackgroundDrawable(GREY_OVERLAY);
                lineThird.setBackgroundDrawable(GREY_OVERLAY);
                break;
            case 3:
                avatarOne.setImageDrawable(WHITE);
                avatarTwo.setImageDrawable(WHITE);
                avatarThree.setImageDrawable(WHITE);
                avatarFour.setImageDrawable(GREY_OVERLAY);
                lineFirst.setBackgroundDrawable(WHITE);
                lineSecond.setBackgroundDrawable(WHITE);
                lineThird.setBackgroundDrawable(GREY_OVERLAY);
                break;
            // Cases 4 and 5 both draw all lines white and differ only in the fourth avatar, green
            // in case 4 and pink in case 5.
            case 4:
                avatarOne.setImageDrawable(WHITE);
                avatarTwo.setImageDrawable(WHITE);
                avatarThree.setImageDrawable(WHITE);
                avatarFour.setImageDrawable(GREEN);
                lineFirst.setBackgroundDrawable(WHITE);
                lineSecond.setBackgroundDrawable(WHITE);
                lineThird.setBackgroundDrawable(WHITE);
                break;
            case 5:
                avatarOne.setImageDrawable(WHITE);
                avatarTwo.setImageDrawable(WHITE);
                avatarThree.setImageDrawable(WHITE);
                avatarFour.setImageDrawable(PINK);
                lineFirst.setBackgroundDrawable(WHITE);
                lineSecond.setBackgroundDrawable(WHITE);
                lineThird.setBackgroundDrawable(WHITE);
                break;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Padding is recomputed only on passes where this view's bounds changed, not on every
        // layout.
        if (changed) {
            // Both sides of the avatar row get the first avatar's right edge within its parent
            // plus 3dp; for example, a right edge of 40px and 3dp at density 2 (6px) give 46px of
            // padding on each side.
            int leftPadding = avatarOne.getRight() + DensityUtil.dpToPx(3.0F, getContext());
            avatarRow.setPadding(leftPadding, 0, leftPadding, 0);
        }
    }
}
