/*
 * Maps a repair state code to its short or detailed text from string resources, resolved through
 * the application instance. Both methods use the same cases, and any unknown code gets the text
 * for the first state.
 */
package com.fenvinex.ezhan.resident.utils;

import com.fenvinex.ezhan.resident.R;
import com.fenvinex.ezhan.resident.WeijuApplication;

/**
 * Texts of a repair's state: 0 submitted, 1 accepted, 2 in progress, 3 done (the order of
 * BackgroundUtils' repair colours).
 */
public class RepairStateUtils {

    public static String getStateText(int state) {
        int resId;
        switch (state) {
            case 1:
                resId = R.string.life_repair_state_text_accept;
                break;
            case 2:
                resId = R.string.life_repair_state_text_doing;
                break;
            case 3:
                resId = R.string.life_repair_state_text_done;
                break;
            // Any other value, negative ones included, gets the same texts as 0.
            default:
                resId = R.string.life_repair_state_text_none;
                break;
        }
        // Looked up when called, so the text follows the app's current resources.
        return WeijuApplication.getInstance().getString(resId);
    }

    public static String getStateDetail(int state) {
        int resId;
        switch (state) {
            case 1:
                resId = R.string.life_repair_state_detail_accept;
                break;
            case 2:
                resId = R.string.life_repair_state_detail_doing;
                break;
            case 3:
                resId = R.string.life_repair_state_detail_done;
                break;
            default:
                resId = R.string.life_repair_state_detail_none;
                break;
        }
        return WeijuApplication.getInstance().getString(resId);
    }
}
