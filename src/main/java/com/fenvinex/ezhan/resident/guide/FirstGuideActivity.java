/*
 * Runs a four-page swipeable introduction with a row of dot indicators, one per page, and closes
 * when a page's skip or end button is tapped. initPages builds every page and dot up front from
 * three parallel resource arrays. The pager adapter then serves those same views, and
 * onPageSelected moves the single enabled dot along with currentPosition. The guide's settings key
 * is set to false as soon as the screen is created.
 */
package com.fenvinex.ezhan.resident.guide;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class FirstGuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_guide);
        
        viewPager = (ViewPager) findViewById(R.id.viewpager);
		pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
		// Must run before the adapter is set and before the first dot is enabled, since it fills
		// both pageViews and pointsLayout.
		initPages();
		
		FirstGuidePagerAdapter adapter = new FirstGuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        
        // Enables the starting dot directly; getChildAt would return null here if initPages had
        // not already added the dots.
        pointsLayout.getChildAt(currentPosition).setEnabled(true);
        viewPager.setCurrentItem(0);
        
        SettingsStore.putGuideSetting(this, "key.application.guide.", false);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }	 
	
	/**
	 * The three resource arrays are parallel, so index i of each describes page i. The background
	 * array's length sets the page count, so all three must stay the same length.
	 */
	private int[] getPageBackgrounds() {
		return new int[] { R.drawable.bg_guide1, R.drawable.bg_guide2, 
				R.drawable.bg_guide3, R.drawable.bg_guide4 };
	}

	private int[] getPageIcons() {
		return new int[] { R.drawable.ic_guide1, R.drawable.ic_guide2,
				R.drawable.ic_guide3, R.drawable.ic_guide4 };
	}

	private int[] getPageDescriptions() {
		return new int[] { R.string.guide_describe1, R.string.guide_describe2,
				R.string.guide_describe3, R.string.guide_describe4 };
	}

	private ViewPager viewPager;
	private LinearLayout pointsLayout;
	private int currentPosition = 0;
	private List<View> pageViews;

	private void initPages() {
		pageViews = new ArrayList<View>();

		int[] bgIconIds = getPageBackgrounds();
		int[] iconIds = getPageIcons();
		int[] describeStringIds = getPageDescriptions();

		final LayoutInflater inflater = LayoutInflater.from(this);
		int size = bgIconIds.length;
		for (int i = 0; i < size; ++i) {
			View child = inflater.inflate(R.layout.first_guide_viewpager_item,
					null);

			ImageView frontImageView = (ImageView) child
					.findViewById(R.id.frontImageView);
			TextView describeTextView = (TextView) child
					.findViewById(R.id.describeTextView);

			Button skipButton = (Button) child
					.findViewById(R.id.skipButton);
			Button endButton = (Button) child.findViewById(R.id.endButton);

			child.setBackgroundResource(bgIconIds[i]);
			frontImageView.setImageResource(iconIds[i]);
			describeTextView.setText(describeStringIds[i]);

			skipButton.setOnClickListener(this);
			endButton.setOnClickListener(this);

			// Only the last page shows the end button and every other page shows skip; both route
			// to onClick, which just finishes, so they differ only in label.
			if (i == size - 1) {
				skipButton.setVisibility(View.GONE);
				endButton.setVisibility(View.VISIBLE);
			} else {
				skipButton.setVisibility(View.VISIBLE);
				endButton.setVisibility(View.GONE);
			}

			pageViews.add(child);

			View pointView = new View(this);
			pointView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.point_background));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DialogUtils.dpToPx(10), DialogUtils.dpToPx(10));
			lp.leftMargin = DialogUtils.dpToPx(5);
			lp.rightMargin = DialogUtils.dpToPx(5);
			pointView.setLayoutParams(lp);
			// Every dot starts disabled; onCreate and onPageSelected then enable exactly one.
			pointView.setEnabled(false);
			pointsLayout.addView(pointView);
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
		// The previous dot is disabled before the new one is enabled, so only the selected page's
		// dot stays enabled.
		pointsLayout.getChildAt(currentPosition).setEnabled(false);
		pointsLayout.getChildAt(position).setEnabled(true);
		currentPosition = position;
	}

	/**
	 * Serves the prebuilt views. instantiateItem adds and returns the view itself, so
	 * isViewFromObject can compare by identity. destroyItem removes that same view so it can be
	 * added again later.
	 */
	class FirstGuidePagerAdapter extends PagerAdapter {
		 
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
		finish();
	}
}
