/*
 * Empty support-library fragment declaring only a constant with its canonical name.
 */
package com.fenvinex.ezhan.resident.settings;

import android.support.v4.app.Fragment;

public class LanguageFragment extends Fragment {
    public static final String CANONICAL_NAME = LanguageFragment.class.getCanonicalName();
}
