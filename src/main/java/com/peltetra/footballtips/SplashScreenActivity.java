/*
 * Shows a full-screen splash with a logo and four lines of white text on a dark background, then
 * opens MainActivity after 3000 ms, all through the EasySplashScreen builder.
 */
package com.peltetra.footballtips;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import gr.net.maroulis.library.EasySplashScreen;

public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasySplashScreen config = new EasySplashScreen(SplashScreenActivity.this)
                .withFullScreen()
                .withBackgroundColor(Color.parseColor("#1a1b29"))
                .withHeaderText("Always Updated")
                .withFooterText("Copyright 2020-")
                .withBeforeLogoText("Free Football Predictions Tips")
                .withAfterLogoText("ExampleSoft")
                .withTargetActivity(MainActivity.class)
                .withSplashTimeOut(3000)
                .withLogo(R.drawable.splash);

        // Colors are set on the text views the builder holds, before create() puts them into the
        // content view.
        TextView header = config.getHeaderTextView();
        header.setTextColor(Color.WHITE);
        TextView beforeLogo = config.getBeforeLogoTextView();
        beforeLogo.setTextColor(Color.WHITE);
        TextView afterlogo = config.getAfterLogoTextView();
        afterlogo.setTextColor(Color.WHITE);
        TextView footer = config.getFooterTextView();
        footer.setTextColor(Color.WHITE);

        // create() returns the assembled layout; after the 3000 ms timeout the library, not this
        // activity, starts MainActivity.
        setContentView(config.create());

    }
}
