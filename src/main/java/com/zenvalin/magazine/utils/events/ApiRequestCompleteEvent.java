package com.zenvalin.magazine.utils.events;

import org.json.JSONObject;

/**
 * Posted when an API request answered with success; requestType tells which request.
 */
public class ApiRequestCompleteEvent {
    private final JSONObject responseObject;
    private final int requestType;

    public ApiRequestCompleteEvent(JSONObject responseObject, int requestType) {
        this.responseObject = responseObject;
        this.requestType = requestType;
    }

    public JSONObject getResponseObject() {
        return responseObject;
    }

    public int getRequestType() {
        return requestType;
    }
}
