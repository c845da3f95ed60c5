/*
 * Draws three concentric grey circles and places the active account's avatar at the centre with up
 * to ten family members around it, each as a circular avatar with a name label. Children are
 * placed with RelativeLayout margins computed from the view's current width and height, so they
 * can only be built once a size is known: the layout listener builds them on the first layout
 * change, and updateDatas rebuilds them on later calls. Before that first layout, updateDatas only
 * stores the list.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Account;
import com.fenvinex.ezhan.resident.db.base.ItemRecord;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper;
import com.fenvinex.ezhan.resident.task.ImageDisplayHelper.ImageType;
import com.fenvinex.ezhan.resident.ui.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ApartmentFamilyRing extends RelativeLayout {
	// Positions of the family members relative to the center, as fractions of half the ring size
	private static final float[][] ITEMS_COOR = new float[][] {
			{ 0.27f, 0.37f }, { 0.39f, -0.44f }, { -0.41f, 0.54f },
			{ -0.73f, 0.12f }, { -0.46f, -0.48f }, { 0.69f, 0.0f },
			{ 0.53f, 0.8f }, { 0.0f, -0.76f }, { 0.01f, 0.84f },
			{ -0.9f, -0.38f }, };

	private Context mContext;

	List<ItemRecord> mFamilies;
	private Account mLocalAccount;

	private Paint cirPaint = new Paint();
	/**
	 * Set on the first layout change; tells updateDatas whether children can be built now or must
	 * wait for layout.
	 */
	boolean isInitViews = false;
	/**
	 * Shorter side minus a 30 px margin; sizes the avatars and scales the member offsets.
	 */
	float mMinLength = 0;

	private OnLayoutChangeListener mLayoutChangeListener = new OnLayoutChangeListener() {

		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight,
				int oldBottom) {
			if (isInitViews == false) {
				int margin = 30;
				// For a 600 x 800 view this gives 570, so the local avatar is a 142 px square and
				// each member avatar a 70 px square.
				mMinLength = getWidth() > getHeight() ? getHeight() : getWidth();
				mMinLength -= margin;

				isInitViews = true;

				ApartmentFamilyRing.this.removeAllViews();
				addLocalAccount();
				if (mFamilies != null) {
					for (int i = 0; i < mFamilies.size(); i++)
						addOtherAccount(mFamilies.get(i), i);
				}
			}
		}

	};

	public ApartmentFamilyRing(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public ApartmentFamilyRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public ApartmentFamilyRing(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}

	private void initViews() {
		mLocalAccount = SettingsStore.getActiveAccount(mContext);
		this.addOnLayoutChangeListener(mLayoutChangeListener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int margin = 30;
		mMinLength = getWidth() > getHeight() ? getHeight() : getWidth();
		mMinLength -= margin;

		cirPaint.setColor(Color.rgb(244, 244, 244));
		// Radii are a half, three eighths and a quarter of mMinLength minus 60; with 570 they are
		// 255, 191.25 and 127.5, drawn largest first so each smaller, darker disc sits on top.
		canvas.drawCircle(getWidth() / 2, getHeight() / 2,
				(mMinLength - margin * 2) * 4 / 8, cirPaint);
		cirPaint.setColor(Color.rgb(228, 228, 228));
		canvas.drawCircle(getWidth() / 2, getHeight() / 2,
				(mMinLength - margin * 2) * 3 / 8, cirPaint);
		cirPaint.setColor(Color.rgb(198, 198, 198));
		canvas.drawCircle(getWidth() / 2, getHeight() / 2,
				(mMinLength - margin * 2) * 2 / 8, cirPaint);
	}

	public void updateDatas(List<ItemRecord> datas) {
		if (this.mFamilies == null)
			this.mFamilies = new ArrayList<ItemRecord>();
		else {
			this.mFamilies.clear();
		}

		if (!isInitViews) {
			if (datas != null) {
				this.mFamilies.addAll(datas);
			}
		} else {
			// Once laid out, all children are removed and rebuilt from the new list, local avatar
			// first.
			this.removeAllViews();
			addLocalAccount();

			if (datas != null) {
				this.mFamilies.addAll(datas);

				for (int i = 0; i < datas.size(); i++)
					addOtherAccount(datas.get(i), i);
			}
		}
	}

	final void addLocalAccount() {
		CircleImageView mIconImageView = new CircleImageView(mContext);
		mIconImageView.setImageResource(R.drawable.ic_user_default);
		mIconImageView.setBorderColor(0xFFFFFFFF);
		mIconImageView.setBorderWidth(5);

		int mIconSize = (int) (mMinLength / 8);
		// The square is twice the icon size, and subtracting the icon size from half the width and
		// height centres it.
		LayoutParams lp = new LayoutParams(mIconSize * 2, mIconSize * 2);
		lp.topMargin = this.getHeight() / 2 - mIconSize;
		lp.leftMargin = this.getWidth() / 2 - mIconSize;
		ApartmentFamilyRing.this.addView(mIconImageView, lp);

		if (mLocalAccount != null
				&& !TextUtils.isEmpty(mLocalAccount.getAddress())) {
			ImageDisplayHelper.displayThumbnail(mLocalAccount.getAddress(),
					mIconImageView, ImageType.USER);
		}
	}

	final void addOtherAccount(ItemRecord item, int position) {
		if (item == null)
			return;
		// The member whose label equals the local account's token is not drawn, but its list index
		// is still used, so its slot stays empty.
		if (mLocalAccount != null
				&& mLocalAccount.getToken().equals(item.getLabel()))
			return;

		// Only the ten slots of ITEMS_COOR exist; members at later indices are not shown.
		if (position >= ITEMS_COOR.length)
			return;

		int x = (int) (ITEMS_COOR[position][0] * mMinLength / 2);
		int y = (int) (ITEMS_COOR[position][1] * mMinLength / 2);

		CircleImageView mIconImageView = new CircleImageView(mContext);
		mIconImageView.setImageResource(R.drawable.ic_user_default);

		int mIconSize = (int) (mMinLength / 16);
		LayoutParams lp = new LayoutParams(mIconSize * 2, mIconSize * 2);
		// The first coordinate offsets the top margin and the second the left; for slot 0 in a 600
		// x 800 view, x is 76 and y is 105, giving topMargin 441 and leftMargin 370.
		lp.topMargin = this.getHeight() / 2 + x - mIconSize;
		lp.leftMargin = this.getWidth() / 2 + y - mIconSize;
		ApartmentFamilyRing.this.addView(mIconImageView, lp);

		int mTitleTextSize = getResources().getDimensionPixelSize(
				R.dimen.data_list_title_text_size);
		TextView mTitleTextView = new TextView(mContext);
		mTitleTextView.setText(item.getUrl());
		mTitleTextView.setTextColor(0xFF000000);
		mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
		Paint paint = new Paint();
		paint.setTextSize(mTitleTextSize);
		// Measuring with a Paint at the label's pixel size lets leftMargin centre the label under
		// the avatar, and the top margin starts at the avatar's bottom edge.
		float width = paint.measureText(item.getUrl());
		RelativeLayout.LayoutParams mTitleTextViewLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTitleTextViewLP.topMargin = x + this.getHeight() / 2 + mIconSize;
		mTitleTextViewLP.leftMargin = this.getWidth() / 2 + y - (int)(width / 2.0f);
		ApartmentFamilyRing.this.addView(mTitleTextView, mTitleTextViewLP);

		// Without a non-empty getType the default avatar set above stays.
		if (!TextUtils.isEmpty(item.getType()))
			ImageDisplayHelper.displayThumbnail(item.getType(), mIconImageView,
					ImageType.USER);
	}
}
