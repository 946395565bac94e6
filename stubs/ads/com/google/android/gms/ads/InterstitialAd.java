/*
 * Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: only the
 * members that MainActivity and activity_main use. No ad content and no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** A full-screen ad: shown, it is logged and closes at once. */
public class InterstitialAd {

    private final Context mContext;
    private AdListener mListener;
    private String mAdUnitId;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
        mContext = context;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "Interstitial ad requested for " + mAdUnitId);
        AdRequest.answer(mContext, () -> mListener, () -> mLoaded = true);
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        Log.i("Ads", "Interstitial ad shown for " + mAdUnitId);
        mLoaded = false;
        if (mListener != null) {
            // Calls onAdClosed at once, whereas the SDK shows the ad full screen and reports
            // closing only when the user dismisses it.
            mListener.onAdClosed();
        }
    }
}
