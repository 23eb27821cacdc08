package com.zenvalin.magazine.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An extracted issue's book.json: its pages (HTML file names) in order. The
 * magazine name is the name, kept under "magazine_name" in toJSON().
 */
public class Book {

    public static final String KEY_MAGAZINE_NAME = "magazine_name";

    private final String magazineName;
    private final List<String> contents;

    private Book(String magazineName, List<String> contents) {
        this.magazineName = magazineName;
        this.contents = contents;
    }

    /**
     * Reads a book.json object, or what toJSON() wrote. "contents" is required.
     */
    public static Book fromJSON(JSONObject json) throws JSONException {
        JSONArray array = json.getJSONArray("contents");
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            contents.add(array.getString(i));
        }
        return new Book(json.optString(KEY_MAGAZINE_NAME), contents);
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_MAGAZINE_NAME, magazineName);
        json.put("contents", new JSONArray(contents));
        return json;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public List<String> getContents() {
        return contents;
    }
}
