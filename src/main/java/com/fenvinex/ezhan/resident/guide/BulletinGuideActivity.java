/*
 * Shows a one-screen overlay for the bulletin area that closes on any tap of the root view. The
 * highlight's horizontal centre is measured from the right edge of the display, so it tracks
 * screen width. Its vertical centre and size come straight from dimension resources. False is
 * stored under the bulletin guide key once the overlay is built.
 */
package com.fenvinex.ezhan.resident.guide;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FontUtils;

public class BulletinGuideActivity extends Activity implements View.OnClickListener {

    Typeface typeface = FontUtils.loadTypeface(FontUtils.GUIDE_FONT_PATH);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_guide);
        setupShowcase();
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

		Display display = getWindowManager().getDefaultDisplay();
		// Right-edge offset: with a display 1080 px wide and bulletin_guide_centerX1 of 100 px,
		// the centre lands at x = 980.
		showcaseView.setCenterX(display.getWidth()
				- getResources().getDimensionPixelSize(
						R.dimen.bulletin_guide_centerX1));
		showcaseView.setCenterY(getResources().getDimensionPixelSize(
				R.dimen.bulletin_guide_centerY1));
		showcaseView.setWidth(getResources().getDimensionPixelSize(
				R.dimen.bulletin_guide_width1));
		showcaseView.setHeight(getResources().getDimensionPixelSize(
				R.dimen.bulletin_guide_height1));
		// Inserted at index 0 so it draws beneath the description and the other children while
		// filling the root.
		rootView.addView(showcaseView, 0, buttonLayoutParams);
		
        SettingsStore.putGuideSetting(this, "key.bulletin.guide.", false);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	public void onClick(View v) {
		finish();
	}
	
}
