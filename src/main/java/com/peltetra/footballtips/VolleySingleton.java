/*
 * Keeps one Volley request queue per process, built on the first getInstance call and handed back
 * by every later one, whose context argument is then ignored. api() reads the footballtips.api
 * system property on each call, so changing it at run time redirects the next request.
 */
package com.peltetra.footballtips;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley RequestQueue that all tabs share, made from the application context.
 */
public class VolleySingleton {

    /** The tips API's base URL, used unless the system property footballtips.api names another. */
    public static final String DEFAULT_API = "http://203.0.113.10/bap_api/";

    private static VolleySingleton mInstance;
    private final RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // The application context keeps the queue from holding on to an activity that later ends.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    /** The base URL that every API path is added to. */
    public static String api() {
        return System.getProperty("footballtips.api", DEFAULT_API);
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
