/*
 * Holds the app's appearance and account settings read from a bundle JSON document and exposes
 * them as observable properties for data binding. downloadBundle picks the source: when online it
 * queues a DownloadBundleJob that targets the cache file, and the EventBus completion and error
 * handlers carry on from there. Offline it reads the cached file, or the packaged asset if no
 * cache exists. Every source ends in updatePropertiesWithJSON, which turns color strings into ARGB
 * ints through intColor, fills defaults for optional keys, rebuilds the shelf gradient and then
 * calls the listener. The constructor's EventBus registration is what lets the onEventMainThread
 * handlers receive the download events.
 */
package com.zenvalin.magazine.models;

import de.greenrobot.event.EventBus;

import android.databinding.BaseObservable;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.utils.events.DownloadBundleCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadBundleErrorEvent;
import com.zenvalin.magazine.utils.helper.FileHelper;
import com.zenvalin.magazine.utils.jobs.DownloadBundleJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundle Model provides access to bundle JSON file
 */
public class Bundle extends BaseObservable {
    /**
     * Serves both as the asset name read by getBundleFromAssset and as the file name inside the
     * cache directory, so the downloaded copy and the packaged default share one name.
     */
    private final String PATH_BUNDLE = "bundle.json";
    /**
     * Charset for the encode and decode round trip in jsonString.
     */
    final String JSON_ENCODING = "utf-8";

    /**
     * True only when the current load came from the cache file while offline. processBundleFile
     * checks it to decide whether to fire onBundleDownloaded itself, because on the network path
     * onEventMainThread fires it after processing instead.
     */
    private boolean isLoadBundleFromCache;
    private DownloadBundleJob downloadBundleJob;
    private String access_token;
    /**
     * Color fields like this one hold packed ARGB ints produced by intColor, so an unreadable or
     * unknown color string in the JSON ends up as Color.WHITE.
     */
    private int app_action_button_background_color;
    private int app_action_button_title_color;
    private int app_archive_button_background_color;
    private int app_archive_button_title_color;
    private JSONArray app_banners;
    private String app_id;
    private int app_issue_cell_background_color;
    private String app_issue_cell_type;
    private int app_issue_cover_background_color;
    private int app_issue_info_color;
    private int app_issue_title_color;
    private String app_modal_background_image;
    private int app_nav_background_color;
    private int app_nav_button_color;
    private int app_nav_title_color;
    private int app_preview_background_color;
    private int app_preview_info_color;
    private int app_preview_title_color;
    private int app_shelf_color_bottom;
    private int app_shelf_color_top;
    private int app_shelf_header_background_color;
    private String app_shelf_header_image_size;
    private String app_shelf_image;
    private String app_shelf_image_repeat;
    private int app_subscribe_button_background_color;
    private int app_subscribe_button_title_color;
    /**
     * Reset to an empty array on every update before the optional key is read, so it is non-null
     * after any update that gets that far.
     */
    private JSONArray app_subscriptions;
    private String asset_feature_graphic;
    private String asset_large_app_icon;
    private String asset_shelf_header_transparent_logo;
    private String email_reply_to;
    private String email_sender_name;
    /**
     * Top-to-bottom gradient built from the parsed shelf top and bottom colors; a new instance
     * replaces it on each update.
     */
    private GradientDrawable gradientDrawable;
    private String hash;
    private boolean is_show_account;
    private boolean is_support_redeem_code;
    private int shelf_background_gradient_color_1;
    private int shelf_background_gradient_color_2;
    private int shelf_background_solid_color;
    private String shelf_background_type;
    /**
     * Single listener slot. Null is allowed, and every callback site checks for it.
     */
    private onBundleUpdatedListener mListener;

    private static final String TAG = "Bundle";

