// Stand-in for the ad SDK (not available here): the callback that an ad show runs when the ad is done.
package com.personal.adsdk;

public interface AdCallback {
    void onAdComplete();
}
