/*
 * Checks TextAppearance against two framework text styles read under the app theme. The Large
 * style's 22 sp size, colour and typeface must be read, and then applied to a TextPaint. Asking
 * for the font of the Small style must call back before fetchFont returns, with the same typeface
 * the appearance then holds. NoCallback fails the test on any reported load failure, so a failed
 * load cannot pass unnoticed.
 */
package text.appearance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.appcompat.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import silent.videobackgroundchanger.com.R;

@RunWith(RobolectricTestRunner.class)
public class TextAppearanceTest {

    /**
     * The application context is wrapped in AppTheme, which is the theme every style in these
     * tests is read under.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void frameworkStyleAppliesSizeColourAndTypeface() {
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Large);
        // The size is in sp, so it scales with scaledDensity: for example, a scaledDensity of 2
        // gives 44 pixels.
        float expectedSize = context.getResources().getDisplayMetrics().scaledDensity * 22;
        assertEquals(expectedSize, appearance.textSize, 0.01f);
        TextPaint paint = new TextPaint();
        // The paint is given an enabled drawable state, and the colour applied for that state must
        // match the colour list's default colour.
        paint.drawableState = new int[]{android.R.attr.state_enabled};
        appearance.updateDrawState(context, paint, new NoCallback());
        assertEquals(expectedSize, paint.getTextSize(), 0.01f);
        assertEquals(appearance.textColor.getDefaultColor(), paint.getColor());
        assertEquals(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL), paint.getTypeface());
    }

    @Test
    public void fetchFontWithoutFontResourceReportsAtOnce() {
        TextAppearance appearance = new TextAppearance(context, android.R.style.TextAppearance_Small);
        // One-element arrays let the anonymous callback write its results back, since it can only
        // capture final locals.
        final Typeface[] loaded = new Typeface[1];
        final boolean[] synchronous = new boolean[1];
        appearance.fetchFont(context, new NoCallback() {
            @Override
            public void onFontLoaded(Typeface typeface, boolean sync) {
                loaded[0] = typeface;
                synchronous[0] = sync;
            }
        });
        // These checks run right after fetchFont returns, so they also prove that the callback ran
        // within the call.
        assertNotNull(loaded[0]);
        assertTrue(synchronous[0]);
        // The typeface handed to the callback must be the very instance the appearance keeps, not
        // an equal copy.
        assertSame(loaded[0], appearance.getTypeface());
    }

    private static class NoCallback implements FontCallback {
        @Override
        public void onFontLoaded(Typeface typeface, boolean sync) {
        }

        @Override
        public void onFontLoadFailed(int reason) {
            // Throwing here turns a reported font failure into a test failure that carries its
            // reason code.
            throw new AssertionError("font load failed: " + reason);
        }
    }
}
