package com.fenvinex.ezhan.resident;

/**
 * Life of a {@link Session}: created with its token loaded, opened, closed.
 */
public enum SessionState {
    /**
     * Entered when a session is created and its token has been read.
     */
    CREATED_TOKEN_LOADED,
    OPENED,
    /**
     * Final state.
     */
    CLOSED
}
