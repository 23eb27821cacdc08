package stubs;

import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for Google Play's in-app billing service: the IInAppBillingService (billing API v3)
 * that the anjlab billing library binds to with "com.android.vending.billing.InAppBillingService.BIND"
 * in package com.android.vending. Tests and the start register it as that service with
 * src/test/java/stubs/PlayBillingRegistry.
 *
 * It takes no money. It answers SKU details from a small catalogue; every buy flow ends as
 * cancelled by the user, so nothing is bought through it. It owns only what a test marked paid
 * with markPaid: getPurchases lists those, and a buy of one answers "item already owned", which
 * the library turns into onProductPurchased. It holds no key, so owned purchases come unsigned;
 * only a test can mark anything paid.
 */
public class PlayBillingService extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /** productId, type, title, description, price, price in micros, subscription period. */
    private static final String[][] CATALOGUE = {
            {"com.zenvalin.magazine.summer_2026", "inapp", "Summer 2026", "The summer issue of the magazine", "€3.99", "3990000", ""},
            {"com.zenvalin.magazine.sub_monthly", "subs", "Monthly subscription", "Every issue, renewed each month", "€2.99", "2990000", "P1M"},
            {"com.zenvalin.magazine.sub_yearly", "subs", "Yearly subscription", "Every issue, renewed each year", "€29.99", "29990000", "P1Y"},
    };

    private static final Map<String, Paid> paid = new ConcurrentHashMap<>();
    private static final List<String> buyRequests = new CopyOnWriteArrayList<>();

    private static class Paid {
        final String type;
        final long time;

        Paid(String type, long time) {
            this.type = type;
            this.time = time;
        }
    }

    /**
     * Marks a product as bought; type is "inapp" or "subs".
     */
    public static void markPaid(String productId, String type) {
        paid.put(productId, new Paid(type, System.currentTimeMillis()));
    }

    /**
     * Forgets every paid mark and buy request.
     */
    public static void reset() {
        paid.clear();
        buyRequests.clear();
    }

    /**
     * The product ids of every buy flow started since the last reset, in order.
     */
    public static List<String> buyRequests() {
        return new ArrayList<>(buyRequests);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) || "subs".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return isBillingSupported(apiVersion, packageName, type);
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        List<String> requested = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<>();
        try {
            for (String[] item : CATALOGUE) {
                if (item[1].equals(type) && requested != null && requested.contains(item[0])) {
                    JSONObject json = new JSONObject()
                            .put("productId", item[0])
                            .put("type", item[1])
                            .put("title", item[2])
                            .put("description", item[3])
                            .put("price", item[4])
                            .put("price_amount_micros", Long.parseLong(item[5]))
                            .put("price_currency_code", "EUR");
                    if (!item[6].isEmpty()) json.put("subscriptionPeriod", item[6]);
                    details.add(json.toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /**
     * No buy flow is shown: an owned product answers "already owned", a catalogue product
     * "cancelled by the user", anything else "unavailable".
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        buyRequests.add(sku);
        if (paid.containsKey(sku)) return response(RESULT_ITEM_ALREADY_OWNED);
        for (String[] item : CATALOGUE) {
            if (item[0].equals(sku)) return response(RESULT_USER_CANCELED);
        }
        return response(RESULT_ITEM_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String developerPayload, Bundle extraParams) {
        return getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku, String type, String developerPayload) {
        return getBuyIntent(apiVersion, packageName, newSku, type, developerPayload);
    }

    /**
     * The products of this type that a test marked paid, each with its purchase data, unsigned.
     */
    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        try {
            for (Map.Entry<String, Paid> entry : paid.entrySet()) {
                Paid purchase = entry.getValue();
                if (!purchase.type.equals(type)) continue;
                String productId = entry.getKey();
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA.0000-" + Math.abs(productId.hashCode()))
                        .put("packageName", packageName)
                        .put("productId", productId)
                        .put("purchaseTime", purchase.time)
                        .put("purchaseState", 0)
                        .put("developerPayload", type + ":" + productId)
                        .put("purchaseToken", token(productId));
                if (type.equals("subs")) json.put("autoRenewing", true);
                items.add(productId);
                data.add(json.toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return result;
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        return getPurchases(apiVersion, packageName, type, continuationToken);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String productId : paid.keySet()) {
            if (token(productId).equals(purchaseToken)) {
                paid.remove(productId);
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private static String token(String productId) {
        return "token." + productId;
    }
}
