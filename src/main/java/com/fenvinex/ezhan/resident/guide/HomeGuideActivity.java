/*
 * Runs a three-page guide in which each page is its own layout with a ShowcaseView highlight. A
 * shared middle button and a skip button outside the pager drive it. Button tags carry the action:
 * 560 advances one page, while 561 and 562 finish. On the last page, onPageSelected retags and
 * relabels the middle button and hides skip. Pages are built once in initPages and served
 * unchanged by the adapter, and the guide's settings key is set to false on creation.
 */
package com.fenvinex.ezhan.resident.guide;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    Typeface typeface = FontUtils.loadTypeface(FontUtils.GUIDE_FONT_PATH);

    /**
     * Array order is page order; initPages reads indexes 0 to 2 explicitly, so adding a layout
     * also needs another block there.
     */
    private int[] getPageLayouts() {
        return new int[]{R.layout.home_guide_viewpager_item1, R.layout.home_guide_viewpager_item2,
                R.layout.home_guide_viewpager_item3};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_guide);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        middleButton = (Button) findViewById(R.id.middleButton);
        skipButton = (Button) findViewById(R.id.skipButton);

        if (AppConfig.getEnabled()) {
            middleButton.setTypeface(typeface);
            skipButton.setTypeface(typeface);
        }

        middleButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        // These starting tags and this label mirror the non-last branch of onPageSelected, which
        // covers page 0 before any page change is reported.
        skipButton.setTag(561);
        middleButton.setTag(560);
        middleButton.setText(R.string.guide_continiue);

        // Runs after the buttons are wired but before the adapter is set, so pageViews is full
        // when the adapter first asks for its count.
        initPages();

        HomeGuidePagerAdapter adapter = new HomeGuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        SettingsStore.putGuideSetting(this, "key.home.guide.", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private ViewPager viewPager;
    private int currentPosition = 0;
    private List<View> pageViews;
    private Button middleButton;
    private Button skipButton;

    private void initPages() {
        pageViews = new ArrayList<View>();

        int[] pageLayoutIds = getPageLayouts();

        final LayoutInflater inflater = LayoutInflater.from(this);
        // One MATCH_PARENT params object is passed to all three showcase views; each is inserted
        // at index 0 so it draws beneath its page's text.
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout child1 = (RelativeLayout) inflater.inflate(pageLayoutIds[0], null);
        TextView describeTextView1 = (TextView) child1.findViewById(R.id.describeTextView);
        if (AppConfig.getEnabled()) {
            describeTextView1.setTypeface(typeface);
        }
        ShowcaseView showcaseView1 = new ShowcaseView(this);
        Display display = getWindowManager().getDefaultDisplay();
        // Page 1 centres its highlight horizontally, so on a 1080 px wide display the centre x is
        // 540; pages 2 and 3 use fixed dimensions instead.
        showcaseView1.setCenterX(display.getWidth() / 2);
        showcaseView1.setCenterY(getResources().getDimensionPixelSize(
                R.dimen.home_guide_centerY1));
        showcaseView1.setWidth(getResources().getDimensionPixelSize(
                R.dimen.home_guide_width1));
        showcaseView1.setHeight(getResources().getDimensionPixelSize(
                R.dimen.home_guide_height1));
        child1.addView(showcaseView1, 0, buttonLayoutParams);
        pageViews.add(child1);

        RelativeLayout child2 = (RelativeLayout) inflater.inflate(pageLayoutIds[1], null);
        TextView describeTextView2 = (TextView) child2.findViewById(R.id.describeTextView);
        if (AppConfig.getEnabled()) {
            describeTextView2.setTypeface(typeface);
        }
        ShowcaseView showcaseView2 = new ShowcaseView(this);
        showcaseView2.setCenterX(getResources().getDimensionPixelSize(
                R.dimen.home_guide_centerX2));
        showcaseView2.setCenterY(getResources().getDimensionPixelSize(
                R.dimen.home_guide_centerY2));
        showcaseView2.setWidth(getResources().getDimensionPixelSize(
                R.dimen.home_guide_width2));
        showcaseView2.setHeight(getResources().getDimensionPixelSize(
                R.dimen.home_guide_height2));
        child2.addView(showcaseView2, 0, buttonLayoutParams);
        pageViews.add(child2);

        RelativeLayout child3 = (RelativeLayout) inflater.inflate(pageLayoutIds[2], null);
        TextView describeTextView3 = (TextView) child3.findViewById(R.id.describeTextView);
        if (AppConfig.getEnabled()) {
            describeTextView3.setTypeface(typeface);
        }
        ShowcaseView showcaseView3 = new ShowcaseView(this);
        showcaseView3.setCenterX(getResources().getDimensionPixelSize(
                R.dimen.home_guide_centerX3));
        showcaseView3.setCenterY(getResources().getDimensionPixelSize(
                R.dimen.home_guide_centerY3));
        showcaseView3.setWidth(getResources().getDimensionPixelSize(
                R.dimen.home_guide_width3));
        showcaseView3.setHeight(getResources().getDimensionPixelSize(
                R.dimen.home_guide_height3));
        child3.addView(showcaseView3, 0, buttonLayoutParams);
        pageViews.add(child3);
    }


    /**
     * Hands out the prebuilt page views. Returning the view as its own key lets isViewFromObject
     * compare by identity, and destroyItem detaches that same view so it can be re-added.
     */
    class HomeGuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        // 560: next page, 561: skip, 562: start
        int flag = (Integer) v.getTag();
        // The tag must be an Integer, and both buttons get one in onCreate and onPageSelected;
        // unknown values fall through to default and do nothing.
        switch (flag) {
            case 560:
                // No bounds check is needed because on the last page the middle button carries 562
                // instead of 560; the jump is made without animation.
                viewPager.setCurrentItem(currentPosition + 1, false);
                break;
            case 561:
            case 562:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition is read only by the next-page jump in onClick; this guide has no dots to
        // update.
        currentPosition = position;
        // With three pages, selecting position 2 sets tag 562, shows the start label and hides
        // skip. Going back to 0 or 1 restores tag 560, the continue label and the skip button.
        if (position == pageViews.size() - 1) {
            middleButton.setTag(562);
            middleButton.setText(R.string.guide_start);
            skipButton.setVisibility(View.GONE);
        } else {
            middleButton.setTag(560);
            middleButton.setText(R.string.guide_continiue);
            skipButton.setVisibility(View.VISIBLE);
        }
    }
}
