/*
 * Screen with no title bar that shows the groups layout with the app font applied. A banner ad is
 * appended to the root layout and destroyed when the activity is destroyed.
 */
package com.belbenex.uinfree;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class GroupsActivity extends Activity {
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.groups);
        UinApplication.setFont(findViewById(R.id.groups_root));

        // Ads
        LinearLayout layout = (LinearLayout)findViewById(R.id.groups_root);
        adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        // Multiplies 50 by UinApplication.DENSITY_FACTOR and truncates the result to an int.
        adView.setMinimumHeight((int) (50 * UinApplication.DENSITY_FACTOR));
        layout.addView(adView);
        // Registers the device ids from a string resource as test devices.
        adView.loadAd(new AdRequest().addTestDevice(
                this.getResources().getString(R.string.test_devices)));
    }

    @Override
    public void onDestroy() {
        // Cleanup the ad banner
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

}
