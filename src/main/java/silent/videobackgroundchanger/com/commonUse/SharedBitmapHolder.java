/*
 * Static fields let one screen leave bitmaps for the next without passing them in intents. They
 * last as long as the process, and nothing here clears them. loadBitmapFromUrl does blocking
 * network I/O, which Android forbids on the main thread.
 */
package silent.videobackgroundchanger.com.commonUse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The bitmaps handed from screen to screen.
 */
public class SharedBitmapHolder {
    /**
     * The picked photo; after erasing, the cut-out.
     */
    public static Bitmap sourceBitmap;
    /**
     * A preview copy of the cut-out.
     */
    public static Bitmap placeholderBitmap;
    /**
     * The background fetched ahead from bitmap_link.
     */
    public static Bitmap preloadedBitmap;
    /**
     * The composed picture that SaveActivity saves.
     */
    public static Bitmap outputBitmap;
    /**
     * EditBackGroundActivity's background, its cut-out and the image added to it.
     */
    public static Bitmap sharedBitmap;
    public static Bitmap sharedCutoutBitmap;
    public static Bitmap sharedLoadedBitmap;

    /**
     * Downloads and decodes the bitmap at url; null when it can't.
     */
    public static Bitmap loadBitmapFromUrl(String url) {
        try {
            // Any failure, from a malformed URL to an HTTP error response, lands in the catch and
            // yields null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // decodeStream also returns null when the bytes are not an image.
                return BitmapFactory.decodeStream(in);
            } finally {
                // Runs after the stream closes, whether decoding returned or threw.
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
