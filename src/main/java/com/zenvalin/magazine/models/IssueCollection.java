package com.zenvalin.magazine.models;

import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.InAppManager;
import com.zenvalin.magazine.utils.jobs.DownloadIssueCollectionJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's list of issues, with the reader's subscription and optin state.
 */
public class IssueCollection {

    private volatile List<Issue> issues = new ArrayList<>();
    private InAppManager inAppManager;

    /**
     * Queues the download of the list. It answers with IssueCollectionLoadedEvent,
     * IssueCollectionErrorEvent or, when billing can't restore the owned purchases,
     * RestorePurchasesErrorEvent.
     */
    public void load() {
        ApplicationManager.getInstance().getJobManager().addJob(new DownloadIssueCollectionJob(this));
    }

    /**
     * Replaces the list with the server's answer; issues already known by name are kept as the
     * same objects, so cells and running jobs still match them.
     */
    public void updateWithJSON(JSONObject json) throws JSONException {
        Map<String, Issue> known = new HashMap<>();
        for (Issue issue : issues) {
            known.put(issue.getName(), issue);
        }

        List<Issue> loaded = new ArrayList<>();
        JSONArray array = json.getJSONArray("issues");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Issue issue = known.get(item.optString("name"));
            if (issue != null) {
                issue.update(item);
            } else {
                issue = new Issue(item);
            }
            loaded.add(issue);
        }
        issues = loaded;
    }

    public List<Issue> getIssues() {
        return issues;
    }

    /**
     * The issues' categories, each once, in list order.
     */
    public List<String> getCategories() {
        List<String> categories = new ArrayList<>();
        for (Issue issue : issues) {
            String category = issue.getCategory();
            if (!category.isEmpty() && !categories.contains(category)) {
                categories.add(category);
            }
        }
        return categories;
    }

    public boolean isHasPriceIssues() {
        for (Issue issue : issues) {
            if (issue.hasPrice()) {
                return true;
            }
        }
        return false;
    }

    public Issue getIssueByName(String name) {
        for (Issue issue : issues) {
            if (issue.getName().equals(name)) {
                return issue;
            }
        }
        return null;
    }

    public void setInAppManager(InAppManager inAppManager) {
        this.inAppManager = inAppManager;
    }

    public InAppManager getInAppManager() {
        return inAppManager;
    }

    /**
     * Details of the bundle's subscriptions that billing knows; null without billing.
     */
    public List<SkuDetails> getSubscriptionSkus() {
        if (inAppManager == null) {
            return null;
        }
        List<SkuDetails> skus = new ArrayList<>();
        for (String productId : AppConfiguration.getSubscriptionProductIds()) {
            SkuDetails sku = inAppManager.getSubscriptionSkuDetails(productId);
            if (sku != null) {
                skus.add(sku);
            }
        }
        return skus;
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return inAppManager != null ? inAppManager.getSubscriptionTransactionDetails(productId) : null;
    }

    /**
     * True when billing owns any of the bundle's subscriptions.
     */
    public boolean getIsSubscribed() {
        for (String productId : AppConfiguration.getSubscriptionProductIds()) {
            if (getSubscriptionTransactionDetails(productId) != null) {
                return true;
            }
        }
        return false;
    }

    public boolean getIsOptinRegistered() {
        return Reader.getUser() != null;
    }

    public boolean getIsOptinValidated() {
        return Reader.isUserSession();
    }
}
