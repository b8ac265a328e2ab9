/*
 * Reports the two outcomes of a font load: the typeface, with a flag saying whether it resolved
 * synchronously, or an int failure reason.
 */
package text.appearance;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface, boolean fontResolvedSynchronously);

    void onFontLoadFailed(int reason);
}
