/*
 * Drives MainActivity through Robolectric. It checks the bottom navigation, the toolbar titles,
 * back handling and the tab kept across recreation, the rating prompt's launch rule, and the
 * rate-us item's market and web intents. Ad timing is checked through the log lines that the ads
 * stubs and the activity write under the tags Ads and TAG, so time is advanced on the main looper
 * rather than waited for.
 */
package com.peltetra.footballtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peltetra.footballtips.fragments.Fragment1x2;
import com.peltetra.footballtips.fragments.Fragmentfs;
import com.peltetra.footballtips.fragments.Fragmentgng;
import com.peltetra.footballtips.fragments.Fragmentmix;
import com.peltetra.footballtips.fragments.Fragmentuo;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

public class MainActivityTest extends AppTest {

    private static Class<?> shownTab(MainActivity activity) {
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Throws NullPointerException if the container holds no fragment.
        return tab.getClass();
    }

    @Test
    public void bottomItemsShowTheirTabsAndBackReturns() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        BottomNavigationView nav = activity.findViewById(R.id.bottom_navigation);
        assertSame(Fragment1x2.class, shownTab(activity));
        assertEquals(R.id.nav_1X2, nav.getSelectedItemId());

        // Each pair is a bottom item and the string expected as toolbar title once it is selected;
        // the expected fragment sits at the same index in fragments. Ending on nav_1X2 leaves
        // Fragmentuo as the tab before the last.
        int[][] tabs = {{R.id.nav_mix, R.string.halftime}, {R.id.nav_gng, R.string.handicap},
                {R.id.nav_fs, R.string.bts}, {R.id.nav_over, R.string.overunder}, {R.id.nav_1X2, R.string.t1x2}};
        Class<?>[] fragments = {Fragmentmix.class, Fragmentgng.class, Fragmentfs.class, Fragmentuo.class,
                Fragment1x2.class};
        for (int i = 0; i < tabs.length; i++) {
            nav.setSelectedItemId(tabs[i][0]);
            // The looper is idled so that any pending fragment transaction has run before the
            // container is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertSame(fragments[i], shownTab(activity));
            assertEquals(activity.getString(tabs[i][1]), toolbar.getTitle().toString());
        }

        // Back is expected to bring back the previous tab, Fragmentuo, rather than leave the
        // activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Fragmentuo.class, shownTab(activity));

        // Recreation, as on rotation, must keep the shown tab instead of going back to
        // Fragment1x2.
        controller.recreate();
        assertSame(Fragmentuo.class, shownTab(controller.get()));
    }

    @Test
    public void rateDialogShowsFromThirdLaunchWithInstallADayOld() throws Exception {
        // AppRate's private static instance is cleared by reflection, so library state from an
        // earlier test in the same process does not carry over.
        Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Context app = RuntimeEnvironment.getApplication();

        // Installed now: three launches are not enough.
        for (int launch = 1; launch <= 3; launch++) {
            // One launch is a whole create-to-destroy run.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        assertNull(ShadowDialog.getLatestDialog());

        // Installed two days ago: the third launch shows the dialog, not the second.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit().clear()
                .putLong("android_rate_install_date", System.currentTimeMillis() - 2 * 86_400_000L).commit();
        for (int launch = 1; launch <= 2; launch++) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        assertNull(ShadowDialog.getLatestDialog());
        // The third activity is left running so that its dialog can still be showing when checked.
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void rateUsOpensTheStoreListing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.rateus).isVisible());
        shadowOf(activity).clickMenuItem(R.id.rateus);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.peltetra.footballtips", intent.getDataString());

        // With no store app, the store's web page opens instead of a crash.
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.peltetra.footballtips"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity).clickMenuItem(R.id.rateus);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    private static long logged(String tag, String message) {
        // Matches on the start of the message, so lines with a suffix, such as the ad unit id
        // after "Interstitial ad shown for", still count; ShadowLog keeps every line of the test,
        // so the counts only grow.
        return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(message)).count();
    }

    @Test
    public void interstitialShowsAfter150sUnlessPausedAndReloadsOffline() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() runs through resume, and the AdView stub logs its banner request at once.
        assertEquals(1, logged("Ads", "Banner ad requested"));
        // The ads stubs answer 100 ms after a load, so 200 ms is enough for the loaded callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, logged("TAG", "Left onAdLoaded"));
        // At 0.2 + 149 = 149.2 s the 150 s mark is not yet reached, so nothing is shown; one more
        // second brings it to 150.2 s and one interstitial is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(149));
        assertEquals(0, logged("Ads", "Interstitial ad shown"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, logged("Ads", "Interstitial ad shown"));

        // Paused before its 150 s, the next interstitial is not shown.
        controller.pause().resume();
        // The banner count rises to 2 on this resume, so a banner is requested on each resume, not
        // only at creation.
        assertEquals(2, logged("Ads", "Banner ad requested"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Paused 200 ms into this cycle, after the ad has loaded, the count stays at 1 through 300
        // s of looper time.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(1, logged("Ads", "Interstitial ad shown"));

        // Loaded only after the pause, it is not shown either.
        controller.resume().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertEquals(1, logged("Ads", "Interstitial ad shown"));

        // Offline, a failed load loads again, 30 s later rather than at once.
        ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the stub answers every load with the network error code.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller.resume();
        // The failed answer, due at 100 ms, arrives within 250 ms, but the request count goes from
        // 4 to 5 only after a further 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(1, logged("TAG", "Left onAdFailedToLoad"));
        assertEquals(4, logged("Ads", "Interstitial ad requested"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(5, logged("Ads", "Interstitial ad requested"));
    }
}
