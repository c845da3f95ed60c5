/*
 * Maps call-type strings such as "Received" to their localized display names. Each enum constant
 * pairs its type string with a string resource. It captures the application context when the enum
 * is first loaded, so WeijuApplication must be initialized before any constant is touched.
 * convertIDToName searches the constants in order and returns null when no type string matches.
 */
package com.fenvinex.ezhan.resident.ui.security.call;

import android.content.Context;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;

public class CallTypes {

    public static String TYPE_STR_RECEIVED = "Received";

    public static String TYPE_STR_MISSED = "Missed";

    public static String TYPE_STR_DIALED = "Dialed";

    public static String TYPE_STR_UNKNOWN = "Unknown";

    private static CallTypeEnum[] callTypes = { CallTypeEnum.RECEIVED,
            CallTypeEnum.MISSED,
            CallTypeEnum.DIALED,
            CallTypeEnum.NONE };

    public enum CallTypeEnum {
        RECEIVED(TYPE_STR_RECEIVED, R.string.security_call_record_status_received),
        MISSED(TYPE_STR_MISSED, R.string.security_call_record_status_missed),
        DIALED(TYPE_STR_DIALED, R.string.security_call_record_status_dialed),
        NONE(TYPE_STR_UNKNOWN, R.string.security_call_record_status_unknown);

        private String mCallTypeString;

        private int mCallTypeName;

        private Context mContext;

        /**
         * The type string is copied when the constant is built, so later changes to the public
         * TYPE_STR fields do not affect it.
         */
        private CallTypeEnum(String mCallTypeString, int mCallTypeName) {
            mContext = WeijuApplication.getInstance().getApplicationContext();
            this.mCallTypeString = mCallTypeString;
            this.mCallTypeName = mCallTypeName;
        }

        public String getCallTypeString() {
            return mCallTypeString;
        }

        public String getCallTypeName() {
            // The name is resolved on every call, so it follows the current locale resources of
            // the application context.
            return mContext.getResources().getString(mCallTypeName);
        }

        @Override
        public String toString() {
            return "CallTypeString = " + mCallTypeString + ", CallTypeName = " + mContext.getResources().getString(mCallTypeName);
        }

    }

    /**
     * Uses equals on each constant's string, so a null or unknown input matches nothing and
     * returns null.
     */
    public static String convertIDToName(String typeString) {
        String callTypeName = null;
        for (int i = 0; i < callTypes.length; i++) {
            if (callTypes[i].getCallTypeString().equals(typeString)) {
                callTypeName = callTypes[i].getCallTypeName();
                break;
            }
        }
        return callTypeName;
    }

}
