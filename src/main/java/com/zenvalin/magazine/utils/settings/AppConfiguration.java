/*
 * Static settings that need setup to run first, since each method reading context fails on the
 * null it starts as. Paths come from the app's cache and files directories, and the device type
 * and server base address from string resources. The user id comes from default preferences. Each
 * server URL is the base address plus a fixed path.
 */
package com.zenvalin.magazine.utils.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvalin.magazine.R;
import com.zenvalin.magazine.managers.ApplicationManager;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * App-wide settings: directories, device type, the per-install user id and the server URLs.
 * The server's base address is the resource string server_url.
 */
public class AppConfiguration {

    private static final String USER_ID_KEY = "com.zenvalin.magazine.USER_ID";

    private static Context context;

    public static void setup(Context appContext) {
        // Keeping the application context rather than the one passed in means the static field
        // never holds an activity.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getCacheDirectory() {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getMagazinesDirectory() {
        File directory = new File(context.getFilesDir(), "magazines");
        // mkdirs runs on each call, so callers get the path of an existing folder even after that
        // folder was removed.
        directory.mkdirs();
        return directory.getAbsolutePath();
    }

    /**
     * Deletes a file or a directory with everything in it.
     */
    public static void deleteDirectory(String path) {
        File file = new File(path);
        // listFiles gives null for a plain file or a missing path, so those skip the loop and go
        // straight to delete. Directories are emptied depth-first because delete only removes
        // empty ones.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    /**
     * "phone" or "tablet", from the resource that the sw600dp qualifier switches.
     */
    public static String getDeviceType() {
        return context.getString(R.string.device_type);
    }

    /**
     * An id made once per install and kept in the preferences.
     */
    public static String getUserId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String userId = preferences.getString(USER_ID_KEY, null);
        // The first call makes a random UUID and stores it with apply, which writes in the
        // background. Later calls read it back, so the id stays the same until the app's data is
        // cleared.
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(USER_ID_KEY, userId).apply();
        }
        return userId;
    }

    /**
     * The product ids of the bundle's app_subscriptions.
     */
    public static List<String> getSubscriptionProductIds() {
        List<String> productIds = new ArrayList<>();
        JSONArray subscriptions = ApplicationManager.getInstance().getBundle().getApp_subscriptions();
        // With no app_subscriptions in the bundle, the list comes back empty rather than null.
        if (subscriptions != null) {
            for (int i = 0; i < subscriptions.length(); i++) {
                productIds.add(subscriptions.optString(i));
            }
        }
        return productIds;
    }

    private static String getServerUrl() {
        return context.getString(R.string.server_url);
    }

    public static String getBundleUrl() {
        // The base address must end with a slash, since paths are appended without one: a base
        // ending in "/api/" gives "/api/bundle".
        return getServerUrl() + "bundle";
    }

    public static String getBundleUrlForPin(String pin) {
        // The pin is appended as given, without URL encoding.
        return getServerUrl() + "bundle/pin/" + pin;
    }

    public static String getIssueCollectionUrl() {
        return getServerUrl() + "issues";
    }

    public static String getReaderSignInUrl() {
        return getServerUrl() + "reader/signin";
    }

    public static String getReaderSignUpUrl() {
        return getServerUrl() + "reader/signup";
    }

    public static String getReaderConfirmationUrl() {
        return getServerUrl() + "reader/confirm";
    }

    public static String getReaderForgotPasswordUrl() {
        return getServerUrl() + "reader/forgot";
    }

    /**
     * Callers append the reader's email, "/" and token.
     */
    public static String getReaderUpdateProfileUrl() {
        return getServerUrl() + "reader/profile/";
    }

    public static String getReaderRedeemCodeUrl() {
        return getServerUrl() + "reader/redeem";
    }

    public static String getPurchaseConfirmationUrl() {
        return getServerUrl() + "purchases/confirm";
    }
}
