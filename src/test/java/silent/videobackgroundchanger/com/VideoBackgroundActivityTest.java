/*
 * Tests VideoBackgroundActivity starting from a fixed cut-out: the red 100x100 bitmap that setUp
 * places in SharedBitmapHolder becomes the collage's single item. The tests move, scale and rotate
 * that item with Touch, fade it with the seek bar and place it over a chosen clip. pickDuration
 * walks the save flow up to the consent request. The tests then answer that request either way and
 * follow a granted recording through its countdown to ShareActivity. They also check
 * ShareActivity's playback and sharing of a saved file, the recorder's error messages and the
 * confirm-before-close back path.
 */
package silent.videobackgroundchanger.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import silent.videobackgroundchanger.com.SplashExit.activities.ShareActivity;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.customView.CollageViewMaker;
import silent.videobackgroundchanger.com.customView.HorizontalListView;
import util.UriUtils;

@RunWith(RobolectricTestRunner.class)
public class VideoBackgroundActivityTest {

    private VideoBackgroundActivity activity;
    /**
     * The activity's collage view, whose collageItems list the tests inspect.
     */
    private CollageViewMaker collage;

    @Before
    public void setUp() {
        Bitmap cutOut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        // Must be set before the activity is built, since the collage is expected to open with
        // this bitmap.
        SharedBitmapHolder.sourceBitmap = cutOut;
        activity = Robolectric.buildActivity(VideoBackgroundActivity.class).setup().get();
        collage = activity.findViewById(R.id.collageViewMaker);
    }

    private static void idle() {
        // Runs only tasks already due, without moving the clock; the countdown test advances time
        // separately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithCutOutAndSwitchesClipsAndAlpha() {
        assertEquals(1, collage.collageItems.size());
        // Pixel (50, 50) is the middle of the cut-out, so red shows that the item holds the source
        // bitmap.
        assertEquals(Color.RED, collage.collageItems.get(0).bitmap.getPixel(50, 50));

        ((HorizontalListView) activity.findViewById(R.id.hlv)).performItemClick(null, 3, 0);
        VideoView video = activity.findViewById(R.id.screen_view_anim);
        // Item position 3 is expected to play R.raw.video11 through an android.resource URI.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.video11, shadowOf(video).getVideoURIString());

        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(5);
        // Progress 5 gives alpha 0.5, which is progress divided by ten in this example.
        assertEquals(0.5f, collage.getAlpha(), 0.001f);
    }

    private ShadowActivity.IntentForResult pickDuration(int button) {
        // Opens the duration dialog whose three buttons are checked next.
        activity.save(null);
        AlertDialog durations = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("15 Sec", durations.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("10 Sec", durations.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("5 Sec", durations.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        durations.getButton(button).performClick();
        // Lets posted work from the click run before the started request is read.
        idle();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        // The request code must match so the result handed back below reaches the consent
        // handling.
        assertEquals(1234, consent.requestCode);
        return consent;
    }

    @Test
    public void refusedConsentBringsControlsBack() {
        ShadowActivity.IntentForResult consent = pickDuration(DialogInterface.BUTTON_NEGATIVE);
        // A cancelled consent must restore the header, clip list and seek bar.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hlv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBar).getVisibility());
    }

    @Test
    public void acceptedConsentRecordsWithCountdownThenOpensShare() {
        ShadowActivity.IntentForResult consent = pickDuration(DialogInterface.BUTTON_NEUTRAL);
        // An empty data Intent with RESULT_OK is enough to start the recorder here.
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.recorder.isBusyRecording());
        assertTrue(activity.recorder.wasUriSet());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.headerLayout).getVisibility());
        TextView countDown = activity.findViewById(R.id.countDown);
        idle();
        // The first countdown tick shows 00:01 once posted work runs.
        assertEquals("00:01", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:02", countDown.getText().toString());
        // The neutral button chose 5 seconds, so after 1 + 6 = 7 seconds of looper time recording
        // has stopped and the share screen has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(!activity.recorder.isBusyRecording());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
    }

    @Test
    public void shareScreenShowsAndSharesTheSavedVideo() throws Exception {
        Picks.forgetProviderRoots();
        // The file sits in the app's saved-videos folder under external storage, where the
        // provider can map it.
        File saved = new File(Environment.getExternalStorageDirectory(), "Movies/Video Background Changer/clip.mp4");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1, 2, 3, 4});
        // ShareActivity reads this static path to pick its video.
        UriUtils.savedPath = saved.getAbsolutePath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertEquals(UriUtils.savedPath, shadowOf((VideoView) share.findViewById(R.id.savedVideo)).getVideoPath());
        share.findViewById(R.id.shareVideo).performClick();
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("silent.videobackgroundchanger.com.provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver returns the same four bytes, so the URI maps to the
        // saved file.
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(new byte[]{1, 2, 3, 4}, in.readAllBytes());
        }

        UriUtils.savedPath = null;
        share.findViewById(R.id.shareVideo).performClick();
        // With no saved path, the share button starts nothing.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void recorderErrorsShowTheirMessages() {
        // Code 38 must give the unsupported-settings message, and the other code tested, 2, the
        // generic one.
        activity.HBRecorderOnError(38, "unsupported");
        assertEquals("Some settings are not supported by your device", ShadowToast.getTextOfLatestToast());
        activity.HBRecorderOnError(2, "failed");
        assertEquals("Something went wrong. Please try again!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksThenCloses() {
        activity.onBackPressed();
        // Back alone doesn't close the screen.
        assertTrue(!activity.isFinishing());
        // The back handler shows an appcompat confirmation; its positive button closes the screen
        // after posted work runs.
        activity.back(null);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collageItemMovesScalesAndRotates() {
        CollageViewMaker.CollageItem item = collage.collageItems.get(0);
        float cx = item.getCenterX(), cy = item.getCenterY();
        // A one-finger drag of (20, 10) moves the item's center by exactly that much.
        Touch.drag(collage, cx, cy, cx + 20, cy + 10);
        assertEquals(cx + 20, item.getCenterX(), 0.01f);
        assertEquals(cy + 10, item.getCenterY(), 0.01f);

        cx = item.getCenterX();
        cy = item.getCenterY();
        float scale = item.getScaleX();
        Touch.send(collage, MotionEvent.ACTION_DOWN, cx - 20, cy);
        // The second finger joins at index 1, so the two pointers start 40 apart around the
        // center.
        Touch.send(collage, Touch.pointerDown(1), cx - 20, cy, cx + 20, cy);
        // Spreading them to 80 apart doubles the scale: 80 / 40 = 2.
        Touch.send(collage, MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy);
        assertEquals(scale * 2, item.getScaleX(), 0.01f);
        // Turning the pair from horizontal to vertical about the same midpoint sets the rotation
        // to pi/2 and leaves the center where it was.
        Touch.send(collage, MotionEvent.ACTION_MOVE, cx, cy - 40, cx, cy + 40);
        assertEquals(Math.PI / 2, item.getSelectedRotation(), 0.01);
        assertEquals(cx, item.getCenterX(), 0.01f);
        Touch.send(collage, MotionEvent.ACTION_UP, cx, cy + 40);
    }
}
