// Stand-in for the ad SDK (not available here): the back-press ad, shown and loaded as the launch
// ad is: its show runs the callback at once, its load does nothing.
package com.personal.adsdk;

public class BackPressAdManager extends LaunchAdManager {
}
