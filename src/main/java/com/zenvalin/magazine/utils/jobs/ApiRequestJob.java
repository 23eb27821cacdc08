/*
 * Runs one HTTP call against a given URL through NetworkManager and reports the reply, tagged with
 * the caller's request type, on the default EventBus. The caller picks the HTTP verb and the event
 * tag from the constants below. onRun maps the verb to the matching NetworkManager call and passes
 * the parameters object for every verb except GET. On success the response text is parsed as a
 * JSON object and sent in a complete event. On failure the response text becomes the message of an
 * error event. A thrown failure, including unparseable JSON, also ends in an error event, and the
 * job is never retried.
 */
package com.zenvalin.magazine.utils.jobs;

import android.util.Log;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.network.NetworkManager;
import com.zenvalin.magazine.utils.events.ApiRequestCompleteEvent;
import com.zenvalin.magazine.utils.events.ApiRequestErrorEvent;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ApiRequestJob extends Job {

    private static final String TAG = "ApiRequestJob";

    private final String url;
    private final Object parameters;
    private final int requestType;
    private final int requestMethod;

    /**
     * Echoed back in both complete and error events so a subscriber can tell which request a reply
     * belongs to; the job itself never branches on it.
     */
    public static final int REQUEST_TYPE_LOGIN = 0;
    public static final int REQUEST_TYPE_FORGOT_PASSWORD = 1;
    public static final int REQUEST_TYPE_SIGNUP = 2;
    public static final int REQUEST_TYPE_CONFIRMATION = 3;
    public static final int REQUEST_TYPE_PROFILE = 4;
    public static final int REQUEST_TYPE_REDEEM = 5;


    /**
     * Selects the NetworkManager call in onRun; any other value makes no call and is reported as
     * an error.
     */
    public static final int REQUEST_METHOD_GET = 0;
    public static final int REQUEST_METHOD_POST = 1;
    public static final int REQUEST_METHOD_PATCH = 2;
    public static final int REQUEST_METHOD_PUT = 3;

    /**
     * Initialization
     * @param url API url to call
     * @param parameters Object to serialize as json
     * @param requestType the request type
    */
    public ApiRequestJob(String url, Object parameters, int requestType, int requestMethod) {
        // Same queue settings as the purchase verifier: priority 0, needs network, not persisted,
        // serialized in the "application" group.
        super(new Params(0).requireNetwork().setPersistent(false).groupBy("application"));
        this.url = url;
        this.parameters = parameters;
        this.requestType = requestType;
        this.requestMethod = requestMethod;
    }

    @Override
    public void onAdded() {
        // Job has been added to your queue
    }

    @Override
    public void onRun() throws JSONException {

        Log.d(TAG, "ApiRequestJob url = " + this.url);

        NetworkManager apiManager = new NetworkManager(this.url);
        // Stays false when requestMethod matches none of the method constants, which leads to the
        // error branch.
        Boolean success = false;
        if(requestMethod == REQUEST_METHOD_GET) {
            success = apiManager.get();
        } else if(requestMethod == REQUEST_METHOD_POST) {
            success = apiManager.post(this.parameters);
        } else if(requestMethod == REQUEST_METHOD_PATCH) {
            success = apiManager.patch(this.parameters);
        } else if(requestMethod == REQUEST_METHOD_PUT) {
            success = apiManager.put(this.parameters);
        }

        if(success) {
            // Throws JSONException if the text is not a JSON object, for example an array or plain
            // text, and that throwable reaches shouldReRunOnThrowable.
            JSONObject response = new JSONObject(apiManager.getResponseText());
            // If length returns 0 replace response with an empty
            // JSON object.
            if(response.length() > 0) {
                EventBus.getDefault().post(new ApiRequestCompleteEvent(response, requestType));
            } else {
                EventBus.getDefault().post(new ApiRequestCompleteEvent(new JSONObject(), requestType));
            }
        } else {
            // The failed call's response text becomes the exception message.
            EventBus.getDefault().post(new ApiRequestErrorEvent(new Exception(apiManager.getResponseText()), requestType));
        }
    }

    @Override
    protected void onCancel() {
        // Job has exceeded retry attempts or shouldReRunOnThrowable() has returned false.
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false cancels the job without a retry, and the event carries both the
        // throwable and the request type.
        EventBus.getDefault().post(new ApiRequestErrorEvent(throwable, requestType));
        return false;
    }
}
