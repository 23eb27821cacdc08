/*
 * Sends every purchase in a list of billing transactions to the configured purchase confirmation
 * URL in one request and reports the outcome on the default EventBus. The constructor only stores
 * the list. When the queue runs the job, onRun wraps each transaction in a flat payload item and
 * posts the whole payload through NetworkManager. It then posts a complete event on success or an
 * error event otherwise. A throwable from the run also posts an error event, and the job is never
 * retried.
 */
package com.zenvalin.magazine.utils.jobs;

import com.anjlab.android.iab.v3.PurchaseData;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.zenvalin.magazine.network.NetworkManager;
import com.zenvalin.magazine.utils.events.PurchaseVerifyCompleteEvent;
import com.zenvalin.magazine.utils.events.PurchaseVerifyErrorEvent;
import com.zenvalin.magazine.utils.settings.AppConfiguration;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ApiPurchaseVerifierJob extends Job {
    /**
     * Kept by reference and read only when onRun builds the payload, so its contents at run time
     * are what gets sent; an empty list still sends a payload with an empty purchases list.
     */
    private final List<TransactionDetails> transactionDetails;

    /**
     * Initialization
     * @param transactionDetails Transactions received
     */
    public ApiPurchaseVerifierJob(List<TransactionDetails> transactionDetails) {
        // Priority 0, waits for a network connection, is not saved across restarts, and joins the
        // "application" group, so it runs one at a time with other jobs in that group.
        super(new Params(0).requireNetwork().setPersistent(false).groupBy("application"));
        this.transactionDetails = transactionDetails;
    }

    @Override
    public void onAdded() {
        // Job has been added to your queue
    }

    @Override
    public void onRun() {

        NetworkManager apiManager = new NetworkManager(AppConfiguration.getPurchaseConfirmationUrl());
        Boolean success = apiManager.post(new PurchasesVerificationPayload(transactionDetails));
        if(success) {
            EventBus.getDefault().post(new PurchaseVerifyCompleteEvent());
        } else {
            EventBus.getDefault().post(new PurchaseVerifyErrorEvent(new Exception("Purchase failed")));
        }
    }

    @Override
    protected void onCancel() {
        // Job has exceeded retry attempts or shouldReRunOnThrowable() has returned false.
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false tells the queue not to retry and to cancel the job, so this event is the
        // only report of a thrown failure.
        EventBus.getDefault().post(new PurchaseVerifyErrorEvent(throwable));
        return false;
    }


    /**
     * One transaction flattened into plain string and long fields for the payload.
     */
    private class PurchasesVerificationPayloadItem {
        public final String data;
        public final String order_id;
        public final String package_name;
        public final String payload;
        public final String signature;
        public final String sku;
        public final String state;
        public final String token;
        public final String purchase_type;
        public final long time;

        public PurchasesVerificationPayloadItem(TransactionDetails details) {
            PurchaseData data = details.purchaseInfo.purchaseData;

            this.data = details.purchaseInfo.responseData;
            this.order_id = details.orderId;
            this.package_name = data.packageName;
            this.payload = data.developerPayload;
            this.signature = details.purchaseInfo.signature;
            this.sku = details.productId;
            // Stored as the enum constant's name rather than its ordinal.
            this.state = data.purchaseState.name();
            this.token = data.purchaseToken;
            // A product id found among the configured subscription ids is sent as "subscription";
            // any other id is sent as "product".
            this.purchase_type = AppConfiguration.getSubscriptionProductIds().contains(details.productId) ? "subscription" : "product";
            // Milliseconds since the epoch, from Date.getTime().
            this.time = details.purchaseTime.getTime();
        }
    }


    /**
     * Top-level body holding one item per transaction, in list order.
     */
    private class PurchasesVerificationPayload {
        public final List<PurchasesVerificationPayloadItem> purchases = new ArrayList<>();

        public PurchasesVerificationPayload(List<TransactionDetails> transactionDetails) {
            for(TransactionDetails details : transactionDetails) {
                purchases.add(new PurchasesVerificationPayloadItem(details));
            }
        }


    }



}
