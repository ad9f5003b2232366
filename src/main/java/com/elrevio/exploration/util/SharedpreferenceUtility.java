package com.elrevio.exploration.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default preferences of the given context; a new instance per call,
 * so it never keeps an old context.
 */
public class SharedpreferenceUtility {

    private final SharedPreferences preferences;

    private SharedpreferenceUtility(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedpreferenceUtility getInstance(Context context) {
        return new SharedpreferenceUtility(context);
    }

    public String getString(String key) {
        // A missing key reads as "", so an unset value and an empty one look the same.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background; reads made afterwards already see the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
