/*
 * Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: only the
 * members that MainActivity and activity_main use. No ad content and no network.
 */
package com.google.android.gms.ads;

/** Hears how an ad load ended and when the ad closed. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