    /**
     * Registration is needed for the onEventMainThread handlers below to receive download events.
     */
    public Bundle() {
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // Get the bundle from the assest folder of app
    private JSONObject getBundleFromAssset() {
        // Packaged default, used only when offline with no cache file present.
        return FileHelper.getJsonObjectFromAsset(PATH_BUNDLE);
    }

    private String getCachedPath() {
        // Example: with a cache directory of <cache>, this yields <cache>/bundle.json. The same
        // path is both the download target and the offline read source.
        return AppConfiguration.getCacheDirectory() + File.separator + PATH_BUNDLE;
    }

    private String jsonString(String data) throws UnsupportedEncodingException {
        // Encodes the string to UTF-8 bytes and decodes them again, and null passes through as
        // null. Most string values in updatePropertiesWithJSON go through here, which is why that
        // method declares UnsupportedEncodingException.
        return (data != null) ? new String(data.getBytes(JSON_ENCODING), JSON_ENCODING) : null;
    }

    private void loadDefaultBundle() {
        try {
            // Fires onBundleDownloaded before the properties are applied. The cache and network
            // paths fire it after processing instead.
            if (getmListener() != null) {
                getmListener().onBundleDownloaded();
            }
            // A JSON or encoding error here is only printed. In that case the properties keep
            // their earlier values and onBundlePropertiesUpdated is not called.
            updatePropertiesWithJSON(getBundleFromAssset());
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void processJson(JSONObject jsonObject) throws UnsupportedEncodingException, JSONException {
        // A null object is ignored silently, which leaves every property unchanged and skips
        // onBundlePropertiesUpdated.
        if (jsonObject != null) {
            updatePropertiesWithJSON(jsonObject);
        }
    }

    private void updatePropertiesWithJSON(JSONObject jsonObject) throws UnsupportedEncodingException, JSONException {
        Log.i(TAG, "updatePropertiesWithJSON jsonObject = " + jsonObject);
        // getJSONObject and getString throw JSONException for a missing key, so properties,
        // access_token, app_id and hash are required. A throw midway leaves the values from
        // earlier setters applied and skips the gradient and listener steps.
        JSONObject properties = jsonObject.getJSONObject("properties");
        this.setAccess_token(this.jsonString(jsonObject.getString("access_token")));
        this.setApp_id(this.jsonString(jsonObject.getString("app_id")));
        this.setHash(this.jsonString(jsonObject.getString("hash")));

        // These required color keys are run through intColor by their setters, and each setter
        // also notifies data binding observers.
        this.setApp_action_button_background_color(this.jsonString(properties.getString("app_action_button_background_color")));
        this.setApp_action_button_title_color(this.jsonString(properties.getString("app_action_button_title_color")));
        this.setApp_archive_button_background_color(this.jsonString(properties.getString("app_archive_button_background_color")));
        this.setApp_archive_button_title_color(this.jsonString(properties.getString("app_archive_button_title_color")));
        this.setApp_banners(properties.getJSONArray("app_banners"));
        this.setApp_issue_cell_background_color(this.jsonString(properties.getString("app_issue_cell_background_color")));
        this.setApp_issue_cell_type(this.jsonString(properties.getString("app_issue_cell_type")));
        this.setApp_issue_cover_background_color(this.jsonString(properties.getString("app_issue_cover_background_color")));
        this.setApp_issue_info_color(this.jsonString(properties.getString("app_issue_info_color")));
        this.setApp_issue_title_color(this.jsonString(properties.getString("app_issue_title_color")));
        this.setApp_nav_background_color(this.jsonString(properties.getString("app_nav_background_color")));
        this.setApp_nav_button_color(this.jsonString(properties.getString("app_nav_button_color")));
        this.setApp_nav_title_color(this.jsonString(properties.getString("app_nav_title_color")));
        this.setApp_preview_background_color(this.jsonString(properties.getString("app_preview_background_color")));
        this.setApp_preview_info_color(this.jsonString(properties.getString("app_preview_info_color")));
        this.setApp_preview_title_color(this.jsonString(properties.getString("app_preview_title_color")));
        this.setApp_shelf_color_bottom(this.jsonString(properties.getString("app_shelf_color_bottom")));
        this.setApp_shelf_color_top(this.jsonString(properties.getString("app_shelf_color_top")));
        this.setApp_shelf_header_background_color(this.jsonString(properties.getString("app_shelf_header_background_color")));
        this.setApp_shelf_header_image_size(this.jsonString(properties.getString("app_shelf_header_image_size")));

        this.setApp_shelf_image_repeat(this.jsonString(properties.getString("app_shelf_image_repeat")));
        this.setApp_subscribe_button_background_color(this.jsonString(properties.getString("app_subscribe_button_background_color")));
        this.setApp_subscribe_button_title_color(this.jsonString(properties.getString("app_subscribe_button_title_color")));
        this.setAsset_shelf_header_transparent_logo(this.jsonString(properties.getString("asset_shelf_header_transparent_logo")));
        this.setEmail_reply_to(this.jsonString(properties.getString("email_reply_to")));
        this.setEmail_sender_name(this.jsonString(properties.getString("email_sender_name")));
        this.setShelf_background_gradient_color_1(this.jsonString(properties.getString("shelf_background_gradient_color_1")));
        this.setShelf_background_gradient_color_2(this.jsonString(properties.getString("shelf_background_gradient_color_2")));
        this.setShelf_background_solid_color(this.jsonString(properties.getString("shelf_background_solid_color")));
        this.setShelf_background_type(this.jsonString(properties.getString("shelf_background_type")));

        // Assigned directly, without notification, and replaced only if the key exists. Because
        // setApp_subscriptions ignores null, the empty array stays as the fallback.
        this.app_subscriptions = new JSONArray();
        if (properties.has("app_subscriptions")) {
            this.setApp_subscriptions(properties.getJSONArray("app_subscriptions"));
        }
        // Unlike app_shelf_image below, these two keep their previous value when the key is
        // absent.
        if (properties.has("asset_feature_graphic")) {
            this.setAsset_feature_graphic(this.jsonString(properties.getString("asset_feature_graphic")));
        }
        if (properties.has("asset_large_app_icon")) {
            this.setAsset_large_app_icon(this.jsonString(properties.getString("asset_large_app_icon")));
        }
        if (properties.has("app_shelf_image")) {
            this.setApp_shelf_image(this.jsonString(properties.getString("app_shelf_image")));
        } else {
            this.setApp_shelf_image(null);
        }
        // When the keys are missing, redeem codes default to on and the account to off. These two
        // setters do not notify observers.
        if (properties.has("app_show_redeem_coupon")) {
            this.setIs_support_redeem_code(properties.getBoolean("app_show_redeem_coupon"));
        } else {
            this.setIs_support_redeem_code(true);
        }
        if (properties.has("app_show_account")) {
            this.setIs_show_account(properties.getBoolean("app_show_account"));
        } else {
            this.setIs_show_account(false);
        }
        if (properties.has("app_modal_background_image")) {
            // Stored without jsonString and without observer notification. An absent key keeps the
            // previous value.
            this.setApp_modal_background_image(properties.getString("app_modal_background_image"));
        }

        // Must run after both shelf colors are set above, because it reads their parsed int
        // values.
        this.setGradientDrawable(this.getApp_shelf_color_top(), this.getApp_shelf_color_bottom());
        Log.i(TAG, "updatePropertiesWithJSON finished");
        // Signals the end of a complete update, and is reached only when nothing above threw.
        if (getmListener() != null) {
            getmListener().onBundlePropertiesUpdated();
        }
    }

    /**
     * When connected, clears the cache flag and queues a download into the cache file, which the
     * completion handler then parses. Offline, the cache file is parsed directly with the flag
     * set, or the packaged asset is applied if no cache exists. The online path loads nothing
     * synchronously, so properties stay as they were until an event arrives.
     */
    public void downloadBundle() {
        if (ApplicationManager.getInstance().isNetworkConnected()) {
            isLoadBundleFromCache = false;
            downloadBundleJob = new DownloadBundleJob(AppConfiguration.getBundleUrl(), getCachedFile());
            ApplicationManager.getInstance().getJobManager().addJob(downloadBundleJob);
        } else {
            if (isCacheAvailable()) {
                isLoadBundleFromCache = true;
                processBundleFile(getCachedFile());
            } else {
                loadDefaultBundle();
            }
        }
    }

    /**
     * Makes the same three-way choice as downloadBundle() and differs only in the URL, which comes
     * from AppConfiguration.getBundleUrlForPin(url). The offline fallbacks do not use url.
     */
    public void downloadBundle(String url) {
        if (ApplicationManager.getInstance().isNetworkConnected()) {
            isLoadBundleFromCache = false;
            downloadBundleJob = new DownloadBundleJob(AppConfiguration.getBundleUrlForPin(url), getCachedFile());
            ApplicationManager.getInstance().getJobManager().addJob(downloadBundleJob);
        } else {
            if (isCacheAvailable()) {
                isLoadBundleFromCache = true;
                processBundleFile(getCachedFile());
            } else {
                loadDefaultBundle();
            }
        }
    }

    public String getAccess_token() {
        return access_token;
    }

    public int getApp_action_button_background_color() {
        return app_action_button_background_color;
    }

    public int getApp_action_button_title_color() {
        return app_action_button_title_color;
    }

    public int getApp_archive_button_background_color() {
        return app_archive_button_background_color;
    }

    public int getApp_archive_button_title_color() {
        return app_archive_button_title_color;
    }

    public JSONArray getApp_banners() {
        return app_banners;
    }

    public String getApp_id() {
        return app_id;
    }

    public int getApp_issue_cell_background_color() {
        return app_issue_cell_background_color;
    }

    public String getApp_issue_cell_type() {
        return app_issue_cell_type;
    }

    public int getApp_issue_cover_background_color() {
        return app_issue_cover_background_color;
    }

    public int getApp_issue_info_color() {
        return app_issue_info_color;
    }

    public int getApp_issue_title_color() {
        return app_issue_title_color;
    }

    public String getApp_modal_background_image() {
        return app_modal_background_image;
    }

    public int getApp_nav_background_color() {
        return app_nav_background_color;
    }

    public int getApp_nav_button_color() {
        return app_nav_button_color;
    }

    public int getApp_nav_title_color() {
        return app_nav_title_color;
    }

    public int getApp_preview_background_color() {
        return app_preview_background_color;
    }

    public int getApp_preview_info_color() {
        return app_preview_info_color;
    }

    public int getApp_preview_title_color() {
        return app_preview_title_color;
    }

    public int getApp_shelf_color_bottom() {
        return app_shelf_color_bottom;
    }

    public int getApp_shelf_color_top() {
        return app_shelf_color_top;
    }

    public int getApp_shelf_header_background_color() {
        return app_shelf_header_background_color;
    }

    public String getApp_shelf_header_image_size() {
        return app_shelf_header_image_size;
    }

    public String getApp_shelf_image() {
        return app_shelf_image;
    }

    public String getApp_shelf_image_repeat() {
        return app_shelf_image_repeat;
    }

    public int getApp_subscribe_button_background_color() {
        return app_subscribe_button_background_color;
    }

    public int getApp_subscribe_button_title_color() {
        return app_subscribe_button_title_color;
    }

    /**
     * Null until the first update reaches its subscriptions step. After that it is never null,
     * because of the reset to an empty array.
     */
    public JSONArray getApp_subscriptions() {
        return app_subscriptions;
    }

    public String getAsset_feature_graphic() {
        return asset_feature_graphic;
    }

    public String getAsset_large_app_icon() {
        return asset_large_app_icon;
    }

    public String getAsset_shelf_header_transparent_logo() {
        return asset_shelf_header_transparent_logo;
    }

    /**
     * Builds a new File for the fixed cache path on each call.
     */
    public File getCachedFile() {
        return new File(getCachedPath());
    }

    public String getEmail_reply_to() {
        return email_reply_to;
    }

    public String getEmail_sender_name() {
        return email_sender_name;
    }

    /**
     * Null before the first update that gets through all required keys.
     */
    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }

    public String getHash() {
        return hash;
    }

    public boolean getIs_show_account() {
        return is_show_account;
    }

    public boolean getIs_support_redeem_code() {
        return is_support_redeem_code;
    }

    public int getShelf_background_gradient_color_1() {
        return shelf_background_gradient_color_1;
    }

    public int getShelf_background_gradient_color_2() {
        return shelf_background_gradient_color_2;
    }

    public int getShelf_background_solid_color() {
        return shelf_background_solid_color;
    }

    public String getShelf_background_type() {
        return shelf_background_type;
    }

    public onBundleUpdatedListener getmListener() {
        return mListener;
    }

    /**
     * Converts "rgba(r, g, b, a)" or a '#' color into a packed ARGB int. Anything else, or one of
     * these that can't be read, yields Color.WHITE. A null argument throws NullPointerException.
     */
    public int intColor(final String colorString) {
        int retColor = Color.WHITE;
        try {
            // The rgba test comes first and uses contains, so any string containing "rgba" takes
            // that branch. A plain "rgb(...)" string matches neither branch and stays white.
            if (colorString.contains("rgba")) {
                // Example: "rgba(255, 128, 0, 0.5)" becomes ["255","128","0","0.5"]. Alpha is
                // (int)(0.5 * 255) = 127, giving argb(127, 255, 128, 0). Exactly four components
                // are needed, with integer r, g and b.
                String color[] = colorString.replace("rgba", "").replace("(", "").replace(")", "").replace(" ", "").split(",");
                retColor = Color.argb((int) (Double.parseDouble(color[3]) * 255), Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2]));
            } else if (colorString.contains("#")) {
                // Color.parseColor accepts #RRGGBB and #AARRGGBB. For example, "#80FF0000" gives
                // red with alpha 0x80.
                retColor = Color.parseColor(colorString);
            }
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            // A non-numeric part, a missing one or an unrecognized '#' string (such as "#fff")
            // leaves the color white, as an unknown value does.
        }
        return retColor;
    }

