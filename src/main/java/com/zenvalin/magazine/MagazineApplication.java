package com.zenvalin.magazine;

import android.app.Application;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import hotchemi.android.rate.AppRate;

/**
 * Sets the app-wide objects up before any activity starts.
 */
public class MagazineApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfiguration.setup(this);
        ApplicationManager.create(this);
        // Counts launches and install days for the rate dialog.
        AppRate.with(this).monitor();
    }
}
