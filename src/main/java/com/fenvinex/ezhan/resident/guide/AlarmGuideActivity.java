/*
 * Shows a one-screen overlay that highlights one fixed area and closes on any tap of the root
 * view. On creation it inflates the layout and applies the custom typeface to the description when
 * enabled. It then inserts a ShowcaseView, placed and sized from dimension resources, beneath the
 * existing children. Finally it stores false under the alarm guide's settings key.
 */
package com.fenvinex.ezhan.resident.guide;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FontUtils;

public class AlarmGuideActivity extends Activity implements View.OnClickListener {

    /**
     * Loaded when the activity object is constructed, before onCreate; it is used only when
     * AppConfig.getEnabled() is true.
     */
    Typeface typeface = FontUtils.loadTypeface(FontUtils.GUIDE_FONT_PATH);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_guide);
        setupShowcase();
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	private void setupShowcase() {
		RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
		rootView.setOnClickListener(this);

		TextView describeTextView = (TextView) findViewById(R.id.describeTextView);
		if (AppConfig.getEnabled()) {
			describeTextView.setTypeface(typeface);
		}
		ShowcaseView showcaseView = new ShowcaseView(this);
		showcaseView.setCenterX(getResources().getDimensionPixelSize(
				R.dimen.alarm_guide_centerX1));
		showcaseView.setCenterY(getResources().getDimensionPixelSize(
				R.dimen.alarm_guide_centerY1));
		showcaseView.setWidth(getResources().getDimensionPixelSize(
				R.dimen.alarm_guide_width1));
		showcaseView.setHeight(getResources().getDimensionPixelSize(
				R.dimen.alarm_guide_height1));
		// Index 0 makes the showcase the first child, so it is drawn before, and therefore under,
		// the layout's text; MATCH_PARENT lets it cover the whole root.
		rootView.addView(showcaseView, 0, buttonLayoutParams);
		
		SettingsStore.putGuideSetting(this, "key.alarm.guide.", false);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
