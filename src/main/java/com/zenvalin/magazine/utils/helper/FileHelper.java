package com.zenvalin.magazine.utils.helper;

import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads JSON from the app's assets or from files, and text from streams.
 */
public class FileHelper {

    /**
     * @return the parsed asset, or null when it is missing or not a JSON object
     */
    public static JSONObject getJsonObjectFromAsset(String fileName) {
        try (InputStream in = AppConfiguration.getContext().getAssets().open(fileName)) {
            return new JSONObject(readText(in));
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    public static JSONObject getJsonObjectFromFile(File file) throws IOException, JSONException {
        try (InputStream in = new FileInputStream(file)) {
            return new JSONObject(readText(in));
        }
    }

    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }
}
