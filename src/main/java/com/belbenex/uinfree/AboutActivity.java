/*
 * Shows the about screen without a title bar, applies the app font to its view tree, and appends a
 * banner ad to the root layout; the ad is loaded on create and destroyed when the activity is
 * destroyed.
 */
package com.belbenex.uinfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AboutActivity extends Activity {

    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        UinApplication.setFont(this.findViewById(R.id.about_root));
        LinearLayout layout = (LinearLayout) findViewById(R.id.about_root);

        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        // Reserves 50 density-scaled pixels for the banner; with a factor of 1.5 this is 75, and
        // the int cast drops any fraction.
        adView.setMinimumHeight((int) (50 * UinApplication.DENSITY_FACTOR));
        layout.addView(adView);
        adView.loadAd(new AdRequest().addTestDevice(getResources().getString(R.string.test_devices)));
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
