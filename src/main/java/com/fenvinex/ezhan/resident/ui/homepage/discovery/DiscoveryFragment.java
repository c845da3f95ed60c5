/*
 * Shows the discovery menu list and runs an elevator call from it. Menu items load through the
 * activity's LoaderManager into DiscoveryListAdapter, and a tap either starts the matching
 * activity or opens ElevatorDialog. Confirming the dialog runs the call loader, and a successful
 * call starts a list loader that runs again every second while the stored "key.elevator.called"
 * flag stays true. A broadcast receiver, registered in onCreate and removed in onDestroy, watches
 * for elevator updates. When the elevator stops at the user's floor, it plays a sound, vibrates,
 * clears the flag (which ends the polling) and three seconds later broadcasts the stop action that
 * hides the tip bar.
 */
package com.fenvinex.ezhan.resident.ui.homepage.discovery;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.task.DiscoveryPresenter;
import com.fenvinex.ezhan.resident.task.ElevatorTipPresenter;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.settings.SettingsStore;
import com.fenvinex.ezhan.resident.ui.adapter.MenuItem;
import com.fenvinex.ezhan.resident.ui.browser.CommonBrowserActivity;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.dialog.ElevatorDialog;
import com.fenvinex.ezhan.resident.ui.discovery.face.FaceAddActivity;
import com.fenvinex.ezhan.resident.ui.discovery.invitation.InvitationListActivity;
import com.fenvinex.ezhan.resident.ui.discovery.jinboelevator.JinboElevatorActivity;
import com.fenvinex.ezhan.resident.ui.discovery.photofamily.PhotoFamilyActivity;
import com.fenvinex.ezhan.resident.ui.discovery.photosquare.PhotoSquareActivity;
import com.fenvinex.ezhan.resident.ui.homepage.HomepageBaseFragment;
import com.fenvinex.ezhan.resident.ui.widget.TopTipBar;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.DeviceUtils;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * Acts as its own list click listener and as the DialogCallback handed to ElevatorDialog, so both
 * row taps and dialog confirmations arrive in this class.
 */
