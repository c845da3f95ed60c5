package com.cynonex.invitation;

/**
 * Holds no fields or methods; InvitationRecord does not extend it.
 */
public class InvitationBase {
}
