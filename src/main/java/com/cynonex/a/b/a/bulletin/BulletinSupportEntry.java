/*
 * Holds one bulletin id and the vote to send for it, and is read by BulletinSupport when it builds
 * its parameters.
 */
package com.cynonex.a.b.a.bulletin;

public class BulletinSupportEntry {

    public final static int VOTE_NONE = 0;
    public final static int VOTE_UP = 1;
    public final static int VOTE_DOWN = -1;

    private int bulletinId;
    /**
     * A new entry starts at 0, which equals VOTE_NONE. The setter accepts any int, and VOTE_DOWN
     * is sent as "-1".
     */
    private int supportValue;

    public int getBulletinId() {
        return bulletinId;
    }

    public void setBulletinId(int bulletinId) {
        this.bulletinId = bulletinId;
    }

    public int getSupportValue() {
        return supportValue;
    }

    public void setSupportValue(int supportValue) {
        this.supportValue = supportValue;
    }
}
