/*
 * Stand-in for the ads SDK, which no registry here serves and which is not rebuilt: only the
 * members that MainActivity and activity_main use. No ad content and no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/** An ad request; it carries nothing. */
public final class AdRequest {

    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    /** How long a load takes to answer, as a network round trip would. */
    static final long ANSWER_DELAY_MS = 100;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Answers a load later on the main thread: loaded when the device has an active connection,
     * else a network error. The listener is read when the answer comes, so one set after the load
     * still hears it. onLoaded runs first when the load succeeds.
     */
    static void answer(final Context context, final Supplier<AdListener> listener,
                       final Runnable onLoaded) {
        // The outcome depends only on the device's connection state after a fixed 100 ms, whereas
        // the SDK fetches an ad over the network.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm.getActiveNetworkInfo();
                boolean online = info != null && info.isConnected();
                if (online) {
                    onLoaded.run();
                }
                AdListener l = listener.get();
                if (l == null) {
                    return;
                }
                if (online) {
                    l.onAdLoaded();
                } else {
                    l.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        }, ANSWER_DELAY_MS);
    }
}
