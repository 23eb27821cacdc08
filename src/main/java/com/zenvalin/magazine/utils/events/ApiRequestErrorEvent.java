package com.zenvalin.magazine.utils.events;

/**
 * Posted when an API request failed; requestType tells which request.
 */
public class ApiRequestErrorEvent {
    private final Throwable throwable;
    private final int requestType;

    public ApiRequestErrorEvent(Throwable throwable, int requestType) {
        this.throwable = throwable;
        this.requestType = requestType;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public int getRequestType() {
        return requestType;
    }
}
