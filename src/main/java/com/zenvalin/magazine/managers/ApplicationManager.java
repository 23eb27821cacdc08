/*
 * Keeps one process-wide instance, which create() must build before any getInstance() call; until
 * then getInstance() returns null. The constructor builds each shared object once from the
 * application context. The getters hand back those same objects, and the settings are refreshed
 * first. isNetworkConnected asks the system's connectivity service about the active network.
 */
package com.zenvalin.magazine.managers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.path.android.jobqueue.JobManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.models.Settings;

/**
 * Holds the app-wide objects: the bundle, the settings, the issue collection, the job manager,
 * the plugin manager and the licence manager. Created once by the Application class.
 */
public class ApplicationManager {

    private static ApplicationManager instance;

    private final Context context;
    private final Bundle bundle;
    private final Settings settings;
    private final IssueCollection issueCollection;
    private final JobManager jobManager;
    private final PluginManager pluginManager;
    private final LicenceManager licenceManager;

    private ApplicationManager(Context context) {
        this.context = context;
        this.bundle = new Bundle();
        this.settings = new Settings(context);
        this.issueCollection = new IssueCollection();
        this.jobManager = new JobManager(context);
        this.pluginManager = new PluginManager();
        this.licenceManager = new LicenceManager(context);
    }

    public static void create(Context context) {
        // The application context is kept rather than the given one, so a passed Activity is not
        // held for the life of the process. A second call replaces the instance and every shared
        // object with new ones.
        instance = new ApplicationManager(context.getApplicationContext());
    }

    public static ApplicationManager getInstance() {
        return instance;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * The preferences are read again on each call, so the settings follow the settings screen.
     */
    public Settings getSettings() {
        settings.refresh(context);
        return settings;
    }

    public IssueCollection getIssueCollection() {
        return issueCollection;
    }

    public JobManager getJobManager() {
        return jobManager;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public LicenceManager getLicenceManager() {
        return licenceManager;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the info is null, so the result is false; a network that exists
        // but is not yet connected also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
