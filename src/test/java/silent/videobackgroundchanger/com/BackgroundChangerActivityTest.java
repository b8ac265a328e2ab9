/*
 * Robolectric tests that drive BackgroundChangerActivity through its buttons and seek bar and then
 * check pixels. Each test seeds SharedBitmapHolder with a red and blue cut-out and starts the
 * activity with fixed extras. It then reads colours from the collage's selected item, the preview
 * and working bitmaps, and the background ImageView. Checks read the centre pixel or a pixel in
 * the left, red half, so a flip shows up as a colour swap. One test runs a local ContentServer
 * from stub files and waits for the asynchronous loads. Others reach EraserActivity and
 * SaveActivity and feed their results back with receiveResult.
 */
package silent.videobackgroundchanger.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import appserver.ContentServer;
import network.api.CategoryApiClient;
import network.api.XmlParser;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.customView.CollageViewMaker;
import silent.videobackgroundchanger.com.customView.HorizontalListView;
import silent.videobackgroundchanger.com.utils.ThemeResources;

@RunWith(RobolectricTestRunner.class)
public class BackgroundChangerActivityTest {

    /**
     * Both fields are set by start(), so every test calls it before touching them.
     */
    private BackgroundChangerActivity activity;
    private CollageViewMaker collage;

    @Before
    public void setUp() {
        // The cut-out: left half red, right half blue.
        Bitmap cutOut = halves(80, Color.RED, Color.BLUE);
        // The holder's fields are static and outlive a test, so each test reseeds them. Source and
        // placeholder share one bitmap, and preloadedBitmap is cleared so no fetched background is
        // left over.
        SharedBitmapHolder.sourceBitmap = cutOut;
        SharedBitmapHolder.placeholderBitmap = cutOut;
        SharedBitmapHolder.preloadedBitmap = null;
    }

