package com.zenvalin.magazine.managers;

/**
 * Texts shown to the reader about form fields.
 */
public class MessageManager {

    public static String messageCheckField(String fieldName) {
        return "Please check the field: " + fieldName;
    }
}
