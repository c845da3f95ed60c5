/*
 * Shows a small dialog for one monitor device, with the device's location text as its title and
 * two choices. onCreate reads the device from the arguments and onCreateView builds the views.
 * onActivityCreated then tags the two choices 84 and 86 and routes their clicks to onClick, which
 * reports the tag to the DialogCallback and closes the dialog.
 */
package com.fenvinex.ezhan.resident.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.db.base.MonitorDevice;

public class MonitorDetailDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = MonitorDetailDialog.class.getCanonicalName();


    private TextView mTitleTextView;
    private TextView mSetCommonUseTextView;
    private TextView mSetFullscreenTextView;
    private MonitorDevice mMonitorDevice;

    private DialogCallback mCallback;

    public static MonitorDetailDialog newInstance(Bundle args) {

        MonitorDetailDialog fragment = new MonitorDetailDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public MonitorDetailDialog() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tags and listeners are set here because the views only exist after onCreateView has run.
        mSetCommonUseTextView.setTag(84);
        mSetFullscreenTextView.setTag(86);
        mSetCommonUseTextView.setOnClickListener(this);
        mSetFullscreenTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both choices carry Integer tags, so this unboxing holds for every click the dialog
        // receives.
        int id = (Integer) v.getTag();

        if (mCallback != null) {
            mCallback.callback(v, id, getTag());
        }
        // The dialog closes after the callback, whichever choice was taken.
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // The arguments must hold a MonitorDevice under this key; without one mMonitorDevice
            // stays null and onCreateView throws at getMonitorLocal().
            mMonitorDevice = (MonitorDevice) getArguments().get("com.fenvinex.ezhan.resident.monitordevice");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // No setStyle call here, so the default dialog theme applies, with the title bar removed
        // and a transparent background.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_main_monitor_item_detail, null);

        mTitleTextView = (TextView) v.findViewById(R.id.titleTextView);
        mTitleTextView.setText(mMonitorDevice.getMonitorLocal());
        mSetCommonUseTextView = (TextView) v.findViewById(R.id.commonUseTextView);
        mSetFullscreenTextView = (TextView) v.findViewById(R.id.fullScreenTextView);

        return v;
    }

    public void setCallback(final DialogCallback callback) {
        mCallback = callback;
    }


}
