/*
 * Gives activities and issue cells one place to report creation and click moments. Each hook
 * writes one debug line under the PluginManager tag and changes no state.
 */
package com.zenvalin.magazine.managers;

import android.app.Activity;
import android.util.Log;

import com.anjlab.android.iab.v3.SkuDetails;
import com.zenvalin.magazine.models.Issue;

/**
 * Hooks for plugins. No plugin ships, so each hook only logs what happened.
 */
public class PluginManager {

    private static final String TAG = "PluginManager";

    public void onSplashActivityCreated(Activity activity) {
        Log.d(TAG, "onSplashActivityCreated " + activity);
    }

    public void onShelfActivityCreated(Activity activity) {
        Log.d(TAG, "onShelfActivityCreated " + activity);
    }

    public void onIssueReadClicked(Issue issue) {
        // The issue must not be null, since its name is read for the log line; the same holds for
        // the other issue hooks.
        Log.d(TAG, "onIssueReadClicked " + issue.getName());
    }

    public void onSubscribeClicked(SkuDetails skuDetails) {
        // skuDetails must not be null, since its productId field is read.
        Log.d(TAG, "onSubscribeClicked " + skuDetails.productId);
    }

    public void onIssueArchiveClicked(Issue issue) {
        Log.d(TAG, "onIssueArchiveClicked " + issue.getName());
    }

    public void onIssueDownloadClicked(Issue issue) {
        Log.d(TAG, "onIssueDownloadClicked " + issue.getName());
    }

    public void onIssuePurchaseClicked(Issue issue) {
        Log.d(TAG, "onIssuePurchaseClicked " + issue.getName());
    }
}
