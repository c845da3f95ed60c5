/*
 * Empty support-library fragment whose only member is its canonical class name.
 */
package com.fenvinex.ezhan.resident.settings;

import android.support.v4.app.Fragment;

/**
 * 程序信息
 */
public class AboutFragment extends Fragment {
    public static final String CANONICAL_NAME = AboutFragment.class.getCanonicalName();
}
