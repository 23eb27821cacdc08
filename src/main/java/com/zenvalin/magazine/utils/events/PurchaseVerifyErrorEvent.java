package com.zenvalin.magazine.utils.events;

/**
 * Posted when the server refused the purchases sent to it.
 */
public class PurchaseVerifyErrorEvent {
    private final Throwable throwable;

    public PurchaseVerifyErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
