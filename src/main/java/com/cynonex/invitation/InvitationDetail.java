/*
 * InvitationRecord subtype adding describe(), which formats the invitation id, generate and expiry
 * times, and audio URL into one line.
 */
package com.cynonex.invitation;

import android.annotation.SuppressLint;

public class InvitationDetail extends InvitationRecord {

    @SuppressLint("DefaultLocale")
    private String describe() {
        return String.format("invitationID=%d, generateTime=%d, expiredTime=%d, audioUrl=%s",
                super.getInvitationId(), super.getGenerateTime(), super.getExpiredTime(),super.getAudioUrl());
    }

}
