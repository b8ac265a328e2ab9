// Stand-in for a pixelation library (not served here): receives the pixelated bitmap.
package nl.dionsegijn.pixelate;

import android.graphics.Bitmap;

public interface OnPixelateListener {
    void onPixelated(Bitmap bitmap, int density);
}
