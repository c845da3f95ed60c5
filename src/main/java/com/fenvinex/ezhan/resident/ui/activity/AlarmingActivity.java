/*
 * Shows the alarm dialog: a non-cancelable Dialog holding an AlarmingView. It starts with the
 * record named by EXTRA_ALARM_ID and gains a record whenever an alarm-update broadcast arrives.
 * When the view asks to disarm with a password, setAlarmMode starts loader 434. Its callbacks show
 * a loading indicator; on success they store mode 0, broadcast the new mode and close both the
 * dialog and the activity. mCreateTime is static, set in onCreate and cleared in onDestroy, so
 * needCreate can be called before another instance is launched.
 */
package com.fenvinex.ezhan.resident.ui.activity;

import android.app.Dialog;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.db.data.AlarmRecordHelper;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.task.AlarmModeLoader;
import com.fenvinex.ezhan.resident.ui.dialog.AlarmingView;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.utils.LoadingUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

public class AlarmingActivity extends WeijuActivityBase {
	public static final String EXTRA_ALARM_ID = "extra.alarm.id";
	private static final String TAG = AlarmingActivity.class.getSimpleName();
	/**
	 * Shared by all instances; -1 while no creation is recorded.
	 */
	private static long mCreateTime = -1l;
	AlarmingView mAlarmingView;
	Dialog mDialog;

	Handler mHandler = new Handler();
	private LoaderManager.LoaderCallbacks<ResultException> mDataLoaderCallbacks =
			new LoaderManager.LoaderCallbacks<ResultException>() {

		@Override
		public Loader<ResultException> onCreateLoader(
				int id, Bundle args) {
			LoadingUtils.showLoading(AlarmingActivity.this, 434);
			return new AlarmModeLoader(AlarmingActivity.this, args);
		}

		@Override
		public void onLoadFinished(
				Loader<ResultException> loader, ResultException result) {
			// Destroys the finished loader so the next attempt goes through onCreateLoader again,
			// which also shows the loading indicator again.
			getLoaderManager().destroyLoader(loader.getId());
			int id = loader.getId();
			if (id == 434) {
				LoadingUtils.dismissLoading(434);
				if (result.isValid()) {
					SettingsStore.putMainSetting(AlarmingActivity.this,
							"key.alarm.mode", Integer.valueOf(0));
					ToastUtils.show(AlarmingActivity.this, 
							R.string.security_alarm_disalarm_success);
					//inform the receivers to update the mode
					Intent intent = new Intent().setAction(AlarmModeLoader.alarmModeAction);
					intent.putExtra("com.fenvinex.ezhan.resident.current.mode", 0);
					AlarmingActivity.this.sendBroadcast(intent);
					mDialog.dismiss();
					finish();
				} else {
					// Falls back to the generic failure string when the result has no display
					// text.
					String errorString = result.toDisplayText();
					ToastUtils.show(AlarmingActivity.this, 
							TextUtils.isEmpty(errorString) ? 
									getString(R.string.security_alarm_disalarm_failed):errorString);
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
		}
	};

	/**
	 * Sometime we need to prevent creating dialog again and again
	 */
	public static boolean needCreate() {
		// Example: created at 10000 ms and asked at 13000 ms gives 3000, which is not over 5000,
		// so the result is false; with no recorded creation the result is true.
		return mCreateTime > 0 ? 
				(System.currentTimeMillis() - mCreateTime > 5000l)
				: true; //just for sure more than 5 second
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCreateTime = System.currentTimeMillis();
		View v = View.inflate(this, R.layout.dialog_alarming, null);
		mDialog = new Dialog(this, R.style.AlarmDialog);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(v);
		mDialog.setCancelable(false);
		mDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
		
		int width = mDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
		int height = mDialog.getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int w = getResources().getDimensionPixelSize(R.dimen.dialog_two_btn_width);
		// The dialog is twice the two-button dialog width wide, and the alarm view's height is the
		// shorter screen side.
		int margin = w * 2;
		mDialog.getWindow().setLayout(margin, LayoutParams.WRAP_CONTENT);
		mAlarmingView = (AlarmingView) mDialog.findViewById(R.id.rootView);
		mAlarmingView.setHeight(Math.min(width, height));
		mAlarmingView.setCallback(mCallback);
		
		// -1 means no alarm was passed, so the dialog opens empty until a broadcast adds a record.
		long id = getIntent().getLongExtra(EXTRA_ALARM_ID, -1l);
		if (id != -1l) {
			AlarmRecord record = AlarmRecordHelper.getInstance(this).findById(id);
			mAlarmingView.add(record);
		}
		mDialog.show();
		IntentFilter filter = new IntentFilter();
        filter.addAction("fenvinex.PUSH.ACTION_UPDATE_ALARM");
        // Registered only after the dialog and its view exist, because incoming updates write to
        // mAlarmingView; onDestroy unregisters it.
        registerReceiver(mUIReceiver, filter);
	}
	
	private BroadcastReceiver mUIReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent i) {
            String action = i.getAction();
            if (action.equals("fenvinex.PUSH.ACTION_UPDATE_ALARM")) {
            	int cursorId = i.getIntExtra("com.fenvinex.ezhan.resident.push.cursorid", -1);
            	// A missing cursor id reads as -1 and is ignored.
            	if (cursorId != -1) {
            		final AlarmRecord record = AlarmRecordHelper.getInstance(AlarmingActivity.this)
            				.findById(cursorId);
            		// The view change is queued on mHandler, created with the activity, instead of
            		// running inside onReceive.
            		mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mAlarmingView.add(record);
            				mAlarmingView.notifyDataSetChanged();
						}
					});
            	}
            }
        }
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCreateTime = -1l;
		unregisterReceiver(mUIReceiver);
	}
	
	private DialogCallback mCallback = new DialogCallback() {

		@Override
		public void callback(View view, int action, Object object) {
			// Only events whose object is the AlarmingView tag are handled. 261 closes without
			// changing the mode; 265 disarms with the password the view stored under tag_first.
			if (AlarmingView.TAG.equals(object)) {
				switch (action) {
				case 261:
					mDialog.dismiss();
					finish();
					break;
				case 265:
					setAlarmMode(0, (String)view.getTag(R.id.tag_first));
					break;
				default:
					break;
				}
			}
		}
	};
	
	final void setAlarmMode(int mode, String pwd) {
		Bundle b = new Bundle();
		b.putInt("extra.mode.key", mode);
		b.putString("extra.mode.pw", pwd);
		// initLoader would reuse an existing loader 434 with its old arguments, so that loader is
		// destroyed first and the new mode and password take effect.
		getLoaderManager().destroyLoader(434);
		getLoaderManager().initLoader(434, 
				b, mDataLoaderCallbacks);
	}
}
