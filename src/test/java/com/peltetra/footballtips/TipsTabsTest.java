/*
 * Checks each tips tab against rows served by the replacement API. A tab lists today's rows of its
 * own category, offers a blank entry and each date in the spinner, and shows another date's rows
 * when that date is picked. Other tests cover no connection, an answer arriving after recreation,
 * an empty or unreachable API, a short row and the country flag. A listener on the shared Volley
 * queue, added before and removed after each test, records each queued URL so tests can prove that
 * a request was never made.
 */
package com.peltetra.footballtips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TipsTabsTest extends AppTest {

    /**
     * ISO form, year-month-day, as LocalDate.toString gives it.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String OTHER_DAY = "2020-01-02";

    /** The URL of each request that the app queues. */
    private final List<String> requested = new CopyOnWriteArrayList<>();
    /**
     * Only REQUEST_QUEUED is recorded, so each request counts once however it ends.
     */
    private final RequestQueue.RequestEventListener recorder = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
            requested.add(request.getUrl());
        }
    };

    private static RequestQueue queue() {
        return VolleySingleton.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
    }

    @Before
    public void recordRequests() {
        // The queue belongs to the process-wide singleton and outlives the test, so the listener
        // must be removed afterwards or it would go on recording into an old test's list.
        queue().addRequestEventListener(recorder);
    }

    @After
    public void stopRecording() {
        queue().removeRequestEventListener(recorder);
    }

    /** Starts MainActivity as the app does and shows the tab of the given bottom item. */
    private static View showTab(int navId) {
        // setup() shows Fragment1x2 first; selecting the item and idling the looper swaps in the
        // wanted tab.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(navId);
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment's root view is returned so that later lookups stay inside that tab.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    }

    private void showsTodayThenPickedDate(int navId, String category) throws Exception {
        // Fields run category, a number, date, time, country, home, away, tip and score. Two of
        // the category's rows are for today and one for OTHER_DAY, and a row of category other
        // shares OTHER_DAY, so today's list should hold just the first two, in file order.
        rows(category + ",1," + TODAY + ",15:30,England,Arsenal,Chelsea,1,2-1",
                category + ",2," + TODAY + ",18:00,Spain,Sevilla,Betis,X,1-1",
                "other,3," + OTHER_DAY + ",19:00,Spain,Eibar,Getafe,2,0-1",
                category + ",4," + OTHER_DAY + ",20:00,Italy,Roma,Lazio,2,0-2");
        View tab = showTab(navId);
        ListView list = tab.findViewById(R.id.list);
        Spinner dates = tab.findViewById(R.id.dates);
        // The list and the spinner are both waited for, as either may be filled first.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2 && dates.getAdapter() != null);
        assertEquals(List.of("15:30 Arsenal Chelsea 1 2-1", "18:00 Sevilla Betis X 1-1"), shownRows(list));
        assertEquals(View.GONE, tab.findViewById(R.id.loading_indicator).getVisibility());
        // A blank entry comes first, then each date once: OTHER_DAY is in two rows but is listed a
        // single time.
        assertEquals(3, dates.getCount());
        assertEquals(List.of("", TODAY, OTHER_DAY), List.of(dates.getItemAtPosition(0),
                dates.getItemAtPosition(1), dates.getItemAtPosition(2)));

        // Position 2 is OTHER_DAY; only this category's Roma and Lazio row is expected, not the
        // row of category other on the same day.
        dates.setSelection(2);
        await(() -> shownRows(list).equals(List.of("20:00 Roma Lazio 2 0-2")));
        // The blank entry, selected when the dates arrive, asks for no date's list.
        assertFalse(requested.toString(), requested.stream().anyMatch(u -> u.endsWith("/")));
    }

    @Test
    public void tab1x2() throws Exception {
        showsTodayThenPickedDate(R.id.nav_1X2, "1x2");
    }

    @Test
    public void tabOverUnder() throws Exception {
        showsTodayThenPickedDate(R.id.nav_over, "uo");
    }

    @Test
    public void tabBothTeamsScore() throws Exception {
        showsTodayThenPickedDate(R.id.nav_fs, "fscore");
    }

    @Test
    public void tabGng() throws Exception {
        showsTodayThenPickedDate(R.id.nav_gng, "gng");
    }

    @Test
    public void tabMix() throws Exception {
        showsTodayThenPickedDate(R.id.nav_mix, "mix");
    }

    @Test
    public void offlineShowsNoConnectionAndRequestsNoList() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how the app sees being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        View tab = showTab(R.id.nav_1X2);
        assertEquals(View.GONE, tab.findViewById(R.id.loading_indicator).getVisibility());
        assertEquals(app.getString(R.string.no_internet_connection), text(tab, R.id.empty_view));
        // No request for the 1x2 list was queued, so the offline state is detected before any
        // request is made.
        assertFalse(requested.toString(), requested.stream().anyMatch(u -> u.endsWith("bahis_sky_betting_closed/1x2")));
    }

    @Test
    public void answerAfterRecreateReachesTheTabThatAskedWithoutCrashing() throws Exception {
        rows("1x2,1," + TODAY + ",15:30,England,Arsenal,Chelsea,1,2-1");
        // With the queue stopped, the first activity's request cannot be sent, so its answer can
        // only arrive after recreate has replaced that activity's tab.
        queue().stop(); // holds the requests until the tab that made them is gone
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView before = controller.get().findViewById(R.id.list);
        controller.recreate();
        queue().start();
        ListView after = controller.get().findViewById(R.id.list);
        // The old list getting an adapter shows the late answer reached the tab that asked; if
        // handling it threw, the test would fail instead of timing out.
        await(() -> before.getAdapter() != null && after.getAdapter() != null);
    }

    @Test
    public void emptyOrFailedAnswerShowsNoData() throws Exception {
        // The only row is for OTHER_DAY, so today's answer has no rows.
        rows("1x2,1," + OTHER_DAY + ",20:00,Italy,Roma,Lazio,2,0-2");
        View tab = showTab(R.id.nav_1X2);
        await(() -> tab.findViewById(R.id.loading_indicator).getVisibility() == View.GONE);
        assertEquals("No data", text(tab, R.id.empty_view));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.empty_view).getVisibility());

        // Binding port 0 takes a free port, and closing it at the end of the try leaves nothing
        // listening there, so the next request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            // api() reads the property on each request, so the next tab uses this address;
            // AppTest's before step sets the property afresh for the next test.
            System.setProperty("footballtips.api", "http://127.0.0.1:" + closed.getLocalPort() + "/bap_api/");
        }
        View failed = showTab(R.id.nav_1X2);
        await(() -> text(failed, R.id.empty_view).equals("No data"));
    }

    @Test
    public void malformedRowKeepsTheRowsBeforeIt() throws Exception {
        // The middle row has six of the nine fields; reading is expected to stop there, so neither
        // it nor the valid third row appears.
        rows("1x2,1," + TODAY + ",15:30,England,Arsenal,Chelsea,1,2-1",
                "1x2,2," + TODAY + ",18:00,Spain,Sevilla",
                "1x2,3," + TODAY + ",20:00,Italy,Roma,Lazio,2,0-2");
        ListView list = showTab(R.id.nav_1X2).findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        assertEquals(List.of("15:30 Arsenal Chelsea 1 2-1"), shownRows(list));
    }

    @Test
    public void rowShowsItsCountryFlag() throws Exception {
        rows("1x2,1," + TODAY + ",15:30,England,Arsenal,Chelsea,1,2-1");
        ListView list = showTab(R.id.nav_1X2).findViewById(R.id.list);
        await(() -> list.getAdapter() != null);
        ImageView flag = list.getAdapter().getView(0, null, list).findViewById(R.id.mcountry);
        // Picasso sets the image from its own thread, so a second wait follows the list's.
        await(() -> flag.getDrawable() != null);
        assertEquals(24, flag.getDrawable().getIntrinsicWidth());
    }
}
