/*
 * Answers each call synchronously and logs it under the tag IabHelper, for tests to read.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Stand-in for the in-app billing helper: a store whose catalogue its runner fills; purchases end unpaid. */
public class IabHelper {
    static final String TAG = "IabHelper";
    static final Map<String, SkuDetails> catalogue = new HashMap<String, SkuDetails>();
    static final Set<String> paid = new HashSet<String>();
    static final Set<String> owned = new HashSet<String>();
    static boolean queryFails = false;

    public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }
    public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }
    public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }
    public interface OnConsumeFinishedListener { void onConsumeFinished(Purchase purchase, IabResult result); }
    public static class IabAsyncInProgressException extends Exception {}

    public static void addSku(String sku, long priceMicros, String currency) {
        catalogue.put(sku, new SkuDetails(priceMicros, currency));
        Log.i(TAG, "catalogue " + sku + " " + priceMicros + " " + currency);
    }

    public IabHelper(Context ctx, String base64PublicKey) {}

    public void enableDebugLogging(boolean enable) {}

    public void startSetup(OnIabSetupFinishedListener listener) {
        Log.i(TAG, "setup");
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // The listener is called on this thread before the method returns, whereas the sample
        // helper queries on a worker thread and posts the result later.
        Log.i(TAG, "query inventory " + moreItemSkus + (queryFails ? " failed" : ""));
        if (queryFails) {
            listener.onQueryInventoryFinished(new IabResult(6, "Error refreshing inventory."), null);
            return;
        }
        Inventory inv = new Inventory();
        for (String sku : owned)
            inv.purchases.put(sku, new Purchase(sku, ""));
        if (querySkuDetails && moreItemSkus != null)
            for (String sku : moreItemSkus)
                if (catalogue.containsKey(sku))
                    inv.details.put(sku, catalogue.get(sku));
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        if (owned.contains(sku)) {
            Log.i(TAG, "purchase " + sku + ": already owned");
            listener.onIabPurchaseFinished(new IabResult(7, "Item already owned."), null);
        } else if (paid.contains(sku)) {
            owned.add(sku);
            Log.i(TAG, "purchase " + sku + ": bought");
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, extraData));
        } else {
            Log.i(TAG, "purchase " + sku + ": not paid");
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        owned.remove(purchase.getSku());
        Log.i(TAG, "consumed " + purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(0, "Successful consume of sku " + purchase.getSku()));
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "activity result " + requestCode + " " + resultCode);
        // Always false here, while the sample helper returns true for a result that carries its
        // own purchase request code.
        return false;
    }

    public void disposeWhenFinished() {
        Log.i(TAG, "disposed");
    }
}
