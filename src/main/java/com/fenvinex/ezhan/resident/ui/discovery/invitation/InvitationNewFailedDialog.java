/*
 * Shows a failed invitation create as a dialog whose title comes from the arguments bundle built
 * by newInstance. onCreate reads the title, and onCreateView picks the button layout from it.
 * onActivityCreated runs after the views exist; it tags the three buttons and sizes the window.
 * Every button click dismisses the dialog, then reports the button's tag and the fragment tag it
 * was shown under to the DialogCallback set through setCallback.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;

public class InvitationNewFailedDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = InvitationNewFailedDialog.class.getCanonicalName();

    private DialogCallback mCallback;
    private ImageView mIconTextView;
    private TextView mTitleTextView;

    private View mContainerTwoBtns;
    private TextView mCancelTextView;
    private TextView mRetryTextView;

    private View mContainerOneBtn;
    private TextView mConfirmTextView;

    private String mTitle;

    public static InvitationNewFailedDialog newInstance(Bundle bundle) {
        InvitationNewFailedDialog f = new InvitationNewFailedDialog();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tags 262, 263 and 265 are what onClick switches on and what reaches the callback; the
        // list fragment acts on 262 as a retry.
        mRetryTextView.setTag(Integer.valueOf(262));
        mCancelTextView.setTag(Integer.valueOf(263));
        mRetryTextView.setOnClickListener(this);
        mCancelTextView.setOnClickListener(this);
        mConfirmTextView.setTag(Integer.valueOf(265));
        mConfirmTextView.setOnClickListener(this);

        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        // -2 is WRAP_CONTENT: the width comes from the dimen resource and the height fits the
        // content.
        getDialog().getWindow().setLayout(dialogWidth, -2);
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        // A missing title falls back to an empty string, which onCreateView treats as the default
        // failure case.
        mTitle = getArguments().getString("com.fenvinex.ezhan.resident.title", "");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // setStyle must run before super.onCreateDialog, which builds the dialog with the chosen
        // theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_failed, null);

        mIconTextView = (ImageView) v.findViewById(R.id.iconImageView);
        mTitleTextView = (TextView) v.findViewById(R.id.titleTextView);

        mContainerTwoBtns = v.findViewById(R.id.bottomContainerTwoBtns);
        mCancelTextView = (TextView) v.findViewById(R.id.leftTextView);
        mRetryTextView = (TextView) v.findViewById(R.id.rightTextView);
        mCancelTextView.setText(R.string.general_cancel);
        mRetryTextView.setText(R.string.general_retry);

        mContainerOneBtn = v.findViewById(R.id.bottomContainerOneBtn);
        mConfirmTextView = (TextView) v.findViewById(R.id.confirmTextView);
        // An empty title means the default failure text plus cancel and retry; any other title is
        // shown with only the confirm button.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTextView.setText(R.string.discovery_invitation_new_failed);
            mContainerOneBtn.setVisibility(View.GONE);
            mContainerTwoBtns.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setText(mTitle);
            mContainerTwoBtns.setVisibility(View.GONE);
            mContainerOneBtn.setVisibility(View.VISIBLE);
        }

        return v;
    }

    @Override
    public void onClick(View view) {
        // view.getTag is the Integer set in onActivityCreated; getTag() passed to the callback is
        // the fragment tag given to show, which the receiver compares with TAG.
        final int v = (Integer) view.getTag();
        switch (v) {
        // Every branch does the same thing: dismiss, then forward if a callback is set.
        case 263:
            dismiss();
            if (mCallback != null) {
                mCallback.callback(view, v, getTag());
            }
            break;
        case 265:
        case 262:
            dismiss();
            if (mCallback != null) {
                mCallback.callback(view, v, getTag());
            }
            break;
        default:
            dismiss();
            if (mCallback != null) {
                mCallback.callback(view, v, getTag());
            }
            break;
        }
    }

    /**
     * Nothing is forwarded until this is set; setting it after show works, since it is read only
     * on click.
     */
    public void setCallback(DialogCallback callback) {
        mCallback = callback;
    }
}
