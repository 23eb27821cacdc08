package com.zenvalin.magazine.managers;

import android.app.Activity;
import android.content.Intent;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.zenvalin.magazine.R;

import java.util.List;

/**
 * Purchases, subscriptions and owned products through Google Play's in-app billing, handed on to
 * the anjlab BillingProcessor. The processor binds to Play's billing service on construction, so
 * it is initialized only once that connection arrives.
 */
public class InAppManager {

    public interface InAppPurchaseListener {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);
    }

    private final Activity activity;
    private final BillingProcessor billingProcessor;
    private InAppPurchaseListener listener;

    public InAppManager(Activity activity) {
        this.activity = activity;
        // The licence key verifies the signature of purchases returned through the buy flow.
        this.billingProcessor = new BillingProcessor(activity, activity.getString(R.string.billing_licence_key), new BillingHandler());
    }

    public void setInAppPurchaseListener(InAppPurchaseListener listener) {
        this.listener = listener;
    }

    public boolean isAvailable() {
        return BillingProcessor.isIabServiceAvailable(activity);
    }

    public boolean isInitialized() {
        return billingProcessor.isInitialized();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingProcessor.handleActivityResult(requestCode, resultCode, data);
    }

    public void release() {
        billingProcessor.release();
    }

    public void purchase(String productId) {
        billingProcessor.purchase(activity, productId);
    }

    public void subscribe(String productId) {
        billingProcessor.subscribe(activity, productId);
    }

    /**
     * Reloads the owned products and subscriptions from Play; false if that failed.
     */
    public boolean restorePurchases() {
        return billingProcessor.loadOwnedPurchasesFromGoogle();
    }

    public List<String> getListOwnedProducts() {
        return billingProcessor.listOwnedProducts();
    }

    public List<String> getListOwnedSubscriptions() {
        return billingProcessor.listOwnedSubscriptions();
    }

    public TransactionDetails getPurchaseTransactionDetails(String productId) {
        return billingProcessor.getPurchaseTransactionDetails(productId);
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return billingProcessor.getSubscriptionTransactionDetails(productId);
    }

    /**
     * Null if billing is not initialized or Play does not know the subscription.
     */
    public SkuDetails getSubscriptionSkuDetails(String productId) {
        return billingProcessor.getSubscriptionListingDetails(productId);
    }

    /**
     * Null if billing is not initialized or Play does not know the product.
     */
    public SkuDetails getPurchaseListingDetails(String productId) {
        return billingProcessor.getPurchaseListingDetails(productId);
    }

    private class BillingHandler implements BillingProcessor.IBillingHandler {
        @Override
        public void onProductPurchased(String productId, TransactionDetails details) {
            if (listener != null) listener.onProductPurchased(productId, details);
        }

        @Override
        public void onPurchaseHistoryRestored() {
            if (listener != null) listener.onPurchaseHistoryRestored();
        }

        @Override
        public void onBillingError(int errorCode, Throwable error) {
            if (listener != null) listener.onBillingError(errorCode, error);
        }

        @Override
        public void onBillingInitialized() {
        }
    }
}
