/*
 * Runs a three-page invitation guide that combines dot indicators with a middle button, a skip
 * button and a title view outside the pager. Pages and dots are built together in initPages from
 * three parallel resource arrays. Button tags select the action in onClick: 560 goes to the next
 * page, while 561 and 562 finish. onPageSelected moves the enabled dot and swaps the middle button
 * between next and start. False is stored under the invitation guide key during onCreate.
 */
package com.fenvinex.ezhan.resident.guide;

import android.app.Activity;
import android.graphics.Typeface;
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
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DialogUtils;
import com.fenvinex.ezhan.resident.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class InvitationGuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener  {
	
	Typeface typeface = FontUtils.loadTypeface(FontUtils.GUIDE_FONT_PATH);
	
	/**
	 * Icons, titles and descriptions are parallel arrays indexed by page; the icon array's length
	 * sets the page count, so all three must match.
	 */
	private int[] getPageIcons() {
		return new int[] { R.drawable.ic_invitation_guide1, R.drawable.ic_invitation_guide2,
				R.drawable.ic_invitation_guide3 };
	}
	
	private int[] getPageTitles() {
		return new int[] { R.string.invitation_guide_title1, R.string.invitation_guide_title2,
				R.string.invitation_guide_title3 };
	}

	private int[] getPageDescriptions() {
		return new int[] { R.string.invitation_guide_describe1, R.string.invitation_guide_describe2,
				R.string.invitation_guide_describe3 };
	}
	
	private ViewPager viewPager;
	private LinearLayout pointsLayout;
	private int currentPosition = 0;
	private List<View> pageViews;
	private Button middleButton;
	private Button skipButton;
	private TextView titleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_guide);
        
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
		pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
		middleButton = (Button) findViewById(R.id.middleButton);
		skipButton = (Button) findViewById(R.id.skipButton);
		
		if (AppConfig.getEnabled()) {
			titleTextView.setTypeface(typeface);
			middleButton.setTypeface(typeface);
			skipButton.setTypeface(typeface);
		}
		
		middleButton.setOnClickListener(this);
		skipButton.setOnClickListener(this);
		skipButton.setTag(561);
		// Starting tags and label mirror the non-last branch of onPageSelected, which covers page
		// 0 before any change is reported.
		middleButton.setTag(560);
		middleButton.setText(R.string.guide_next);
		
		initPages();
		
		InvitationGuidePagerAdapter adapter = new InvitationGuidePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        
        // Depends on initPages having added the dots already; otherwise getChildAt returns null
        // here.
        pointsLayout.getChildAt(currentPosition).setEnabled(true);
        viewPager.setCurrentItem(0);
        
        SettingsStore.putGuideSetting(this, "key.invitation.guide.", false);
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }  
	
	private void initPages() {
		pageViews = new ArrayList<View>();

		int[] iconIds = getPageIcons();
		int[] titleStringIds = getPageTitles();
		int[] describeStringIds = getPageDescriptions();

		final LayoutInflater inflater = LayoutInflater.from(this);
		int size = iconIds.length;
		for (int i = 0; i < size; ++i) {
			View child = inflater.inflate(R.layout.invitation_guide_viewpager_item,
					null);

			ImageView frontImageView = (ImageView) child.findViewById(R.id.frontImageView);
			// This local shadows the activity's titleTextView field; it is the per-page title
			// inside the inflated item.
			TextView titleTextView = (TextView) child.findViewById(R.id.titleTextView);
			TextView describeTextView = (TextView) child.findViewById(R.id.describeTextView);

			frontImageView.setImageResource(iconIds[i]);
			titleTextView.setText(titleStringIds[i]);
			describeTextView.setText(describeStringIds[i]);
			
			// The custom typeface is applied to each page as well as to the fixed header views,
			// again only when AppConfig.getEnabled() is true.
			if (AppConfig.getEnabled()) {
				titleTextView.setTypeface(typeface);
				describeTextView.setTypeface(typeface);
			}
			
			pageViews.add(child);
			
			View pointView = new View(this);
			pointView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.invitation_point_background));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DialogUtils.dpToPx(10), DialogUtils.dpToPx(10));
			lp.leftMargin = DialogUtils.dpToPx(5);
			lp.rightMargin = DialogUtils.dpToPx(5);
			pointView.setLayoutParams(lp);
			// Every dot starts disabled, so only the one enabled by onCreate or onPageSelected
			// marks the current page.
			pointView.setEnabled(false);
			pointsLayout.addView(pointView);
		}
	}
	
	@Override
	public void onClick(View v) {
		// 560: next page, 561: skip, 562: start
		int flag = (Integer) v.getTag();
		switch (flag) {
        case 560:
            // Unlike the home guide, this jump is animated. It never runs past the end because the
            // last page retags the middle button to 562.
            viewPager.setCurrentItem(currentPosition + 1, true);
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
		// Dot and button state follow the same selection. For example, moving from page 1 to page
		// 2 disables dot 1 and enables dot 2. It also turns the middle button into start and hides
		// skip.
		pointsLayout.getChildAt(currentPosition).setEnabled(false);
		pointsLayout.getChildAt(position).setEnabled(true);
		currentPosition = position;
        if (position == pageViews.size() - 1) {
            middleButton.setTag(562);
            middleButton.setText(R.string.guide_start);
            skipButton.setVisibility(View.GONE);
        } else {
            middleButton.setTag(560);
            middleButton.setText(R.string.guide_next);
            skipButton.setVisibility(View.VISIBLE);
        }
		
	}
	
	/**
	 * Serves the prebuilt views, using each view as its own key so isViewFromObject compares by
	 * identity and destroyItem can detach the same view for reuse.
	 */
	class InvitationGuidePagerAdapter extends PagerAdapter {
	    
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

}
