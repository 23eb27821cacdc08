// Stand-in for Google Play's licensing library (LVL), which is not served here. Same names as the
// library's API, only the members the app uses.
package com.google.android.vending.licensing;

/**
 * Decides from the licensing answers whether access is allowed.
 */
public interface Policy {

    int LICENSED = 0x0100;
    int NOT_LICENSED = 0x0231;
    int RETRY = 0x0123;

    boolean allowAccess();
}
