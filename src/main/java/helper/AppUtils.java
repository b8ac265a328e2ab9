/*
 * Loads the bundled font file from the app's assets, calling Typeface.createFromAsset on every
 * call.
 */
package helper;

import android.content.Context;
import android.graphics.Typeface;

public class AppUtils {
    /**
     * The app's own font, from assets.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/vijaya.ttf");
    }
}