    public boolean isCacheAvailable() {
        // Requires a regular file, so a directory at that path counts as no cache.
        return getCachedFile().exists() && getCachedFile().isFile();
    }

    /**
     * EventBus calls this on the main thread after a completion event. isLoadBundleFromCache is
     * false on this path, so processBundleFile does not fire the callback, and this method fires
     * onBundleDownloaded after parsing.
     */
    public void onEventMainThread(DownloadBundleCompleteEvent event) {
        Log.i(TAG, "DownloadBundleCompleteEvent");
        processBundleFile(getCachedFile());
        if (getmListener() != null) {
            getmListener().onBundleDownloaded();
        }
    }

    /**
     * Only reports the failure. No cache or asset fallback is attempted, so the current properties
     * stay as they were.
     */
    public void onEventMainThread(DownloadBundleErrorEvent event) {
        Log.e(TAG, "DownloadBundleErrorEvent");
        if (getmListener() != null) {
            getmListener().onBundleDownloadFailed();
        }
    }

    /**
     * Parses the file, applies it and, for offline cache loads only, fires onBundleDownloaded.
     * Example: offline with a cache file, downloadBundle sets the flag to true, so the callback
     * fires here once. Online, the flag is false and onEventMainThread fires it instead, so each
     * path gives one call. Parse and read failures are logged and the callback is skipped.
     */
    public void processBundleFile(File file) {
        try {
            processJson(FileHelper.getJsonObjectFromFile(file));

            if (isLoadBundleFromCache && getmListener() != null) {
                getmListener().onBundleDownloaded();
            }

        } catch (JSONException e) {
            // processing error (invalid json)
            Log.e(this.getClass().getName(), "processing error (invalid json): " + e);
        } catch (IOException e) {
            // processing error (buffer error)
            Log.e(this.getClass().getName(), "processing error (buffer error): " + e);
        }
    }

