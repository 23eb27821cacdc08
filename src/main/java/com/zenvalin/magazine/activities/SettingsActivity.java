package com.zenvalin.magazine.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.zenvalin.magazine.R;

/**
 * The app's preferences, kept in the default shared preferences (see models.Settings).
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
