// Stand-in for Google Play's licensing library (LVL), which is not served here. Same names as the
// library's API, only the members the app uses. It ALWAYS refuses: no Play service, no key and
// no policy can make it allow.
package com.google.android.vending.licensing;

import android.content.Context;

/**
 * Asks for the app's licence. This stand-in answers every check with NOT_LICENSED.
 */
public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }

    public synchronized void onDestroy() {
    }
}
