/*
 * Drives the launch flow under Robolectric. The manifest's launcher intent must open SplashScreen
 * inside the CommonWork application, and the splash must hand over within five seconds of looper
 * time. AdConfig.firstSplashStatus picks whether FirstSplashActivity comes before
 * SecondSplashActivity. The tests also call the splash's update and install dialogs directly to
 * check their texts and link, and replay a notification open through the handler CommonWork gives
 * OneSignal to see where a link leads. launch() is the shared entry point for the routing tests,
 * and tearDown restores the one static flag they change.
 */
package silent.videobackgroundchanger.com.SplashExit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.personal.adsdk.AdConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import silent.videobackgroundchanger.com.R;
import silent.videobackgroundchanger.com.commonUse.CommonWork;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        // Resets the static flag that firstSplashGoesOnToHome sets to "1", so a later test that
        // launches without setup again takes the direct route to SecondSplashActivity.
        AdConfig.firstSplashStatus = "0";
    }

    /**
     * Launches the app as a device launcher would and returns the finished splash; callers read
     * its next started activity to see where it went.
     */
    private static SplashScreen launch() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CommonWork);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        // setup() runs create, start and resume, so the splash schedules its hand-over here.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        // Advances the main looper's clock by five seconds so the splash's delayed work runs; the
        // isFinishing check below fails if the splash needs longer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void launcherStartsSplashThenHome() {
        // With firstSplashStatus left at "0", the splash goes straight to the home screen.
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(SecondSplashActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstSplashGoesOnToHome() {
        AdConfig.firstSplashStatus = "1";
        Intent next = shadowOf(launch()).getNextStartedActivity();
        assertEquals(FirstSplashActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the splash sent, so any extras it carries reach the activity.
        FirstSplashActivity first = Robolectric.buildActivity(FirstSplashActivity.class, next).setup().get();
        first.findViewById(R.id.btn_next).performClick();
        assertEquals(SecondSplashActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    /**
     * Reads a TextView from the dialog shown last, so call it right after the dialog under test
     * appears.
     */
    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void updateAndRedirectDialogsShowTheirTexts() {
        // Only create() runs and the looper is never idled, so the dialogs are checked without the
        // splash moving on.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).create().get();
        splash.showUpdateDialog("market://details?id=new.app");
        assertEquals("Update Now", text(R.id.update));
        assertEquals("Update our new app now and enjoy", text(R.id.txt_title));
        // The update dialog hides its description line, while the install dialog below shows one.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_decription).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.update).performClick();
        // The button opens the link passed in, as the started intent's data.
        assertEquals(Uri.parse("market://details?id=new.app"), shadowOf(splash).getNextStartedActivity().getData());

        splash.showInstallDialog("market://details?id=new.app");
        assertEquals("Install Now", text(R.id.update));
        assertEquals("Install our new app now and enjoy", text(R.id.txt_title));
        assertTrue(text(R.id.txt_decription).startsWith("We have transferred our server"));
    }

    /**
     * OneSignal stays inactive here (no app id), and its own open path fails inside OneSignal
     * before it reaches the handler, so the handler CommonWork registered is called as OneSignal
     * would call it.
     */
    private static Intent openNotification(String link) throws Exception {
        Field handlerField = OneSignal.Builder.class.getDeclaredField("mNotificationOpenedHandler");
        handlerField.setAccessible(true);
        // Reads the private handler field from the current init builder; the name must match the
        // library's field exactly or getDeclaredField throws.
        OneSignal.NotificationOpenedHandler handler = (OneSignal.NotificationOpenedHandler) handlerField.get(OneSignal.getCurrentOrNewInitBuilder());
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        // Only additionalData is filled in, under the external_link key.
        result.notification.payload.additionalData = new JSONObject().put("external_link", link);
        // Calls the handler as the library would on a tap. What it starts is read from the
        // application's shadow, not from an activity's.
        handler.notificationOpened(result);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void notificationLinkOpensItOrRelaunches() throws Exception {
        // A non-empty link is opened with ACTION_VIEW on that exact URI.
        Intent view = openNotification("https://www.appserver.example/news");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.appserver.example/news"), view.getData());
        // An empty link falls back to relaunching the app at SplashScreen.
        Intent relaunch = openNotification("");
        assertEquals(SplashScreen.class.getName(), relaunch.getComponent().getClassName());
    }
}
