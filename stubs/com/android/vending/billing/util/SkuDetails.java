package com.android.vending.billing.util;

import java.util.Locale;

/** Stand-in for the billing helper's SKU details: price in micros and currency code. */
public class SkuDetails {
    private final String mCurrency;
    private final long mPriceMicros;

    SkuDetails(long priceMicros, String currency) {
        mPriceMicros = priceMicros;
        mCurrency = currency;
    }

    public String getPrice() { return String.format(Locale.US, "%.2f %s", mPriceMicros / 1e6, mCurrency); }
    public long getPriceAmountMicros() { return mPriceMicros; }
    public String getPriceCurrencyCode() { return mCurrency; }
}
