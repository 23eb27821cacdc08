/*
 * Loads book.json from the extracted issue's directory and stamps the issue's name into it under
 * Book.KEY_MAGAZINE_NAME. It then builds a Book and posts it. A missing or malformed file ends in
 * ParseBookJsonErrorEvent.
 */
package com.zenvalin.magazine.utils.jobs;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.models.Book;
import com.zenvalin.magazine.models.Issue;
import com.zenvalin.magazine.utils.events.ParseBookJsonCompleteEvent;
import com.zenvalin.magazine.utils.events.ParseBookJsonErrorEvent;
import com.zenvalin.magazine.utils.helper.FileHelper;

import org.json.JSONObject;

import java.io.File;

import de.greenrobot.event.EventBus;

/**
 * Reads the extracted issue's book.json into a Book named after the issue.
 */
public class ParseBookJsonJob extends Job {

    private final Issue issue;

    public ParseBookJsonJob(Issue issue) {
        // Priority 1000, above the download and extract jobs at 500. Sharing the issue's group
        // keeps it from running alongside that issue's other jobs.
        super(new Params(1000).setPersistent(false).groupBy(issue.getName()));
        this.issue = issue;
    }

    @Override
    public void onAdded() { }

    @Override
    public void onRun() throws Exception {
        JSONObject json = FileHelper.getJsonObjectFromFile(new File(issue.getDirectory(), "book.json"));
        // The name is written into the parsed JSON before Book.fromJSON, so the Book takes the
        // issue's name whatever the file holds under that key.
        json.put(Book.KEY_MAGAZINE_NAME, issue.getName());
        EventBus.getDefault().post(new ParseBookJsonCompleteEvent(Book.fromJSON(json)));
    }

    @Override
    protected void onCancel() { }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        EventBus.getDefault().post(new ParseBookJsonErrorEvent(throwable));
        return false;
    }
}
