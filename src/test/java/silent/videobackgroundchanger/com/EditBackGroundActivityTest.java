/*
 * Drives the background editor under Robolectric. Before each activity is built, a 60x60 gradient
 * photo goes into SharedBitmapHolder.sharedBitmap and a 10x30 red cut-out into sharedCutoutBitmap.
 * Each test picks a tool by clicking its button, moves the shared seek bar and reads the preview
 * back from the userImage view. It then presses apply and checks that the previewed bitmap is now
 * sharedBitmap, where the next tool and a new visit pick it up. Expected pixels come from
 * EditBackGroundActivity.stackBlur or from plain arithmetic on the gradient.
 */
package silent.videobackgroundchanger.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class EditBackGroundActivityTest {

    private EditBackGroundActivity activity;
    private Bitmap background;

    @Before
    public void setUp() {
        // A mid-tone background with a red gradient from left to right.
        background = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) {
                // Red runs from 40 at x 0 to 217 at x 59, so every column differs and any
                // averaging or blurring shows along a row.
                background.setPixel(x, y, Color.rgb(40 + x * 3, 110, 80));
            }
        }
        // The holder fields are static and outlive a test, so each is set here before the activity
        // exists, and the loaded image is cleared so no earlier pick leaks in.
        SharedBitmapHolder.sharedBitmap = background;
        SharedBitmapHolder.sharedLoadedBitmap = null;
        Bitmap cutOut = Bitmap.createBitmap(10, 30, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        SharedBitmapHolder.sharedCutoutBitmap = cutOut;
        activity = Robolectric.buildActivity(EditBackGroundActivity.class).setup().visible().get();
    }

    private Bitmap shown() {
        // The preview is whatever BitmapDrawable the userImage view holds; the cast fails if it
        // holds any other drawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.userImage)).getDrawable()).getBitmap();
    }

    private SeekBar intensity() {
        return activity.findViewById(R.id.seekBar);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Samples only x 0, 7, ... 56 on row 30; because the gradient runs along x, that row carries
     * all the colour change. actual must be at least as wide as expected.
     */
    private static void assertSamePixels(Bitmap expected, Bitmap actual) {
        for (int x = 0; x < expected.getWidth(); x += 7) {
            assertEquals(expected.getPixel(x, 30), actual.getPixel(x, 30));
        }
    }

    @Test
    public void blurPreviewsOnReleaseAndApplyCommits() {
        // On opening, the preview already shows the photo blurred at radius 20.
        assertSamePixels(EditBackGroundActivity.stackBlur(background, 20), shown());
        click(R.id.blur);
        intensity().setProgress(5);
        // The blur preview is built when the finger leaves the bar, and setProgress never calls
        // onStopTrackingTouch, so the test calls the listener itself.
        shadowOf(intensity()).getOnSeekBarChangeListener().onStopTrackingTouch(intensity());
        Bitmap preview = shown();
        assertSamePixels(EditBackGroundActivity.stackBlur(background, 5), preview);
        click(R.id.apply);
        // Apply stores the very preview object as the new shared image.
        assertSame(preview, SharedBitmapHolder.sharedBitmap);
    }

    @Test
    public void huePreviewKeepsGrayGrayAndApplyFeedsTheNextTool() {
        // A hue turn moves colours around the gray axis, so a gray picture stays gray.
        Bitmap gray = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        gray.eraseColor(Color.rgb(128, 128, 128));
        SharedBitmapHolder.sharedBitmap = gray;
        click(R.id.hue);
        // Unlike blur, hue previews on the progress change alone, with no release.
        intensity().setProgress(60);
        Bitmap preview = shown();
        int pixel = preview.getPixel(30, 30);
        // Channels may drift apart by at most 2.
        assertEquals(Color.red(pixel), Color.green(pixel), 2);
        assertEquals(Color.green(pixel), Color.blue(pixel), 2);
        // The value must also stay away from black and white, so the turn keeps the gray's tone.
        assertTrue(Color.red(pixel) > 5 && Color.red(pixel) < 250);
        click(R.id.apply);
        assertSame(preview, SharedBitmapHolder.sharedBitmap);
    }

    @Test
    public void applyBeforeTheBarMovesKeepsTheImageAndANewVisitStartsInBlur() {
        // Apply without touching the bar commits the unchanged photo object, for pixelate and for
        // hue alike.
        click(R.id.pixlate);
        click(R.id.apply);
        assertSame(background, SharedBitmapHolder.sharedBitmap);
        click(R.id.hue);
        click(R.id.apply);
        assertSame(background, SharedBitmapHolder.sharedBitmap);

        // Hue is left selected in the old activity; the new one must still open in blur at radius
        // 20 and apply that blur.
        click(R.id.hue);
        EditBackGroundActivity next = Robolectric.buildActivity(EditBackGroundActivity.class).setup().visible().get();
        next.findViewById(R.id.apply).performClick();
        assertSamePixels(EditBackGroundActivity.stackBlur(background, 20), SharedBitmapHolder.sharedBitmap);
    }

    @Test
    public void pixelatePaintsBlocksOfOneColour() {
        click(R.id.pixlate);
        intensity().setProgress(90);
        Bitmap blocks = shown();
        // Density 10 over 60 pixels: blocks of 6, each the average of its pixels.
        for (int x = 0; x < 6; x++) {
            // (x, 5 - x) for x 0 to 5 walks the diagonal of the first 6x6 block, and every point
            // must match its corner.
            assertEquals(blocks.getPixel(0, 0), blocks.getPixel(x, 5 - x));
        }
        // The first block's red values are 40, 43, ... 55, with a mean of 47.5. The expected 40 +
        // 15 / 2 is 47 in integer arithmetic and is matched exactly. The block at x 6 must differ.
        assertEquals(Color.rgb(40 + 3 * 5 / 2, 110, 80), blocks.getPixel(0, 0), 0);
        assertNotEquals(blocks.getPixel(0, 0), blocks.getPixel(6, 0));
    }

    @Test
    public void addedImageBecomesTheBackground() throws Exception {
        Bitmap before = shown();
        click(R.id.addImage);
        // A result with no URI gives this toast and leaves the preview as it was.
        assertEquals("Impossible to find image.", Picks.answer(activity, null));
        assertSame(before, shown());
        click(R.id.addImage);
        // A Downloads document with the non-numeric id msf:12 ends in the fetch error toast.
        assertEquals("Error Fetching Image", Picks.answer(activity, Picks.downloadsUri("msf:12")));
        click(R.id.addImage);
        // A readable file URI shows no toast. The load finishes after the click returns, so the
        // test polls until sharedLoadedBitmap holds the green picture.
        assertEquals(null, Picks.answer(activity, Uri.fromFile(Picks.photo("added.png", Color.GREEN))));
        Picks.waitFor(() -> Picks.isGreen(SharedBitmapHolder.sharedLoadedBitmap));
        assertTrue(Picks.isGreen(shown()));
        // Adding an image makes the draggable layout visible, and apply then commits the loaded
        // picture object itself.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.movingLayout).getVisibility());
        click(R.id.apply);
        assertSame(SharedBitmapHolder.sharedLoadedBitmap, SharedBitmapHolder.sharedBitmap);
    }

    @Test
    public void eachEnhancementToolPreviewsAndApplies() {
        click(R.id.backgroundEnhancement);
        SeekBar tool = activity.findViewById(R.id.seekBarEhTools);
        // Ambience is left out: under Robolectric its RenderScript LUT kernel returns an empty image.
        int[][] tools = {{R.id.shadow, 20}, {R.id.warmth, 220}, {R.id.highL, 20}, {R.id.brightness, 60},
                {R.id.saturation, 10}, {R.id.contrast, 100}};
        for (int[] step : tools) {
            // before is reread each round, so every tool starts from the image the previous tool
            // committed, and each value must change that image's centre pixel.
            Bitmap before = SharedBitmapHolder.sharedBitmap;
            click(step[0]);
            tool.setProgress(step[1]);
            click(R.id.apply);
            assertTrue(before != SharedBitmapHolder.sharedBitmap);
            // The failure message names the tool by its resource entry, such as shadow or warmth.
            assertNotEquals("tool " + activity.getResources().getResourceEntryName(step[0]),
                    before.getPixel(30, 30), SharedBitmapHolder.sharedBitmap.getPixel(30, 30));
        }
    }

    @Test
    public void enhancementToolsStartFromTheCurrentImage() throws Exception {
        click(R.id.addImage);
        Picks.answer(activity, Uri.fromFile(Picks.photo("base.png", Color.rgb(90, 140, 60))));
        Picks.waitFor(() -> SharedBitmapHolder.sharedLoadedBitmap != null);
        click(R.id.apply);
        click(R.id.backgroundEnhancement);
        click(R.id.shadow);
        // The loaded photo is 40x30, narrower than the 60-pixel background, so a preview 40 wide
        // shows the tool started from the applied image.
        assertEquals(SharedBitmapHolder.sharedBitmap.getWidth(), shown().getWidth());

        // Switching from highlights to brightness must leave no colour filter behind on the
        // preview view.
        click(R.id.highL);
        click(R.id.brightness);
        assertNull(((ImageView) activity.findViewById(R.id.userImage)).getColorFilter());

        // Warmth at its neutral middle applies no tint.
        Bitmap before = SharedBitmapHolder.sharedBitmap;
        click(R.id.warmth);
        click(R.id.apply);
        // Warmth opens at its middle position; applying it untouched keeps pixel (20, 15), the
        // centre of the 40x30 photo.
        assertEquals(before.getPixel(20, 15), SharedBitmapHolder.sharedBitmap.getPixel(20, 15));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void colourTableIsReadAtItsOwnSize() {
        // At xhdpi a density-scaled decode would change the width, so 512 shows that
        // decodeResource returned the table at its own size.
        assertEquals(512, BitmapFactory.decodeResource(activity.getResources(), R.drawable.cre_lut_kdynamic).getWidth());
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void saveHandsTheSquareOnAndBackAsksFirst() {
        // Until an image is added only the static cut-out shows, in the square's middle third;
        // the hidden sticker sits at (400, 320).
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.movingLayout).getVisibility());
        // At the default density 480dp is 480 pixels, so save composes a 480x480 square into
        // outputBitmap, with the red cut-out over its centre (240, 240), and starts SaveActivity.
        click(R.id.save);
        Bitmap composed = SharedBitmapHolder.outputBitmap;
        assertEquals(480, composed.getWidth());
        assertEquals(480, composed.getHeight());
        assertEquals(Color.RED, composed.getPixel(240, 240));
        assertNotEquals(Color.RED, composed.getPixel(400, 320));
        Intent save = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());

        // Back shows an AlertDialog first, and only its positive button, once the main looper has
        // run, finishes the activity.
        activity.onBackPressed();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
