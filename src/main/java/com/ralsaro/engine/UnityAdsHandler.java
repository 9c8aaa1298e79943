/*
 * Wraps the Unity Ads SDK for one activity: the constructor initializes the SDK with the given id
 * and registers this object as its listener. The query and show methods work against two fixed
 * placement names, rewardedVideo and video. When an ad finishes, the outcome goes to native code
 * through AdRewarded, and consent is passed to the SDK as metadata.
 */
package com.ralsaro.engine;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsHandler implements IUnityAdsListener {

    private String mId;

    private Activity mActivity;
    private String mSignature;

    @Override
    public void onUnityAdsReady(String placementId) {
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        // Code to execute before an ad starts playing
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
        // Tell native whether the ad was watched to the end
        AdRewarded(result == UnityAds.FinishState.COMPLETED);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
        // Code to execute if an error occurs
    }

    /**
     * Implemented in native code; receives true only for a COMPLETED finish state, false for
     * skipped or errored ads.
     */
    public static native void AdRewarded(boolean completed);

    public UnityAdsHandler(Activity act, String id) {
        mActivity = act;
        mId = id;
        UnityAds.initialize(mActivity, mId, this);
    }

    public boolean IsRewardedVideoAvailable() {
        if (UnityAds.isReady("rewardedVideo")) {
            return true;
        }
        else
            return false;
    }

    public boolean IsVideoAvailable() {
        if (UnityAds.isReady("video")) {
            return true;
        }
        else
            return false;
    }

    /**
     * Returns false without showing anything when the placement isn't ready; true only means the
     * show started, and the reward result arrives later through onUnityAdsFinish.
     */
    public boolean ShowRewardedVideo() {
        if (UnityAds.isReady("rewardedVideo")) {
            UnityAds.show(mActivity, "rewardedVideo");
            return true;
        }
        else
            return false;
    }

    public boolean ShowVideo() {
        if (UnityAds.isReady("video")) {
            UnityAds.show(mActivity, "video");
            return true;
        }
        else
            return false;
    }

    /**
     * Writes the gdpr.consent key and commits it so the SDK applies it; each call builds fresh
     * metadata.
     */
    public void SetConsentEnabled(boolean enabled) {
        MetaData gdprMetaData = new MetaData(mActivity);
        gdprMetaData.set("gdpr.consent", enabled);
        gdprMetaData.commit();
    }
}
