/*
 * Each pass builds the activity named by the last intent, lets five seconds of looper time pass,
 * and takes that activity's next started intent as the next screen. The walk ends at the first
 * screen that starts nothing, and one console line per screen shows where it went.
 */
package silent.videobackgroundchanger.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher does: the manifest's launcher activity with the manifest's
 * Application, runs the main looper so that the splash goes on, and writes a picture of each
 * screen it reaches to target/screens/. Not a test: run it with
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Stops when a screen starts nothing within its five seconds.
        while (intent != null) {
            // The named class must be an Activity subclass, or asSubclass throws and ends the run.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // visible() attaches the window so the decor view can be drawn by snapshot.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().visible().get();
            snapshot(activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // Only the first activity this screen started is followed.
            intent = shadowOf(activity).getNextStartedActivity();
            System.out.println(screen.getSimpleName() + " -> " + (intent == null ? "stays" : intent.getComponent().getShortClassName()));
        }
    }

    private static void snapshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects zero sizes, so a window that has no size yet still gives a
        // 1x1 picture instead of failing.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A relative path, resolved against the JVM's working directory; mkdirs does nothing if
        // the folder exists.
        File folder = new File("target/screens");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality value has no effect; files are named after the
            // activity class, so a screen reached twice is overwritten.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
