// Stand-in for the ad SDK (not available here): the splash base class. fetchAdConfig reports
// success at once with the static config in AdConfig; openRedirectApp opens nothing.
package com.personal.adsdk;

import android.app.Activity;

public class ADS_SplashActivity extends Activity {
    public static boolean requireInternet = false;

    public void fetchAdConfig(Activity activity, int versionCode, SplashListener listener) {
        listener.onSuccess();
    }

    public void openRedirectApp(Activity activity) {
    }
}
