/*
 * Draws a bitmap onto a new ARGB_8888 bitmap through a Paint whose alpha scales the whole image.
 */
package silent.videobackgroundchanger.com.commonUse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class ImageFilters {
    /**
     * opacity runs 0..200, the seek bar's range: 200 keeps the bitmap fully opaque, 0 makes it
     * fully transparent.
     */
    public static Bitmap applyOpacity(Bitmap src, int opacity) {
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Scales with integer math, then clamps: 100 gives 127, 200 gives 255, and values outside
        // the range clamp to 0 or 255.
        paint.setAlpha(Math.max(0, Math.min(255, opacity * 255 / 200)));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }
}
