package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

/**
 * Posted when an issue's folder has been deleted.
 */
public class ArchiveIssueCompleteEvent {
    private final Issue issue;

    public ArchiveIssueCompleteEvent(Issue issue) {
        this.issue = issue;
    }

    public Issue getIssue() {
        return issue;
    }
}