    /**
     * Each notifying setter passes its own fixed id to notifyPropertyChanged so that bound views
     * refresh, and no two setters share an id.
     */
    public void setAccess_token(String access_token) {
        this.access_token = access_token;
        notifyPropertyChanged(1);
    }

    /**
     * Stores the int from intColor rather than the string, so a null argument throws from
     * intColor.
     */
    public void setApp_action_button_background_color(String apptActionButtonBackgroundColor) {
        this.app_action_button_background_color = intColor(apptActionButtonBackgroundColor);
        notifyPropertyChanged(2);
    }

    public void setApp_action_button_title_color(String appActionButtonTitleColor) {
        this.app_action_button_title_color = intColor(appActionButtonTitleColor);
        notifyPropertyChanged(3);
    }

    public void setApp_archive_button_background_color(String apptArchiveButtonBackgroundColor) {
        this.app_archive_button_background_color = intColor(apptArchiveButtonBackgroundColor);
        notifyPropertyChanged(4);
    }

    public void setApp_archive_button_title_color(String appArchiveButtonTitleColor) {
        this.app_archive_button_title_color = intColor(appArchiveButtonTitleColor);
        notifyPropertyChanged(5);
    }

    public void setApp_banners(JSONArray app_banners) {
        this.app_banners = app_banners;
        notifyPropertyChanged(6);
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
        notifyPropertyChanged(7);
    }

