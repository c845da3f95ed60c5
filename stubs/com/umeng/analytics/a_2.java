/*
 * Stand-in for an Umeng analytics settings class (the obfuscated `a_2` the app calls). It only
 * keeps the switch it is given; the in-memory analytics stand-in (g) sends nothing anywhere.
 */
package com.umeng.analytics;

public final class a_2 {

    static volatile boolean enabled;

    private a_2() {
    }

    public static void a(boolean on) {
        enabled = on;
    }
}
