package com.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferencesUtils {
    /** The app's preference, or null when unset. */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
