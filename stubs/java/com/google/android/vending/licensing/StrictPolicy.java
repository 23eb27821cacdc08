// Stand-in for Google Play's licensing library (LVL), which is not served here. Same names as the
// library's API, only the members the app uses.
package com.google.android.vending.licensing;

/**
 * Allows access only after a LICENSED answer. The stand-in never gives one.
 */
public class StrictPolicy implements Policy {

    @Override
    public boolean allowAccess() {
        return false;
    }
}
