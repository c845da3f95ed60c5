/*
 * Shows a one-screen guide over a dimmed backdrop, pointing at a spot worked out from a column
 * width passed in the start intent. onCreate reads that width, and showGuide then places a
 * ShowcaseView highlight and moves the arrow image to line up with it. showGuide also applies the
 * guide font when AppConfig reports enabled, and stores false under the monitor guide key. A tap
 * anywhere on the root layout closes the activity.
 */
package com.fenvinex.ezhan.resident.guide;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.FontUtils;

public class MonitorGuideActivity extends Activity implements View.OnClickListener {
    /**
     * Loaded in the constructor, so it is ready before onCreate runs; it is applied to the
     * description text only when AppConfig reports enabled.
     */
    Typeface typeface;
    /**
     * Pixel width from the ColumnWidth extra. It is 0 when the extra is absent, and then the
     * highlight centre comes out negative.
     */
    int columnWidth;

    public MonitorGuideActivity(){
        typeface = FontUtils.loadTypeface(FontUtils.GUIDE_FONT_PATH);
        columnWidth = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monitor_guide);

        columnWidth = getIntent().getIntExtra("ColumnWidth", 0);

        showGuide();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showGuide() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rootView);
        // Because the root takes the clicks, a tap anywhere on the screen reaches onClick and
        // closes the guide.
        rootLayout.setOnClickListener(this);

        TextView describeText = (TextView) findViewById(R.id.describeTextView);
        ImageView arrowImage = (ImageView) findViewById(R.id.arrowImageView);
        if (AppConfig.getEnabled()) {
            describeText.setTypeface(typeface);
        }


        ShowcaseView showcaseView = new ShowcaseView(this);
        // Example: a width of 300 px and a centerX1 dimension of 40 px put the highlight centre at
        // 260 px.
        int centerX = columnWidth - getResources().getDimensionPixelSize(R.dimen.monitor_guide_centerX1);
        showcaseView.setCenterX(centerX).
                setCenterY(getResources().getDimensionPixelSize(R.dimen.monitor_guide_centerY1)).
                setWidth(getResources().getDimensionPixelSize(R.dimen.monitor_guide_width1)).
                setHeight(getResources().getDimensionPixelSize(R.dimen.monitor_guide_height1));

        // Inserting at index 0 makes the dim layer the first child, so the text and arrow are
        // drawn on top of it. MATCH_PARENT stretches it across the whole root.
        rootLayout.addView(showcaseView, 0, params);

        // The cast holds only while the arrow sits directly in a RelativeLayout. The margin is
        // measured from the same centre, so centerX 260 and an arrow offset of 30 give a left
        // margin of 230.
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        arrowParams.leftMargin = centerX - getResources().
                getDimensionPixelSize(R.dimen.monitor_guide_arrow_left1);
        arrowImage.setLayoutParams(arrowParams);

        // Written each time the guide is shown, before any tap closes it.
        SettingsStore.putGuideSetting(this, "key.monitor.guide.", false);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
