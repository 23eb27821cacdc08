package com.zenvalin.magazine.managers;

/**
 * Receives the result of LicenceManager.checkAccess on the main thread.
 */
public interface LicenceManagerDelegate {

    void onLicenceValid(int reason);

    void onLicenceInvalid(int reason);

    void onLicenceRetry(int reason);
}
