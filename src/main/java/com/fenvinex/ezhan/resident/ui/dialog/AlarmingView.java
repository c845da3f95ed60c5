/*
 * Alarm dialog content with two faces that flip in 3D: a list of alarm records under an unread
 * count, and a password face. Attaching to a window starts the alarm sound once and a repeating
 * vibration. Detaching stops both, and so does a click on any of the four buttons. onClick routes
 * each click by its integer tag: the alarm face's right button flips to the password face, the
 * password face's left button flips back, and OK stores the typed password on the clicked view.
 * Each click is then passed to the DialogCallback, if one is set. A flip runs in two halves:
 * applyRotation animates the first, DisplayNextView posts SwapViews when it ends, and SwapViews
 * changes the visible face and animates the second.
 */
package com.fenvinex.ezhan.resident.ui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.AlarmRecord;
import com.fenvinex.ezhan.resident.ui.adapter.DataListAdapter;
import com.fenvinex.ezhan.resident.ui.animation.Rotate3dAnimation;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmSensorType;
import com.fenvinex.ezhan.resident.ui.security.alarm.AlarmZone;
import com.fenvinex.ezhan.resident.utils.FontUtils;
import com.fenvinex.ezhan.resident.utils.TimeUtils;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class AlarmingView extends RelativeLayout implements View.OnClickListener {
	/**
	 * The canonical class name, passed as the tag argument of every callback so the receiver can
	 * tell this view's clicks apart.
	 */
	public static final String TAG = AlarmingView.class.getCanonicalName();
	public static final int SCREEN_PAGE_LIMIT = 3;

	private TextView mUnreadTextView;
	private TextView mKnowTextView;
	private TextView mAlarmCancelTextView;
	
	private TextView mBackView;
	/**
	 * Enabled only while the password field holds at least one character.
	 */
	TextView mOKView;
	private ListView mListView;
	private AlarmAdapter mAdapter;

	EditText mPWEditText;
	private CheckBox mPWCheckBox;

	private View mAlarmView;
	private View mPWView;

	/**
	 * The adapter is given this same list object, so changes here reach the list view once
	 * notifyDataSetChanged runs.
	 */
	private List<AlarmRecord> mAlarmList;
	private DialogCallback mCallback;
	
	private MediaPlayer mMediaPlayer;
	/**
	 * Assigned on attach; the completion listener, onClick and onDetachedFromWindow all cancel it.
	 */
	Vibrator mVibrator;

	public AlarmingView(Context context) {
		super(context);
	}

	public AlarmingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The player is reused across re-attachments, but setDataSource is called again each time,
		// which MediaPlayer only accepts from its idle state, so a reused player is reset first.
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			mMediaPlayer.reset();
		}

		try {
			// The sound is an asset inside the package, so it is opened as a descriptor with a
			// start offset and length, and those three values go to setDataSource below.
			final AssetFileDescriptor manager = getContext().getAssets().openFd("alarm.mp3");
			FileDescriptor fd = manager.getFileDescriptor();
			// The stream type must be set before prepare for it to take effect.
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			mMediaPlayer.setDataSource(fd, manager.getStartOffset(), manager.getLength());
			// Plays once, and the completion listener then also ends the vibration; if loading the
			// sound fails, the vibration runs on until a click or detach.
			mMediaPlayer.setLooping(false);

			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.stop();
					mVibrator.cancel();
				}
			});
			// prepare is synchronous, so start can follow directly; any failure in this block is
			// only printed, and the vibration below still starts.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 2000, 2000 };
		// Pattern {2000, 2000} with repeat index 0: wait 2 s, vibrate 2 s, then loop from index 0
		// until cancel is called.
		mVibrator.vibrate(pattern, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The player is stopped but kept, so the next attach can reset and reuse it; cancelling
		// the vibration keeps it from outliving the view.
		super.onDetachedFromWindow();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		// Any button click silences the alarm first, whichever face it comes from.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (mVibrator != null) {
			mVibrator.cancel();
		}

		// Only the four buttons tagged in onFinishInflate use this listener, and each carries an
		// Integer tag.
		int tag = (Integer) v.getTag();
		switch (tag) {
		// Tag 96 is on the alarm face's right button: the first half turns 0 to 90, then SwapViews
		// shows the password face.
		case 96:
			applyRotation(96, 0, 90);
			break;
		// Tag 256 is on the password face's left button: the first half turns 360 to 270, then
		// SwapViews shows the alarm face.
		case 256:
			applyRotation(256, 360, 270);
			break;
		// Tag 265 is OK: the trimmed password is stored on the clicked view under R.id.tag_first
		// so the callback can read it there; an entry of only spaces enables OK but arrives as an
		// empty string.
		case 265:
			v.setTag(R.id.tag_first, mPWEditText.getText().toString().trim());
			break;

		// Tag 261, the alarm face's left button, has no local action and only reaches the
		// callback.
		default:
			break;
		}
		if (mCallback != null) {
			mCallback.callback(v, tag, TAG);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Both faces contain views with the ids leftTextView and rightTextView, so each lookup is
		// scoped to its own face's subtree to get the right button.
		mAlarmView = findViewById(R.id.alarmView);
		mListView = (ListView) mAlarmView.findViewById(R.id.listview);

		mUnreadTextView = (TextView) mAlarmView.findViewById(R.id.unreadTextView);
		mKnowTextView = (TextView) mAlarmView.findViewById(R.id.leftTextView);
		mAlarmCancelTextView = (TextView) mAlarmView.findViewById(R.id.rightTextView);

		mPWView = findViewById(R.id.pwView);
		mBackView = (TextView) mPWView.findViewById(R.id.leftTextView);
		mOKView = (TextView) mPWView.findViewById(R.id.rightTextView);

		mPWEditText = (EditText) mPWView.findViewById(R.id.pwEditText);
		mPWCheckBox = (CheckBox) mPWView.findViewById(R.id.pwCheckBox);
		
		// The casts require both faces to be direct children of this RelativeLayout; each gets the
		// fixed dialog_width and wraps its content height.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAlarmView
				.getLayoutParams();
		layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		mAlarmView.setLayoutParams(layoutParams);

		layoutParams = (RelativeLayout.LayoutParams) mPWView.getLayoutParams();
		layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		mPWView.setLayoutParams(layoutParams);

		// These tags drive onClick and SwapViews; changing one means changing the matching case in
		// both.
		mKnowTextView.setTag(261);
		mAlarmCancelTextView.setTag(96);
		mBackView.setTag(256);
		mOKView.setTag(265);
		
		mKnowTextView.setText(R.string.general_konw);
		mAlarmCancelTextView.setText(R.string.general_cancel_alarm);
		mBackView.setText(R.string.general_back);
		mOKView.setText(R.string.general_ok);

		mKnowTextView.setOnClickListener(this);
		mAlarmCancelTextView.setOnClickListener(this);
		mBackView.setOnClickListener(this);
		mOKView.setOnClickListener(this);

		mPWEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		mPWEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Deleting the last character disables OK again.
				if (s.length() <= 0) {
					mOKView.setEnabled(false);
				} else {
					mOKView.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mPWCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text and unchecked masks it; either way the
				// cursor is then placed after the last character, e.g. at position 6 for a
				// 6-character entry.
				if (isChecked) {
					mPWEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					mPWEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				mPWEditText.setSelection(mPWEditText.getText().toString().length());
			}
		});
		
		// Starts on the alarm face, with the password face gone.
		setVisibleFace(true);
		// add, clear and notifyDataSetChanged use the list and adapter created here, so they must
		// only be called after inflation.
		mAlarmList = new ArrayList<AlarmRecord>();
		mAdapter = new AlarmAdapter(getContext(), mAlarmList);
		mListView.setAdapter(mAdapter);
		notifyDataSetChanged();
	}

	/**
	 * Exactly one face is visible: true shows the alarm list and false the password face, and the
	 * hidden face is GONE so it takes no layout space.
	 */
	public void setVisibleFace(boolean visible) {
		if (visible) {
			mAlarmView.setVisibility(View.VISIBLE);
			mPWView.setVisibility(View.GONE);
		} else {
			mPWView.setVisibility(View.VISIBLE);
			mAlarmView.setVisibility(View.GONE);
		}
	}

	public EditText getPwdEdit() {
		return mPWEditText;
	}

	/**
	 * Runs the first half of a flip around this whole view's centre, over 300 ms and accelerating;
	 * fillAfter holds the end angle until SwapViews starts the second half, and position only
	 * travels on to SwapViews to pick the face.
	 */
	private void applyRotation(int position, float start, float end) {
		float centerX = getWidth() / 2.0f;
		float centerY = getHeight() / 2.0f;
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 450.0f, true);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));
		startAnimation(rotation);
	}

	/**
	 * Both add overloads append and then refresh the count and rows; day headers compare each row
	 * only with the one before it, so records added in time order get one header per day.
	 */
	public void add(List<AlarmRecord> list) {
		mAlarmList.addAll(list);
		notifyDataSetChanged();
	}
	
	public void add(AlarmRecord alarm) {
		mAlarmList.add(alarm);
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the list without refreshing; the count and rows update on the next add or
	 * notifyDataSetChanged.
	 */
	public void clear() {
		mAlarmList.clear();
	}
	
	/**
	 * The count is the total number of records held, e.g. three added records display 3.
	 */
	public void notifyDataSetChanged() {
		mUnreadTextView.setText("" + mAlarmList.size());
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Holds a row's child views so a recycled row is rebound without new lookups; the time and
	 * date views get the Helvetica typeface once, at creation.
	 */
	static class AlarmViewHolder {

		View groupView;
		TextView locationTextView;
		TextView locationTipTextView;
		TextView typeTextView;
		TextView timeTextView;
		ImageView typeImageView;
		TextView groupTextView;

		public AlarmViewHolder(View root) {
			groupView = root.findViewById(R.id.groupView);
			locationTextView = (TextView) root.findViewById(R.id.locationTextView);
			locationTipTextView = (TextView) root.findViewById(R.id.locationTipTextView);
			typeTextView = (TextView) root.findViewById(R.id.typeTextView);
			timeTextView = (TextView) root.findViewById(R.id.timeTextView);
			timeTextView.setTypeface(FontUtils.loadTypeface(FontUtils.HELVETICA_FONT_PATH));
			typeImageView = (ImageView) root.findViewById(R.id.typeImageView);
			groupTextView = (TextView) root.findViewById(R.id.groupTextView);
			groupTextView.setTypeface(FontUtils.loadTypeface(FontUtils.HELVETICA_FONT_PATH));
		}

		/**
		 * Shows the date header on the first row, and on any other row that TimeUtils.isSameDay
		 * says is not on the same day as lastTime; e.g. 23:50 followed by 00:10 the next day gives
		 * both rows a header, while 23:50 then 23:55 hides the second.
		 */
		public void setTimeInfo(int position, AlarmRecord record, long lastTime) {
			long time = record.getAlarmDatetime();
			if (position == 0) {
				groupView.setVisibility(View.VISIBLE);
				groupTextView.setText(TimeUtils.formatDate(time));
			}
			else if (TimeUtils.isSameDay(lastTime, time)) {
				groupView.setVisibility(View.GONE);
			}
			else {
				groupView.setVisibility(View.VISIBLE);
				groupTextView.setText(TimeUtils.formatDate(time));
			}
			timeTextView.setText(TimeUtils.formatTime(time));
		}
	}

	/**
	 * Binds AlarmRecord rows from the view's own mAlarmList, which is also stored here as mList.
	 */
	public class AlarmAdapter extends DataListAdapter<AlarmRecord> {

		public AlarmAdapter(Context context, List<AlarmRecord> list) {
			super(context, list);
			mContext = context;
			mList = list;
		}

		@Override
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			AlarmRecord record = mList.get(position);

			AlarmViewHolder holder = null;
			// A recycled row already carries its holder as its tag; a new row is inflated without
			// a parent and tagged with a fresh holder.
			if (convertView != null) {
				holder = (AlarmViewHolder) convertView.getTag();
			}
			else {
				View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarming_listitem, null);
				holder = new AlarmViewHolder(root);
				root.setTag(holder);
				convertView = root;
			}
			setValue(position, holder, record);
			return convertView;
		}

		private void setValue(int position, AlarmViewHolder holder, AlarmRecord record) {

			// lastTime stays 0 for the first row, and setTimeInfo never compares it there because
			// it branches on position first.
			long lastTime = 0;
			if (position != 0) {
				lastTime = mList.get(position - 1).getAlarmDatetime();
			}
			holder.setTimeInfo(position, record, lastTime);

			// The sensor type name is used twice: as the type label, and inserted into the
			// location tip format string.
			String type = AlarmSensorType.convertIDToName(record.getSensorTypeId());
			holder.typeTextView.setText(type);
			holder.locationTextView.setText(AlarmZone.convertIDToName(record.getAlarmZoneId()));
			holder.locationTipTextView.setText(String.format(
					mContext.getString(R.string.security_alarm_alarm_type), type));
			holder.typeImageView.setImageResource(AlarmSensorType.getDrawableRes(record.getSensorTypeId()));

			// The icon size is set on every bind, so a recycled row always gets the unread circle
			// dimensions.
			ViewGroup.LayoutParams lp = holder.typeImageView.getLayoutParams();
			lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.timeline_circle_unread_width);
			lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.timeline_circle_unread_height);
			holder.typeImageView.setLayoutParams(lp);
		}
	}

	/**
	 * This class listens for the end of the first half of the animation. It then
	 * posts a new action that effectively swaps the views when the container is
	 * rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		/**
		 * The button tag carried from applyRotation, which picks the swap direction.
		 */
		private final int tag;

		private DisplayNextView(int tag) {
			this.tag = tag;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting defers the face swap and the second half until after this animation callback
			// returns.
			AlarmingView.this.post(new SwapViews(tag));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int tag;

		public SwapViews(int tag) {
			this.tag = tag;
		}

		public void run() {
			View container = null;
			float centerX = 0;
			float centerY = 0;
			// Tag 96 swaps to the password face, with the centre taken from the alarm face's size.
			if (tag == 96) {
				container = mAlarmView;
				centerX = container.getWidth() / 2.0f;
				centerY = container.getHeight() / 2.0f;
				// A size of zero means the face has not been laid out; measure(0, 0) passes
				// unspecified specs, so the natural size is used instead, e.g. 600 by 400 gives a
				// centre of 300, 200.
				if (centerX == 0 || centerY == 0) {
					container.measure(0, 0);
					centerX = container.getMeasuredWidth() / 2.0f;
					centerY = container.getMeasuredHeight() / 2.0f;
				}
				setVisibleFace(false);

				// This second half runs 270 to 360 on this whole view, completing the turn begun
				// at 0 to 90.
				Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360, centerX, centerY, 450.0f, false);
				rotation.setDuration(300);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				startAnimation(rotation);
			}
			else if (tag == 256) {
				container = mPWView;
				centerX = container.getWidth() / 2.0f;
				centerY = container.getHeight() / 2.0f;
				if (centerX == 0 || centerY == 0) {
					container.measure(0, 0);
					centerX = container.getMeasuredWidth() / 2.0f;
					centerY = container.getMeasuredHeight() / 2.0f;
				}
				setVisibleFace(true);

				Rotate3dAnimation rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 450.0f, false);
				rotation.setDuration(300);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				startAnimation(rotation);
			}
		}
	}

	/**
	 * Only one callback is kept, and a later call replaces it.
	 */
	public void setCallback(DialogCallback callback) {
		this.mCallback = callback;
	}
	
	/**
	 * Widens the alarm face to twice dialog_two_btn_width and sets the given height in pixels; the
	 * password face keeps its size, and the call does nothing before inflation, while mAlarmView
	 * is still null.
	 */
	public void setHeight(int height) {
		if (mAlarmView != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAlarmView
					.getLayoutParams();
			layoutParams.width = getResources().getDimensionPixelSize(R.dimen.dialog_two_btn_width) * 2;
			layoutParams.height = height;
			mAlarmView.setLayoutParams(layoutParams);
		}
	}
}
