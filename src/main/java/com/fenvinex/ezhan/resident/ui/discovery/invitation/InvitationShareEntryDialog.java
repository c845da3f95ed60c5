/*
 * Dialog that shows the share grid and reports cancel clicks to a callback. The adapter is built
 * in onCreate from the invitation given earlier, so setInvitation must be called before the dialog
 * is shown. Views are found in onCreateView and wired in onActivityCreated, after they exist. Grid
 * item clicks are logged, counted in analytics by position and then passed to an optional
 * listener. The cancel text dismisses the dialog and hands its tag action and the fragment tag to
 * the callback.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.Invitation;
import com.fenvinex.ezhan.resident.tracking.AnalyticsTracker;
import com.fenvinex.ezhan.resident.tracking.EventConstants;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.utils.FileLogger;

public class InvitationShareEntryDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String TAG = InvitationShareEntryDialog.class.getCanonicalName();
	
	private GridView mShareEntryGridView;
	private AdapterView.OnItemClickListener mListener;
	private InvitationShareEntryAdapter mShareEntryAdapter;
	private Invitation mInvitation;
	private TextView mTitleTextView;
	private TextView mCancelTextView;
	
	private DialogCallback mCallback;
	
	

	public static InvitationShareEntryDialog newInstance(Bundle bundle) {
		InvitationShareEntryDialog frag = new InvitationShareEntryDialog();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cancel view's tag is the action value that onClick reads back and passes to the
		// callback.
		mCancelTextView.setTag(264);
		mCancelTextView.setOnClickListener(this);
		mShareEntryGridView.setOnItemClickListener(this);
		
		mShareEntryGridView.setAdapter(mShareEntryAdapter);
		// set dialog width
		int width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
		// The width comes from a dimension resource and the height wraps its content; this needs
		// the dialog that exists by this point.
		getDialog().getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		
		mShareEntryAdapter = new InvitationShareEntryAdapter(getActivity(), null);
		// If setInvitation was never called, this passes null, so the adapter derives no link and
		// its taps share nothing.
		mShareEntryAdapter.setInvitation(mInvitation);
		mShareEntryAdapter.setDialogFragment(this);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Called before super.onCreateDialog, which builds the dialog, so that the no-title style
		// and theme apply to it.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.invitation_share, null);
		mTitleTextView = (TextView) view.findViewById(R.id.titleTextView);
		mShareEntryGridView = (GridView) view.findViewById(R.id.shareEntryGridView);
		mCancelTextView = (TextView) view.findViewById(R.id.cancelTextView);
		mCancelTextView.setText(R.string.general_cancel);
		return view;
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must be an Integer; unboxing a null tag throws.
		int action = (Integer) v.getTag();
		// Dismisses first, then reports, so the callback runs with the dialog already closing.
		dismiss();
		if (mCallback != null) {
			mCallback.callback(v, action, getTag());
		}

	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileLogger.logInfoMessage(TAG, "GridView position : " + position);
		
        // Position 0 is counted as a QQ share and 1 as a WeChat share, following the adapter's
        // default order.
        switch (position){
            case 0:
                AnalyticsTracker.getInstance().trackInvitation(EventConstants.InvitationAction.share_qq_invitation);
                break;
            case 1:
                AnalyticsTracker.getInstance().trackInvitation(EventConstants.InvitationAction.share_weixin_invitation);
                break;
            default:
                break;
        }

		if (mListener != null) {
			mListener.onItemClick(parent, view, position, id);
		}
    }
	
	public void setInvitation(Invitation invitation){
		this.mInvitation = invitation;
	}
	
	public void setCallback(DialogCallback callback) {
		mCallback = callback;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

}
