package com.zenvalin.magazine.utils.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.DownloadIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueErrorEvent;
import com.zenvalin.magazine.utils.events.DownloadIssueProgressEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import de.greenrobot.event.EventBus;

/**
 * Streams the issue's package into "<name>.zip.part", reporting each percent, then renames it
 * to "<name>.zip". On failure the .part file is deleted.
 */
public class DownloadIssueJob extends Job {

    private final Issue issue;

    public DownloadIssueJob(Issue issue) {
        super(new Params(500).requireNetwork().setPersistent(false).groupBy(issue.getName()));
        this.issue = issue;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Exception {
        File partFile = issue.getPartFile();
        partFile.getParentFile().mkdirs();

        HttpURLConnection connection = (HttpURLConnection) new URL(issue.getUrl()).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status);
            }
            long total = connection.getContentLength();

            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[8192];
                long bytesSoFar = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    bytesSoFar += read;
                    int progress = total > 0 ? (int) (bytesSoFar * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        EventBus.getDefault().post(new DownloadIssueProgressEvent(issue, progress, bytesSoFar));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }

        File zipFile = issue.getZipFile();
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
