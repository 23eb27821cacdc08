/*
 * Deletes a downloaded issue's directory under the magazines directory and announces the removal
 * on the default EventBus. The job runs at priority 500, is not persisted, and is grouped by the
 * issue's name, so jobs for the same issue run one after another. completed becomes true only
 * after the delete returns. A thrown failure posts nothing and is not retried, which leaves
 * completed false.
 */
package com.zenvalin.magazine.utils.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ArchiveIssueCompleteEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.io.File;

import de.greenrobot.event.EventBus;

public class ArchiveIssueJob extends Job {

    private final Issue issue;

    private boolean completed;

    /**
     * Initialization
     */
    public ArchiveIssueJob(Issue issue) {
        super(new Params(500).setPersistent(false).groupBy(issue.getName()));
        this.issue = issue;
        this.completed = false;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() {
        // The directory is named after the issue, the same name that serves as the job group.
        File issueDirectory = new File(AppConfiguration.getMagazinesDirectory(), this.issue.getName());
        AppConfiguration.deleteDirectory(issueDirectory.getAbsolutePath());

        this.completed = true;
        EventBus.getDefault().post(new ArchiveIssueCompleteEvent(this.issue));
    }

    @Override
    protected void onCancel() { }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
