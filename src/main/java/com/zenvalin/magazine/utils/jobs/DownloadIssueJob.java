/*
 * Runs in the issue's job group, so its download cannot overlap that issue's extraction or parsing
 * jobs. Progress, completion and failure reach the rest of the app only as bus events carrying the
 * Issue.
 */
package com.zenvalin.magazine.utils.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.managers.DownloadManager;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.DownloadIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueProgressEvent;

import java.io.File;
import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * Streams the issue's package into "<name>.zip.part", reporting each percent, then renames it
 * to "<name>.zip". On failure the .part file is deleted.
 */
public class DownloadIssueJob extends Job {

    private final Issue issue;

    public DownloadIssueJob(Issue issue) {
        // Priority 500 and requireNetwork make the queue hold the job until a connection exists.
        super(new Params(500).requireNetwork().setPersistent(false).groupBy(issue.getName()));
        this.issue = issue;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Exception {
        File partFile = issue.getPartFile();
        DownloadManager downloadManager = new DownloadManager(issue.getUrl());
        // Each progress callback is forwarded as a new event with the same percent and byte count.
        downloadManager.setProgressListener(new DownloadManager.ProgressListener() {
            @Override
            public void onProgress(int percent, long bytesSoFar) {
                EventBus.getDefault().post(new DownloadIssueProgressEvent(issue, percent, bytesSoFar));
            }
        });
        downloadManager.download(partFile);

        File zipFile = issue.getZipFile();
        // The rename happens only after download returns, so a .zip exists only for a finished
        // download. A failed rename throws, and the error path then deletes the leftover .part
        // file.
        if (!partFile.renameTo(zipFile)) {
            throw new IOException("Could not save " + zipFile.getName());
        }
        EventBus.getDefault().post(new DownloadIssueCompleteEvent(issue));
    }

    @Override
    protected void onCancel() { }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // No retry: the error event is the only signal that the download ended.
        issue.getPartFile().delete();
        EventBus.getDefault().post(new DownloadIssueErrorEvent(issue, throwable));
        return false;
    }
}
