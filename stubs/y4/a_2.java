// Stand-in for a pixelation library (not served here): receives the pixelated bitmap.
package y4;

import android.graphics.Bitmap;

public interface a_2 {
    void a(Bitmap bitmap, int density);
}
