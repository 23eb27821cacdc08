/*
 * Wraps the default preferences, the same store Settings reads. getStringWithKey returns null for
 * a key that was never saved.
 */
package com.zenvalin.magazine.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes strings in the app's default preferences.
 */
public class SharedPreferenceManager {

    private final SharedPreferences preferences;

    public SharedPreferenceManager(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getStringWithKey(String key) {
        return preferences.getString(key, null);
    }

    public void saveStringWithKey(String key, String value) {
        // commit() writes synchronously before returning, and its result is ignored.
        preferences.edit().putString(key, value).commit();
    }
}
