package com.peltetra.footballtips;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.peltetra.footballtips.fragments.Fragment1x2;
import com.peltetra.footballtips.fragments.Fragmentfs;
import com.peltetra.footballtips.fragments.Fragmentgng;
import com.peltetra.footballtips.fragments.Fragmentmix;
import com.peltetra.footballtips.fragments.Fragmentuo;

import hotchemi.android.rate.AppRate;

/**
 * Hosts the bottom-navigation tabs, each shown in fragment_container, plus a banner ad and an
 * interstitial that is shown on a timer.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawer;
    private AdView mAdView;

    private InterstitialAd mInterstitialAd;
    /**
     * Created in onCreate so onPause never finds it null, even if no interstitial has loaded.
     * onAdLoaded replaces it, and onPause clears the handler the field holds at that moment; as
     * onPause also takes the listener off, no older load can post on another handler.
     */
    Handler interstitialAdhandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        interstitialAdhandler = new Handler();

        // The completion listener is empty, so the ad loads in onResume are not held back until
        // initialization finishes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The prompt needs at least 1 day since install and 3 launches, and waits 2 days before
        // asking again; monitor() counts this launch.
        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .monitor();

        // Comes after monitor() so the conditions include the current launch.
        AppRate.showRateDialogIfMeetsConditions(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);

        // Only on first creation; after recreation the fragment manager restores the fragment that
        // was showing, and replacing it would reset the user to the 1x2 tab.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    new Fragment1x2()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.v("TAG", "Application resumed");

        // Runs on every resume, so returning to the activity requests a fresh banner.
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());

        //mobile interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.v("TAG", "Left onAdLoaded");
                interstitialAdhandler = new Handler();
                // Shows the ad 150000 ms (2.5 minutes) after it loads, unless onPause has cleared
                // this handler first.
                interstitialAdhandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // onPause removes this timer, so the field still holds the instance this
                        // resume loaded.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                }, 150000);
            }
            @Override
            public void onAdClosed() {
                Log.v("TAG", "Left onAdClosed");
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.v("TAG", "Left onAdFailedToLoad");
                ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // A retry is made only when there is no active connection; with a connection the
                // failure is only logged.
                if (networkInfo != null && networkInfo.isConnected()) {
                    Log.v("TAG", "Left internet var");
                } else {
                    Log.v("TAG", "Left internet yok");
                    // Offline the load fails at once, so the next one waits 30 s rather than
                    // looping; onPause drops it with the timer.
                    interstitialAdhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }, 30000);
                }
            }
            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                Log.v("TAG", "Left onAdLeftApplication");
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v("TAG", "Application paused");
        // Drops the pending show so the interstitial does not pop up after the user has left the
        // screen, and a load that ends after this posts no new one.
        interstitialAdhandler.removeCallbacksAndMessages(null);
        mInterstitialAd.setAdListener(null);
    }

    @Override
    protected void onDestroy() {
        Log.v("TAG", "Application Destroyed");
        super.onDestroy();
        // mAdView is null only if onResume never ran.
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView.destroy();
        }
    }

    /**
     * Each tap builds a new fragment and sets the title. The transaction is added to the back
     * stack, so Back returns to the previous tab's fragment. Every item id in the bottom menu
     * needs a case here, or replace() receives null.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    Fragment selectedFragment = null;

                    switch (item.getItemId()) {
                        case R.id.nav_mix:
                            selectedFragment = new Fragmentmix();
                            setTitle(R.string.halftime);
                            break;
                        case R.id.nav_1X2:
                            selectedFragment = new Fragment1x2();
                            setTitle(R.string.t1x2);
                            break;
                        case R.id.nav_gng:
                            selectedFragment = new Fragmentgng();
                            setTitle(R.string.handicap);
                            break;
                        case R.id.nav_fs:
                            selectedFragment = new Fragmentfs();
                            setTitle(R.string.bts);
                            break;
                        case R.id.nav_over:
                            selectedFragment = new Fragmentuo();
                            setTitle(R.string.overunder);
                            break;
                    }
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            selectedFragment).addToBackStack(null).commit();

                    // Returning true marks the tapped item as selected.
                    return true;
                }
            };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.action_bar_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the store listing for this app's own package through a market: URI, or its web
        // page when no app handles market: links.
        if (id == R.id.rateus) {
            final String appPackageName = this.getPackageName(); // getPackageName() from Context or Activity object
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            try {
                this.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                this.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }

        // Every item, including rateus, is also passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
