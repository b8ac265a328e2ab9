package app.uriloader;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;

import java.io.InputStream;

import keys.UriInputStream;
import uriutil.ContentUris2;
import uriutil.UriUtils;
import loader.LoaderOptions;
import loader.ModelLoader;
import loader.ModelLoaderFactory;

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
        // Gives load data only when UriUtils.isValidSize accepts the size and the timeout option
        // is exactly -1. In every other case it returns null.
        return UriUtils.isValidSize(width, height) && isUnsetOption(options) ?
                new LoadData<>(new UriInputStream(model), ContentUris2.createFetcher(appContext, model)) :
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
        public ModelLoader<Uri, InputStream> build(LoaderOptions options) {
            // The LoaderOptions are ignored. Every loader built here shares the factory's context.
            return new UriStreamLoader(context);
        }
    }
}
