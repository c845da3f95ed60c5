/*
 * Shows a dialog for a new invitation with its expiry time, a tappable icon that plays the
 * invitation's wave audio, and two buttons that dismiss or forward; a second, initially hidden
 * face holds a grid of share entries. setInvitation must be called before the fragment's activity
 * is created, because onActivityCreated fills the expiry text and builds the share adapter from
 * it. Clicks on the tagged views go through onClick and, unless blocked, on to the DialogCallback
 * together with the fragment's tag. Playback uses a cached local file when one exists, otherwise a
 * WaveResourceTask loader fetches it, and the flags isLoadingFile and isPlayingAfterLoader tie the
 * loader result to the AudioPlayer and the visualizer.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.app.Dialog;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.Loader;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.account.ResultException;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.player.AudioPlayer;
import com.fenvinex.ezhan.resident.player.PlayerListener;
import com.fenvinex.ezhan.resident.task.WaveResourceTask;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.widget.WaveVisualizer;
import com.fenvinex.ezhan.resident.utils.FileLogger;
import com.fenvinex.ezhan.resident.utils.FileStorageUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

import java.io.File;

public class InvitationNewOKDialog extends DialogFragment implements
		OnClickListener, OnItemClickListener {
	public static final String TAG = InvitationNewOKDialog.class
			.getCanonicalName();

	private TextView mTimeTextView;
	private TextView mKnowTextView;
	private TextView mForwardTextView;
	private ImageView mIconImageView;
	private WaveVisualizer mWaveVisualizer;

	private View mNewOKView;
	private View mShareView;
	private TextView mCancelTextView;
	private GridView mShareEntryGridView;

	private DialogCallback mCallback;
	private Invitation mInvitation;
	private InvitationShareEntryAdapter mShareEntryAdapter;
	private OnItemClickListener mListener;

	public static InvitationNewOKDialog newInstance(Bundle bundle) {
		final InvitationNewOKDialog fragment = new InvitationNewOKDialog();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, as the dialog window hosts the root; both faces live in this
		// one layout, and the share face starts hidden.
		View ll = inflater.inflate(R.layout.invitation_rotate, null);

		mNewOKView = ll.findViewById(R.id.newOKDialogView);
		mNewOKView.setVisibility(View.VISIBLE);
		mIconImageView = (ImageView) ll.findViewById(R.id.iconImageView);
		mWaveVisualizer = (WaveVisualizer) ll.findViewById(R.id.visualizer);
		mTimeTextView = (TextView) ll.findViewById(R.id.timeTextView);
		mKnowTextView = (TextView) ll.findViewById(R.id.leftTextView);
		mForwardTextView = (TextView) ll.findViewById(R.id.rightTextView);
		mKnowTextView.setText(R.string.general_konw);
		mForwardTextView.setText(R.string.general_forward);

		mShareView = ll.findViewById(R.id.shareDialogView);
		mShareView.setVisibility(View.GONE);
		mShareEntryGridView = (GridView) ll
				.findViewById(R.id.shareEntryGridView);
		mCancelTextView = (TextView) ll.findViewById(R.id.cancelTextView);

		return ll;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// onClick casts every tag to Integer, so a clickable view registered here without a tag
		// would throw there.
		mIconImageView.setTag(273);
		mForwardTextView.setTag(259);
		mKnowTextView.setTag(261);
		mIconImageView.setOnClickListener(this);
		mForwardTextView.setOnClickListener(this);
		mKnowTextView.setOnClickListener(this);
		// setValue must run before setAdapter because it creates mShareEntryAdapter; with no
		// invitation set, the grid gets a null adapter.
		setValue();
		mCancelTextView.setTag(264);
		mCancelTextView.setOnClickListener(this);
		mShareEntryGridView.setOnItemClickListener(this);
		mShareEntryGridView.setAdapter(mShareEntryAdapter);
		int btnWidth = getResources().getDimensionPixelSize(R.dimen.dialog_two_btn_width);
		// The window is made as wide as two dialog buttons, with its height following the content.
		getDialog().getWindow().setLayout(2*btnWidth, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;

	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// Clearing the flag keeps a loader that finishes after the pause from starting playback,
		// and the visualizer goes back to the static icon.
		isPlayingAfterLoader = false;
		stopVisualizer();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
			mAudioPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 273:
			// After playback starts, the icon tap still falls through to the callback below.
			loadAndPlayWave();
			break;
		case 261:
			dismiss();
			break;
		case 259:
			// forwarding is only allowed while the invitation is still valid
			if (TimeUtils.isAfterNow(mInvitation.getExpireTime())) {
				break;
			}
			// An expired invitation shows a toast and returns early, so the callback never
			// receives the forward tap.
			ToastUtils.showToast(getActivity(),
					R.string.discovery_invitation_expired);
			return;
		case 264:
			break;
		}
		// Every other handled tag, including the one that just dismissed the dialog, reaches the
		// callback with this fragment's own tag.
		if (mCallback != null) {
			mCallback.callback(v, tag, getTag());
		}
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}

	/**
	 * Formats the expiry time into the dialog text and builds the share adapter bound to this
	 * invitation and fragment; does nothing if no invitation was set.
	 */
	private void setValue() {
		if (mInvitation != null) {
			String dialogTime = String.format(
					getString(R.string.discovery_invitation_new_expired_time), 
					TimeUtils.formatDateTime(mInvitation.getExpireTime()));
			mTimeTextView.setText(dialogTime);
			mShareEntryAdapter = new InvitationShareEntryAdapter(getActivity(), null);
			mShareEntryAdapter.setInvitation(mInvitation);
			mShareEntryAdapter.setDialogFragment(this);
		}
	}

	/**
	 * true shows the invitation face and hides the share face; false does the reverse.
	 */
	public void setVisibleFace(boolean isVisibleFront) {
		if (isVisibleFront) {
			mNewOKView.setVisibility(View.VISIBLE);
			mShareView.setVisibility(View.GONE);
		} else {
			mNewOKView.setVisibility(View.GONE);
			mShareView.setVisibility(View.VISIBLE);
		}
	}

	public View getFrontView() {
		return mNewOKView;
	}

	public View getBackView() {
		return mShareView;
	}



	public void setInvitation(Invitation invitation) {
		this.mInvitation = invitation;
	}

	public void setCallback(final DialogCallback callback) {
		this.mCallback = callback;
	}
	
	public void setOnItemClickListener(OnItemClickListener li) {
		this.mListener = li;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		FileLogger.logInfoMessage(TAG, "GridView position : " + position);
		// Every position falls into default, so each grid tap is logged and handed unchanged to
		// the listener from setOnItemClickListener, if one is set.
		switch(position) {
		default:
			if (mListener != null) {
				mListener.onItemClick(adapter, view, position, id);
			}
			break;
		}
	}
	/**
	 * Wave playback state shared by the loader and the player callbacks.
	 */
	boolean isPlayingAfterLoader = false;
	/**
	 * isLoadingFile stays true from loadWaveFile until onLoadFinished; mWaveFile holds the local
	 * path of the last successful load.
	 */
	boolean isLoadingFile = false;
	String mWaveFile = null;
	AudioPlayer mAudioPlayer = null;

	/**
	 * The visualizer starts first, then one of four paths runs: a load already running only asks
	 * for playback when it ends; a cached file that still exists plays at once; without external
	 * storage the player gets the invite code directly; otherwise a fresh load starts with
	 * playback requested.
	 */
	private void loadAndPlayWave() {
		startVisualizer();		
		if (isLoadingFile) {
			isPlayingAfterLoader = true;
		} else if (mWaveFile != null && new File(mWaveFile).exists()) {
			playWave();
		} else if (!FileStorageUtils.isExternalStorageAvailable()) {
			playWaveFromNet();
		} else {
			isPlayingAfterLoader = true;
			loadWaveFile(false);		
		}
	}

	private void startVisualizer() {
		mIconImageView.setVisibility(View.INVISIBLE);
		mWaveVisualizer.setVisibility(View.VISIBLE);
		mWaveVisualizer.startVisualizer();
	}

	final void stopVisualizer() {
		mIconImageView.setVisibility(View.VISIBLE);
		mWaveVisualizer.stopVisualizer();
		mWaveVisualizer.setVisibility(View.GONE);
	}

	/**
	 * Reuses a single player, creating it lazily with mWavePlayCallback as its listener, and loads
	 * the cached local file.
	 */
	final void playWave() {
		if (mAudioPlayer == null) {
			mAudioPlayer = new AudioPlayer(null);
			mAudioPlayer.setListener(mWavePlayCallback);
		}
		mAudioPlayer.load(mWaveFile);
		if (mWaveVisualizer != null) {
			mWaveVisualizer.startPlayer();
		}
	}
	
	private void playWaveFromNet() {
		if (mAudioPlayer == null) {
			mAudioPlayer = new AudioPlayer(null);
			mAudioPlayer.setListener(mWavePlayCallback);
		}
		// Unlike playWave, the invitation's invite code goes straight to the player instead of a
		// local file.
		mAudioPlayer.load(mInvitation.getInviteCode());
		if (mWaveVisualizer != null) {
			mWaveVisualizer.startPlayer();
		}
	}
	
	/**
	 * reloadFromServer travels to WaveResourceTask in the bundle; destroying loader 341 first
	 * makes initLoader build a new task with these arguments rather than reuse the old loader and
	 * its earlier result.
	 */
	final void loadWaveFile(boolean reloadFromServer) {
		isLoadingFile = true;
		Bundle b = new Bundle();
		b.putString("extra.path", mInvitation.getInviteCode());
		b.putBoolean("extra.res.reloadfromserver",
				reloadFromServer);
		getActivity().getLoaderManager().destroyLoader(341);
		getActivity().getLoaderManager().initLoader(
				341,
				b,
				mWaveLoaderCallbacks);		
	}

	private LoaderCallbacks<ResultException> mWaveLoaderCallbacks = new LoaderCallbacks<ResultException>() {
		@Override
		public Loader<ResultException> onCreateLoader(int id, Bundle args) {
			return new WaveResourceTask(getActivity(), args);
		}

		@Override
		public void onLoadFinished(Loader<ResultException> loader,
				ResultException ex) {
			isLoadingFile = false;
			// A result arriving after the dialog is gone only clears isLoadingFile; otherwise the
			// loader is destroyed so the next load starts fresh.
			if (getDialog() != null && getDialog().isShowing()){
				getActivity().getLoaderManager().destroyLoader(loader.getId());
				// On success the path is cached for later taps and played only if a tap asked for
				// it; on failure the error is shown and the visualizer stopped.
				if (ex.isValid()) {
					WaveResourceTask task = (WaveResourceTask) loader;
					mWaveFile = task.getLocalPath();
					if (isPlayingAfterLoader) {
						playWave();	
					}
				} else {
					ToastUtils.showTextToast(getActivity(), ex.toDisplayText());
					if (isPlayingAfterLoader) {
						stopVisualizer();
					}
				}
			}
		}

		@Override
		public void onLoaderReset(Loader<ResultException> loader) {
		}
	};
	
	private PlayerListener mWavePlayCallback = new PlayerListener() {
		@Override
		public void onError(MediaPlayer mp, int what, int extra) {
			// A failed playback drops the player, so the next play creates a new one; when storage
			// is available the file is fetched again from the server without auto-playing, so a
			// later tap finds the new copy.
			ToastUtils.showToast(getActivity(), R.string.common_wave_player_fail);
			if (mAudioPlayer != null) {
				mAudioPlayer.release();
				mAudioPlayer = null;
			}
			stopVisualizer();
			if (FileStorageUtils.isExternalStorageAvailable()) {
				isPlayingAfterLoader = false;
				loadWaveFile(true);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// The end of playback restores the icon.
			stopVisualizer();
		}
	};

}
