/*
 * Builds the whole bar in code in its constructor. The avatar container and scan button get ids
 * and are added first so the title container can be placed between them with RIGHT_OF and LEFT_OF
 * rules. One click listener is shared by the three clickable parts, which it tells apart by their
 * Integer tags. The online dot keeps one GradientDrawable whose colour setOnLine changes, and the
 * avatar image is set by callers through getUserView.
 */
package com.fenvinex.ezhan.resident.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Top bar of the home screen: the user's avatar with an online dot, a title and subtitle, and a
 * QR scan button. Its clickable parts carry Integer tags for the listener: 32 = avatar and 34 =
 * title (both open the menu drawer), 258 = scan.
 */
public class MainActionbar extends RelativeLayout {

	public static final int TAG_AVATAR = 32;
	public static final int TAG_TITLE = 34;
	public static final int TAG_SCAN = 258;

	// Ids only for the relative placement of the parts inside this bar.
	private static final int ID_AVATAR = 0x2001;
	/**
	 * Id that the title's LEFT_OF rule points at.
	 */
	private static final int ID_SCAN = 0x2002;

	/**
	 * ARGB colours of the dot.
	 */
	private static final int ONLINE_COLOR = 0xFF4CD964;
	private static final int OFFLINE_COLOR = 0xFF9E9E9E;

	private final FrameLayout mAvatarContainer;
	private final CircleImageView mUserView;
	private final View mOnlineView;
	/**
	 * Kept so the dot can be recoloured without a new drawable.
	 */
	private final GradientDrawable mOnlineDrawable;
	private final LinearLayout mTitleContainer;
	private final TextView mTitleView;
	private final TextView mSubtitleView;
	private final ImageView mScanView;

	public MainActionbar(Context context) {
		this(context, null);
	}

	public MainActionbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default colour applies only when the layout XML set no background.
		if (getBackground() == null) {
			setBackgroundColor(0xFF2D8CF0);
		}
		final int padding = dp(8);
		// Vertical padding is half the side padding: 8 dp on the sides and 4 dp top and bottom, or
		// 16 px and 8 px at density 2.
		setPadding(padding, padding / 2, padding, padding / 2);
		setMinimumHeight(dp(56));

		// Avatar with the online dot at its lower right.
		mAvatarContainer = new FrameLayout(context);
		// The id lets the title container be placed right of the avatar.
		mAvatarContainer.setId(ID_AVATAR);
		mAvatarContainer.setTag(TAG_AVATAR);
		mUserView = new CircleImageView(context);
		// Grey placeholder until a caller sets an image through getUserView.
		mUserView.setImageDrawable(new ColorDrawable(0xFFCCCCCC));
		mUserView.setBorderColor(0xFFFFFFFF);
		mUserView.setBorderWidth(dp(1));
		mAvatarContainer.addView(mUserView, new FrameLayout.LayoutParams(dp(40), dp(40)));
		mOnlineDrawable = new GradientDrawable();
		mOnlineDrawable.setShape(GradientDrawable.OVAL);
		mOnlineDrawable.setStroke(dp(1), 0xFFFFFFFF);
		// The dot starts grey, as offline.
		mOnlineDrawable.setColor(OFFLINE_COLOR);
		mOnlineView = new View(context);
		mOnlineView.setBackgroundDrawable(mOnlineDrawable);
		// A 12 dp dot at the lower right of the 40 dp avatar, drawn over it because it is added
		// after it.
		mAvatarContainer.addView(mOnlineView, new FrameLayout.LayoutParams(dp(12), dp(12),
				Gravity.RIGHT | Gravity.BOTTOM));
		RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		avatarParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mAvatarContainer, avatarParams);

		mScanView = new ImageView(context);
		mScanView.setId(ID_SCAN);
		mScanView.setTag(TAG_SCAN);
		// Uses a platform camera icon as the scan image.
		mScanView.setImageResource(android.R.drawable.ic_menu_camera);
		mScanView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RelativeLayout.LayoutParams scanParams = new RelativeLayout.LayoutParams(dp(40), dp(40));
		scanParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		scanParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mScanView, scanParams);

		// No id is set; only its tag marks it for the listener.
		mTitleContainer = new LinearLayout(context);
		mTitleContainer.setOrientation(LinearLayout.VERTICAL);
		mTitleContainer.setGravity(Gravity.CENTER_VERTICAL);
		mTitleContainer.setTag(TAG_TITLE);
		mTitleContainer.setPadding(padding, 0, padding, 0);
		mTitleView = new TextView(context);
		mTitleView.setTextColor(0xFFFFFFFF);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mTitleView.setSingleLine(true);
		mTitleView.setEllipsize(TextUtils.TruncateAt.END);
		mTitleContainer.addView(mTitleView);
		mSubtitleView = new TextView(context);
		mSubtitleView.setTextColor(0xDDFFFFFF);
		mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mSubtitleView.setSingleLine(true);
		mSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
		// Hidden until setSubtitle gets a non-empty text.
		mSubtitleView.setVisibility(View.GONE);
		mTitleContainer.addView(mSubtitleView);
		// The full width is bounded by the RIGHT_OF and LEFT_OF rules, so the title fills the gap
		// between avatar and scan button.
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.RIGHT_OF, mAvatarContainer.getId());
		titleParams.addRule(RelativeLayout.LEFT_OF, mScanView.getId());
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(mTitleContainer, titleParams);
	}

	/**
	 * Converts dp to whole pixels: 40 dp at density 1.5 gives 60 px.
	 */
	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}

	/**
	 * Sets the listener of the avatar, title and scan parts; it tells them apart by their tags.
	 */
	public void setListner(View.OnClickListener listener) {
		mAvatarContainer.setOnClickListener(listener);
		mTitleContainer.setOnClickListener(listener);
		mScanView.setOnClickListener(listener);
	}

	public ImageView getUserView() {
		// Callers load the avatar into this view.
		return mUserView;
	}

	public void setTitle(int resId) {
		setTitle(getResources().getString(resId));
	}

	public void setTitle(String title) {
		mTitleView.setText(title);
	}

	public void setSubtitle(int resId) {
		setSubtitle(getResources().getString(resId));
	}

	/**
	 * An empty subtitle hides the subtitle line.
	 */
	public void setSubtitle(String subtitle) {
		mSubtitleView.setText(subtitle);
		// TextUtils.isEmpty is also true for null, so a null subtitle hides the line as well.
		mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Colours the dot on the avatar: green when the door station connection is up, grey when not.
	 */
	public void setOnLine(boolean online) {
		mOnlineDrawable.setColor(online ? ONLINE_COLOR : OFFLINE_COLOR);
		// Asks the dot to redraw with its new colour.
		mOnlineView.invalidate();
	}
}
