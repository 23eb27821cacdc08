/*
 * Fetches the issue list for this install's user id and the signed-in reader's token, then fills
 * the shared IssueCollection from the JSON. It then asks the collection's billing manager to
 * restore purchases. Success ends in IssueCollectionLoadedEvent, and a failed restore posts
 * RestorePurchasesErrorEvent instead. Any thrown error becomes IssueCollectionErrorEvent.
 */
package com.zenvalin.magazine.utils.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.managers.InAppManager;
import com.zenvalin.magazine.models.IssueCollection;
import com.zenvalin.magazine.models.Reader;
import com.zenvalin.magazine.network.NetworkManager;
import com.zenvalin.magazine.utils.events.IssueCollectionErrorEvent;
import com.zenvalin.magazine.utils.events.IssueCollectionLoadedEvent;
import com.zenvalin.magazine.utils.events.RestorePurchasesErrorEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

import de.greenrobot.event.EventBus;

/**
 * Loads the issue list for this install and reader into the collection, then restores the owned
 * purchases from billing when the collection has a billing manager.
 */
public class DownloadIssueCollectionJob extends Job {

    private final IssueCollection issueCollection;

    public DownloadIssueCollectionJob(IssueCollection issueCollection) {
        // Priority 0, not kept across restarts, and grouped so collection loads run one after
        // another. Unlike issue downloads, it does not wait for a network.
        super(new Params(0).setPersistent(false).groupBy("issue_collection"));
        this.issueCollection = issueCollection;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Exception {
        // Without a signed-in reader the token is sent empty, so the query still carries both
        // parameters.
        String token = Reader.isUserSession() ? Reader.getUser().token : "";
        String url = AppConfiguration.getIssueCollectionUrl()
                + "?user_id=" + URLEncoder.encode(AppConfiguration.getUserId(), "UTF-8")
                + "&token=" + URLEncoder.encode(token, "UTF-8");

        NetworkManager networkManager = new NetworkManager(url);
        // A failed request throws with the response text as its message, which reaches
        // shouldReRunOnThrowable and becomes an IssueCollectionErrorEvent.
        if (!networkManager.get()) {
            throw new IOException(networkManager.getResponseText());
        }
        issueCollection.updateWithJSON(new JSONObject(networkManager.getResponseText()));

        InAppManager inAppManager = issueCollection.getInAppManager();
        // With no billing manager, the restore step is skipped and the load counts as complete. A
        // failed restore posts its own error and no loaded event.
        if (inAppManager != null && !inAppManager.restorePurchases()) {
            EventBus.getDefault().post(new RestorePurchasesErrorEvent(new Exception("Could not restore purchases")));
            return;
        }
        EventBus.getDefault().post(new IssueCollectionLoadedEvent());
    }

    @Override
    protected void onCancel() { }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        EventBus.getDefault().post(new IssueCollectionErrorEvent(throwable));
        return false;
    }
}
