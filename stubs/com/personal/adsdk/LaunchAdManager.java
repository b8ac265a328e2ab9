// Stand-in for the ad SDK (not available here): its show runs the callback at once, its load does
// nothing.
package com.personal.adsdk;

import android.app.Activity;
import android.content.Context;

public class LaunchAdManager {
    private static LaunchAdManager instance;

    public static LaunchAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new LaunchAdManager();
        }
        return instance;
    }

    public void showAd(int icon, Activity activity, AdCallback callback) {
        callback.onAdComplete();
    }

    public void loadAd(Activity activity, String adId, String tag) {
    }
}
