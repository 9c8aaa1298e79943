package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the billing helper's inventory: owned purchases and SKU details by SKU. */
public class Inventory {
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

    public Purchase getPurchase(String sku) { return purchases.get(sku); }
    public SkuDetails getSkuDetails(String sku) { return details.get(sku); }
}