    public void setApp_issue_cell_background_color(String appIssueCellBackgroundColor) {
        this.app_issue_cell_background_color = intColor(appIssueCellBackgroundColor);
        notifyPropertyChanged(8);
    }

    public void setApp_issue_cell_type(String app_issue_cell_type) {
        this.app_issue_cell_type = app_issue_cell_type;
        notifyPropertyChanged(9);
    }

    public void setApp_issue_cover_background_color(String appIssueCoverBackgroundColor) {
        this.app_issue_cover_background_color = intColor(appIssueCoverBackgroundColor);
        notifyPropertyChanged(10);
    }

    public void setApp_issue_info_color(String appIssueInfoColor) {
        this.app_issue_info_color = intColor(appIssueInfoColor);
        notifyPropertyChanged(11);
    }

    public void setApp_issue_title_color(String appIssueTitleColor) {
        this.app_issue_title_color = intColor(appIssueTitleColor);
        notifyPropertyChanged(12);
    }

    /**
     * Sets the value without notifying observers, as do the two boolean setters and
     * setGradientDrawable.
     */
    public void setApp_modal_background_image(String app_modal_background_image) {
        this.app_modal_background_image = app_modal_background_image;
    }

    public void setApp_nav_background_color(String appNavBackgroundColor) {
        this.app_nav_background_color = intColor(appNavBackgroundColor);
        notifyPropertyChanged(13);
    }

