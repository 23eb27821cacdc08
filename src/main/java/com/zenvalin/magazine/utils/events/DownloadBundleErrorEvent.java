/*
 * Carries the Throwable behind a failed bundle download, so a subscriber can read the cause
 * through getThrowable.
 */
package com.zenvalin.magazine.utils.events;

/**
 * Posted when the bundle download failed.
 */
public class DownloadBundleErrorEvent {
    private final Throwable throwable;

    public DownloadBundleErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
