/*
 * Application class, built on the ad SDK's AdApplication, that keeps a static reference to itself
 * and starts OneSignal push notifications on launch. Opening a notification opens the
 * "external_link" from its additional data in a viewing app, or brings this app up when the link
 * is empty. Notifications show even while the app is in front, and the device unsubscribes when
 * notifications are turned off.
 */
package silent.videobackgroundchanger.com.commonUse;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.personal.adsdk.AdApplication;

import org.json.JSONObject;

public class CommonWork extends AdApplication {

    private static CommonWork instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
                    @Override
                    public void notificationOpened(OSNotificationOpenResult result) {
                        try {
                            // A null payload becomes the text "null", which fails to parse; that
                            // and a missing external_link key both land in the outer catch, so
                            // nothing opens.
                            JSONObject datas = new JSONObject(String.valueOf(result.notification.payload.additionalData));
                            String core_link = datas.getString("external_link");
                            Intent intent;
                            if (core_link == null || core_link.equals("")) {
                                intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                            } else {
                                Uri uri = Uri.parse(core_link);
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                                // Starting an activity from the application context needs this
                                // new-task flag.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // Shown only when no installed app can open the link.
                                Toast.makeText(CommonWork.this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                }).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).init();
    }
}
