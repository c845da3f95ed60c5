/*
 * Extends the base frame with list actions: clear (tag 257) and mark-read (tag 276) buttons whose
 * clicks go to the onClear and onRead hooks, both empty here for subclasses to fill. onClick calls
 * super first, so the back button keeps working. initOperationView adds the read button with its
 * visibility taken from isRead, and notifyUI applies it again, so notifyUI must run after
 * initOperationView.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.utils.DialogUtils;

public class ListBaseActivity extends BaseActivity {
	protected ImageView mReadImageView;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 257:
			onClear();
			break;
		case 276:
			onRead();
			break;
		}
	}
	
	protected void onClear() {
		
	}
	
	protected void onRead() {
		
	}
	
	protected ImageView addViewClear() {
		return addViewButton(257, R.drawable.ic_clear, this);
	}
	
	protected ImageView addViewRead() {
		return addViewButton(276, R.drawable.ic_read, this);
	}
	
	protected boolean isRead() {
		return false;
	}
	
	protected boolean isClear() {
		return false;
	}
	
	protected void initOperationView() {
		// This button also uses tag 276, so it triggers onRead just as the button from addViewRead
		// does.
		mReadImageView = addViewButton(276, R.drawable.ic_read, this);
		if(isRead()) {
			mReadImageView.setVisibility(View.VISIBLE);
		}else {
			mReadImageView.setVisibility(View.GONE);
		}
	}
	
	protected Button addAllCancelButton(Object tag, int subTitleId, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(subTitleId);
		button.setTextColor(getResources().getColorStateList(R.drawable.textcolor_white));
		button.setBackgroundResource(R.drawable.bg_frame_transparent_with_white_corners);
		button.setPadding(0, 0, 0, 0);
		button.setGravity(Gravity.CENTER);
		button.setTag(tag);
		button.setOnClickListener(listener);
		// The 53 dp width and the 10 dp vertical margins are converted to pixels; the cast
		// requires the layout's topActionbar to be a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				DialogUtils.dpToPx(53), RelativeLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = DialogUtils.dpToPx(10);
		params.bottomMargin = DialogUtils.dpToPx(10);
		params.leftMargin = DialogUtils.dpToPx(2);
		RelativeLayout content = (RelativeLayout)mTopActionbar;
		content.addView(button, params);
		return button;
	}
	
	public String getSaveKey() {
		return "";
	}
	
	public void notifyUI() {
		if (isRead()) {
			mReadImageView.setVisibility(View.VISIBLE);
		}else {
			mReadImageView.setVisibility(View.GONE);
		}
	}
}
