/*
 * Tests the rules by which Bundle reads colours and applies a bundle file. Each step starts from
 * the packaged bundle.json asset, writes the changed JSON to one cache file and feeds it to
 * processBundleFile. Only one JSONObject is changed across the steps, so every step keeps the
 * edits made before it.
 */
package com.zenvalin.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.models.Bundle;
import com.zenvalin.magazine.utils.helper.FileHelper;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;

/** The rules by which a bundle file becomes the app's look. */
public class BundleTest extends AppTestBase {

    @Test
    public void colorsAreRgbaOrHashAndAnythingElseOrUnreadableIsWhite() {
        Bundle bundle = ApplicationManager.getInstance().getBundle();
        // Alpha 0.5 becomes 127, that is 127.5 cut down to an int.
        assertEquals(Color.argb(127, 255, 128, 0), bundle.intColor("rgba(255, 128, 0, 0.5)"));
        assertEquals(0xFF0D47A1, bundle.intColor("#0D47A1"));
        assertEquals(Color.WHITE, bundle.intColor("blue"));
        // The three-digit short form is not accepted. The rgba form needs exactly four parts, and
        // each must be a number.
        assertEquals(Color.WHITE, bundle.intColor("#fff"));
        assertEquals(Color.WHITE, bundle.intColor("rgba(255, 128, 0)"));
        assertEquals(Color.WHITE, bundle.intColor("rgba(255, 128, zero, 1)"));
    }

    @Test
    public void optionalKeysTakeTheirDefaultsAndAMissingRequiredKeyStopsTheUpdate() throws Exception {
        Bundle bundle = ApplicationManager.getInstance().getBundle();
        JSONObject json = FileHelper.getJsonObjectFromAsset("bundle.json");
        JSONObject properties = json.getJSONObject("properties");
        properties.put("app_shelf_image", "shelf.png");
        bundle.processBundleFile(write(json));
        assertEquals("shelf.png", bundle.getApp_shelf_image());

        // This step removes the optional keys. Each then takes its default: no shelf image, redeem
        // codes on, account hidden and an empty subscription array.
        properties.remove("app_shelf_image");
        properties.remove("app_show_redeem_coupon");
        properties.remove("app_show_account");
        properties.remove("app_subscriptions");
        properties.put("app_shelf_header_image_size", "contain");
        bundle.processBundleFile(write(json));
        assertNull(bundle.getApp_shelf_image());
        assertTrue(bundle.getIs_support_redeem_code());
        assertFalse(bundle.getIs_show_account());
        assertEquals(0, bundle.getApp_subscriptions().length());
        assertEquals("contain", bundle.getApp_shelf_header_image_size());

        // reply-to is a required key. The top colour is already read as black, but the gradient
        // still starts with white: processing stopped before the gradient was built from the new
        // colour.
        properties.put("app_shelf_color_top", "#000000");
        properties.remove("email_reply_to");
        bundle.processBundleFile(write(json));
        assertEquals(0xFF000000, bundle.getApp_shelf_color_top());
        assertEquals(Color.WHITE, bundle.getGradientDrawable().getColors()[0]);
    }

    private File write(JSONObject json) throws Exception {
        // The same file is overwritten on every call.
        File file = new File(app.getCacheDir(), "test-bundle.json");
        Files.write(file.toPath(), json.toString().getBytes("UTF-8"));
        return file;
    }
}
