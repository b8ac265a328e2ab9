/*
 * Starts the frame screen with a photo in sourceBitmap and a frame that is either built in or
 * fetched from a URL. It then checks that the photo lands in a slot placed over the frame from
 * "left:top:right:bottom" coordinates. start runs pre-draw passes and the main looper until the
 * slot layout has a child. photoInSlot and frameCorner then read single pixels from the slot and
 * frame images.
 */
package silent.videobackgroundchanger.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import appserver.ContentServer;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

    @Before
    public void setUp() {
        // A 50x50 magenta photo, so any slot pixel read from it is magenta.
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        SharedBitmapHolder.sourceBitmap = photo;
    }

    /**
     * frameType picks the source: WithOutURL for the built-in blank frame, or WithURL to download
     * bitmap_link and place the slot from coordinates.
     */
    private static FrameActivity start(String frameType, String link, String coordinates) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra("frameType", frameType).putExtra("bitmap_link", link).putExtra("coordinates", coordinates);
        FrameActivity activity = Robolectric.buildActivity(FrameActivity.class, intent).setup().visible().get();
        RelativeLayout slots = activity.findViewById(R.id.PhotoLayout);
        Picks.waitFor(() -> {
            // Each round dispatches a pre-draw pass by hand and runs the main looper, then checks
            // whether a slot view has been added.
            activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
            shadowOf(Looper.getMainLooper()).idle();
            return slots.getChildCount() > 0;
        });
        return activity;
    }

    private static int photoInSlot(FrameActivity activity) {
        ImageView slot = (ImageView) ((RelativeLayout) activity.findViewById(R.id.PhotoLayout)).getChildAt(0);
        // (25, 25) is the centre of the 50x50 magenta photo.
        return ((BitmapDrawable) slot.getDrawable()).getBitmap().getPixel(25, 25);
    }

    private static int frameCorner(FrameActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.frameImage)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void blankFrameGetsOneSlotWithThePhoto() throws Exception {
        // No link and no coordinates: the blank frame brings its own slot.
        FrameActivity activity = start("WithOutURL", "null", null);
        RelativeLayout slots = activity.findViewById(R.id.PhotoLayout);
        assertEquals(1, slots.getChildCount());
        assertEquals(Color.MAGENTA, photoInSlot(activity));
        // The slot "3:2:598:478" is in the 600x480 frame's own pixels, at any screen density.
        ImageView frame = activity.findViewById(R.id.frameImage);
        RelativeLayout.LayoutParams slot = (RelativeLayout.LayoutParams) slots.getChildAt(0).getLayoutParams();
        // The expected width is 598 - 3 = 595 frame pixels and the height 478 - 2 = 476. Each is
        // scaled by the measured view size over 600 or 480 and allowed one pixel of slack.
        assertEquals(frame.getMeasuredWidth() * 3 / 600f, slot.leftMargin, 1);
        assertEquals(frame.getMeasuredWidth() * 595 / 600f, slot.width, 1);
        assertEquals(frame.getMeasuredHeight() * 476 / 480f, slot.height, 1);
        // The blank frame's corner is gold: 255, 215, 0.
        assertEquals(Color.rgb(255, 215, 0), frameCorner(activity));
    }

    @Test
    public void frameWithUrlIsDownloaded() throws Exception {
        // A local ContentServer serves files from stubs/appserver/data on port 80; stop runs in
        // finally so a failed assert does not leave it running.
        ContentServer server = new ContentServer(new File("stubs/appserver/data"), 80);
        server.start();
        try {
            FrameActivity activity = start("WithURL", "http://www.appserver.example/files/frames/frame1.png", "10:10:290:230");
            // frame1.png has a green corner, and the photo still fills the slot at 10:10:290:230.
            assertEquals(Color.rgb(76, 175, 80), frameCorner(activity));
            assertEquals(Color.MAGENTA, photoInSlot(activity));

            // A frame that can't be had gives way to the blank one.
            activity = start("WithURL", "http://www.appserver.example/files/frames/none.png", "3:2:598:478");
            // The fallback shows the gold corner of the blank frame.
            assertEquals(Color.rgb(255, 215, 0), frameCorner(activity));
        } finally {
            server.stop();
        }
    }
}
