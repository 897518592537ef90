/*
 * Builds the launcher menu: on create it wires four buttons to fixed intents, three opening the
 * app's own screens and one viewing a store listing, then appends a banner ad to the root layout
 * and requests one. The ad view is kept in a field only so onDestroy can release it.
 */
package com.belbenex.uinfree;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * The launcher screen: a menu of the app's screens and, in the free edition, an upgrade link.
 */
public class MainActivity extends Activity {
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because the platform rejects window features once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_free);
        UinApplication.setFont(findViewById(R.id.main_root));

        startOnClick(R.id.new_event, new Intent(this, CreateEventActivity.class));
        startOnClick(R.id.current_events, new Intent(this, CurrentEventsActivity.class));
        startOnClick(R.id.about, new Intent(this, AboutActivity.class));
        startOnClick(R.id.upgrade, new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.belbenex.uin")));

        LinearLayout layout = (LinearLayout) findViewById(R.id.main_root);
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        // Reserves the banner's height in pixels: 50 scaled by the density factor, so a factor of
        // 1.5 gives 75.
        adView.setMinimumHeight((int) (50 * UinApplication.DENSITY_FACTOR));
        layout.addView(adView);
        adView.loadAd(new AdRequest().addTestDevice(getResources().getString(R.string.test_devices)));
    }

    /**
     * Each button keeps the one Intent built in onCreate and starts that same Intent on every
     * click.
     */
    private void startOnClick(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // The ad is released before the superclass tears the activity down.
        super.onDestroy();
    }
}
