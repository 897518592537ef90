// Stand-in for the ad service's ad request (the ad SDK is not served): it requests nothing.
package com.google.ads;

public class AdRequest {
    /**
     * The device id is ignored and not kept.
     */
    public AdRequest addTestDevice(String deviceId) {
        return this;
    }
}
