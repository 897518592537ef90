// Stand-in for the ad service's banner view (the ad SDK is not served, and ads are not rebuilt):
// an empty View that the screens can add to their layouts; it shows no ad and, like a banner
// with no ad loaded, takes only its minimum height.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    /**
     * Size and unit id are ignored.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores the parent's measure spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getSuggestedMinimumHeight());
    }

    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
