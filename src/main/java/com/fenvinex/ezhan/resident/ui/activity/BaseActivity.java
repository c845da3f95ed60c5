/*
 * Builds the common window frame for subclasses: onCreate calls initView, which sets the layout
 * from getLayoutResID and looks up the title bar, subtitle, back button and button container. A
 * subclass may return another layout, but it must contain the same view ids, because initView uses
 * each of them. The title setters write into the title bar's text view instead of the window
 * title, and extra action buttons are appended to the container.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;

/**
 * Base class to provide a related view for most windows, including a 
 * TitleBar with caption, subHeading, a back button and a container 
 * for further image buttons.
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class BaseActivity extends AnimationActivity implements View.OnClickListener {
	public static final String TAG = BaseActivity.class.getCanonicalName();
	protected View mTopActionbar;
	
	protected View mBottomDash;
	
	protected TextView mTitleTextView;
	
	protected TextView mSubTitleTextView;
	
	protected ImageView mBackImageView;
	
	protected LinearLayout mBaseContainer;
	
	private boolean scrollEnable = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected void initView() {
		setContentView(getLayoutResID());
		mTopActionbar = findViewById(R.id.topActionbar);
		mBottomDash = findViewById(R.id.bottomDash);

		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mSubTitleTextView = (TextView) findViewById(R.id.subtitleTextView);
		mBackImageView = (ImageView) findViewById(R.id.backImageView);
		mBaseContainer = (LinearLayout) findViewById(R.id.base_actionbar_container);
		mBackImageView.setOnClickListener(this);
		// Tag 256 is the back-button code that onClick maps to onBackPressed; ListBaseActivity
		// reaches it through super.onClick.
		mBackImageView.setTag(256);
	}
	
	public int getLayoutResID() {
		return R.layout.activity_base_container;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		mTitleTextView.setText(titleId);
	}
	
	@Override
	public void setTitleColor(int textColor) {
		mTitleTextView.setTextColor(textColor);
	}
	
	
	/**
	 * Set a sub title for displaying auxiliary information
	 * @param subTitle A sequence of characters
	 */
	public void setSubTitle(CharSequence subTitle) {
		// The subtitle stays hidden until one of these setters makes it visible.
		mSubTitleTextView.setVisibility(View.VISIBLE);
		mSubTitleTextView.setText(subTitle);
	}
	
	public void setSubTitle(int subTitleId) {
		mSubTitleTextView.setVisibility(View.VISIBLE);
		mSubTitleTextView.setText(subTitleId);
	}
	
	public void setSubTitleColor(int textColor) {
		mSubTitleTextView.setVisibility(View.VISIBLE);
		mSubTitleTextView.setTextColor(textColor);
	}

	@Override
	public void onClick(View view) {
		// Every view routed here needs an Integer tag, because a missing tag fails when unboxed;
		// unknown tags are ignored.
		int tag = (Integer) view.getTag();
		switch (tag) {
		case 256:			
			onBackPressed();
			break;
		}
	}
	
	protected void addBaseView(View view, LinearLayout.LayoutParams params) {
		mBaseContainer.addView(view, params);
	}
	
	/**
	 * Creates an image button sized and padded from the action-bar dimensions and appends it to
	 * mBaseContainer. The tag lets a shared listener tell the buttons apart, and the returned view
	 * lets callers hide the button later.
	 */
	protected ImageView addViewButton(Object tag, int drawableId, View.OnClickListener listener) {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(drawableId);
		imageView.setBackgroundResource(R.drawable.bg_btn_transparent_with_twenty_percent_black_highlight);
		imageView.setOnClickListener(listener);
		imageView.setTag(tag);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int w = getResources().getDimensionPixelSize(R.dimen.general_actionbar_btn_width);
		int h = getResources().getDimensionPixelSize(R.dimen.general_actionbar_btn_height);
		int padding = getResources().getDimensionPixelSize(R.dimen.general_actionbar_btn_padding);
		imageView.setPadding(padding, padding, padding, padding);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
		addBaseView(imageView, params);
		return imageView;
	}
}
