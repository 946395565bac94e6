/*
 * Checks that the launcher intent opens SplashScreenActivity and that its layout has the dark
 * background, a full-screen window, the white texts in order and the splash logo. It also checks
 * that MainActivity is started, and the splash finished, only once 3000 ms have passed. collect
 * walks the view tree to gather the texts and the logo that the checks compare.
 */
package com.peltetra.footballtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivityTest extends AppTest {

    @Test
    public void launcherShowsSplashThenMainActivityAfter3000ms() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        // created and shown bracket setup(), inside which the delay is scheduled; each bound is
        // used below so that the checks hold wherever in setup it starts.
        long created = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        long shown = SystemClock.uptimeMillis();

        View root = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Color.parseColor("#1a1b29"), ((ColorDrawable) root.getBackground()).getColor());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        List<String> texts = new ArrayList<>();
        ImageView logo = collect(root, texts);
        assertEquals(List.of("Always Updated", "Free Football Predictions Tips", "ExampleSoft",
                "Copyright 2020-"), texts);
        assertEquals(R.drawable.splash, shadowOf(logo.getDrawable()).getCreatedFromResId());

        // The time-out starts while the activity is created, between created and shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Running to shown + 3000 passes the latest moment the delay could end, so MainActivity
        // must have started by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown + 3000 - SystemClock.uptimeMillis()));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** Gathers the texts that are shown in white, in order, and returns the logo. */
    private static ImageView collect(View view, List<String> texts) {
        // The walk is depth-first, so texts come in layout order; only an exact Color.WHITE
        // counts.
        if (view instanceof TextView && ((TextView) view).getCurrentTextColor() == Color.WHITE) {
            texts.add(((TextView) view).getText().toString());
        }
        ImageView logo = view instanceof ImageView ? (ImageView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = collect(((ViewGroup) view).getChildAt(i), texts);
                // If there are several ImageViews, the last one found in depth-first order is
                // returned.
                logo = found != null ? found : logo;
            }
        }
        return logo;
    }
}
