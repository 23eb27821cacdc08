/*
 * Each verb method goes through request(), which opens a fresh connection with 15-second connect
 * and read timeouts and writes the optional body. It then reads the normal or error stream
 * according to the status. responseText is shared across calls on one instance, so read it before
 * the next request. On an IOException it becomes the exception's message, or "null" when there is
 * none.
 */
package com.zenvalin.magazine.network;

import com.google.gson.Gson;
import com.zenvalin.magazine.utils.helper.FileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes one HTTP request to the publisher's server. Request bodies are the Gson JSON of the given
 * object. Each call returns true on a 2xx answer; getResponseText() then holds the body, error
 * bodies included.
 */
public class NetworkManager {

    private final String url;
    private String responseText = "";

    public NetworkManager(String url) {
        this.url = url;
    }

    public boolean get() {
        return request("GET", null);
    }

    public boolean post(Object payload) {
        return request("POST", payload);
    }

    /**
     * HttpURLConnection has no PATCH: it is sent as a POST with X-HTTP-Method-Override: PATCH.
     */
    public boolean patch(Object payload) {
        return request("PATCH", payload);
    }

    public boolean put(Object payload) {
        return request("PUT", payload);
    }

    public String getResponseText() {
        return responseText;
    }

    private boolean request(String method, Object payload) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Accept", "application/json");
            if ("PATCH".equals(method)) {
                connection.setRequestMethod("POST");
                connection.setRequestProperty("X-HTTP-Method-Override", "PATCH");
            } else {
                connection.setRequestMethod(method);
            }
            if (payload != null) {
                // A new Gson serializes the payload into UTF-8 bytes, matching the charset named
                // in the Content-Type header.
                byte[] body = new Gson().toJson(payload).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // getResponseCode sends the request and waits for the answer; a 404, for example,
            // gives false, and the error stream is read.
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status <= 299;
            responseText = readText(success ? connection.getInputStream() : connection.getErrorStream());
            return success;
        } catch (IOException e) {
            responseText = String.valueOf(e.getMessage());
            return false;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        // getErrorStream can return null, so a missing stream yields an empty text instead of
        // failing.
        if (in == null) return "";
        try (InputStream input = in) {
            return FileHelper.readText(input);
        }
    }
}
