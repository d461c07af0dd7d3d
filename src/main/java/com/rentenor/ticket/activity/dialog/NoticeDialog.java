/*
 * Builds a notice popup whose layout depends on the notice type: a coupon card with an amount and
 * an optional title and text, or an activity picture. The constructor looks up the views once and
 * keeps them in fields. show() either shows the dialog at once or, for pictures, waits for the
 * image loader and shows only from the load-complete callback, after sizing the image.
 * setActionListener sends one click listener to whichever button or picture exists for the chosen
 * layout, so it must be called after construction.
 */
package com.rentenor.ticket.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenor.ticket.R;
import com.rentenor.ticket.entity.city.PageConfig;
import com.rentenor.ticket.entity.notice.RewardCoupon;
import com.rentenor.ticket.util.StringUtil;
import com.rentenor.ticket.util.ViewUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class NoticeDialog extends Dialog {

    private Button confirmButton;
    private ImageView activityImage;
    /**
     * Dereferenced in the constructor, so a notice must be passed; its type picks the layout.
     */
    private RewardCoupon notice;

    /**
     * When non-null and the notice is not an activity, show() loads this config's picture into
     * activityImage instead of showing at once.
     */
    private PageConfig adInfo;

    public NoticeDialog(Context context, RewardCoupon notice) {
        super(context, R.style.DwfDialogStyle);
        this.notice = notice;

        // The type is compared ignoring case, so coupon and COUPON both match; any other type sets
        // no content view and leaves both view fields null.
        if ("COUPON".equalsIgnoreCase(this.notice.type)) {
            setContentView(R.layout.dialog_coupon_notice);
            TextView textView = (TextView) findViewById(R.id.amount);
            int amount = this.notice.amount;
            SpannableStringBuilder sb = new SpannableStringBuilder();

            // The first character of the unit string is drawn at half size and the amount follows
            // at full size, so amount 50 shows as the small unit followed by 50. The span covers
            // index 0 to 1, so the unit string needs at least one character.
            SpannableString ss2 = new SpannableString(getContext().getResources().getString(R.string.mine_coupon_list_unit));
            ss2.setSpan(new RelativeSizeSpan(0.5f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(ss2);

            sb.append(String.valueOf(amount));
            textView.setText(sb);

            LinearLayout noticeArea = (LinearLayout) findViewById(R.id.notice_area);
            LinearLayout couponArea = (LinearLayout) findViewById(R.id.coupon_layout);
            // The notice block shows only when the title and the content are both non-blank; the
            // coupon block then gets a 135dp top margin, against 120dp when the notice block is
            // gone.
            if (!StringUtil.isBlank(this.notice.title) && !StringUtil.isBlank(this.notice.content)) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) couponArea.getLayoutParams();
                layoutParams.topMargin = ViewUtil.dpToPx(135);

                TextView noticeTitle = (TextView) noticeArea.findViewById(R.id.notice_title);
                TextView content = (TextView) noticeArea.findViewById(R.id.notice_content);
                noticeTitle.setText(this.notice.title);
                // Fake bold makes the paint draw the title heavier without needing a bold font.
                noticeTitle.getPaint().setFakeBoldText(true);
                content.setText(this.notice.content);
                noticeArea.setVisibility(View.VISIBLE);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) couponArea.getLayoutParams();
                layoutParams.topMargin = ViewUtil.dpToPx(120);
                noticeArea.setVisibility(View.GONE);
            }

            confirmButton = (Button) findViewById(R.id.btn);
        } else if ("ACTIVITY".equalsIgnoreCase(this.notice.type)) {
            setContentView(R.layout.dialog_activity_notice);
            activityImage = (ImageView) findViewById(R.id.activity_bg);
        }
    }

    @Override public void show() {
        // Activity notices wait for their image. With a blank URL, or a load that fails or is
        // cancelled, the dialog is never shown, because only onLoadingComplete calls the base
        // show.
        if (notice != null && "ACTIVITY".equalsIgnoreCase(notice.type)) {
            if (!StringUtil.isBlank(notice.imageUrl)) {
                ImageLoader.getInstance().loadImage(notice.imageUrl, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                    }

                    @Override public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        try {
                            // The width is the screen width less 30dp on each side, and the height
                            // keeps the bitmap's aspect ratio. On a 1080px screen where 30dp is
                            // 90px, the width is 900, and a 600x400 bitmap gives a height of
                            // 400*900/600 = 600px.
                            int picWidth = com.rentenor.ticket.util.DisplayUtil.screenWidth - ViewUtil.dpToPx(30) * 2;
                            int picHeight = bitmap.getHeight() * picWidth / bitmap.getWidth();
                            activityImage.getLayoutParams().height = picHeight;
                            activityImage.getLayoutParams().width = picWidth;
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                            activityImage.setBackgroundDrawable(bitmapDrawable);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The qualified super call reaches Dialog.show directly; calling show()
                        // here would re-enter this override and start another load.
                        NoticeDialog.super.show();
                    }

                    @Override public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        } else {
            // Non-activity notices show at once unless adInfo is set; in that case its picture is
            // loaded and sized the same way before the dialog shows.
            if (adInfo != null) {
                String url = adInfo.config.picConfig.imgUrl;
                if (!StringUtil.isBlank(url)) {
                    ImageLoader.getInstance().loadImage(url, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                        @Override public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                        }

                        @Override public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            try {
                                int picWidth = com.rentenor.ticket.util.DisplayUtil.screenWidth - ViewUtil.dpToPx(30) * 2;
                                int picHeight = bitmap.getHeight() * picWidth / bitmap.getWidth();
                                activityImage.getLayoutParams().height = picHeight;
                                activityImage.getLayoutParams().width = picWidth;
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
                                activityImage.setBackgroundDrawable(bitmapDrawable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            NoticeDialog.super.show();
                        }

                        @Override public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
                }
            } else {
                super.show();
            }
        }
    }

    /**
     * Attaches the listener only where the matching view exists: the confirm button for a coupon,
     * or the picture for an activity. An unknown type or a missing view leaves it unattached. With
     * no notice, the picture gets the listener only when adInfo is set.
     */
    public void setActionListener(View.OnClickListener listener) {
        if (notice != null) {
            if ("COUPON".equalsIgnoreCase(notice.type) && confirmButton != null) {
                confirmButton.setOnClickListener(listener);
            } else if ("ACTIVITY".equalsIgnoreCase(notice.type) && activityImage != null) {
                activityImage.setOnClickListener(listener);
            }
        } else {
            if (adInfo != null) {
                activityImage.setOnClickListener(listener);
            }
        }

    }
}
