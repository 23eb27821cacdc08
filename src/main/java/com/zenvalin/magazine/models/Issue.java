package com.zenvalin.magazine.models;

import com.anjlab.android.iab.v3.SkuDetails;
import com.zenvalin.magazine.managers.ApplicationManager;
import com.zenvalin.magazine.managers.InAppManager;
import com.zenvalin.magazine.utils.jobs.DownloadIssueJob;
import com.zenvalin.magazine.utils.jobs.ExtractIssueJob;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One issue of the server's list. Its download state is read from the files under
 * <magazines directory>/<name>/: "<name>.zip.part" while downloading, "<name>.zip" once
 * downloaded, ".extracting" while extracting and "book.json" once extracted.
 */
public class Issue {

    private String name;
    private String title;
    private String info;
    private String date;
    private String category;
    private String cover;
    private List<String> screenShots;
    private String productId;
    private String unlockType;
    private String url;
    private boolean purchased;

    public Issue(JSONObject json) {
        update(json);
    }

    /**
     * Takes the values of a fresh list entry, so a reloaded list keeps the same Issue objects.
     */
    void update(JSONObject json) {
        name = json.optString("name");
        title = json.optString("title");
        info = json.optString("info");
        date = json.optString("date");
        category = json.optString("category");
        cover = json.optString("cover");
        productId = json.optString("product_id");
        unlockType = json.optString("unlock_type");
        url = json.optString("url");
        purchased = json.optBoolean("purchased");

        List<String> shots = new ArrayList<>();
        JSONArray array = json.optJSONArray("screenshots");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                shots.add(array.optString(i));
            }
        }
        screenShots = shots;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getDate() {
        return date;
    }

    public String getCategory() {
        return category;
    }

    public String getCover() {
        return cover;
    }

    public List<String> getScreenShots() {
        return screenShots;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * "free", "purchase", "subscribe" or "optin".
     */
    public String getUnlockType() {
        return unlockType;
    }

    /**
     * The package (zip) URL.
     */
    public String getUrl() {
        return url;
    }

    public boolean hasPrice() {
        return !productId.isEmpty() && unlockType.equals("purchase");
    }

    /**
     * The in-app product's details from billing; null without billing or for an unknown product.
     */
    public SkuDetails getSku() {
        InAppManager inAppManager = ApplicationManager.getInstance().getIssueCollection().getInAppManager();
        if (inAppManager == null || productId.isEmpty()) {
            return null;
        }
        return inAppManager.getPurchaseListingDetails(productId);
    }

    public String getPrice() {
        SkuDetails sku = getSku();
        return sku != null ? sku.priceText : null;
    }

    public boolean hasInvalidPrice() {
        return getSku() == null;
    }

    /**
     * Owned in billing, or marked purchased by the server.
     */
    public boolean isPurchased() {
        if (purchased) {
            return true;
        }
        InAppManager inAppManager = ApplicationManager.getInstance().getIssueCollection().getInAppManager();
        return inAppManager != null && !productId.isEmpty()
                && inAppManager.getPurchaseTransactionDetails(productId) != null;
    }

    public File getDirectory() {
        return new File(AppConfiguration.getMagazinesDirectory(), name);
    }

    public File getZipFile() {
        return new File(getDirectory(), name + ".zip");
    }

    public File getPartFile() {
        return new File(getDirectory(), name + ".zip.part");
    }

    public File getExtractingMarker() {
        return new File(getDirectory(), ".extracting");
    }

    public boolean isDownloading() {
        return getPartFile().exists();
    }

    public boolean isDownloaded() {
        return getZipFile().exists();
    }

    public boolean isExtracting() {
        return getExtractingMarker().exists();
    }

    public boolean isExtracted() {
        return new File(getDirectory(), "book.json").exists() && !isExtracting();
    }

    /**
     * The .part file is made here, before the job is queued, so the state reads "downloading"
     * at once. A download already under way is not started twice.
     */
    public void startDownloadIssueJob() {
        if (isDownloading()) {
            return;
        }
        try {
            getDirectory().mkdirs();
            getPartFile().createNewFile();
        } catch (IOException e) {
            // The job reports the failure when it writes the file.
        }
        ApplicationManager.getInstance().getJobManager().addJob(new DownloadIssueJob(this));
    }

    /**
     * The marker is made here, before the job is queued, so the state reads "extracting" at once.
     */
    public void startExtractIssueJob() {
        if (isExtracting()) {
            return;
        }
        try {
            getExtractingMarker().createNewFile();
        } catch (IOException e) {
            // The job reports the failure when it reads the package.
        }
        ApplicationManager.getInstance().getJobManager().addJob(new ExtractIssueJob(this));
    }
}
