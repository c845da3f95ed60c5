/*
 * Screen for one invitation's usage, whose action bar offers share and clear buttons. onCreate
 * reads the invitation bundle from the intent and marks it for server sync. The same bundle goes
 * to an InvitationUsageFragment placed in the empty container. The title and subtitle come from
 * the invitation. The share button opens InvitationShareEntryDialog only while the invitation is
 * unexpired, and the clear button asks the fragment to clear with a confirmation message. The
 * activity also serves as the dialog's callback.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.ui.activity.ListBaseActivity;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.fragment.DataLoaderFragment;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class InvitationUsageActivity extends ListBaseActivity implements DialogCallback{

	public static final String TAG = InvitationUsageActivity.class.getCanonicalName();
	
	/**
	 * dialog to show share entries
	 */
	private InvitationShareEntryDialog mShareDialog;

	DataLoaderFragment mUsageFragment;
	
	private Invitation mInvitation;

	protected ImageView mShareImageView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		
		// Without the bundle extra the activity finishes and returns before anything reads
		// mInvitation.
		if (getIntent() == null || !getIntent().hasExtra("com.fenvinex.ezhan.resident.bundle")){
			FileLogger.logError(TAG, "params error. extra bundle is null.");
			finish();
			return;
		}
		
		Bundle arguments = getIntent().getBundleExtra("com.fenvinex.ezhan.resident.bundle");
		// The flag is written into the same bundle that becomes the fragment's arguments.
		arguments.putBoolean("com.fenvinex.ezhan.resident.sync.server", true);
		// The bundle must carry the invitation under this key; a null here makes the title lines
		// below throw.
		mInvitation = (Invitation) arguments.get("com.fenvinex.ezhan.resident.args");
		mUsageFragment = (InvitationUsageFragment) Fragment.instantiate(this, 
				InvitationUsageFragment.class.getName(), arguments);
		transaction.replace(R.id.emptyContainer, mUsageFragment, InvitationUsageFragment.TAG);
		transaction.commit();
		
		String name = TimeUtils.formatTime(mInvitation.getOwnerId());
		String expiredTime = TimeUtils.formatTime(mInvitation.getExpireTime());
		setTitle(name);
		setSubTitle(String.format(getString(R.string.discovery_invitation_new_expired_time), expiredTime));
		mSubTitleTextView.setTextColor(getResources().getColor(R.color.actionbar_subtitle));
		
		// An expired invitation keeps the share icon in the layout but hides it, by using
		// INVISIBLE rather than GONE.
		if (!TimeUtils.isTimeValid(mInvitation.getExpireTime())){
			mShareImageView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		mShareImageView = addViewShare();
		addViewClear();
	}
	
	@Override
	protected void onResume() {
		// Notifications are cancelled each time the screen returns. Screen tracking starts here
		// and ends in onPause.
		DeviceUtils.cancelNotifications(this);
		AnalyticsTracker.getInstance().startDiscoverInvitationUsageScreen(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		AnalyticsTracker.getInstance().endDiscoverInvitationUsageScreen(this);
		super.onPause();
	}	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every view routed here must carry an Integer tag, or unboxing throws.
		int action = (Integer) v.getTag();
		
		switch(action){
		case 259:
			// Expiry is checked again at click time, so an invitation that expires while the
			// screen is open is refused with a toast.
			if (!TimeUtils.isTimeValid(mInvitation.getExpireTime())){
				ToastUtils.showErrorToast(this, R.string.discovery_invitation_expired);
			}else{
				FileLogger.logInfo(TAG, "show share dialog");
				// A fresh dialog is made per click. No item listener is set, so grid clicks stop
				// at the dialog's analytics tracking.
				mShareDialog = new InvitationShareEntryDialog();
				mShareDialog.setOnItemClickListener(null);
				mShareDialog.setCallback(this);
				mShareDialog.setInvitation(mInvitation);
				mShareDialog.show(getSupportFragmentManager(), InvitationShareEntryDialog.TAG);
			}
			break;
		}
	}
	
	private ImageView addViewShare() {
		// Uses the same action code 259 that onClick switches on.
		return addViewButton(259, R.drawable.ic_share, this);
	}
	
	@Override
	public void callback(View view, int action, Object tag) {
		switch (action) {
		// Only action 263 coming from the share dialog's tag is logged; other actions are ignored.
		case 263:
			if (InvitationShareEntryDialog.TAG.equals(tag)) {
				FileLogger.logInfo(TAG, "cancel share dialog");
			}
			break;
		}
	}

	@Override
	protected void onClear() {
		if (mUsageFragment != null){
			// Hands the confirmation text to the fragment; nothing happens if the fragment was
			// never created.
			mUsageFragment.clear(R.string.common_confirm_clear_invitation_usage);
		}
	}


}
