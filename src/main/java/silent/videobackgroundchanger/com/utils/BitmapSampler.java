/*
 * Chooses an integer down-sampling factor for BitmapFactory decoding from a source size and a
 * requested width and height.
 */
package silent.videobackgroundchanger.com.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapSampler {

    private Context context;

    public BitmapSampler(Context context) {
        this.context = context;
    }

    /**
     * Reads outWidth and outHeight, which a BitmapFactory decode must have filled first. Example:
     * 4000x1000 asked as 800x600 rounds the ratios to 2 and 5 and keeps 2; 4,000,000 / 4 still
     * exceeds the cap of 960,000, so the loop stops at 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int BitmapWidth, int BitmapHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > BitmapHeight || width > BitmapWidth) {

            final int halfHeight = Math.round((float) height
                    / (float) BitmapHeight);
            final int halfWidth = Math.round((float) width
                    / (float) BitmapWidth);

            if (halfHeight < halfWidth) {
                inSampleSize = halfHeight;
            } else {
                inSampleSize = halfWidth;
            }
        }

        float totalPixels = width * height;
        float totalReqPixelsCap = BitmapWidth * BitmapHeight * 2;

        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

}
