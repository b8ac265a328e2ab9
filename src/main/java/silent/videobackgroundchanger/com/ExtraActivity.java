/*
 * Runs an image-pick flow. openImagePicker starts a chooser with request code 1. onActivityResult
 * turns the returned URI into a file path through getFileFromUri and getDataColumn. BitmapLoadTask
 * then decodes that file off the main thread, and its onPostExecute hands the result on. State
 * passes between these steps only through the launchType, urlTag and link fields and the static
 * SharedBitmapHolder.sourceBitmap. Share and rate act outside that flow. Ads are loaded in
 * onResume, and onBackPressed finishes the activity only from the interstitial's completion
 * callback.
 */
package silent.videobackgroundchanger.com;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdConfig;
import com.personal.adsdk.AdManager;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.utils.BitmapSampler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * Lets the user pick an image, loads and downscales it in the background, stores it in
 * SharedBitmapHolder.sourceBitmap, then opens EraserActivity. It also offers share and rate
 * actions.
 */
public class ExtraActivity extends AppCompatActivity {
    BitmapSampler bitmapUtils;
    String selectedImageUri;
    LinearLayout videoButton;

    /**
     * Selects the extras BitmapLoadTask.onPostExecute sends to EraserActivity. "1" sends urlTag
     * and the two link fields with bgType WithOutURL, and "null" sends the literal string "null"
     * for all four. Any other value opens no screen.
     */
    public String launchType = "null";
    public String defaultLink = "null";
    public String urlTag = "null";
    public String coordinates = "3:2:598:478";

    public String bitmapLink = "http://frames.example/Newframes/SubCategoryImages/1_93e3bbb0-d1cb-4a87-95ee-293639708753_30m.png";
    public String bitmapLinkThumb = "http://frames.example/Newframes/SubCategoryThumbImages/thumb_9fdb48e5-2f6b-454b-b6fa-f97dba9e54c5_30.jpg";

