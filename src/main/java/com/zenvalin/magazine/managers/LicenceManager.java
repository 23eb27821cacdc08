/*
 * Builds a checker from a strict policy and the public key in resources; checkAccess starts a
 * check with this object as its callback. Each answer is posted to the main looper, and the
 * delegate set when the post runs is told, if there is one.
 */
package com.zenvalin.magazine.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.StrictPolicy;
import com.zenvalin.magazine.R;

/**
 * Asks Google Play's licensing whether this install is licensed and tells the delegate.
 */
public class LicenceManager implements LicenseCheckerCallback {

    private final LicenseChecker checker;
    /**
     * Bound to the main looper, so the posted callbacks run on the UI thread whichever thread
     * built this manager.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LicenceManagerDelegate delegate;

    public LicenceManager(Context context) {
        checker = new LicenseChecker(context, new StrictPolicy(), context.getString(R.string.licence_public_key));
    }

    public void setDelegate(LicenceManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public void checkAccess() {
        checker.checkAccess(this);
    }

    // The library may answer on another thread; the delegate shows dialogs, so hand over on the
    // main thread.
    @Override
    public void allow(final int reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) delegate.onLicenceValid(reason);
            }
        });
    }

    @Override
    public void dontAllow(final int reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null) return;
                // Only a RETRY refusal goes to onLicenceRetry; every other refusal reason is
                // reported as invalid.
                if (reason == Policy.RETRY) {
                    delegate.onLicenceRetry(reason);
                } else {
                    delegate.onLicenceInvalid(reason);
                }
            }
        });
    }

    @Override
    public void applicationError(final int errorCode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // An application error also goes to onLicenceInvalid, but it passes an error code
                // where the other paths pass a policy reason. The delegate cannot tell the two
                // apart by the method alone.
                if (delegate != null) delegate.onLicenceInvalid(errorCode);
            }
        });
    }
}
