/*
 * Downloads one file from a URL into a target file through DownloadManager and reports success or
 * failure on the default EventBus. onRun creates the manager, downloads, marks the job completed
 * and posts a complete event. A throwable instead logs the error, marks the job completed, posts
 * an error event and stops retries. onCancel forwards cancellation to the manager once the manager
 * exists.
 */
package com.zenvalin.magazine.utils.jobs;

import android.util.Log;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.managers.DownloadManager;
import com.zenvalin.magazine.utils.events.DownloadBundleCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadBundleErrorEvent;

import java.io.File;

import de.greenrobot.event.EventBus;

public class DownloadBundleJob extends Job {

    private static final String TAG = "DownloadBundleJob";
    private final String url;
    private final File targetFile;

    /**
     * Created only inside onRun, so it is null before the job starts, which is why onCancel checks
     * it.
     */
    private DownloadManager downloadManager;

    private boolean completed;

    /**
     * Initialization
     * @param url URL to download
     * @param targetFile File to download to
     */
    public DownloadBundleJob(String url, File targetFile) {
        // Unlike the API jobs it does not wait for a network connection. It shares their
        // "application" group, so downloads and API calls run one at a time.
        super(new Params(0).setPersistent(false).groupBy("application"));
        this.url = url;
        this.targetFile = targetFile;
        this.completed = false;
    }

    public void cancel() {
        this.completed = true;
    }

    /**
     * True after a successful run, after a thrown failure, or after cancel() is called.
     */
    public boolean isCompleted() {
        return this.completed;
    }


    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Exception {

        Log.d(TAG, "DOWNLOADING FILE: " + this.url);
        this.downloadManager = new DownloadManager(this.url);
        // If download throws, the lines below are skipped and the throwable reaches
        // shouldReRunOnThrowable.
        this.downloadManager.download(this.targetFile);

        this.completed = true;
        EventBus.getDefault().post(new DownloadBundleCompleteEvent());
    }

    @Override
    protected void onCancel() {
        // The download manager only exists once onRun has started
        if (this.downloadManager != null) {
            this.downloadManager.cancel();
        }
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        Log.e(TAG, "Bundle download failed", throwable);
        // Set here as well, so isCompleted() reports the job as finished after a failure and not
        // only after success.
        this.completed = true;
        EventBus.getDefault().post(new DownloadBundleErrorEvent(throwable));
        return false;
    }
}
