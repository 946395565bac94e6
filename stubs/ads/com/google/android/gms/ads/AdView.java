/*
 * Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: only the
 * members that MainActivity and activity_main use. No ad content and no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/** A banner's place in the layout; it shows nothing. */
public class AdView extends FrameLayout {

    private AdListener mListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Logs and fetches nothing, whereas the SDK's banner requests and draws an ad.
        Log.i("Ads", "Banner ad requested");
        AdRequest.answer(getContext(), () -> mListener, () -> { });
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /** Releases the banner; this stand-in holds nothing to release. */
    public void destroy() {
    }
}
