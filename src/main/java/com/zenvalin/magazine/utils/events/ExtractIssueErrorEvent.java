/*
 * Pairs the Issue whose package failed to extract with the Throwable that stopped it, so
 * subscribers know which issue to reset and why.
 */
package com.zenvalin.magazine.utils.events;

import com.zenvalin.magazine.models.Issue;

/**
 * Posted when an issue's package could not be extracted.
 */
public class ExtractIssueErrorEvent {
    private final Issue issue;
    private final Throwable throwable;

    public ExtractIssueErrorEvent(Issue issue, Throwable throwable) {
        this.issue = issue;
        this.throwable = throwable;
    }

    public Issue getIssue() {
        return issue;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
