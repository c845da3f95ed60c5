/*
 * Empty support-library fragment that only exposes its canonical class name.
 */
package com.fenvinex.ezhan.resident.settings;

import android.support.v4.app.Fragment;

/**
 * 应用特性
 */
public class FeaturesFragment extends Fragment {
    public static final String CANONICAL_NAME = FeaturesFragment.class.getCanonicalName();
}
