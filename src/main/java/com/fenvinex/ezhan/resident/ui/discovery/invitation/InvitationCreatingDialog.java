/*
 * Shows a dialog the user cannot cancel, with an animated WaveVisualizer and its playback running
 * while the fragment is resumed. newInstance attaches the arguments, and the window is styled
 * without a title and sized in onActivityCreated. The visualizer is started in onCreateView,
 * started again with playback on each resume, and stopped on each pause.
 */
package com.fenvinex.ezhan.resident.ui.discovery.invitation;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.ui.dialog.DialogCallback;
import com.fenvinex.ezhan.resident.ui.widget.WaveVisualizer;

public class InvitationCreatingDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = InvitationCreatingDialog.class.getCanonicalName();

    private DialogCallback mCallback;

    private WaveVisualizer mWaveVisualizer;

    public static InvitationCreatingDialog newInstance(Bundle args) {
        InvitationCreatingDialog dialog = new InvitationCreatingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Width comes from a dimension resource and height wraps the content, applied once the
        // dialog window exists.
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelling off, back presses and outside touches don't close the dialog, so the
        // host must call dismiss.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int style = DialogFragment.STYLE_NO_TITLE, theme = R.style.CustomDialog;
        setStyle(style, theme);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout attributes on its root that depend on
        // a parent are not applied.
        View view = inflater.inflate(R.layout.invitation_creating, null);
        mWaveVisualizer = (WaveVisualizer) view.findViewById(R.id.visualizer);
        mWaveVisualizer.startVisualizer();
        return view;
    }

    @Override
    public void onClick(View v) {
        ((Integer) v.getTag()).intValue();
    }

    public void setCallback(DialogCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWaveVisualizer.startVisualizer();
        // Playback starts on each resume; onPause's stopVisualizer stops it with the visualizer.
        mWaveVisualizer.startPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWaveVisualizer.stopVisualizer();
    }
}
