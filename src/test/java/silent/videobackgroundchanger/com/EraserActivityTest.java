/*
 * Checks the eraser screen, where a drag over the photo clears pixels in DrawView.maskBitmap, undo
 * brings them back one stroke at a time, and done hands the result on through SharedBitmapHolder.
 * Each test puts a 60x60 blue photo in sourceBitmap and starts EraserActivity with the four extras
 * set to the string "null". It then drives the screen by touch, buttons and seek bars. Further
 * tests cover decoding a picked file when verify is YES, the first-start help dialog and the
 * banner screen that forwards an erased photo.
 */
package silent.videobackgroundchanger.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.customView.DrawView;

@RunWith(RobolectricTestRunner.class)
public class EraserActivityTest {

    @Before
    public void setUp() {
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        SharedBitmapHolder.sourceBitmap = photo;
    }

    /**
     * Every extra is present as the literal string "null", not as a missing value.
     */
    static Intent eraserIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EraserActivity.class);
        intent.putExtra("urlTAG", "null");
        intent.putExtra("bitmap_link", "null");
        intent.putExtra("bitmap_link_thumb", "null");
        intent.putExtra("bgType", "null");
        return intent;
    }

    private static EraserActivity start(Intent intent) {
        return Robolectric.buildActivity(EraserActivity.class, intent).setup().get();
    }

    /**
     * Drags along the photo's row y, from x0 to x1, in the photo's own pixels.
     */
    private static void erase(DrawView view, float x0, float x1, float y) {
        // Start, middle and end points given in photo pixels are mapped through the view's image
        // matrix into view coordinates before the drag, because the mask is indexed in photo
        // pixels.
        float[] points = {x0, y, (x0 + x1) / 2, y, x1, y};
        view.getImageMatrix().mapPoints(points);
        Touch.drag(view, points);
    }

    /**
     * 0 means erased and 255 untouched.
     */
    private static int alpha(int x, int y) {
        return Color.alpha(DrawView.maskBitmap.getPixel(x, y));
    }

    @Test
    public void dragErasesAlongItsPathAndUndoRestores() {
        EraserActivity activity = start(eraserIntent());
        DrawView view = activity.findViewById(R.id.someView);
        // Before any stroke, the mask holds the photo's own blue.
        assertEquals(Color.BLUE, DrawView.maskBitmap.getPixel(30, 30));

        erase(view, 10, 50, 30);
        // With the default brush, the stroke along row 30 clears (30, 30) and (12, 30) near its
        // start, but not 15 rows away.
        assertEquals(0, alpha(30, 30));
        assertEquals(0, alpha(12, 30));
        assertEquals(255, alpha(30, 15));
        assertEquals(255, alpha(30, 5));

        ((SeekBar) activity.findViewById(R.id.seekBar_touchEraserSize)).setProgress(40);
        // After the bar is set to 40, the same stroke reaches row 15 but still not row 5, 25 rows
        // off.
        erase(view, 10, 50, 30);
        assertEquals(0, alpha(30, 15));
        assertEquals(255, alpha(30, 5));

        // Undo takes back only the wider second stroke, so row 15 returns while the first stroke's
        // path stays clear.
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals(255, alpha(30, 15));
        assertEquals(0, alpha(30, 30));
        // A second undo restores the whole blue photo.
        activity.findViewById(R.id.btn_undo).performClick();
        assertEquals(Color.BLUE, DrawView.maskBitmap.getPixel(30, 30));
    }

    @Test
    public void doneHandsTheCutOutToTheVideoScreen() {
        EraserActivity activity = start(eraserIntent());
        erase(activity.findViewById(R.id.someView), 10, 50, 30);
        // Done writes the erased image into sourceBitmap and placeholderBitmap, starts the video
        // screen and finishes.
        activity.findViewById(R.id.btn_done).performClick();
        assertEquals(0, Color.alpha(SharedBitmapHolder.sourceBitmap.getPixel(30, 30)));
        assertEquals(Color.BLUE, SharedBitmapHolder.sourceBitmap.getPixel(30, 5));
        assertEquals(0, Color.alpha(SharedBitmapHolder.placeholderBitmap.getPixel(30, 30)));
        assertEquals(VideoBackgroundActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void verifyDecodesImagePathAndAnswers1012() throws Exception {
        // 700x800 fits the 612x816 box by its width: 612x699.
        Bitmap picked = Bitmap.createBitmap(700, 800, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With verify YES, the mask is loaded from the file named by ImagePath.
        Intent intent = eraserIntent().putExtra("verify", "YES").putExtra("ImagePath", file.getAbsolutePath());
        EraserActivity activity = start(intent);
        // The decode finishes after start returns; the static bitmapLoaded flag marks its end.
        Picks.waitFor(() -> EraserActivity.bitmapLoaded);
        // 612 / 700 scales the height of 800 to about 699.4, which becomes 699.
        assertEquals(612, DrawView.maskBitmap.getWidth());
        assertEquals(699, DrawView.maskBitmap.getHeight());
        assertEquals(Color.GREEN, DrawView.maskBitmap.getPixel(20, 20));

        erase(activity.findViewById(R.id.someView), 5, 35, 20);
        activity.findViewById(R.id.btn_done).performClick();
        // In verify mode, done returns result code 1012 and starts no screen, but still stores the
        // erased image in sourceBitmap.
        assertEquals(1012, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(0, Color.alpha(SharedBitmapHolder.sourceBitmap.getPixel(20, 20)));
    }

    @Test
    public void verifyWithoutAnImageSaysSoAndCloses() throws Exception {
        // A file that is not an image gives the fetch error toast and closes the screen.
        EraserActivity activity = start(eraserIntent().putExtra("verify", "YES").putExtra("ImagePath", Picks.notAnImage().getAbsolutePath()));
        Picks.waitFor(activity::isFinishing);
        assertEquals("Error Fetching Image", ShadowToast.getTextOfLatestToast());

        // A content URI whose provider has no row for it.
        Uri uri = Picks.contentUri(Picks.notAnImage());
        // With path null, the provider answers with an empty cursor.
        Picks.PathProvider.path = null;
        // Toasts are cleared so the second check cannot pass on the first test's toast.
        ShadowToast.reset();
        activity = start(eraserIntent().putExtra("verify", "YES").putExtra("ImagePath", uri.toString()));
        Picks.waitFor(activity::isFinishing);
        assertEquals("Error Fetching Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpShowsOnFirstStartOnly() {
        EraserActivity activity = start(eraserIntent());
        // With fresh preferences, the tutorial dialog shows on the first start.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.main_ralative).performClick();
        assertFalse(help.isShowing());
        // Dismissing it stores TutorialShow as false, which later starts read.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("TutorialShow", true));

        int shown = ShadowDialog.getShownDialogs().size();
        EraserActivity second = start(eraserIntent());
        // The second start must add no dialog to the shown list.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        second.findViewById(R.id.btn_back).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void bannerScreenHandsTheErasedPhotoOn() {
        Bitmap erased = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        erased.eraseColor(Color.YELLOW);
        // The banner screen reads the static DrawView.maskBitmap when created. It must copy it
        // into sourceBitmap as a separate object with the same pixels, start the video screen and
        // finish.
        DrawView.maskBitmap = erased;
        SetBackgroundBannerActivity activity = Robolectric.buildActivity(SetBackgroundBannerActivity.class).setup().get();
        assertNotEquals(erased, SharedBitmapHolder.sourceBitmap);
        assertEquals(Color.YELLOW, SharedBitmapHolder.sourceBitmap.getPixel(5, 5));
        assertEquals(VideoBackgroundActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
