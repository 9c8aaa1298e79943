/*
 * Connects Google Play in-app billing, through the IabHelper utility, to the native engine
 * callbacks on EngineActivity. onCreate starts the helper's setup. When setup succeeds, init posts
 * an inventory query for the feature SKUs, and restorePurchases runs the same query later. The
 * shared inventory listener reports owned non-consumables as purchased, consumes owned
 * consumables, caches each SKU's price in memory and in shared preferences, and ends with a
 * restore success or failure code. purchase launches the buy flow, whose result arrives through
 * onActivityResult and the purchase listener. The setup callback and every listener quit once
 * onDestroy has nulled the helper.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.android.vending.billing.util.SkuDetails;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GoogleIAP implements IAPHandler {

    /**
     * Billing response code for an SKU that is already owned; the purchase listener reports it as
     * a success for LastPurchased.
     */
    private static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Static SKU of the purchase in flight. It is needed because the already-owned and
     * null-purchase results carry no Purchase to read the SKU from. It is cleared to empty after
     * those cases and after a success.
     */
    private static String LastPurchased = "";
    private Activity mAcivity = null;

    /**
     * In-memory pairing of a feature SKU with its price in currency units, filled by addPriceItem.
     */
    private class FeaturePrice{
        private final String name;
        private final float price;

        public FeaturePrice(String name, float price)
        {
            this.name = name;
            this.price = price;
        }

        public final String getName() {return name;}

        public float getPrice() {return price;}
    }

    static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow

    // The helper object
    private IabHelper mHelper;
    /**
     * SKUs queried for ownership and prices, set in onCreate; the inventory listener does nothing
     * while this is null.
     */
    private String[] mFeatures = null;
    /**
     * SKUs that are consumed when bought or found owned, so isPurchased never reports them.
     */
    private String[] mConsumables = null;
    /**
     * Non-consumable SKUs seen as owned in an inventory query, kept free of duplicates by
     * addBoughtItem; the purchase flow does not add to it.
     */
    private List<String> mBoughtIAP = new ArrayList<String>();
    private List<FeaturePrice> mPrices = new ArrayList<FeaturePrice>();

    /**
     * Currency code of the first SKU whose details came back; empty until then.
     */
    private String mCurrency = "";
    private final String mBase64PublicKey;
    static final String TAG = "GOOGLE IAP";
    private Context mContext;
    /**
     * Set only when setup succeeds; init does nothing before that.
     */
    private boolean mSetupFinished = false;

    /**
     * Code passed back with restore results. It is INIT_RESTORE until restorePurchases runs, then
     * QUERY_RESTORE for every later query, since nothing sets it back.
     */
    private static int RestoreCode = INIT_RESTORE;
    private static final String SHARED_IAP_DATA = "iap_data_google";

    public GoogleIAP(Activity game, String[] consumables, String base64PublicKey)
    {
        mConsumables = consumables;
        mBase64PublicKey = base64PublicKey;
        mAcivity = game;
    }

    public void onCreate( Context context, final String[] features )
    {
        mContext = context;
        mFeatures = features;

        // The helper must exist before startSetup, because the setup callback and the listeners
        // test it for null to detect disposal.
        mHelper = new IabHelper(context, mBase64PublicKey);

        try
        {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                public void onIabSetupFinished(IabResult result)
                {
                    Log.d(TAG, "Setup finished.");

                    if (!result.isSuccess()) {
                        // There was a problem.
                        Log.w(TAG, "Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // Marked before calling init, because init returns without querying unless
                    // setup has finished.
                    mSetupFinished = true;

                    // query inventory and prices
                    init();
                }
            } );
        }
        catch (Exception e)
        {
            Log.d(TAG, "exception:" + e);
        }

        mHelper.enableDebugLogging(EngineActivity.mConfig.DebugVersion);
    }

    /**
     * Posts an inventory query to the engine's job handler, but only after setup succeeded; an
     * earlier call does nothing. The query asks for SKU details (the true argument) with every
     * feature added, so prices come back, and it reports to mGotInventoryListener. If another
     * async operation is in progress, the query is dropped with a log entry.
     */
    public void init() {
        if ( mSetupFinished == true ) {

            EngineActivity.getInstance().getJobHandler().post(new Runnable() {
                @Override
                public void run() {
                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    ArrayList<String> additionalSkuList = new ArrayList<String>();
                    for (String elem : mFeatures)
                        additionalSkuList.add(elem);

                    Log.d(TAG, "Setup successful. Querying inventory.");

                    try {
                        mHelper.queryInventoryAsync(true, additionalSkuList, null, mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.e(TAG, "Setup failed: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shared result handler for both the startup query and restorePurchases; native callbacks are
     * queued through the GL view rather than called here. On failure it reports
     * nativeRestoreFailed with RestoreCode and stops without touching any cached state.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            if (mFeatures == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                Log.w(TAG, "Failed to query inventory: " + result);

                EngineActivity.getInstance().getGLView().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        EngineActivity.nativeRestoreFailed(RestoreCode);
                    }
                });

                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Each feature is checked on its own. Owned consumables are consumed so they can be
            // bought again. Owned non-consumables are reported with nativePurchaseSucceeded and
            // recorded for isPurchased.
            for( final String elem : mFeatures ) {
                final Purchase purchase = inventory.getPurchase(elem);

                if ( purchase != null ) {

                    if( isConsumable( purchase.getSku() ) == true ) {
                        try {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        EngineActivity.getInstance().getGLView().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                EngineActivity.nativePurchaseSucceeded(elem, 0);
                            }
                        });

                        addBoughtItem(elem);
                    }
                }

                SkuDetails detail = inventory.getSkuDetails( elem );

                if ( detail != null ) {
                    String priceStr = detail.getPrice();

                    Log.d(TAG, "feature:" + elem + " price:" + priceStr);

                    // Play reports prices in micros, millionths of the currency unit, so 990000
                    // micros becomes 0.99.
                    float priceAmount = detail.getPriceAmountMicros() / 1000000.0f;

                    addPriceItem(elem, priceAmount);

                    // Only the first SKU with details sets the currency; later SKUs don't change
                    // it.
                    if( mCurrency.length() == 0 )
                        mCurrency = detail.getPriceCurrencyCode();
                }
                else {
                    Log.d(TAG, "detail is null for:" + elem);
                }
            }

            // Sent once after all features are processed, even when some of them had no details.
            EngineActivity.getInstance().getGLView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    EngineActivity.nativeRestoreSucceeded(RestoreCode);
                }
            });

            Log.d(TAG, "Initial inventory query finished");
        }
    };

    /**
     * Must be forwarded from the activity's onActivityResult so the helper can finish a purchase
     * flow started with RC_REQUEST and call mPurchaseFinishedListener. Does nothing after
     * onDestroy.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ( mHelper == null )
            return;

        try {
            // Pass on the activity result to the helper for handling
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        catch (Exception e){
            Log.d(TAG, "exception:" + e.toString());
        }
    }

    /**
     * disposeWhenFinished lets pending helper operations complete; nulling the field is what makes
     * the listeners return early.
     */
    public void onDestroy()
    {
        if ( mHelper != null )
            mHelper.disposeWhenFinished();

        mHelper = null;
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    /**
     * Records the SKU before launching so the result listener can name it even when no Purchase
     * comes back; an empty developer payload is passed. If an async operation is already running,
     * the launch fails with only a stack trace and no native failure is reported.
     */
    public void purchase(final String id)
    {
        LastPurchased = id;

        try {
            mHelper.launchPurchaseFlow( mAcivity, id, RC_REQUEST, mPurchaseFinishedListener, "");
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the outcome in order. Already owned counts as success for LastPurchased, and a
     * missing Purchase counts as failure for LastPurchased. After that, a failed result or a
     * failed payload check reports failure with the SKU from the Purchase. Native callbacks are
     * called directly here, not queued through the GL view.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.getResponse() == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                Log.d(TAG, "Already owned.");
                EngineActivity.nativePurchaseSucceeded(LastPurchased, 0);
                LastPurchased = "";
                return;
            }

            if (purchase == null) {
                EngineActivity.nativePurchaseFailed(LastPurchased, 0);
                LastPurchased = "";
                return;
            }

            String id = purchase.getSku();

            if (result.isFailure()) {
                Log.w(TAG, "Error purchasing: " + result);
                EngineActivity.nativePurchaseFailed(id, 0);
                return;
            }
            if (!verifyDeveloperPayload( purchase )) {
                Log.w(TAG, "Error purchasing. Authenticity verification failed.");
                EngineActivity.nativePurchaseFailed(id, 0);
                return;
            }
            Log.d(TAG, "Purchase successful.");

            EngineActivity.nativePurchaseSucceeded(id, 0);
            LastPurchased = "";

            // A consumable is consumed after its success is reported, so the same SKU can be
            // bought again.
            if (isConsumable(id) == true) {
                Log.d(TAG, "Purchase is consumable.");
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * Consumables always return false. Other SKUs are looked up in mBoughtIAP, which only
     * inventory queries fill, so every SKU reads as not purchased until a query has finished.
     */
    public boolean isPurchased(String id )
    {
        Log.d( TAG, "isPurchased:" + id );
        Log.d( TAG, "bought array length:" + mBoughtIAP.size() );
        for ( int i = 0; i < mBoughtIAP.size(); i++ ) {
            Log.d( TAG, "bought item:" + mBoughtIAP.get(i) );
        }

        if ( isConsumable( id ) == true )
            return false;

        for (String elem : mBoughtIAP)
            if ( id.equals(elem) )
                return true;

        return false;
    }

    /**
     * Checks the in-memory price list first, then the preference cache written by addPriceItem.
     * The -1 default marks a missing entry, so a feature never priced yields 0.
     */
    public float getIAPValue(final String feature) {
        for( FeaturePrice item : mPrices )
            if ( feature.equals(item.getName()) )
                return item.getPrice();

        final SharedPreferences prefs = mContext.getSharedPreferences( SHARED_IAP_DATA, Context.MODE_PRIVATE );

        float price = prefs.getFloat(feature, -1);

        if ( price != -1 )
            return price;

        return 0;
    }

    /**
     * Reruns the inventory query with RestoreCode set to QUERY_RESTORE, so the listener's
     * callbacks carry that code. It checks only that the helper is not disposed, not
     * mSetupFinished.
     */
    public void restorePurchases() {
        // Have we been disposed of in
        // the meantime? If so, quit.
        if (mHelper == null) return;

        RestoreCode = QUERY_RESTORE;

        EngineActivity.getInstance().getJobHandler().post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> additionalSkuList = new ArrayList<String>();
                for (String elem : mFeatures)
                    additionalSkuList.add(elem);

                try {
                    mHelper.queryInventoryAsync(true, additionalSkuList, null, mGotInventoryListener);
                }
                catch (IabHelper.IabAsyncInProgressException e) {
                    Log.e(TAG, "Restore failed: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    public String getCurrency() {
        return mCurrency;
    }

    /**
     * Linear match against the consumable list given to the constructor.
     */
    private boolean isConsumable( String id )
    {
        for (String elem : mConsumables)
            if (id.equals(elem))
                return true;
        return false;
    }

    /**
     * Adds the SKU only if it is absent, so repeated queries leave a single entry.
     */
    private void addBoughtItem( String id )
    {
        boolean found = false;

        for ( String elem : mBoughtIAP )
            if ( id.equals(elem) ) {
                found = true;
                break;
            }

        if ( found == false )
        {
            mBoughtIAP.add(id);
        }
    }

    /**
     * Preferences always receive the latest price for the feature, while mPrices keeps only its
     * first entry. A repeat call therefore changes the stored value but not what getIAPValue
     * returns from memory.
     */
    private void addPriceItem( String feature, float value )
    {
        boolean found = false;

        // cache the price so getIAPValue can fall back to it
        EngineActivity.getInstance().getSharedPreferences(SHARED_IAP_DATA, Context.MODE_PRIVATE).edit().putFloat(feature, value).apply();

        for (FeaturePrice item : mPrices)
            if ( feature.equals( item.getName()) ) {
                found = true;
                break;
            }

        if ( found == false )
        {
            mPrices.add( new FeaturePrice(feature, value) );
        }
    }

    /**
     * The consumption result is only logged; no native callback reports it.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            }
            else {
                Log.w(TAG, "Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };
}
