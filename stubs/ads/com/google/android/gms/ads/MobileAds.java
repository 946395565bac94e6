/*
 * Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: only the
 * members that MainActivity and activity_main use. No ad content and no network.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Starts the ads SDK; here there is nothing to start, so it reports completion at once. */
public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() { });
    }
}
