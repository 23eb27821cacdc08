/*
 * Extracts one issue: creates the marker, writes each zip entry under the issue directory, and
 * posts a progress event whenever the whole percent changes. It then deletes the zip and the
 * marker and posts completion. Any throw lands in shouldReRunOnThrowable, which removes book.json
 * and the marker and posts the error event without retrying.
 */
package com.zenvalin.magazine.utils.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ExtractIssueCompleteEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueErrorEvent;
import com.zenvalin.magazine.utils.events.ExtractIssueProgressEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import de.greenrobot.event.EventBus;

/**
 * Unzips the downloaded package into the issue's folder while the ".extracting" marker exists,
 * reporting each percent of the entries, then removes the marker and the package.
 */
public class ExtractIssueJob extends Job {

    private final Issue issue;

    public ExtractIssueJob(Issue issue) {
        // Shares the issue's group with its download job, so the queue runs them one at a time.
        // There is no network requirement because it reads a local file.
        super(new Params(500).setPersistent(false).groupBy(issue.getName()));
        this.issue = issue;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Exception {
        File directory = issue.getDirectory();
        // The marker is made before any entry is written, so a run killed partway leaves it
        // behind.
        issue.getExtractingMarker().createNewFile();

        ZipFile zipFile = new ZipFile(issue.getZipFile());
        try {
            int count = zipFile.size();
            int done = 0;
            int lastProgress = -1;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(directory, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Zip entries may come without their directory entries, so each file's parent
                    // folders are created first.
                    target.getParentFile().mkdirs();
                    InputStream in = zipFile.getInputStream(entry);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        // Both streams are closed in finally, so a failed write still releases the
                        // entry and file handles.
                        out.close();
                        in.close();
                    }
                }

                done++;
                // Integer math floors the percent: with 7 entries, the third gives 3*100/7 = 42,
                // and the last always gives 100.
                int progress = done * 100 / count;
                // Only changes are posted, so even 10000 entries send at most 101 events, for
                // percents 0 through 100.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    EventBus.getDefault().post(new ExtractIssueProgressEvent(issue, progress));
                }
            }
        } finally {
            zipFile.close();
        }

        // The zip is removed only after every entry is written and closed, so a failure leaves the
        // package on disk.
        issue.getZipFile().delete();
        issue.getExtractingMarker().delete();
        EventBus.getDefault().post(new ExtractIssueCompleteEvent(issue));
    }

    @Override
    protected void onCancel() { }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A half-extracted issue must not read as extracted.
        new File(issue.getDirectory(), "book.json").delete();
        issue.getExtractingMarker().delete();
        EventBus.getDefault().post(new ExtractIssueErrorEvent(issue, throwable));
        return false;
    }
}
