/*
 * Runs a MoPub banner and interstitial that share one ad unit id, as an AdHandler. onCreate starts
 * the SDK. Its completion callback sets mInited and posts a job that wraps the banner in a
 * full-screen LinearLayout laid over the activity content, then loads the ad. Every other public
 * method returns early until mInited is set, and view work is posted to the engine's job handler.
 * Interstitial events are forwarded to AdmobHandler's static callbacks.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

public class MopubAds extends AdHandler implements MoPubInterstitial.InterstitialAdListener {

    /**
     * Replaced on each cacheInterstitial call; null until the first one.
     */
    private MoPubInterstitial mInterstitial = null;
    private MoPubView mMoPubView;
    private PersonalInfoManager mPersonalInfoManager;
    private LinearLayout mLinearLayout;

    /**
     * Activity and gravity saved by onCreate for the deferred view creation in the init listener.
     */
    private Activity mInitActivity = null;
    private int mInitGravity = Gravity.NO_GRAVITY;
    private boolean mInited = false;

    /**
     * Used as the SDK configuration id and as the unit id for both the banner and the
     * interstitial.
     */
    private String mAdId = "";

    public MopubAds(String id){mAdId = id;}

    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                // MoPub SDK initialized.

                mPersonalInfoManager = MoPub.getPersonalInformationManager();

                mInited = true;

                EngineActivity.getInstance().getJobHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mMoPubView = new MoPubView(mInitActivity);
                        mLinearLayout = new LinearLayout(mInitActivity);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

                        // The layout fills the parent, so its gravity decides where the
                        // wrap-content banner sits; it starts with the gravity given to onCreate.
                        mLinearLayout.setGravity(mInitGravity);

                        mInitActivity.addContentView(mLinearLayout, layoutParams);

                        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        mLinearLayout.addView(mMoPubView, adParams);
                        mMoPubView.setAdUnitId(mAdId);

                        mMoPubView.loadAd();
                    }
                });
            }
        };
    }

    @Override
    public void onCreate(Activity activity, int gravity) {
        mInitActivity = activity;
        mInitGravity = gravity;

        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(mAdId).build();
        // Initialization uses the application context; completion arrives through initSdkListener.
        MoPub.initializeSdk(activity.getApplicationContext(), sdkConfiguration, initSdkListener());
    }

    /**
     * A newly created view is already VISIBLE, so show changes nothing until hide has run.
     * Otherwise it re-adds the banner and sets the gravity: Top gives TOP|CENTER_HORIZONTAL, any
     * other position BOTTOM|CENTER_HORIZONTAL. Exceptions are logged, not thrown.
     */
    @Override
    public void show() {
        if ( !mInited )
            return;

        EngineActivity.getInstance().getJobHandler().post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if(mMoPubView.getVisibility() != View.VISIBLE)
                    {
                        mMoPubView.setVisibility(View.VISIBLE);
                        mLinearLayout.addView(mMoPubView);

                        int gravity = (EngineActivity.sAdPosition == EngineActivity.AdPosition.Top) ? Gravity.TOP: Gravity.BOTTOM;
                        gravity = (gravity | Gravity.CENTER_HORIZONTAL);

                        mLinearLayout.setGravity(gravity);
                    }
                }
                catch (Exception ex) {
                    Log.i("Ad Exception", ex.toString());
                }
            }
        });
    }

    /**
     * Hides the banner and detaches it from the layout, so that show can add it again without it
     * already having a parent.
     */
    @Override
    public void hide() {
        if ( !mInited )
            return;

        EngineActivity.getInstance().getJobHandler().post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    if(mMoPubView.getVisibility() == View.VISIBLE)
                    {
                        mMoPubView.setVisibility(View.GONE);
                        mLinearLayout.removeView(mMoPubView);
                    }
                }
                catch (Exception ex) {
                    Log.i("Ad Exception", ex.toString());
                }
            }
        });
    }

    /**
     * Grants or revokes consent through the SDK's personal info manager, but only once the banner
     * view exists; earlier calls are dropped.
     */
    @Override
    public void setConsentEnabled( boolean value ) {
        if ( !mInited )
            return;

        if(mMoPubView != null)
        {
            final PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

            if(value) {
                personalInfoManager.grantConsent();
            }
            else
            {
                personalInfoManager.revokeConsent();
            }
        }
    }

    /**
     * Builds and loads a new interstitial on each call, with this object as its listener;
     * showInterstitial shows it only once it reports ready.
     */
    public void cacheInterstitial() {
        if ( !mInited )
            return;

        EngineActivity.getInstance().getJobHandler().post(new Runnable() {
            @Override
            public void run() {
                mInterstitial = new MoPubInterstitial(mInitActivity, mAdId);
                mInterstitial.setInterstitialAdListener(MopubAds.this);
                mInterstitial.load();
            }
        });
    }

    public void showInterstitial() {
        if ( !mInited )
            return;

        EngineActivity.getInstance().getJobHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mInterstitial != null && mInterstitial.isReady())
                    mInterstitial.show();
            }
        });
    }

    /**
     * Destroys the banner only if initialization has created it.
     */
    @Override
    public void onDestroy() {
        if ( !mInited || mMoPubView == null )
            return;

        mMoPubView.destroy();
    }

    /**
     * True only after init, with the banner present and VISIBLE; a new banner counts as visible.
     */
    @Override
    public boolean isVisible() {
        if ( !mInited )
            return false;

        if ( mMoPubView != null && mMoPubView.getVisibility() == View.VISIBLE )
            return true;

        return false;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        AdmobHandler.adInterstitialFailed();
        Log.i("INTERSTITIAL", "FAILED");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        AdmobHandler.adInterstitialSucceeded();
        Log.i("INTERSTITIAL", "SUCCEEDED (mopub)");
    }

    /**
     * A click is reported to AdmobHandler as a dismissal, the same as an actual dismiss.
     */
    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        AdmobHandler.adInterstitialDismissed();
        Log.i("INTERSTITIAL", "CLICKED (mopub)");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        AdmobHandler.adInterstitialDismissed();
        Log.i("INTERSTITIAL", "DISMISSID (mopub)");
    }
}