    public void setApp_nav_button_color(String appNavButtonColor) {
        this.app_nav_button_color = intColor(appNavButtonColor);
        notifyPropertyChanged(14);
    }

    public void setApp_nav_title_color(String appNavTitleColor) {
        this.app_nav_title_color = intColor(appNavTitleColor);
        notifyPropertyChanged(15);
    }

    public void setApp_preview_background_color(String appPreviewBackgroundColor) {
        this.app_preview_background_color = intColor(appPreviewBackgroundColor);
        notifyPropertyChanged(16);
    }

    public void setApp_preview_info_color(String appPreviewInfoColor) {
        this.app_preview_info_color = intColor(appPreviewInfoColor);
        notifyPropertyChanged(17);
    }

    public void setApp_preview_title_color(String appPreviewTitleColor) {
        this.app_preview_title_color = intColor(appPreviewTitleColor);
        notifyPropertyChanged(18);
    }

    public void setApp_shelf_color_bottom(String appShelfColorBottom) {
        this.app_shelf_color_bottom = intColor(appShelfColorBottom);
        notifyPropertyChanged(19);
    }

    public void setApp_shelf_color_top(String appShelfColorTop) {
        this.app_shelf_color_top = intColor(appShelfColorTop);
        notifyPropertyChanged(20);
    }

    public void setApp_shelf_header_background_color(String appShelfHeaderBackgroundColor) {
        this.app_shelf_header_background_color = intColor(appShelfHeaderBackgroundColor);
        notifyPropertyChanged(21);
    }

    public void setApp_shelf_header_image_size(String app_shelf_header_image_size) {
        this.app_shelf_header_image_size = app_shelf_header_image_size;
        notifyPropertyChanged(22);
    }

