/*
 * Makes a grayscale copy of a bitmap. toGrayscale draws the source onto a new bitmap of the same
 * size through a paint whose color filter is a zero-saturation ColorMatrix, and leaves the source
 * as it was.
 */
package silent.videobackgroundchanger.com;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

@SuppressLint({"NewApi"})
public class GrayscaleFilter {

    final float contrast = 0.4f;
    final float brightness = 7.5f;

    public GrayscaleFilter() {

    }

    private ColorMatrix createDesaturateMatrix() {

        ColorMatrix cm = new ColorMatrix();
        // Desaturate
        cm.setSaturation( 0.0f);
        return cm;
    }
    public Bitmap toGrayscale(Bitmap bmpOriginal) {

        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        // The result is always ARGB_8888, whatever the source's config.
        Bitmap bmpDesaturate = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        // create a canvas so that we can draw the new bitmap from source bitmap
        Canvas canvasDesaturate = new Canvas(bmpDesaturate);
        Paint paintforDesaturate = new Paint();
        paintforDesaturate.setColorFilter(new ColorMatrixColorFilter(createDesaturateMatrix()));

        // The filter is applied to each pixel as it is drawn at 0,0. setSaturation only mixes the
        // color channels, so alpha passes through unchanged.
        canvasDesaturate.drawBitmap(bmpOriginal, 0, 0, paintforDesaturate);
        return bmpDesaturate;
    }
}
