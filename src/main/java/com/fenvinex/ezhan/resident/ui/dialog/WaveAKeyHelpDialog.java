/*
 * Shows a help dialog whose content comes from a fixed layout, in a title-less window with a
 * transparent background, and closes it when the cancel text is tapped. The window is built in
 * onCreateDialog and the content in onCreateView. The width is applied in onActivityCreated, once
 * the dialog's window exists.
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

public class WaveAKeyHelpDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = WaveAKeyHelpDialog.class.getCanonicalName();

    public static final String TAG_IMMEDIATELY = "tag.immediately";


    private Dialog mDialog;

    private TextView mCancelBtn;


    public static WaveAKeyHelpDialog build() {
        return new WaveAKeyHelpDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style and theme are set before calling super.onCreateDialog because the base class
        // builds the dialog with whatever theme is set at that moment.
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.CustomDialog;
        setStyle(style, theme);
        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A transparent window background lets only the inflated layout's own drawing show,
        // instead of the theme's frame.
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_transparent);
        return mDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_wave_akey_help, container, false);

        mCancelBtn = (TextView) view.findViewById(R.id.cancelTextView);
        mCancelBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Width comes from a dimension resource while height wraps the content; it is set here
        // because the dialog window has been created by this point.
        int width = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(R.id.cancelTextView == id){
            // 关闭当前dialog
            dismiss();
        }
    }

}
