/*
 * Holds values copied at construction and on each refresh. The app name comes from resources, and
 * the preview flag comes from the default preferences, false when unset.
 */
package com.zenvalin.magazine.models;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zenvalin.magazine.R;

/**
 * The app's name and the reader's preferences.
 */
public class Settings {

    public static final String ENABLE_PREVIEW_MODE_KEY = "enable_preview_mode";

    public String appName;
    public boolean enablePreviewMode;

    public Settings(Context context) {
        refresh(context);
    }

    public void refresh(Context context) {
        appName = context.getString(R.string.app_name);
        enablePreviewMode = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_PREVIEW_MODE_KEY, false);
    }
}