    /**
     * A square whose left half is one colour and right half another.
     */
    private static Bitmap halves(int size, int left, int right) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Fills everything with the right colour, then repaints the left columns. For size 80, x 0
        // to 39 get the left colour and x 40 to 79 keep the right one, so pixel (10, 40) lies in
        // the left half.
        bitmap.eraseColor(right);
        for (int x = 0; x < size / 2; x++) {
            for (int y = 0; y < size; y++) {
                bitmap.setPixel(x, y, left);
            }
        }
        return bitmap;
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundChangerActivity.class)
                .putExtra("urlTAG", "null").putExtra("bitmap_link", "null").putExtra("bitmap_link_thumb", "null").putExtra("bgType", "null");
        // setup() runs create, start and resume; visible() attaches the window so views are
        // measured and laid out before the checks.
        activity = Robolectric.buildActivity(BackgroundChangerActivity.class, intent).setup().visible().get();
        collage = activity.findViewById(R.id.collageViewMaker);
    }

    private static int center(Bitmap bitmap) {
        // For the 80 px cut-out this reads (40, 40), the first column of the right half.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int shownBackground() {
        // Reads the background ImageView's bitmap; the cast assumes the activity set a
        // BitmapDrawable.
        return center(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.bgImageView)).getDrawable()).getBitmap());
    }

    private int resourceColor(int id) {
        return center(BitmapFactory.decodeResource(activity.getResources(), id));
    }

    private CollageViewMaker.CollageItem item() {
        // Returns the collage item at the collage's current position.
        return collage.collageItems.get(collage.getPosition());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private void progress(int value) {
        ((SeekBar) activity.findViewById(R.id.seekBar_Common)).setProgress(value);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-xxhdpi")
    public void opensWithCutOutAndBundledBackgroundsAndPicksOne() {
        start();
        assertEquals(1, collage.collageItems.size());
        // Placed on the 1440 px wide screen, not refused against a 720 px one.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // The probe point is (720, about 923): half the width, and the height divided by 2.6.
        assertTrue(item().contains(screen.widthPixels / 2f, screen.heightPixels / 2.6f));
        // The first item carries the cut-out, which is red at (10, 40).
        assertEquals(Color.RED, item().bitmap.getPixel(10, 40));
        HorizontalListView images = activity.findViewById(R.id.horizontalListView_bgImage);
        // The initial row holds one entry for each bundled image id.
        assertEquals(ThemeResources.allImageIds.length, images.getAdapter().getCount());
        // The background shown at start is the second wall image, compared by centre colour.
        assertEquals(resourceColor(ThemeResources.wallIds[1]), shownBackground());

        ((ListView) activity.findViewById(R.id.listView_bgNames)).performItemClick(null, 5, 5);
        assertEquals(ThemeResources.natureIds.length, images.getAdapter().getCount());
        images.performItemClick(null, 2, 2);
        assertEquals(resourceColor(ThemeResources.natureIds[2]), shownBackground());
    }

    @Test
    public void categoriesAndBackgroundsComeFromTheContentServer() throws Exception {
        // Serves category and image data from the stub files on port 80. The finally block stops
        // the server even when an assertion fails.
        ContentServer server = new ContentServer(new File("stubs/appserver/data"), 80);
        server.start();
        try {
            start();
            ListView names = activity.findViewById(R.id.listView_bgNames);
            // Category names arrive asynchronously, so the test waits until all four are listed.
            Picks.waitFor(() -> names.getAdapter().getCount() == 4);
            assertEquals("Trendy", names.getAdapter().getItem(0));
            assertEquals("Beach", names.getAdapter().getItem(1));

            names.performItemClick(null, 1, 1);
            HorizontalListView images = activity.findViewById(R.id.horizontalListView_bgImage);
            // Category 1 lists the bundled vinyl thumbnails plus two from the server. Only the
            // bundled ones enter localBackgrounds.
            Picks.waitFor(() -> images.getAdapter().getCount() == ThemeResources.vinylIds.length + 2);
            assertEquals(ThemeResources.vinylIds.length, BackgroundChangerActivity.localBackgrounds.size());

            // Position vinylIds.length is the first remote item: BgImageAdapter subtracts the
            // bitmap count, which gives remote index 0.
            images.performItemClick(null, ThemeResources.vinylIds.length, 0);
            // The background loads over the network, so the test waits for the stub image's centre
            // colour.
            Picks.waitFor(() -> shownBackground() == Color.rgb(3, 169, 244));

            // A category with no images on the server lists its own thumbnails alone.
            names.performItemClick(null, 3, 3);
            Picks.waitFor(() -> BackgroundChangerActivity.remoteBackgrounds.isEmpty());
            // Runs the main-thread work posted by the category tap, so the adapter has been
            // replaced before it is counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ThemeResources.seamlessIds.length, images.getAdapter().getCount());

            // An unknown sub-category id gives an empty list.
            assertTrue(new CategoryApiClient().fetchSubCategoryImages(activity, 999).isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void noNetworkShowsTheNetworkDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        // Waits until the newest dialog is the one holding the no-network text.
        Picks.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.nonetworktext) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void filtersChangeTheSelectedLayerApplyKeepsBackDrops() {
        start();
        // Brightness 60 turns the red pixel at (10, 40) into rgb(188, 0, 0) in the preview; apply
        // carries that into the selected item.
        click(R.id.rl_adjustment);
        click(R.id.rl_brightness);
        progress(60);
        assertEquals(Color.rgb(188, 0, 0), activity.previewBitmap.getPixel(10, 40));
        click(R.id.rl_apply);
        assertEquals(Color.rgb(188, 0, 0), item().bitmap.getPixel(10, 40));

        click(R.id.rl_adjustment);
        click(R.id.rl_saturation);
        // A saturation preview differs from the item until it is applied. Back discards it, nulls
        // previewBitmap and keeps the brightness result.
        progress(20);
        assertNotEquals(item().bitmap.getPixel(10, 40), activity.previewBitmap.getPixel(10, 40));
        activity.onBackPressed();
        assertNull(activity.previewBitmap);
        assertEquals(Color.rgb(188, 0, 0), item().bitmap.getPixel(10, 40));

        click(R.id.rl_adjustment);
        // Flip mirrors the layer, so the brightened blue from the right half now sits at (10, 40).
        click(R.id.rl_flip);
        assertEquals(Color.rgb(0, 0, 188), item().bitmap.getPixel(10, 40));

        // With the background layer selected, contrast changes adjustedBitmap and the background
        // view shows it. Apply then makes workingBitmap match it.
        click(R.id.rl_background);
        int before = center(activity.workingBitmap);
        click(R.id.rl_contrast);
        progress(30);
        assertNotEquals(before, center(activity.adjustedBitmap));
        assertEquals(center(activity.adjustedBitmap), shownBackground());
        click(R.id.rl_apply);
        assertEquals(center(activity.adjustedBitmap), center(activity.workingBitmap));

        click(R.id.rl_adjustment);
        // A 40 px black and white square replaces the working background. Mirroring sends x 5 to x
        // 34, in the white half, so after flip and apply (5, 20) is white.
        activity.workingBitmap = halves(40, Color.BLACK, Color.WHITE);
        click(R.id.rl_flip);
        click(R.id.rl_apply);
        assertEquals(Color.WHITE, activity.workingBitmap.getPixel(5, 20));
    }

    @Test
    public void opacityFeatherAndBlurChangeTheirLayer() {
        start();
        click(R.id.rl_bgmenu);
        // The opacity bar starts at 200, the top of the 0 to 200 range and fully opaque.
        click(R.id.rl_opacity);
        assertEquals(200, item().opacity);
        progress(100);
        assertEquals(100, item().opacity);
        Bitmap shown = ((BitmapDrawable) collage.getDrawable()).getBitmap();
        // Alpha 127, within 2, matches 100 * 255 / 200 in integer arithmetic, the same scale
        // ImageFilters.applyOpacity uses.
        assertEquals(127, Color.alpha(shown.getPixel(40, 40)), 2);

        click(R.id.rl_feather);
        progress(200);
        assertEquals(200, item().feather);
        progress(200);
        progress(0);
        assertEquals(200, item().feather);

        // adjustedBitmap becomes a black and white square whose edge lies between x 19 and x 20.
        // Blur at 5, run when tracking stops, must turn (19, 20) grey, with red strictly between
        // 60 and 200.
        activity.adjustedBitmap = halves(40, Color.BLACK, Color.WHITE);
        click(R.id.rl_blur);
        SeekBar seekBar = activity.findViewById(R.id.seekBar_Common);
        progress(5);
        activity.onStopTrackingTouch(seekBar);
        int edge = Color.red(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.bgImageView)).getDrawable()).getBitmap().getPixel(19, 20));
        assertTrue(edge > 60 && edge < 200);
        // Blur's 0..50 range gives way to the full one.
        click(R.id.rl_brightness);
        assertEquals(100, seekBar.getProgress());
    }

    @Test
    public void importAddsTheErasedPhotoAndDeleteRemovesIt() throws Exception {
        start();
        click(R.id.rl_import);
        // The image pick is answered with a green photo file. The activity then starts the eraser
        // with request code 1011 and the extra verify set to YES.
        assertNull(Picks.answer(activity, Uri.fromFile(Picks.photo("import.png", Color.GREEN))));
        org.robolectric.shadows.ShadowActivity.IntentForResult eraserStart = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1011, eraserStart.requestCode);
        assertEquals("YES", eraserStart.intent.getStringExtra("verify"));

        // The static flag is reset so the wait below sees this eraser's load, not an earlier one.
        EraserActivity.bitmapLoaded = false;
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class, eraserStart.intent).setup().get();
        Picks.waitFor(() -> EraserActivity.bitmapLoaded);
        eraser.findViewById(R.id.btn_done).performClick();
        // Robolectric does not pass results between activities on its own, so the eraser's result
        // code is handed back by hand.
        shadowOf(activity).receiveResult(eraserStart.intent, shadowOf(eraser).getResultCode(), null);

        // The erased photo becomes a second collage item, still green, and applying with no change
        // keeps it green.
        assertEquals(2, collage.collageItems.size());
        assertTrue(Picks.isGreen(collage.collageItems.get(1).bitmap));
        click(R.id.rl_adjustment);
        click(R.id.rl_apply);
        assertTrue(Picks.isGreen(collage.collageItems.get(1).bitmap));
        // Delete is shown for the imported item. It removes that item, leaving the cut-out, and
        // hides itself.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_delete).getVisibility());
        click(R.id.iv_delete);
        assertEquals(1, collage.collageItems.size());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void nextSavesTheCapturedSquareAndCloses() {
        start();
        // Next stores a square capture in outputBitmap and opens SaveActivity with request code
        // 99.
        click(R.id.rl_next);
        Bitmap captured = SharedBitmapHolder.outputBitmap;
        assertEquals(captured.getWidth(), captured.getHeight());
        org.robolectric.shadows.ShadowActivity.IntentForResult save = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(99, save.requestCode);

        // Creating SaveActivity writes the PNG. The folder name must equal the app_name string,
        // and expecting exactly one file means the folder must start empty.
        SaveActivity saveActivity = Robolectric.buildActivity(SaveActivity.class, save.intent).setup().get();
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Video Background Changer").listFiles();
        assertEquals(1, saved.length);
        Bitmap file = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // PNG is lossless, so the file's centre pixel matches the capture's.
        assertEquals(center(captured), center(file));
        assertEquals(999, shadowOf(saveActivity).getResultCode());

        // Passing 999 back makes the activity set 999 itself and finish, so the close reaches
        // whatever opened it in turn.
        shadowOf(activity).receiveResult(save.intent, 999, null);
        assertEquals(999, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void xmlParserGivesEmptyStringForAMissingTag() throws Exception {
        XmlParser parser = new XmlParser();
        // A present tag gives its text; a missing one gives an empty string, not null and not an
        // exception.
        org.w3c.dom.Element image = (org.w3c.dom.Element) parser.parse("<a><Image><SubCatImage>x.png</SubCatImage></Image></a>").getElementsByTagName("Image").item(0);
        assertEquals("x.png", parser.getValue(image, "SubCatImage"));
        assertEquals("", parser.getValue(image, "Message"));
    }
}
