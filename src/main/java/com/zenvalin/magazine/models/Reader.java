package com.zenvalin.magazine.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvalin.magazine.utils.events.UserSessionChangedEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * The signed-up reader, kept in the preferences across starts. A reader with a token has a
 * session; one without (signed up, not confirmed) is only registered.
 */
public class Reader {

    private static final String PREFERENCES_NAME = "com.zenvalin.magazine.READER";
    private static final String KEY_FULLNAME = "fullname";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NEWSLETTER = "newsletter";

    public String fullname;
    public String email;
    public String token;
    public boolean isSubscribeNewsletter;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isUserSession() {
        Reader user = getUser();
        return user != null && user.token != null && !user.token.isEmpty();
    }

    /**
     * @return the saved reader, or null when none is saved
     */
    public static Reader getUser() {
        SharedPreferences preferences = getPreferences(AppConfiguration.getContext());
        if (!preferences.contains(KEY_EMAIL)) {
            return null;
        }
        Reader reader = new Reader();
        reader.fullname = preferences.getString(KEY_FULLNAME, "");
        reader.email = preferences.getString(KEY_EMAIL, "");
        reader.token = preferences.getString(KEY_TOKEN, "");
        reader.isSubscribeNewsletter = preferences.getBoolean(KEY_NEWSLETTER, false);
        return reader;
    }

    /**
     * Saves the reader from a server answer with the keys fullname, email, token and newsletter.
     */
    public static void saveToLocal(JSONObject object) {
        getPreferences(AppConfiguration.getContext()).edit()
                .putString(KEY_FULLNAME, object.optString(KEY_FULLNAME))
                .putString(KEY_EMAIL, object.optString(KEY_EMAIL))
                .putString(KEY_TOKEN, object.optString(KEY_TOKEN))
                .putBoolean(KEY_NEWSLETTER, object.optBoolean(KEY_NEWSLETTER))
                .commit();
    }

    public static void logoutUser(Context context) {
        getPreferences(context).edit().clear().commit();
        EventBus.getDefault().post(new UserSessionChangedEvent());
    }
}
