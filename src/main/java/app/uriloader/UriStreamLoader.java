package app.uriloader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.Util;

import java.io.InputStream;

import uriutil.UriUtils;

import options.OptionKeys;

/**
 * Loads a content URI as an InputStream. The loader keeps the application context, so it does not
 * hold on to an Activity.
 */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {

    private final Context appContext;

    public UriStreamLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri uri) {
        return UriUtils.isContentUri(uri);
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri model, int width, int height, Options options) {
        // Gives load data only when Glide's Util.isValidDimensions accepts the size and the timeout option
        // is exactly -1. In every other case it returns null.
        return Util.isValidDimensions(width, height) && isUnsetOption(options) ?
                new LoadData<>(new ObjectKey(model), new StreamLocalUriFetcher(appContext.getContentResolver(), model)) :
                null;

    }

    // True only when the option is present and set to -1
    private boolean isUnsetOption(Options options) {
        Long timeoutOption = options.get(OptionKeys.TIMEOUT);
        return timeoutOption != null && timeoutOption.longValue() == -1L;
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {
        private final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The multi-factory is not used. Every loader built here shares the factory's context.
            return new UriStreamLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
