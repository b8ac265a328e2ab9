// Stand-in for the ad SDK (not available here): interstitials; every show runs its callback at
// once and every load does nothing.
package com.personal.adsdk;

import android.app.Activity;
import android.content.Context;

public class AdManager {
    private static AdManager instance;

    public static AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void showAd(int icon, Activity activity, AdCallback callback, String tag, String placement) {
        callback.onAdComplete();
    }

    public void showInterstitial(int icon, Activity activity, AdCallback callback, String tag, String placement) {
        callback.onAdComplete();
    }

    public void loadAd(Activity activity, String adId, String tag) {
    }

    public void loadInterstitial(Activity activity, String adId, String tag) {
    }
}
