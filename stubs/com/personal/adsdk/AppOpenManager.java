// Stand-in for the ad SDK (not available here): app-open ads; none is ever available.
package com.personal.adsdk;

public class AppOpenManager {
    public static boolean isAdAvailable = false;

    public void fetchAd() {
    }
}
