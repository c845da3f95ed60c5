package com.cynonex.invitation;

/**
 * Holds no fields or methods; Invitation does not extend it.
 */
public class InvitationBase {
}
