/*
 * Wraps a single phone text field inflated from its own layout, so the form can set and read its
 * text as a plain string.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;

public class RepairSubmitPhone extends RelativeLayout {
    private EditText mReaiPhone;


    public RepairSubmitPhone(Context context) {
        super(context);
        inflate(context, R.layout.life_repair_submit_phone, this);
    }

    public RepairSubmitPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_repair_submit_phone, this);
    }

    public RepairSubmitPhone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.life_repair_submit_phone, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The edit field is looked up here, after the children are in place; setReairPhone and
        // getRepairPhone depend on this lookup.
        mReaiPhone = (EditText)findViewById(R.id.life_repair_submit_phone_edi);
    }
    public void setReairPhone(String phone){
        mReaiPhone.setText(phone);
    }

    public String getRepairPhone(){
        // A blank field yields an empty string, which submit treats as a missing phone.
        return mReaiPhone.getText().toString();
    }

}
