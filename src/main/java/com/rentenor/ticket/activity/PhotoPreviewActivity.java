/*
 * Full-screen gallery for a city. It reads the country, city, intro and photo URL list from intent
 * extras, builds a styled header (bold city, a location icon, the country) and an indented intro,
 * and pages through the photos in a ViewPager. The "n/total" indicator is refreshed on each page
 * selection, and tapping any photo closes the activity. Image loading is resumed on create, and
 * the loader's memory cache is cleared on destroy.
 */
package com.rentenor.ticket.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenor.ticket.ApplicationHolder;
import com.rentenor.ticket.R;
import com.rentenor.ticket.activity.widget.ShadowImageView;
import com.rentenor.ticket.util.BitmapUtil;
import com.rentenor.ticket.util.DisplayUtil;
import com.rentenor.ticket.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotoPreviewActivity extends Activity {

    private ViewPager pager;

    private TextView pageIndicator;

    /**
     * Null when the extra is missing. The adapter then reports zero pages, and the indicator shows
     * no total.
     */
    private ArrayList<String> photoUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);

        // Resume image loading
        ImageLoader.getInstance().resume();

        TextView cityArea = (TextView) findViewById(R.id.city_area);
        TextView cityIntro = (TextView) findViewById(R.id.city_intro);
        pageIndicator = (TextView) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);

        Intent intent = getIntent();
        String country = intent.getStringExtra("extra_country");
        String city = intent.getStringExtra("extra_city");
        String intro = intent.getStringExtra("extra_intro");
        photoUrls = intent.getStringArrayListExtra("extra_photos");

        SpannableStringBuilder cityAreaText = new SpannableStringBuilder();
        // The header is built only when both names are non-blank; otherwise cityArea receives
        // empty text.
        if (!StringUtil.isBlank(city) && !StringUtil.isBlank(country)) {
            // Names longer than four characters keep their first three plus an ellipsis, so
            // "Barcelona" becomes "Bar...". A four-character name is kept whole.
            if (city.length() > 4) {
                city = city.substring(0, 3) + "...";
            }

            SpannableString spCity = new SpannableString(city);
            // The true flag makes 20 a dp value rather than pixels.
            spCity.setSpan(new AbsoluteSizeSpan(20, true), 0, spCity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCity.setSpan(new StyleSpan(Typeface.BOLD), 0, spCity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cityAreaText.append(spCity);
            cityAreaText.append(" ");

            // The "i" is a placeholder character that the ImageSpan draws over with the icon.
            // ImageSpan sizes itself from the drawable's bounds, which is why they are set to 9×12
            // dp first.
            SpannableString spLocation = new SpannableString("i");
            Drawable locationDrawable = ApplicationHolder.appContext.getResources().getDrawable(R.drawable.location);
            locationDrawable.setBounds(0, 0, DisplayUtil.dipToPx(9.0F), DisplayUtil.dipToPx(12.0F));
            spLocation.setSpan(new ImageSpan(locationDrawable, ImageSpan.ALIGN_BASELINE) {
            }, 0, spLocation.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cityAreaText.append(spLocation);
            cityAreaText.append(" ");

            cityAreaText.append(new SpannableString(country));
        }
        cityArea.setText(cityAreaText);

        // A blank intro becomes an empty string with a 0..0 span range. Otherwise the first line
        // is indented 24 dp and the following lines by 0.
        SpannableString spIntro = new SpannableString(StringUtil.isBlank(intro) ? "" : intro);
        spIntro.setSpan(new LeadingMarginSpan.Standard(DisplayUtil.dipToPx(24.0F), DisplayUtil.dipToPx(0.0F)), 0, spIntro.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cityIntro.setText(spIntro);


        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photoUrls != null ? photoUrls.size() : 0;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself as the key, so identity of view and
                // key is the match rule.
                return arg0.equals(arg1);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ShadowImageView imageView = new ShadowImageView(PhotoPreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // get(position) is safe here because getCount is 0 when the list is null, so no
                // page is requested in that case.
                ImageLoader.getInstance().displayImage(photoUrls.get(position), imageView, BitmapUtil.getDisplayOptions());
                container.addView(imageView, 0);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes exactly the view returned by instantiateItem. The pager creates and
                // removes page views as the user swipes away from them.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                showPageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(0);
        // Selecting the already-current item 0 does not fire onPageSelected, so the first
        // indicator is set directly.
        showPageIndicator(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Builds the indicator text. For current = 0 with five photos it shows "1/5" with the "1" at
     * 1.5× size; with a null list it shows only the page number.
     */
    private void showPageIndicator(int current) {
        SpannableStringBuilder indicatorText = new SpannableStringBuilder();
        SpannableString pageNum = new SpannableString(String.valueOf(current + 1));
        pageNum.setSpan(new RelativeSizeSpan(1.5F), 0, pageNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        indicatorText.append(pageNum);
        if (photoUrls != null) {
            indicatorText.append("/" + photoUrls.size());
        }
        pageIndicator.setText(indicatorText);
    }
}
