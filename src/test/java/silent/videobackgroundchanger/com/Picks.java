/*
 * Shared helpers for the activity tests. They write small PNG or non-image files into the cache
 * dir, build the URIs a gallery pick can return, answer an activity's pending chooser with one of
 * them, and poll the main looper until background loading is done. Files and URIs are made first
 * and passed to answer, after which waitFor or the assert helpers check the outcome.
 * PathProvider.path is static state shared across tests: contentUri sets it, a test may clear it,
 * and every query reads it.
 */
package silent.videobackgroundchanger.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;

/**
 * A photo as the gallery hands it back: a file, as a file URI or as a content URI whose provider
 * gives its path in "_data".
 */
public final class Picks {
    /**
     * The authority under which contentUri registers PathProvider.
     */
    public static final String AUTHORITY = "picks.test";

    private Picks() {
    }

    public static File photo(String name, int color) throws IOException {
        // 40 by 30 pixels of one colour, saved as PNG so the colour reads back exactly.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Text bytes under a .png name, so the name looks like an image but decoding fails. The same
     * file is overwritten on every call.
     */
    public static File notAnImage() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }
        return file;
    }

    public static Uri contentUri(File file) {
        // The provider is registered again on each call. The returned URI always ends in /images/1
        // because query ignores the URI and answers from the static path.
        Robolectric.setupContentProvider(PathProvider.class, AUTHORITY);
        PathProvider.path = file.getAbsolutePath();
        return Uri.parse("content://" + AUTHORITY + "/images/1");
    }

    /**
     * A Downloads document as newer systems hand it back, with a non-numeric id.
     */
    public static Uri downloadsUri(String id) {
        // Only a package manager entry is added for this authority, tied to the documents-provider
        // intent filter, so the platform treats URIs on it as document URIs.
        String authority = "com.android.providers.downloads.documents";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.android.providers.downloads";
        provider.name = "DownloadStorageProvider";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForProvider(
                new ComponentName(provider.packageName, provider.name), new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        return DocumentsContract.buildDocumentUri(authority, id);
    }

    /**
     * Answers the picker the activity started with data, then returns the toast or null.
     */
    public static String answer(Activity activity, Uri data) {
        // The pending intent started for a result must be a chooser, so the answer goes to the
        // picker the tested click opened.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(picker);
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // Toasts are cleared first so the returned text comes from this result only; a toast
        // raised later by background work is not seen here, which is why callers wait.
        ShadowToast.reset();
        // A null data argument still delivers RESULT_OK, but with an empty intent that carries no
        // URI.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, data == null ? new Intent() : new Intent().setData(data));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the main looper until the condition holds, while background tasks finish.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Answers the picker with a file that is no image, then checks that a toast says so and that
     * nothing opens after the picker.
     */
    public static void assertNoImageSaysSo(Activity activity) throws IOException, InterruptedException {
        answer(activity, Uri.fromFile(notAnImage()));
        // The toast comes from background decoding, so it is polled for rather than taken from the
        // return of answer.
        waitFor(() -> "Error Fetching Image".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Waits for the picked green photo to land in sourceBitmap, then checks that the eraser
     * opened with the "null" extras.
     */
    public static void assertEraserOpened(Activity activity) throws InterruptedException {
        // The caller must already have answered the picker with a green photo, such as one made by
        // photo with Color.GREEN.
        waitFor(() -> SharedBitmapHolder.sourceBitmap != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(isGreen(SharedBitmapHolder.sourceBitmap));
        Intent eraser = shadowOf(activity).getNextStartedActivity();
        assertEquals(EraserActivity.class.getName(), eraser.getComponent().getClassName());
        assertEquals("null", eraser.getStringExtra("bitmap_link"));
        assertEquals("null", eraser.getStringExtra("bgType"));
    }

    /**
     * FileProvider keeps the storage roots of the first test that used it, while each test gets
     * storage folders of its own: forget them before a share.
     */
    public static void forgetProviderRoots() throws ReflectiveOperationException {
        // sCache is a static field, hence the null receiver passed to get.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static boolean isGreen(Bitmap bitmap) {
        // Only the centre pixel is tested, and null gives false so the check can be polled before
        // a load finishes.
        return bitmap != null && bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == Color.GREEN;
    }

    public static class PathProvider extends ContentProvider {
        /**
         * Shared by every instance and every test; null means the provider has no row.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // With no path the provider has no row.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            // One row holding the path in the "_data" column, whatever URI, projection or
            // selection was asked for.
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports image/png, whatever the file holds.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not served: insert returns null, and delete and update report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
