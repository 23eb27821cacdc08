/*
 * Static checks that fail on null; the email test requires the whole string to match.
 */
package com.zenvalin.magazine.managers;

import java.util.regex.Pattern;

/**
 * Checks form fields before they are sent.
 */
public class ValidationManager {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean isValidLength(String text, int minimumLength) {
        return text != null && text.length() >= minimumLength;
    }
}
