/*
 * Holds one progress report for an Issue's package download: the percent done and the raw byte
 * count so far, both exactly as given when the event is built.
 */
package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

/**
 * Posted while an issue's package downloads; progress in percent.
 */
public class DownloadIssueProgressEvent {
    private final Issue issue;
    private final int progress;
    private final long bytesSoFar;

    public DownloadIssueProgressEvent(Issue issue, int progress, long bytesSoFar) {
        this.issue = issue;
        this.progress = progress;
        this.bytesSoFar = bytesSoFar;
    }

    public Issue getIssue() {
        return issue;
    }

    public int getProgress() {
        return progress;
    }

    public long getBytesSoFar() {
        return bytesSoFar;
    }
}
