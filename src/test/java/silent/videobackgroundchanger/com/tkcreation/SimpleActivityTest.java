/*
 * Drives the entry screen under Robolectric. Each tap on the start button is answered through the
 * Picks helper with a different picker result: no result, a downloads document Uri, no image, and
 * a PNG on disk. After each answer the test checks for the expected message, or for the eraser
 * screen. A tap on the creation button must then start MyCreationActivity.
 */
package silent.videobackgroundchanger.com.tkcreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import silent.videobackgroundchanger.com.EraserActivity;
import silent.videobackgroundchanger.com.Picks;
import silent.videobackgroundchanger.com.R;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class SimpleActivityTest {

    @Test
    public void entryScreenPicksAPhotoOrOpensCreations() throws Exception {
        // SharedBitmapHolder.sourceBitmap is a static field that outlives a single test, so it is
        // reset to null before the activity is built.
        SharedBitmapHolder.sourceBitmap = null;
        simple_activity activity = Robolectric.buildActivity(simple_activity.class).setup().get();
        // Each answer below follows its own tap, since a tap is what starts the chooser that the
        // answer replies to.
        activity.findViewById(R.id.start).performClick();
        assertEquals("Impossible to find image.", Picks.answer(activity, null));
        // The picker stays the last screen started.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.start).performClick();
        // A downloads document id such as "msf:12" must end in the fetch error message rather than
        // an image.
        assertEquals("Error Fetching Image", Picks.answer(activity, Picks.downloadsUri("msf:12")));
        activity.findViewById(R.id.start).performClick();
        Picks.assertNoImageSaysSo(activity);
        activity.findViewById(R.id.start).performClick();
        // A green PNG written by Picks.photo is the one answer expected to give no message (null),
        // and only after it must the eraser be open.
        assertNull(Picks.answer(activity, Uri.fromFile(Picks.photo("simple.png", Color.GREEN))));
        Picks.assertEraserOpened(activity);

        activity.findViewById(R.id.creation).performClick();
        // The started Intent names its target by class name, so the name is compared rather than
        // the class.
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