    /**
     * Each of these three checks compares the URI authority with one fixed document-provider
     * authority, and getFileFromUri uses them to choose how a document id becomes a path. A URI
     * without an authority gives null, which equals none of them.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns the _data column of the first row, or null when the provider gives no cursor or no
     * rows. The cursor is closed on every exit, including when getColumnIndexOrThrow throws, and
     * that error is then rethrown to the caller.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    /**
     * Works out a filesystem path for a picked URI. Document URIs are split by provider, other
     * content URIs are asked for their _data column, and file URIs use their own path. Cases it
     * cannot resolve, including every call below API 19, return null.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        String path;
        if (Build.VERSION.SDK_INT >= 19) {
            path = null;
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    // Document ids here look like "volume:relative/path". Only the "primary"
                    // volume is resolved; other volumes leave path null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    if ("primary".equalsIgnoreCase(split[0])) {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri)) {
                    // The downloads document id must be numeric. Any other id, as newer systems
                    // give, leaves path null.
                    try {
                        path = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                    } catch (NumberFormatException e) {
                    }
                } else if (isMediaDocument(uri)) {
                    // Media document ids are "type:rowId". For "image:42" the images table is
                    // queried with _id=42, and its _data path is returned.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    Uri contentUri = null;
                    if (type.equals("image")) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (type.equals("video")) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (type.equals("audio")) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            } else {
                // A content URI that is not a document URI is queried directly for _data, while a
                // file URI already carries the path.
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    path = getDataColumn(context, uri, null, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    path = uri.getPath();
                }
            }
        } else {
            path = null;
        }
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, "Choose Pic"), 1);
    }

    /**
     * Opens the package's store listing through a market: URI. When no installed app handles that
     * scheme, startActivity throws ActivityNotFoundException and a toast is shown instead.
     */
    public void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes the banner resource as image.png in the external cache directory, replacing any
     * earlier copy, then offers it with the app's store link through a share chooser. A write
     * failure is rethrown unchecked, and nothing is shared.
     */
    public void shareImage(Context context) {
        Bitmap banner = BitmapFactory.decodeResource(context.getResources(), R.mipmap.banner);
        File file = new File(context.getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            banner.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // From API 23 the file is exposed as a FileProvider content URI, which needs a provider
        // under the package name plus ".provider". Older versions send a plain file URI.
        intent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file) : Uri.fromFile(file));
        context.startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri data = intent.getData();
            this.selectedImageUri = data != null ? data.toString() : null;
            if (data == null) {
                Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
                return;
            }
            String path;
            if (data.toString().startsWith("content://")) {
                // An unresolved content URI gives null, which the null check below reports.
                path = Objects.toString(getFileFromUri(this, data), null);
            } else if (data.toString().startsWith("file://")) {
                path = Uri.decode(data.toString()).replace("file://", "");
            } else {
                path = Objects.toString(getFileFromUri(this, data), null);
            }
            if (path == null) {
                Toast.makeText(getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
            } else if (!new File(path).exists()) {
                Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
            } else {
                Uri uri = Uri.parse(path);
                if (uri != null) {
                    new BitmapLoadTask(true).execute(new String[]{path});
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only inside onAdComplete. Back does nothing further until the ad
        // callback fires.
        AdManager.getInstance(this).showInterstitial(R.mipmap.ic_launcher, this, new AdCallback() {
            @Override
            public void onAdComplete() {
                ExtraActivity.this.finish();
            }
        }, "", AdConfig.interstitialType);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_extra);
        AdConfig.getInstance(this).showNativeAd((ViewGroup) findViewById(R.id.native_container), "484848", "1", AdConfig.nativeAdIds[1], "");
        AdConfig.getInstance(this).showHeaderAnimation(this, (RelativeLayout) findViewById(R.id.rl_anim_header), 4);
        AdConfig.getInstance(this).showAnimations(this, (RelativeLayout) findViewById(R.id.rl_anim1), (RelativeLayout) findViewById(R.id.rl_anim2), (RelativeLayout) findViewById(R.id.rl_anim3));
        ImageView imageView = (ImageView) findViewById(R.id.ivBack);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExtraActivity.this.onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.name)).setSelected(true);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.btn_video);
        this.videoButton = linearLayout;

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExtraActivity.this.openImagePicker();
            }
        });

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExtraActivity.this.shareImage(ExtraActivity.this);
            }
        });
        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExtraActivity.this.rateApp(ExtraActivity.this);
            }
        });


    }

    /**
     * Decodes one image file, given as a path string, in doInBackground. On the main thread it
     * then stores a mutable copy in SharedBitmapHolder.sourceBitmap and opens EraserActivity
     * according to launchType.
     */
    class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        private boolean fromPicker;

        public BitmapLoadTask(boolean fromPicker) {
            this.fromPicker = fromPicker;
        }

        /**
         * When the query yields no cursor, as for the plain file path onActivityResult passes, the
         * URI's own path is returned, which for a scheme-less string is that string. Otherwise the
         * first row's _data column is used.
         */
        private String getPath(String source) {
            Uri uri = Uri.parse(source);
            Cursor cursor = ExtraActivity.this.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            }
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
            return path;
        }

        /**
         * Fits the image into a 630x812 box, keeping its aspect ratio, and leaves images already
         * inside the box at their own size. It draws the sampled decode into a new ARGB_8888
         * bitmap of exactly that size, then applies the EXIF rotation.
         */
        public Bitmap decodeSampledBitmap(String source) {
            String path = getPath(source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight and allocates no pixels, so the
            // target size is chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int height = options.outHeight;
            int width = options.outWidth;
            float aspectRatio = ((float) width) / height;
            // Fit the target size into 630x812, keeping the aspect ratio
            if (height > 812 || width > 630) {
                // 0.7758621 is 630/812, the box's own width-to-height ratio. A 1000x2000 image has
                // ratio 0.5, so it is taller than the box: height becomes 812 and width
                // 1000*812/2000 = 406.
                if (aspectRatio < 0.7758621f) {
                    width = (int) (width * (812.0f / height));
                    height = 812;
                } else if (aspectRatio > 0.7758621f) {
                    // A 1600x1200 image has ratio 1.33, so it is wider than the box: width becomes
                    // 630 and height (int)(1200*630/1600) = 472.
                    height = (int) (height * (630.0f / width));
                    width = 630;
                } else {
                    width = 630;
                    height = 812;
                }
            }
            options.inSampleSize = BitmapSampler.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16384];
            Bitmap bitmap = null;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                scaledBitmap = null;
            }
            // After the real decode, outWidth and outHeight hold the sampled bitmap's size, so
            // these factors stretch it to the exact target. With a sample size of 2, a 1600x1200
            // file decodes to 800x600, giving scaleX 630/800 = 0.7875 and scaleY 472/600 ≈ 0.787.
            float scaleX = ((float) width) / options.outWidth;
            float scaleY = ((float) height) / options.outHeight;
            float centerX = width / 2.0f;
            float centerY = height / 2.0f;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, centerX, centerY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(matrix);
            // The sampled bitmap is centred on the canvas, and the matrix scales about the canvas
            // centre, so it covers the whole target. FILTER_BITMAP_FLAG smooths the scaling.
            canvas.drawBitmap(bitmap, centerX - (bitmap.getWidth() / 2), centerY - (bitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
            // Rotate according to the EXIF orientation of the source file
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                // EXIF orientations 6, 3 and 8 mean the stored pixels must turn 90, 180 and 270
                // degrees clockwise to be upright. Any other value, including the default 0 for a
                // missing tag, leaves the matrix as identity.
                int orientation = exifInterface.getAttributeInt("Orientation", 0);
                Matrix rotation = new Matrix();
                if (orientation == 6) {
                    rotation.postRotate(90.0f);
                } else if (orientation == 3) {
                    rotation.postRotate(180.0f);
                } else if (orientation == 8) {
                    rotation.postRotate(270.0f);
                }
                // Rotating by 90 or 270 degrees swaps the result's width and height. If the EXIF
                // data cannot be read, the unrotated bitmap is returned.
                return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotation, true);
            } catch (IOException e) {
                e.printStackTrace();
                return scaledBitmap;
            }
        }

        @Override
        protected Bitmap doInBackground(String... strArr) {
            try {
                return decodeSampledBitmap(strArr[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            try {
                // A null result makes copy throw. The catch leaves sourceBitmap at its previous
                // value, says so, and opens no eraser.
                SharedBitmapHolder.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception e) {
                Toast.makeText(ExtraActivity.this.getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent;
            // launchType starts as "null", so by default EraserActivity receives the string "null"
            // for all four extras.
            if (ExtraActivity.this.launchType.equals("1")) {
                intent = new Intent(ExtraActivity.this, EraserActivity.class);
                intent.putExtra("urlTAG", ExtraActivity.this.urlTag);
                intent.putExtra("bitmap_link", ExtraActivity.this.bitmapLink);
                intent.putExtra("bitmap_link_thumb", ExtraActivity.this.bitmapLinkThumb);
                intent.putExtra("bgType", "WithOutURL");
            } else if (ExtraActivity.this.launchType.equals("null")) {
                intent = new Intent(ExtraActivity.this, EraserActivity.class);
                intent.putExtra("urlTAG", "null");
                intent.putExtra("bitmap_link", "null");
                intent.putExtra("bitmap_link_thumb", "null");
                intent.putExtra("bgType", "null");
            } else {
                return;
            }
            ExtraActivity.this.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a fresh interstitial is requested each time the screen returns,
        // ready for onBackPressed.
        AdConfig.getInstance(this).loadBanner(this, AdConfig.adIds[1], "");
        AdManager.getInstance(this).loadInterstitial(this, AdConfig.adIds[2], "");
    }
}
