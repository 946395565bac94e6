/*
 * Base class for the Robolectric tests. Before each test it creates an empty temporary CSV and
 * starts TipsApiServer on a free port, serving that file and the flags folder. It then sets
 * footballtips.api to the URL that start returns, so VolleySingleton.api() sends the app's
 * requests there; after each test it stops the server and deletes the file. Subclasses fill the
 * file with rows, read list rows with shownRows and wait for answers from worker threads with
 * await.
 */
package com.peltetra.footballtips;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import tipsapi.TipsApiServer;

/**
 * The host's part for each test: the API's replacement on 127.0.0.1 serving the rows that the
 * test writes, the setting pointed at it, and the manifest's provider created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Path data;
    protected TipsApiServer server;

    @Before
    public void startApi() throws IOException {
        data = Files.createTempFile("tips", ".csv");
        server = new TipsApiServer(data, Paths.get("stubs/api/flags"));
        // Port 0 lets the server choose any free port, so tests never clash over a fixed one.
        System.setProperty("footballtips.api", server.start(0));
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopApi() throws IOException {
        server.stop();
        Files.delete(data);
    }

    protected void rows(String... rows) throws IOException {
        // Each call replaces the whole file, one line per argument, so a test sets all its rows at
        // once.
        Files.write(data, Arrays.asList(rows));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list's rows as shown: time, home, away, tip and score. */
    protected static List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<>();
        // With no adapter yet the result is an empty list rather than a NullPointerException;
        // getView is passed null so every row view is built fresh.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.mtime) + " " + text(row, R.id.mhome) + " " + text(row, R.id.maway)
                    + " " + text(row, R.id.mtips) + " " + text(row, R.id.mscore));
        }
        return rows;
    }

    /** Runs the main looper until the condition holds, as Volley and Picasso answer from threads. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Each turn runs the main-looper tasks due within 10 ms of virtual time and then
            // checks; if the check fails it sleeps 10 ms of real time so worker threads can post
            // their answers, until the 10 s deadline ends it with a failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }
}
