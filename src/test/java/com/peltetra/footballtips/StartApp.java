/*
 * Runs as a JUnit test on AppTest, so the replacement API and the footballtips.api setting come
 * from the base class's before and after steps. After the splash hands over, it waits for the
 * dates spinner and the loading indicator, then gives image loads a fixed second. It writes its
 * findings to standard output as lines starting Title, Bottom items, Spinner dates, Row, List and
 * Screen.
 */
package com.peltetra.footballtips;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * The app's start, run by start.sh and not by the tests: the host's part as a phone would do it.
 * The API's replacement serves the data file named by FOOTBALLTIPS_DATA; the app starts from its
 * launcher intent, the splash's intent is followed to MainActivity, and the main screen is printed
 * and drawn to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        String given = System.getenv("FOOTBALLTIPS_DATA");
        // REPLACE_EXISTING is needed because the base class has already created the file, and copy
        // would fail otherwise. Without FOOTBALLTIPS_DATA the sample under stubs/api is used,
        // relative to the working directory.
        Files.copy(Paths.get(given != null ? given : "stubs/api/sample-tips.csv"), data,
                StandardCopyOption.REPLACE_EXISTING);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // 3000 ms of looper time covers the splash's delay, after which its next intent is
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class named by the intent is loaded and must be MainActivity or a subclass, else
        // asSubclass throws ClassCastException; the intent is passed on as the activity's own.
        MainActivity main = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(MainActivity.class), next).setup().get();

        ListView list = main.findViewById(R.id.list);
        Spinner dates = main.findViewById(R.id.dates);
        TextView empty = main.findViewById(R.id.empty_view);
        // Data is taken as loaded once the spinner has an adapter and the loading indicator is
        // gone; await fails after 10 s.
        await(() -> dates.getAdapter() != null && main.findViewById(R.id.loading_indicator).getVisibility() == View.GONE);
        // Picasso delivers from its own threads with no condition to wait on, so 100 turns of 10
        // ms looper time plus 10 ms sleep give it about a second.
        for (int i = 0; i < 100; i++) { // a second for the flags that Picasso loads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }

        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        Menu items = ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getMenu();
        StringBuilder bottom = new StringBuilder("Bottom items:");
        for (int i = 0; i < items.size(); i++) {
            // The checked item is printed in brackets, as " [title]", and the others plainly.
            bottom.append(items.getItem(i).isChecked() ? " [" : " ").append(items.getItem(i).getTitle())
                    .append(items.getItem(i).isChecked() ? "]" : "");
        }
        System.out.println(bottom);
        StringBuilder spinner = new StringBuilder("Spinner dates:");
        for (int i = 0; i < dates.getCount(); i++) {
            spinner.append(" '").append(dates.getItemAtPosition(i)).append('\'');
        }
        System.out.println(spinner);
        for (String row : shownRows(list)) {
            System.out.println("Row: " + row);
        }
        // The empty view's text is printed only when no row is shown.
        if (list.getAdapter() == null || list.getAdapter().isEmpty()) {
            System.out.println("List: " + empty.getText());
        }

        View screen = main.getWindow().getDecorView();
        // setup() has laid out the decor view, so its size is the screen size; NATIVE graphics
        // mode, set on the class, makes draw fill the bitmap with real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream creates no folders, so target must already exist; PNG is lossless, so
        // the quality of 100 has no effect.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
