// Stand-in for the ad SDK (not available here): no ads. Every show runs its callback at once,
// every load does nothing. The config values are static fields with plain defaults.
package com.personal.adsdk;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class AdConfig {
    public static String firstSplashStatus = "0";
    public static String exitAdStatus = "0";
    public static String extraScreenStatus = "0";
    public static String privacyPolicyUrl = null;
    public static String moreAppsUrl = null;
    public static String[] adIds = new String[6];
    public static String[] adUnitIds = new String[6];
    public static String[] nativeAdIds = new String[6];
    public static String[] interstitialAdIds = new String[6];
    public static String interstitialMode = "";
    public static String interstitialFlag = "";
    public static String interstitialType = "";
    public static String homePlacement = "";
    public static String sharePlacement = "";
    public static String backPlacement = "";
    public static String donePlacement = "";
    private static AdConfig instance;

    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public static void init(Context context) {
    }

    public void showInterstitial(int icon, Activity activity, AdCallback callback, String tag, String placement) {
        callback.onAdComplete();
    }

    public void showInterstitialAd(int icon, Activity activity, AdCallback callback, String tag, String placement) {
        callback.onAdComplete();
    }

    public void showSplashInterstitial(Activity activity, AdCallback callback) {
        callback.onAdComplete();
    }

    public void showNativeAd(ViewGroup container, String color, String type, String adId, String tag) {
    }

    public void showBanner(Activity activity, RelativeLayout container, int type) {
    }

    public void loadHeaderAd(Activity activity, RelativeLayout container, int type) {
    }

    public void showAnimatedHeader(Activity activity, RelativeLayout container, int type) {
    }

    public void showHeaderAnimation(Activity activity, RelativeLayout container, int type) {
    }

    public void showAnimatedViews(Activity activity, RelativeLayout first, RelativeLayout second, RelativeLayout third) {
    }

    public void showAnimations(Activity activity, RelativeLayout first, RelativeLayout second, RelativeLayout third) {
    }

    public void loadAd(Activity activity, String adId, String tag) {
    }

    public void loadBanner(Activity activity, String adId, String tag) {
    }

    public void loadInterstitial(Activity activity, String adId, String tag) {
    }

    public void loadInterstitialAd(Activity activity, String adId, String tag) {
    }
}
