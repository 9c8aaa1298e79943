/*
 * Wraps the Vungle SDK for a single placement: the constructor initializes the SDK with that
 * placement, and playAd shows it only when the SDK reports it can play. The outcome of a shown ad
 * goes back through EngineActivity.videoAdShown, true only for a completed view. Consent changes
 * reach the SDK through updateConsentStatus, while onPause and onResume do nothing.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.util.Log;

import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import java.util.Arrays;

public class VideoAdHandler {
    /**
     * Placement id set once at construction; every availability check and play call uses it.
     */
    String vunglePlacementId = "";
    public VideoAdHandler(final Context applicationContext, String applicationID, String placementId) {
        vunglePlacementId = placementId;
        // Init callbacks only log; the application context is passed, whatever kind of context the
        // caller supplied.
        Vungle.init(Arrays.asList(vunglePlacementId), applicationID, applicationContext.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                Log.d("Vungle", "onSuccess");
            }

            @Override
            public void onError(Throwable throwable) {
                Log.d("Vungle", "onError [" + throwable.getLocalizedMessage() + "]");
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {

            }
        });
    }

   /**
    * true maps to OPTED_IN and false to OPTED_OUT; the second argument is the consent message
    * version sent along.
    */
   public void updateConsentStatus(boolean result) {
       Vungle.Consent consentStaus = Vungle.Consent.OPTED_IN;
       if (!result)
           consentStaus = Vungle.Consent.OPTED_OUT;
       Vungle.updateConsentStatus(consentStaus, "1.0.0");
   }

    public void onPause() {
    }

    public void onResume() {
    }

    public void playAd() {
        try {
            // When no ad can be played, nothing is shown and videoAdShown is never called, so
            // callers get no result in that case.
            if (Vungle.canPlayAd(vunglePlacementId)) {
                Vungle.playAd(vunglePlacementId, new AdConfig(), new PlayAdCallback() {
                    @Override
                    public void onAdStart(String placementId) {

                    }

                    @Override
                    public void onAdEnd(String placementId, boolean isCompletedView, boolean isCTAClicked) {
                        if (isCompletedView) {
                            Log.i("VUNGLE", "onVideoView() isCompletedView=true");
                            // Only the completed flag is reported; a call-to-action click does not
                            // change the result.
                            EngineActivity.videoAdShown(true);
                        } else {
                            Log.i("VUNGLE", "onVideoView() isCompletedView=false");
                            EngineActivity.videoAdShown(false);
                        }
                    }

                    @Override
                    public void onError(String placementId, Throwable throwable) {
                        // A playback error counts as an unwatched ad.
                        EngineActivity.videoAdShown(false);
                    }
                });
            }
        } catch (Exception e) {
            // Failures while showing the ad are ignored.
        }
    }

    /**
     * Same check playAd makes, so true means a following playAd will attempt to show.
     */
    public boolean isCachedAvailable() {
        return Vungle.canPlayAd(vunglePlacementId);
    }

}
