package com.zenvalin.magazine.utils.events;

/**
 * Posted when owned purchases could not be restored from billing.
 */
public class RestorePurchasesErrorEvent {
    private final Throwable throwable;

    public RestorePurchasesErrorEvent(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