    public void setApp_shelf_image(String app_shelf_image) {
        this.app_shelf_image = app_shelf_image;
        notifyPropertyChanged(23);
    }

    public void setApp_shelf_image_repeat(String app_shelf_image_repeat) {
        this.app_shelf_image_repeat = app_shelf_image_repeat;
        notifyPropertyChanged(24);
    }

    public void setApp_subscribe_button_background_color(String appSubscribeButtonBackgroundColor) {
        this.app_subscribe_button_background_color = intColor(appSubscribeButtonBackgroundColor);
        notifyPropertyChanged(25);
    }

    public void setApp_subscribe_button_title_color(String appSubscribeButtonTitleColor) {
        this.app_subscribe_button_title_color = intColor(appSubscribeButtonTitleColor);
        notifyPropertyChanged(26);
    }

    /**
     * A null argument is ignored, which keeps the current array and sends no notification.
     */
    public void setApp_subscriptions(JSONArray app_subscriptions) {
        if (app_subscriptions != null) {
            this.app_subscriptions = app_subscriptions;
            notifyPropertyChanged(27);
        }
    }

    public void setAsset_feature_graphic(String asset_feature_graphic) {
        this.asset_feature_graphic = asset_feature_graphic;
        notifyPropertyChanged(28);
    }

    public void setAsset_large_app_icon(String asset_large_app_icon) {
        this.asset_large_app_icon = asset_large_app_icon;
        notifyPropertyChanged(29);
    }

    public void setAsset_shelf_header_transparent_logo(String asset_shelf_header_transparent_logo) {
        this.asset_shelf_header_transparent_logo = asset_shelf_header_transparent_logo;
        notifyPropertyChanged(30);
    }

    /**
     * Same as setmListener: replaces any earlier listener, and passing null turns all callbacks
     * off.
     */
    public void setBundleUpdatedListener(onBundleUpdatedListener listener) {
        this.setmListener(listener);
    }

    public void setEmail_reply_to(String email_reply_to) {
        this.email_reply_to = email_reply_to;
        notifyPropertyChanged(32);
    }

    public void setEmail_sender_name(String email_sender_name) {
        this.email_sender_name = email_sender_name;
        notifyPropertyChanged(33);
    }

    /**
     * Creates a fresh drawable on each call, so a view holding the old instance keeps the old
     * colors. No observer is notified.
     */
    public void setGradientDrawable(int top, int bottom) {
        int colors[] = {top, bottom};
        this.gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    public void setHash(String hash) {
        this.hash = hash;
        notifyPropertyChanged(35);
    }

    public void setIs_show_account(boolean is_show_account) {
        this.is_show_account = is_show_account;
    }

    public void setIs_support_redeem_code(boolean is_support_redeem_code) {
        this.is_support_redeem_code = is_support_redeem_code;
    }

    public void setShelf_background_gradient_color_1(String shelfBackgroundGradientColor1) {
        this.shelf_background_gradient_color_1 = intColor(shelfBackgroundGradientColor1);
        notifyPropertyChanged(36);
    }

    public void setShelf_background_gradient_color_2(String shelfBackgroundGradientColor2) {
        this.shelf_background_gradient_color_2 = intColor(shelfBackgroundGradientColor2);
        notifyPropertyChanged(37);
    }

    public void setShelf_background_solid_color(String shelfBackgroundSolidColor) {
        this.shelf_background_solid_color = intColor(shelfBackgroundSolidColor);
        notifyPropertyChanged(38);
    }

    public void setShelf_background_type(String shelf_background_type) {
        this.shelf_background_type = shelf_background_type;
        notifyPropertyChanged(39);
    }

    public void setmListener(onBundleUpdatedListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Callbacks run on the thread of whichever method triggers them, and those from
     * onEventMainThread run on the main thread. onBundlePropertiesUpdated follows every complete
     * update, and onBundleDownloadFailed follows only the error event.
     */
    public interface onBundleUpdatedListener {
        void onBundleDownloaded();

        void onBundlePropertiesUpdated();

        void onBundleDownloadFailed();
    }
}
