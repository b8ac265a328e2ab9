/*
 * Hosts the main menu shown after the splash: it shows ads and routes its buttons to creations,
 * more apps, privacy policy, rating, sharing and start. Start shows an interstitial and then opens
 * either an extra screen or the system image picker with request code 1. onActivityResult turns
 * the picked Uri into a file path through getFileFromUri and getDataColumn. ImageLoadTask then
 * decodes, downsamples, fits into 630x812 and EXIF-rotates the image off the main thread. Its
 * result is copied into the static SharedBitmapHolder.sourceBitmap before EraserActivity is
 * started, so that field carries the image to the next screen.
 */
package silent.videobackgroundchanger.com.SplashExit.activities;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdConfig;
import com.personal.adsdk.BackPressAdManager;

import helper.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import silent.videobackgroundchanger.com.EraserActivity;
import silent.videobackgroundchanger.com.ExtraActivity;
import silent.videobackgroundchanger.com.R;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.tkcreation.MyCreationActivity;
import silent.videobackgroundchanger.com.utils.BitmapSampler;
import silent.videobackgroundchanger.com.utils.DeviceUtils;

public class SecondSplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the string form of the last Uri returned by the picker, or null when it returned none;
     * set in onActivityResult.
     */
    String selectedImageUri;
    /**
     * Set by the first back press and cleared 2000 ms later by a posted Runnable; a second press
     * while it is true exits the whole task.
     */
    boolean backPressedOnce = false;
    /**
     * Supplies calculateInSampleSize for the second, full decode in
     * ImageLoadTask.decodeScaledBitmap.
     */
    BitmapSampler bitmapUtils;
    /**
     * onPostExecute reads eraserMode, urlTag, bitmapLink and bitmapLinkThumb when building the
     * EraserActivity intent; eraserMode starts as the string "null", which selects the plain
     * eraser path.
     */
    public String eraserMode = "null", extraLink = "null", urlTag = "null", bitmapSize = "3:2:598:478",
            bitmapLink = "http://cdn.example/Newframes/SubCategoryImages/1_93e3bbb0-d1cb-4a87-95ee-293639708753_30m.png",
            bitmapLinkThumb = "http://cdn.example/Newframes/SubCategoryThumbImages/thumb_9fdb48e5-2f6b-454b-b6fa-f97dba9e54c5_30.jpg";
    /**
     * Keeps the Uri of the last shared banner file; set in shareApp.
     */
    private Uri shareUri;
    private TextView appNameView;

    /**
     * Queries only the _data column of uri with the given selection and returns the first row's
     * value, or null when the cursor is null or empty. The finally block closes the cursor on
     * every exit path, including when getColumnIndexOrThrow throws because the provider has no
     * _data column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                return null;
            }
            return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Below API 19 this always returns null. Document ids have the form "type:rest". For example,
     * "primary:DCIM/a.jpg" becomes the external storage directory plus "/DCIM/a.jpg", and
     * non-primary volumes give null. A downloads id must be all digits; any other gives null. A
     * media id such as "image:42" is looked up in the images table with _id = 42.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        String path;
        if (Build.VERSION.SDK_INT < 19) {
            path = null;
        } else if (!DocumentsContract.isDocumentUri(context, uri)) {
            // Non-document Uris: content Uris go straight to the _data lookup, file Uris yield
            // their own path, and any other scheme gives null.
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                path = getDataColumn(context, uri, null, null);
            } else {
                path = "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
            }
        } else if (isExternalStorageUri(uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                path = Environment.getExternalStorageDirectory() + "/" + split[1];
            } else {
                path = null;
            }
        } else if (isDownloadsUri(uri)) {
            try {
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)));
                path = getDataColumn(context, uri, null, null);
            } catch (NumberFormatException e) {
                path = null;
            }
        } else {
            if (isMediaUri(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                // Any type other than image, video or audio leaves contentUri null.
                Uri contentUri = "image".equals(type) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : "video".equals(type) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : "audio".equals(type) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : null;
                path = getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            } else {
                path = null;
            }
        }
        // A null path maps to a null File, so callers must handle a null result.
        if (path != null) {
            return new File(path);
        }
        return null;
    }

    public static boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaUri(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Opens AdConfig.moreAppsUrl in a VIEW intent when it is non-null and non-empty; a null or
     * empty URL, or any exception such as no app handling the intent, shows the connection toast
     * instead.
     */
    private void openWebsite() {
        try {
            AdConfig.getInstance(this);
            if (AdConfig.moreAppsUrl != null) {
                AdConfig.getInstance(this);
                if (!AdConfig.moreAppsUrl.equals("")) {
                    AdConfig.getInstance(this);
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(AdConfig.moreAppsUrl)));
                    return;
                }
            }
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Decodes the banner mipmap, writes it as a full-quality PNG named image.png in the external
     * cache dir, and shares it along with a store link built from the package name. Any write
     * failure is rethrown unchecked, so the chooser is not shown.
     */
    private void shareApp() {
        Bitmap banner = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/image.png");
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
        intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From API 23 the file is exposed through FileProvider with the authority package name
        // plus ".provider", which has to match a provider declared for the app; older versions
        // pass a raw file Uri.
        if (Build.VERSION.SDK_INT >= 23) {
            this.shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            this.shareUri = Uri.fromFile(file);
        }
        intent.putExtra("android.intent.extra.STREAM", this.shareUri);
        startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    /**
     * Request code 1 is what onActivityResult matches to load the chosen image.
     */
    public void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, "Choose Pic"), 1);
    }

    /**
     * Opens the store page through the market: scheme; if no app handles it, only a toast is
     * shown.
     */
    public void rateApp() {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String path;
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled. Request 1 comes from openGallery and request 3 from
        // ExitActivity.
        if (resultCode == RESULT_OK) {
            if (requestCode != 1) {
                if (requestCode == 3) {
                    setResult(RESULT_OK);
                    finish();
                }
            } else {
                Uri data = intent.getData();
                this.selectedImageUri = data != null ? data.toString() : null;
                if (data == null) {
                    Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Content Uris and Uris of any other scheme both go through getFileFromUri;
                // Objects.toString keeps a null File as null rather than turning it into the
                // string "null".
                if (data.toString().startsWith("content://")) {
                    path = Objects.toString(getFileFromUri(this, data), null);
                } else if (data.toString().startsWith("file://")) {
                    path = Uri.decode(data.toString()).replace("file://", "");
                } else {
                    path = Objects.toString(getFileFromUri(this, data), null);
                }
                // No path gives an error toast, a path to a missing file gives the not-found
                // toast, and otherwise the path is decoded in the background.
                if (path == null) {
                    Toast.makeText(getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
                } else if (!new File(path).exists()) {
                    Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
                } else if (Uri.parse(path) != null) {
                    // Uri.parse of a non-null string is never null, so this branch runs whenever
                    // the file exists.
                    new ImageLoadTask(true).execute(new String[]{path});
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When exit ads are on ("1"), each back press shows the back-press ad and then opens
        // ExitActivity for request 3; a RESULT_OK from it finishes this activity in
        // onActivityResult. Otherwise a second press within 2000 ms calls finishAffinity.
        if (AdConfig.exitAdStatus.equals("1")) {
            BackPressAdManager.getInstance(this).showAd(R.mipmap.ic_launcher, this, new AdCallback() {
                @Override
                public void onAdComplete() {
                    Intent intent = new Intent(SecondSplashActivity.this, ExitActivity.class);
                    SecondSplashActivity.this.startActivityForResult(intent, 3);
                }
            });
        } else if (this.backPressedOnce) {
            finishAffinity();
        } else {
            this.backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // The reset is posted to the main looper, so backPressedOnce is only changed on the UI
            // thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    SecondSplashActivity.this.backPressedOnce = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onClick(View view) {
        // Creation and start navigate only from the interstitial's onAdComplete callback; more and
        // privacy first check the network.
        switch (view.getId()) {
            case R.id.iv_creation:
                AdConfig.getInstance(this).showInterstitialAd(R.mipmap.ic_launcher, this, new AdCallback() {
                    @Override
                    public void onAdComplete() {
                        SecondSplashActivity.this.startActivity(new Intent(SecondSplashActivity.this, MyCreationActivity.class));
                    }
                }, "", AdConfig.interstitialFlag);
                return;
            case R.id.iv_more:
                if (DeviceUtils.isNetworkAvailable(this)) {
                    openWebsite();
                    return;
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                    return;
                }
            case R.id.iv_privacy:
                if (DeviceUtils.isNetworkAvailable(this)) {
                    AdConfig.getInstance(this);
                    // Privacy opens WebActivity only when the network is up and privacyPolicyUrl
                    // is non-null; every other case falls through to the toast.
                    if (AdConfig.privacyPolicyUrl != null) {
                        startActivity(new Intent(this, WebActivity.class));
                        return;
                    }
                }
                Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                return;
            case R.id.iv_rate:
                rateApp();
                return;
            case R.id.iv_share:
                shareApp();
                return;
            case R.id.iv_start:
                AdConfig.getInstance(this).showInterstitialAd(R.mipmap.ic_launcher, this, new AdCallback() {
                    @Override
                    public void onAdComplete() {
                        // extraScreenStatus "1" routes to ExtraActivity; any other value opens the
                        // image picker directly.
                        if (AdConfig.extraScreenStatus.equals("1")) {
                            SecondSplashActivity.this.startActivity(new Intent(SecondSplashActivity.this, ExtraActivity.class));
                        } else {
                            SecondSplashActivity.this.openGallery();
                        }
                    }
                }, "", AdConfig.interstitialFlag);
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is no title and flag 1024 is fullscreen; the title feature has to be requested
        // before setContentView.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        setContentView(R.layout.activity_second_splash);
        // Fills native_container with a native ad using the second native ad id.
        AdConfig.getInstance(this).showNativeAd((ViewGroup) findViewById(R.id.native_container), "e9e9e9", "1", AdConfig.nativeAdIds[1],"");
        AdConfig.getInstance(this)
                .showAnimatedViews(this,(RelativeLayout) findViewById(R.id.rl_anim1),(RelativeLayout) findViewById(R.id.rl_anim2),(RelativeLayout) findViewById(R.id.rl_anim3));

        this.appNameView = (TextView) findViewById(R.id.txt_app_name);
        this.appNameView.setTypeface(AppUtils.getTypeface(this));
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onResume() {
        super.onResume();
        // Reloads the interstitial and the back-press ad each time the screen returns to the
        // foreground, for use by onClick and onBackPressed.
        AdConfig.getInstance(this).loadInterstitialAd(this, AdConfig.adUnitIds[1],"");
        BackPressAdManager.getInstance(this).loadAd(this, AdConfig.adUnitIds[5],"");
    }

    /**
     * Decodes the picked path on a background thread and, back on the UI thread in onPostExecute,
     * passes the result on to EraserActivity.
     */
    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private boolean fromGallery;

        public ImageLoadTask(boolean fromGallery) {
            this.fromGallery = fromGallery;
        }

        /**
         * Treats the path as a Uri and reads its _data column; when the query returns no cursor it
         * falls back to the Uri's path, which for a plain file path is the path itself.
         */
        private String resolvePath(String path) {
            Uri uri = Uri.parse(path);
            Cursor cursor = SecondSplashActivity.this.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            }
            cursor.moveToFirst();
            String data = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
            return data;
        }

        /**
         * Decodes in two passes, first bounds only and then a sampled decode, draws the result
         * into a canvas of exactly targetWidth by targetHeight, and applies the EXIF rotation.
         */
        public Bitmap decodeScaledBitmap(String path) {
            String resolvedPath = resolvePath(path);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode fills only outWidth and outHeight.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = BitmapFactory.decodeFile(resolvedPath, options);

            int height = options.outHeight;
            int width = options.outWidth;

            int targetWidth = width;
            int targetHeight = height;

            float aspectRatio = (float) width / (float) height;

            // Fit the image into 630x812 while keeping its aspect ratio
            if (height > 812 || width > 630) {
                // 0.7758621 is 630/812. E.g. 600x1624 (ratio about 0.37) is height-bound: width
                // becomes (int)(600*812/1624)=300, height 812. 1260x1000 (ratio 1.26) is
                // width-bound: 630 by (int)(1000*630/1260)=500. Images already within 630x812 keep
                // their size.
                if (aspectRatio < 0.7758621f) {
                    targetWidth = (int) (width * (812.0f / height));
                    targetHeight = 812;
                } else if (aspectRatio > 0.7758621f) {
                    targetWidth = 630;
                    targetHeight = (int) (height * (630.0f / width));
                } else {
                    targetWidth = 630;
                    targetHeight = 812;
                }
            }

            // Sampling only lowers memory use; the exact target size comes from the matrix draw
            // below.
            options.inSampleSize = bitmapUtils.calculateInSampleSize(options, targetWidth, targetHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Gives the decoder a 16 KB scratch buffer.
            options.inTempStorage = new byte[16384];

            try {
                bitmap = BitmapFactory.decodeFile(resolvedPath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            Bitmap resizedBitmap = null;

            try {
                // The target is ARGB_8888 at exactly the fitted size, e.g. 630x500 in the
                // width-bound example.
                resizedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // After the full decode, options.outWidth and outHeight hold the sampled bitmap's
            // size, so these factors scale the decoded bitmap, not the original, to the target;
            // e.g. a 630x500 decode into a 630x500 target gives 1.0 on both axes.
            float scaleX = (float) targetWidth / options.outWidth;
            float scaleY = (float) targetHeight / options.outHeight;
            float pivotX = targetWidth / 2.0f;
            float pivotY = targetHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(scaleX, scaleY, pivotX, pivotY);

            Canvas canvas = new Canvas(resizedBitmap);
            canvas.setMatrix(scaleMatrix);
            // The bitmap is drawn centred on the pivot, and the matrix scales about that same
            // centre, so the drawn image fills the target exactly.
            canvas.drawBitmap(bitmap, pivotX - (bitmap.getWidth() / 2), pivotY - (bitmap.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));

            try {
                // Orientations 90, 180 and 270 rotate the output, and for 90 and 270 width and
                // height swap; any other value, including undefined, leaves an identity matrix, so
                // the copy is unrotated.
                int exifOrientation = new ExifInterface(resolvedPath)
                                 .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                String logMessage = "Exif: " + exifOrientation;

                Matrix rotationMatrix = new Matrix();
                if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotationMatrix.postRotate(90);
                    logMessage = "Exif: " + exifOrientation;
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotationMatrix.postRotate(180);
                    logMessage = "Exif: " + exifOrientation;
                } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotationMatrix.postRotate(270);
                    logMessage = "Exif: " + exifOrientation;
                }

                return Bitmap.createBitmap(resizedBitmap, 0, 0, resizedBitmap.getWidth(), resizedBitmap.getHeight(), rotationMatrix, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return resizedBitmap;
        }

        @Override
        protected Bitmap doInBackground(String... strArr) {
            try {
                return decodeScaledBitmap(strArr[0]);
            } catch (Exception e) {
                e.printStackTrace();

                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            Intent intent;
            try {
                // The holder gets a mutable ARGB_8888 copy. If the bitmap is null, the holder
                // keeps its previous value, a toast says so and no eraser opens.
                SharedBitmapHolder.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            } catch (Exception e) {
                Toast.makeText(SecondSplashActivity.this.getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
                return;
            }
            // With eraserMode "1" the activity's link fields are forwarded with bgType
            // "WithOutURL"; the default "null" sends "null" for every extra; any other mode starts
            // nothing.
            if (SecondSplashActivity.this.eraserMode.equals("1")) {
                intent = new Intent(SecondSplashActivity.this, EraserActivity.class);
                intent.putExtra("urlTAG", SecondSplashActivity.this.urlTag);
                intent.putExtra("bitmap_link", SecondSplashActivity.this.bitmapLink);
                intent.putExtra("bitmap_link_thumb", SecondSplashActivity.this.bitmapLinkThumb);
                intent.putExtra("bgType", "WithOutURL");
            } else if (!SecondSplashActivity.this.eraserMode.equals("null")) {
                return;
            } else {
                intent = new Intent(SecondSplashActivity.this, EraserActivity.class);
                intent.putExtra("urlTAG", "null");
                intent.putExtra("bitmap_link", "null");
                intent.putExtra("bitmap_link_thumb", "null");
                intent.putExtra("bgType", "null");
            }
            SecondSplashActivity.this.startActivity(intent);
        }
    }
}
