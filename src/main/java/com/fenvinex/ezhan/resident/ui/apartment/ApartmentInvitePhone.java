/*
 * Provides the phone page of the invite screen, where the user types a number or picks one from
 * contacts, and confirming asks the owning activity to send the invite. The number is normalized
 * first and then validated, and only a valid number is sent. The contacts picker is started
 * through the activity with request code 4, and its result returns through the activity's
 * onActivityResult into updatePhoneNumber. One click listener serves the three controls and tells
 * them apart by their Integer tags.
 */
package com.fenvinex.ezhan.resident.ui.apartment;

import android.text.Editable;
import android.text.TextWatcher;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.AppConfig;
import com.fenvinex.ezhan.resident.utils.PhoneUtils;
import com.fenvinex.ezhan.resident.utils.ToastUtils;

/**
 * 邀请组员 电话界面
 *
 */
public class ApartmentInvitePhone extends RelativeLayout {
    EditText mPhoneEdi;
    private ImageView mContacts;
    private Button mOkBtn;
    /**
     * The owning activity starts the contacts picker, receives its result and sends the invite.
     */
    ApartmentInviteActivity mActivity;

    public ApartmentInvitePhone(ApartmentInviteActivity activity) {
        super(activity);
        mActivity = activity;
        LayoutInflater.from(activity).inflate(R.layout.apartment_invite_content_phone, this);
        mContacts = (ImageView) findViewById(R.id.apartment_invite_phone_contacts);
        mPhoneEdi = (EditText) findViewById(R.id.apartment_invite_phone_edi);
        mOkBtn = (Button) findViewById(R.id.apartment_invite_phone_ok);

        mPhoneEdi.addTextChangedListener(mTextWatcher);
        // Tag 282 marks the edit field, whose click handler does nothing.
        mPhoneEdi.setTag(282);
        mPhoneEdi.setOnFocusChangeListener(mEditFocusChangeListener);
        mPhoneEdi.setOnClickListener(mClickListener);
        mContacts.setTag(625);
        mContacts.setOnClickListener(mClickListener);
        mOkBtn.setTag(265);
        mOkBtn.setOnClickListener(mClickListener);
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnFocusChangeListener mEditFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    private View.OnClickListener mClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = (Integer) v.getTag();
            if (265 == id) {
                String phoneNumber = mPhoneEdi.getText().toString();
                // Normalizing before validating means the same formatted string is both checked
                // and sent.
                phoneNumber = PhoneUtils.normalizePhoneNumber(phoneNumber); // format phone number
                if (PhoneUtils.isValidPhoneNumber(phoneNumber)) {
                    mActivity.apartmentInvite(phoneNumber);
                    // The field is cleared only after a valid number has been handed off; an
                    // invalid entry stays in the field for correction.
                    mPhoneEdi.setText("");
                } else {
                    ToastUtils.showToast(mActivity, R.string.apartment_invite_phone_number_error);
                }
            } else if (282 == id) {
                // nothing
            } else if (625 == id) {
                Intent intent = new Intent(mActivity, ApartmentContactsActivity.class);
                // Request code 4 must match the value checked in
                // ApartmentInviteActivity.onActivityResult.
                mActivity.startActivityForResult(intent, 4);
                if (AppConfig.getEnabled()) {
                    mActivity.overridePendingTransition(R.anim.a1, R.anim.a2);
                }
            }
        }
    };

    /**
     * A null number becomes empty and spaces are removed, e.g. "123 456 789" becomes "123456789";
     * the cursor is then put at the end of the text.
     */
    public void updatePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        phoneNumber = phoneNumber.replace(" ", ""); // remove space
        mPhoneEdi.setText(phoneNumber);
        mPhoneEdi.setSelection(phoneNumber.length());
    }
}
