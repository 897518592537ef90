// Stand-in for the ad service's banner sizes (the ad SDK is not served): only the one size used.
package com.google.ads;

public enum AdSize {
    /**
     * Carries no width or height, unlike the SDK's 320 by 50 banner.
     */
    BANNER
}
