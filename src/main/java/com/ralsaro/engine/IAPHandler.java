/*
 * Contract for the engine's in-app purchase backends: lifecycle hooks, buying, ownership checks,
 * prices, currency and restore.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.Intent;

interface IAPHandler {

    static int INIT_RESTORE = 1;
    static int QUERY_RESTORE = 2;

    void onCreate(Context context, String[] features);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();

    void onPause();
    void onResume();

    void purchase(final String id);
    boolean isPurchased(final String id);

    float getIAPValue(final String feature);

    void restorePurchases();

    String getCurrency();
}
