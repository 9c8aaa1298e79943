/*
 * Holds only an SKU and a payload; the helper's Purchase parses these from a JSON record.
 */
package com.android.vending.billing.util;

/** Stand-in for the billing helper's purchase record. */
public class Purchase {
    private final String mSku, mDeveloperPayload;

    Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public String toString() { return "Purchase: " + mSku; }
}
