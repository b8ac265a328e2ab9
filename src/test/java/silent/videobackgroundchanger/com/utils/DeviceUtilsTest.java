/*
 * Unit checks for small image and dialog helpers. It covers flipping a known 2 x 2 bitmap by type
 * code, the no-network dialog's text and OK button, the inSampleSize chosen for a large image, and
 * the grayscale filter. The four-colour bitmap from twoByTwo lets each corner be traced after a
 * flip or a filter.
 */
package silent.videobackgroundchanger.com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import silent.videobackgroundchanger.com.GrayscaleFilter;
import silent.videobackgroundchanger.com.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    /**
     * A fresh bitmap is made on each call because the tests change it. Every flip must start from
     * the same layout: red top-left, green top-right, blue bottom-left, white bottom-right.
     */
    private static Bitmap twoByTwo() {
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, Color.RED);
        b.setPixel(1, 0, Color.GREEN);
        b.setPixel(0, 1, Color.BLUE);
        b.setPixel(1, 1, Color.WHITE);
        return b;
    }

    @Test
    public void flipBitmapMirrorsByType() {
        // Type 1 mirrors top to bottom: blue moves from (0, 1) to (0, 0), and red moves the other
        // way.
        Bitmap vertical = DeviceUtils.flipBitmap(twoByTwo(), 1);
        assertEquals(Color.BLUE, vertical.getPixel(0, 0));
        assertEquals(Color.RED, vertical.getPixel(0, 1));
        // Type 2 mirrors left to right: green moves from (1, 0) to (0, 0), and red moves to (1,
        // 0).
        Bitmap horizontal = DeviceUtils.flipBitmap(twoByTwo(), 2);
        assertEquals(Color.GREEN, horizontal.getPixel(0, 0));
        assertEquals(Color.RED, horizontal.getPixel(1, 0));
        // Any other type, here 3, must give null instead of a bitmap.
        assertNull(DeviceUtils.flipBitmap(twoByTwo(), 3));
    }

    @Test
    public void networkDialogShowsItsViewsAndOkDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUtils.showNetworkDialog(activity);
        // Robolectric records the last dialog shown, which is how the test gets hold of a dialog
        // that showNetworkDialog does not return.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.nonetworktext);
        Button ok = dialog.findViewById(R.id.okButton);
        // The message must come from the no_network string resource, while the button must read
        // the literal OK.
        assertEquals(activity.getString(R.string.no_network), text.getText().toString());
        assertEquals("OK", ok.getText().toString());
        // A tap on OK must dismiss the dialog.
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sampleSizeFollowsRatioThenPixelCap() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Requesting 1000 x 750 from 4000 x 3000 is a factor of 4 on both sides, so 4 is expected;
        // requesting the full size gives 1.
        assertEquals(4, BitmapSampler.calculateInSampleSize(options, 1000, 750));
        assertEquals(1, BitmapSampler.calculateInSampleSize(options, 4000, 3000));
        // A wide request keeps the ratio at 2 but the pixel cap raises it to 5.
        options.outWidth = 2000;
        options.outHeight = 2000;
        // The height alone would give 2000 / 100 = 20, yet the ratio stays at 2, so the ratio
        // follows the smaller of the two side factors before the cap applies.
        assertEquals(5, BitmapSampler.calculateInSampleSize(options, 1000, 100));
    }

    @Test
    public void grayscaleGivesGrayPixelsAndKeepsAlpha() {
        Bitmap source = twoByTwo();
        // The bottom-right pixel is made half transparent, so the alpha check covers a value other
        // than 255.
        source.setPixel(1, 1, Color.argb(128, 200, 40, 10));
        Bitmap gray = new GrayscaleFilter().toGrayscale(source);
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 2; y++) {
                int p = gray.getPixel(x, y);
                // Red, green and blue may differ by 1 at most, allowing for rounding.
                assertEquals(Color.red(p), Color.green(p), 1);
                assertEquals(Color.green(p), Color.blue(p), 1);
                assertEquals(Color.alpha(source.getPixel(x, y)), Color.alpha(p), 1);
            }
        }
        // Pure blue must come out darker than pure green. A plain average would give 85 for both,
        // so the filter must weigh the channels differently.
        assertTrue(Color.red(gray.getPixel(0, 1)) < Color.red(gray.getPixel(1, 0)));
    }
}
