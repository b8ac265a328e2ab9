// Stand-in for the ad SDK (not available here): the Application base class; it sets up no ads.
package com.personal.adsdk;

import android.app.Application;

public class AdApplication extends Application {
}
