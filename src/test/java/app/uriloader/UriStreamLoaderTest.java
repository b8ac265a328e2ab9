/*
 * Robolectric tests for UriStreamLoader as built by its Factory. The loader accepts content URIs
 * only, and buildLoadData yields a StreamLocalUriFetcher only for valid sizes with TIMEOUT set to
 * exactly -1.
 */
package app.uriloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import options.OptionKeys;

@RunWith(RobolectricTestRunner.class)
public class UriStreamLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The factory's build gets null for its loader-factory argument, so the loader must build
     * without one.
     */
    private final ModelLoader<Uri, InputStream> loader = new UriStreamLoader.Factory(context).build(null);
    private final Uri content = Uri.parse("content://media/external/images/media/7");

    @Test
    public void handlesContentUrisOnly() {
        assertTrue(loader.handles(content));
        assertFalse(loader.handles(Uri.parse("file:///sdcard/a.png")));
        assertFalse(loader.handles(Uri.parse("http://example.org/a.png")));
    }

    @Test
    public void loadDataNeedsValidSizeAndTimeoutMinusOne() {
        Options minusOne = new Options().set(OptionKeys.TIMEOUT, -1L);
        assertNotNull(loader.buildLoadData(content, 100, 100, minusOne));
        assertTrue(loader.buildLoadData(content, 100, 100, minusOne).fetcher instanceof StreamLocalUriFetcher);
        // A zero width fails the size check even with the right timeout.
        assertNull(loader.buildLoadData(content, 0, 100, minusOne));
        // Options without TIMEOUT read it as null, since the option has no default, and so get no
        // load data.
        assertNull(loader.buildLoadData(content, 100, 100, new Options()));
        // Any value other than -1, here 2500, is refused as well.
        assertNull(loader.buildLoadData(content, 100, 100, new Options().set(OptionKeys.TIMEOUT, 2500L)));
    }
}
