// Stand-in for the ad SDK (not available here): what fetchAdConfig reports to the splash screen.
package com.personal.adsdk;

import org.json.JSONObject;

public interface SplashListener {
    void onSuccess();

    void onUpdate(String url);

    void onRetry();

    void onRedirect(String url);

    void onExtraData(JSONObject extraData);
}