public class DiscoveryFragment extends HomepageBaseFragment implements
		AdapterView.OnItemClickListener, DialogCallback {
	public static final String TAG = DiscoveryFragment.class.getCanonicalName();

	// ------------------------- START: send elevator ---------------------------
	DiscoveryListAdapter mAdapter;
	ListView mListView;
	ElevatorDialog mElevatorDialog;

	/**
	 * One set of callbacks serves every loader here; the loader id picks both the presenter that
	 * is built and the branch that handles its result.
	 */
	private LoaderManager.LoaderCallbacks<ResultException> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<ResultException>() {

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
		}

		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle args) {
			// Ids 290 and 289 both build an ElevatorTipPresenter, and 513 and 514 build a
			// DiscoveryPresenter; any other id gets null, so only these ids may be passed to
			// initLoader with these callbacks.
			if (id == 290) {
				return new ElevatorTipPresenter(getActivity(), args);
			} else if (id == 289) {
				return new ElevatorTipPresenter(getActivity(), args);
			} else if (id == 513
					|| id == 514) {
				return new DiscoveryPresenter(getActivity(), args);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader,
				ResultException data) {
			// The loader is destroyed as soon as its result arrives, so the next initLoader with
			// the same id builds a new presenter and loads again instead of handing back this
			// result.
			getActivity().getLoaderManager().destroyLoader(loader.getId());
			switch (loader.getId()) {
			case 513:
			case 514:
				DiscoveryPresenter discoveryPresenter = (DiscoveryPresenter) loader;
				// A null menu list keeps the items already shown, but the list is still told to
				// redraw.
				if (discoveryPresenter.menuItems != null) {
					mAdapter.setList(discoveryPresenter.menuItems);
				}
				mAdapter.notifyDataSetChanged();
				break;

			// Result of the elevator call request
			case 290:
				// On success the flag stays set and polling of the elevator list begins; on
				// failure the flag is cleared, so no polling starts, and the result's display text
				// is shown.
				if (data.isValid()) {
					SettingsStore
							.putMainSetting(getActivity(),
									"key.elevator.called", true);
					loadElevatorList();
				} else {
					SettingsStore.putMainSetting(getActivity(),
							"key.elevator.called", false);
					ToastUtils.show(getActivity(), data.toDisplayText());
				}

				// isAdded is checked because the dialog may already be gone, for example after
				// onResume dismissed it.
				if (mElevatorDialog != null && mElevatorDialog.isAdded()) {
					mElevatorDialog.setBiddingView(data.isValid());
				}
				break;

			// Keep polling the elevator list while a call is pending
			case 289:
				if (data.isValid()) {
					FileLogger.logInfoMessage(TAG,
							"GET_ELEVATOR_LIST success.");
					// Each successful list result schedules the next load 1000 ms later, but only
					// while the flag is true. The loop therefore ends once the receiver clears the
					// flag on arrival, and a failed load, which only logs, schedules nothing and
					// also ends it.
					if ((Boolean) SettingsStore.getMainSetting(
							getActivity(),
							"key.elevator.called")) {
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								loadElevatorList();
							}
						}, 1000);
					}
				} else {
					FileLogger.logInfoMessage(TAG,
							"GET_ELEVATOR_LIST failed.");
				}
				break;
			}
		}
	};

	/**
	 * The arguments bundle is empty; this class reads nothing from it.
	 */
	public static DiscoveryFragment newInstance() {
		DiscoveryFragment fragment = new DiscoveryFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created once per fragment instance, so each time onCreateView rebuilds the list it
		// reattaches the same adapter with the items already loaded.
		mAdapter = new DiscoveryListAdapter(getActivity());

		// Paired with unregisterReceiver in onDestroy; both go through the activity, so
		// getActivity must be non-null at both points.
		registerReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.homepage_discovery, null);

		mListView = (ListView) view.findViewById(R.id.listview);
		mNewMsgTipBar = (TopTipBar) view.findViewById(R.id.tip_bar);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// Add a footer view
		View footer = inflater.inflate(
				R.layout.homepage_discovery_listview_footer, null);
		((TextView) footer.findViewById(R.id.footTextView))
				.setTypeface(FontUtils
						.loadTypeface(FontUtils.GUIDE_FONT_PATH));
		// Passing false makes the footer unselectable, so taps on it never reach onItemClick,
		// which expects every row to carry a MenuItem tag.
		mListView.addFooterView(footer, null, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The first menu load waits until the activity exists, because the loaders belong to the
		// activity's LoaderManager.
		loadDiscoveryList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Any elevator dialog still showing when the fragment comes back to the foreground is
		// closed.
		if (mElevatorDialog != null && mElevatorDialog.isAdded()) {
			mElevatorDialog.dismiss();
		}
	}

	@Override
	public String getTAG() {
		return TAG;
	}

	@Override
	public void loadDataAfterLogin() {
		super.loadDataAfterLogin();

		loadDiscoveryList();
	}

	// ------------------------------------------------------------------------

	private void registerReceiver() {
		mUIReceiver = new UIBroadcastReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ElevatorTipPresenter.updateAction);
		intentFilter.addAction(ElevatorTipPresenter.stopAction);

		getActivity().registerReceiver(mUIReceiver, intentFilter);
	}

	private void unregisterReceiver() {
		getActivity().unregisterReceiver(mUIReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long index) {
		// DiscoveryListAdapter.getView stores the row's MenuItem under R.id.tag_first, and that
		// item decides where the tap leads.
		Object tag = view.getTag(R.id.tag_first);
		MenuItem mInfo = (MenuItem) tag;

		Intent intent = new Intent();
		// A title extra is added only when the item has a non-empty name; items built from
		// resource ids carry none.
		if (!TextUtils.isEmpty(mInfo.getName())) {
			intent.putExtra("com.fenvinex.ezhan.resident.title", mInfo.getName());
		}

		switch (mInfo.getID()) {
		case DiscoveryListAdapter.MENU_ID_URL:
			intent.setClass(getActivity(), CommonBrowserActivity.class);
			Bundle discoveryBundle = new Bundle();
			// The URL travels inside a nested bundle stored under the bundle extra, not as a
			// top-level extra.
			discoveryBundle.putString(
					"com.fenvinex.ezhan.resident.browser.url",
					mInfo.getJumpUrl());
			intent.putExtra("com.fenvinex.ezhan.resident.bundle",
					discoveryBundle);
			break;
		case DiscoveryListAdapter.MENU_ID_INVITATION:
			// Every entry except the URL one returns here without navigating when
			// isApartmentEmpty() is true.
			if (isApartmentEmpty()) {
				return;
			}
			intent.setClass(getActivity(), InvitationListActivity.class);
			break;
		case DiscoveryListAdapter.MENU_ID_ELEVATOR:
			if (isApartmentEmpty()) {
				return;
			}
			// The elevator entry also requires a network connection and shows a toast instead when
			// there is none.
			if (!DeviceUtils.isNetworkConnected(getActivity())) {
				ToastUtils.show(getActivity(), R.string.response_network_error);
				return;
			}
			// The elevator entry shows a dialog instead of starting an activity, so it returns
			// before startActivity, with this fragment set as the dialog's callback.
			mElevatorDialog = new ElevatorDialog();
			mElevatorDialog.show(getChildFragmentManager(), ElevatorDialog.TAG);
			mElevatorDialog.setCallback(this);
			return;
		case DiscoveryListAdapter.MENU_ID_ALBUM:
			if (isApartmentEmpty()) {
				return;
			}
			intent.setClass(getActivity(), PhotoFamilyActivity.class);
			break;
		case DiscoveryListAdapter.MENU_ID_SQUARE:
			if (isApartmentEmpty()) {
				return;
			}
			intent.setClass(getActivity(), PhotoSquareActivity.class);
			break;
		case DiscoveryListAdapter.MENU_ID_FACE:
			if (isApartmentEmpty()) {
				return;
			}
			intent.setClass(getActivity(), FaceAddActivity.class);
			break;
		case DiscoveryListAdapter.MENU_ID_JINBO_ELEVOTOR:
			if (isApartmentEmpty()) {
				return;
			}
			intent.setClass(getActivity(), JinboElevatorActivity.class);
			break;
		default:
			break;
		}
		getActivity().startActivity(intent);
		// Custom transition animations are applied only when AppConfig.getEnabled() is true.
		if (AppConfig.getEnabled()) {
			getActivity().overridePendingTransition(R.anim.a1, R.anim.a2);
		}
	}

	@Override
	public void callback(View view, int arg, Object data) {
		// Only arg 112 with data equal to ElevatorDialog.TAG starts a call. The flag is set to
		// true before the call loader runs, and case 290 later confirms or clears it.
		switch (arg) {
		// Send elevator request
		case 112:
			if (ElevatorDialog.TAG.equals(data)) {
				SettingsStore.putMainSetting(getActivity(),
						"key.elevator.called", true);
				loadElevatorCall();

				ToastUtils.show(getActivity(),
						R.string.general_elevator_biding_inprocess);
			}
			break;
		}
	}

	private void loadDiscoveryList() {
		// This can be reached through loadDataAfterLogin while the fragment is detached, so it
		// does nothing without an activity.
		if (getActivity() == null)
			return;

		// Destroying first forces initLoader to create a fresh presenter instead of reusing one
		// under this id; because the activity's LoaderManager is used, these ids share one
		// namespace with every other loader in that activity.
		getActivity().getLoaderManager().destroyLoader(
				514);

		Bundle args = new Bundle();
		getActivity().getLoaderManager().initLoader(
				514, args, mLoaderCallbacks);

	}

	/**
	 * Client request for ELEVATOR
	 */
	private void loadElevatorCall() {
		if (getActivity() == null)
			return;

		getActivity().getLoaderManager().destroyLoader(
				290);

		Bundle args = new Bundle();
		getActivity().getLoaderManager().initLoader(
				290, args, mLoaderCallbacks);
		
		//点击了电梯埋点事件
		AnalyticsTracker.getInstance().trackElevator(getActivity());

	}

	/**
	 * Get elevator's list information
	 */
	public void loadElevatorList() {
		// Public, and also called again from onLoadFinished and from the delayed polling runnable,
		// which may fire after the fragment has left its activity; hence the null check.
		if (getActivity() == null)
			return;

		getActivity().getLoaderManager().destroyLoader(
				289);

		Bundle args = new Bundle();
		getActivity().getLoaderManager().initLoader(
				289, args, mLoaderCallbacks);
	}

	// =====================================================================

	private static final int mElevatorCallInterval = 3 * 1000;

	/**
	 * Fetched from the system service on the first arrival and reused afterwards.
	 */
	private Vibrator mVibrator;
	/**
	 * Created and prepared on the first arrival, then started again on later ones without being
	 * rebuilt.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Assigned in onCreateView; it shows the arrival text and is hidden again when the stop action
	 * arrives.
	 */
	private TopTipBar mNewMsgTipBar;

	private BroadcastReceiver mUIReceiver;

	class UIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals(ElevatorTipPresenter.updateAction)) {
				if (getActivity() == null) {
					return;
				}
				intent.getExtras().getString(
						"extra.elevator_item_name");
				int direction = intent.getExtras().getInt(
						"extra.elevator_item_direction");
				String curfloor = intent
						.getExtras()
						.getString(
								"extra.elevator_item_curfloor");

				// Arrival means the elevator's current floor string equals the active user's floor
				// and direction is 0, the same value as ElevatorStateItem.ElevatorDirection.STAY.
				// For example, a matching floor with direction 1 is still moving and falls to the
				// else branch, which does nothing.
				if (SettingsStore
						.getActiveUser(getActivity())
						.getFloor()
						.equals(curfloor)
						&& direction == 0) {

					if (mMediaPlayer == null) {
						mMediaPlayer = new MediaPlayer();
						try {
							AssetFileDescriptor assetFileDescriptor = getActivity()
									.getAssets().openFd("elevator.mp3");
							FileDescriptor fileDescriptor = assetFileDescriptor
									.getFileDescriptor();
							mMediaPlayer
									.setAudioStreamType(AudioManager.STREAM_RING);

							// The asset's descriptor covers the whole package file, so the start
							// offset and length select just elevator.mp3 within it.
							mMediaPlayer.setDataSource(fileDescriptor,
									assetFileDescriptor.getStartOffset(),
									assetFileDescriptor.getLength());

							mMediaPlayer.setLooping(false);
							mMediaPlayer.prepare();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					if (mMediaPlayer != null) {
						mMediaPlayer.start();
					}

					// begin vibrating progress notification
					final long[] vibrationPattern = new long[] { 0, 1000 };
					if (mVibrator == null) {
						mVibrator = (Vibrator) getActivity().getSystemService(
								Context.VIBRATOR_SERVICE);
					}
					// Pattern {0, 1000} means no delay, then 1000 ms of vibration; repeat index -1
					// plays it once.
					mVibrator.vibrate(vibrationPattern, -1);

					String toast = getActivity().getResources().getString(
							R.string.discovery_elevator_arrived);

					//清除电梯已呼叫信息
					SettingsStore.putMainSetting(getActivity(),
							"key.elevator.called", false);
					
					// The dialog is closed only while the app is in the foreground; otherwise it
					// stays until onResume dismisses it.
					if (mElevatorDialog != null
							&& mElevatorDialog.isAdded()
							&& !DeviceUtils.isAppInBackground(context)) {
						mElevatorDialog.setBiddingView(false);
						mElevatorDialog.dismiss();
					}
					ToastUtils.show(getActivity(), toast);

					if (getView() != null) {
						// After mElevatorCallInterval (3 * 1000 = 3000 ms), the stop action is
						// broadcast, and this same receiver handles it in the branch below by
						// hiding the tip bar.
						getView().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (getActivity() == null) {
									return;
								}

								Intent newIntent = new Intent(
										ElevatorTipPresenter.stopAction);
								getActivity().sendBroadcast(newIntent);

							}
						}, mElevatorCallInterval);
					}

					mNewMsgTipBar.setError(toast);
				} else {
					switch (direction) {
					default:
						break;
					}
				}
			} else if (intent.getAction().equals(
					ElevatorTipPresenter.stopAction)) {
				// The stop action comes from the delayed broadcast above or from any other sender
				// of ElevatorTipPresenter.stopAction.
				FileLogger.logInfoMessage(TAG, "stop elevator tip");

				mNewMsgTipBar.hideCount();
			}
		}
	}
}
