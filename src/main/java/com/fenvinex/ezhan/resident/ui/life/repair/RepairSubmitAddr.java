/*
 * Compound view that inflates its own layout into itself and exposes the text of the address
 * EditText inside it.
 */
package com.fenvinex.ezhan.resident.ui.life.repair;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;

public class RepairSubmitAddr extends RelativeLayout {
    private EditText mReaiAddr;

    public RepairSubmitAddr(Context context) {
        super(context);
        // The layout is inflated with this view as root, so its children are added under this
        // RelativeLayout.
        inflate(context, R.layout.life_repair_submit_addr, this);
    }

    public RepairSubmitAddr(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.life_repair_submit_addr, this);
    }

    public RepairSubmitAddr(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.life_repair_submit_addr, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The EditText is found here, so setRepairAddr and getRepairAddr rely on onFinishInflate
        // having run. Android calls it when this view is built from XML.
        mReaiAddr = (EditText)findViewById(R.id.life_repair_submit_addr_edi);
    }

    public void setRepairAddr(String addr) {
        mReaiAddr.setText(addr);
    }

    public String getRepairAddr() {
        // Reads the current text as a String each call, so it reflects whatever the user has
        // typed.
        return mReaiAddr.getText().toString();
    }
}
