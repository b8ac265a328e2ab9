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
     * Compared by value in BitmapLoadTask.onPostExecute. "1" and the literal string "null" start
     * EraserActivity. Any other value starts nothing.
     */
    public String launchType = "null";
    public String defaultLink = "null";
    public String urlTag = "null";
    public String coordinates = "3:2:598:478";

    public String bitmapLink = "http://frames.example/Newframes/SubCategoryImages/1_93e3bbb0-d1cb-4a87-95ee-293639708753_30m.png";
    public String bitmapLinkThumb = "http://frames.example/Newframes/SubCategoryThumbImages/thumb_9fdb48e5-2f6b-454b-b6fa-f97dba9e54c5_30.jpg";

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
     * Returns the "_data" column of the first matching row, or null when there is no cursor or no
     * row. The cursor is closed on every path, including when an exception is rethrown.
     */
    public static String getDataColumn(Context context, Uri uri, String str, String[] strArr) {
        Cursor query = null;
        String str2 = "_data";
        try {
            query = context.getContentResolver().query(uri, new String[]{str2}, str, strArr, null);
            if (query != null && query.moveToFirst()) {
                String string = query.getString(query.getColumnIndexOrThrow(str2));
                query.close();
                return string;
            }
            if (query != null) {
                query.close();
            }
            return null;
        } catch (Throwable th) {
            if (query != null) {
                query.close();
            }
            throw th;
        }
    }

    /**
     * Maps a document, content or file URI to a File, or null when no path can be found. Below API
     * 19 DocumentsContract is unavailable, so this always returns null there.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        String str;
        String str2 = ":";
        if (Build.VERSION.SDK_INT >= 19) {
            str = null;
            if (DocumentsContract.isDocumentUri(context, uri)) {
                if (isExternalStorageDocument(uri)) {
                    // Document ids here look like "volume:relative/path". Only the "primary"
                    // volume is resolved; other volumes leave str null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(str2);
                    if ("primary".equalsIgnoreCase(split[0])) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(Environment.getExternalStorageDirectory());
                        sb.append("/");
                        sb.append(split[1]);
                        str = sb.toString();
                    }
                } else if (isDownloadsDocument(uri)) {
                    // The downloads document id must be numeric. Any other id, as newer systems
                    // give, leaves str null.
                    try {
                        str = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                    } catch (NumberFormatException e) {
                    }
                } else if (isMediaDocument(uri)) {
                    // Media document ids look like "type:rowId", and the row id is matched against
                    // "_id".
                    String[] split2 = DocumentsContract.getDocumentId(uri).split(str2);
                    String str4 = split2[0];
                    Uri contentUri = null;
                    if (str4.equals("image")) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (str4.equals("video")) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (str4.equals("audio")) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    str = getDataColumn(context, contentUri, "_id=?", new String[]{split2[1]});
                }
            } else {
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    str = getDataColumn(context, uri, null, null);
                } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                    str = uri.getPath();
                }
            }
        } else {
            str = null;
        }
        if (str != null) {
            return new File(str);
        }
        return null;
    }

    public void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // Request code 1 is the only one onActivityResult handles.
        startActivityForResult(Intent.createChooser(intent, "Choose Pic"), 1);
    }

    public void rateApp(Context context) {
        Uri parse = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", parse);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(context, "Please Check Internet Connenction", 1).show();
        }
    }

    public void shareImage(Context context) {
        Bitmap decodeResource = BitmapFactory.decodeResource(context.getResources(), R.mipmap.banner);
        // Always writes to the same file in the external cache dir, so each share overwrites the
        // previous image.
        File file = new File(context.getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            decodeResource.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            // A failed write aborts the share by throwing, so no intent is sent with a missing
            // file.
            throw new RuntimeException(e);
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(context.getPackageName());
        intent.putExtra("android.intent.extra.TEXT", sb.toString());
        // From API 23 the file goes through FileProvider, whose authority is the package name plus
        // ".provider". That authority has to match the provider declared in the manifest.
        intent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file) : Uri.fromFile(file));
        context.startActivity(Intent.createChooser(intent, "Share Image using"));
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK.
        if (i2 == -1 && i == 1) {
            Uri data = intent.getData();
            this.selectedImageUri = data != null ? data.toString() : null;
            StringBuilder sb = new StringBuilder();
            sb.append("selectedimage =");
            sb.append(data);
            String sb2 = sb.toString();
            if (data == null) {
                Toast.makeText(getApplicationContext(), "Impossible to find image.", 0).show();
                return;
            }
            String str;
            if (data.toString().startsWith("content://")) {
                // An unresolved content URI gives null, which the null check below reports.
                str = Objects.toString(getFileFromUri(this, data), null);
            } else if (data.toString().startsWith("file://")) {
                str = Uri.decode(data.toString()).replace("file://", "");
            } else {
                str = Objects.toString(getFileFromUri(this, data), null);
            }
            if (str == null) {
                Toast.makeText(getApplicationContext(), "Error Fetching Image", 0).show();
            } else if (!new File(str).exists()) {
                Toast.makeText(getApplicationContext(), "Impossible to find image.", 0).show();
            } else {
                Uri parse = Uri.parse(str);
                if (parse != null) {
                    // true marks the load as coming from the picker. The decoded result is
                    // delivered in onPostExecute.
                    new BitmapLoadTask(true).execute(new String[]{str});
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
        setContentView((int) R.layout.activity_extra);
        // Ad views are attached to layout containers, so these ids must exist in activity_extra.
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
                ExtraActivity extraActivity = ExtraActivity.this;
                extraActivity.shareImage(extraActivity);
            }
        });
        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExtraActivity extraActivity = ExtraActivity.this;
                extraActivity.rateApp(extraActivity);
            }
        });


    }

    /**
     * Decodes a picked image off the main thread. It downscales the image to fit 630x812, applies
     * the EXIF rotation, then hands the result to the next screen.
     */
    class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {

        private boolean fromPicker;

        public BitmapLoadTask(boolean z) {
            this.fromPicker = z;
        }

        /**
         * A null cursor falls back to the URI's own path. This is the case for a plain filesystem
         * path, which is what onActivityResult passes.
         */
        private String getPath(String str) {
            Uri parse = Uri.parse(str);
            Cursor query = ExtraActivity.this.getContentResolver().query(parse, null, null, null, null);
            if (query == null) {
                return parse.getPath();
            }
            query.moveToFirst();
            String path = query.getString(query.getColumnIndex("_data"));
            query.close();
            return path;
        }

        public Bitmap decodeSampledBitmap(String str) {
            String path = getPath(str);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions (outWidth/outHeight) and allocates no
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int i = options.outHeight;
            int i2 = options.outWidth;
            float f = ((float) i2) / ((float) i);
            // Fit the target size into 630x812, keeping the aspect ratio
            if (((float) i) > 812.0f || i2 > 630) {
                // 0.7758621 is 630/812. A taller source fixes the height at 812: 1000x2000 becomes
                // 406x812. A wider source fixes the width at 630: 2000x1000 becomes 630x315.
                // Sources that already fit keep their size.
                if (f < 0.7758621f) {
                    i2 = (int) (((float) i2) * (812.0f / ((float) i)));
                    i = 812;
                } else if (f > 0.7758621f) {
                    i = (int) (((float) i) * (630.0f / ((float) i2)));
                    i2 = 630;
                } else {
                    i2 = 630;
                    i = 812;
                }
            }
            BitmapSampler sampler = ExtraActivity.this.bitmapUtils;
            // The sample size is chosen against the target size, so the full-resolution pixels are
            // never decoded.
            options.inSampleSize = BitmapSampler.calculateInSampleSize(options, i2, i);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16384];
            Bitmap bitmap = null;
            try {
                // On OutOfMemoryError bitmap stays null. drawBitmap then throws, and
                // doInBackground returns null.
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createBitmap(i2, i, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                scaledBitmap = null;
            }
            // After the real decode, outWidth/outHeight hold the sampled size. These factors
            // therefore map the sampled bitmap onto the target: 500x1000 sampled to 406x812 gives
            // 0.812.
            float f2 = ((float) i2) / ((float) options.outWidth);
            float f3 = ((float) i) / ((float) options.outHeight);
            float f4 = ((float) i2) / 2.0f;
            float f5 = ((float) i) / 2.0f;
            Matrix matrix = new Matrix();
            // The scale is centred on the target's middle, and drawBitmap centres the source on
            // that same point. The image is therefore scaled about its centre.
            matrix.setScale(f2, f3, f4, f5);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(matrix);
            canvas.drawBitmap(bitmap, f4 - (bitmap.getWidth() / 2), f5 - (bitmap.getHeight() / 2), new Paint(2));
            // Rotate according to the EXIF orientation of the source file
            try {
                ExifInterface exifInterface = new ExifInterface(path);
                // 0 is returned when the tag is absent, which leaves the matrix as identity. EXIF
                // 6, 3 and 8 mean 90, 180 and 270 degrees.
                int attributeInt = exifInterface.getAttributeInt("Orientation", 0);
                StringBuilder sb = new StringBuilder();
                sb.append("Exif: ");
                sb.append(attributeInt);
                String sb2 = sb.toString();
                Matrix matrix2 = new Matrix();
                if (attributeInt == 6) {
                    matrix2.postRotate(90.0f);
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("Exif: ");
                    sb3.append(attributeInt);
                    sb3.toString();
                } else if (attributeInt == 3) {
                    matrix2.postRotate(180.0f);
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("Exif: ");
                    sb4.append(attributeInt);
                    sb4.toString();
                } else if (attributeInt == 8) {
                    matrix2.postRotate(270.0f);
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append("Exif: ");
                    sb5.append(attributeInt);
                    sb5.toString();
                }
                return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix2, true);
            } catch (IOException e3) {
                e3.printStackTrace();
                // An unreadable EXIF header keeps the unrotated bitmap, so the load still
                // succeeds.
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
            } catch (Exception unused) {
                Toast.makeText(ExtraActivity.this.getApplicationContext(), "Error Fetching Image", 0).show();
                return;
            }
            Intent intent;
            // With launchType "1", the frame links are forwarded, and bgType "WithOutURL" makes
            // FrameActivity use the bundled blank frame.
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
        // Ads are reloaded on every resume, so returning from EraserActivity gets fresh ones.
        AdConfig.getInstance(this).loadBanner(this, AdConfig.adIds[1], "");
        AdManager.getInstance(this).loadInterstitial(this, AdConfig.adIds[2], "");
    }
}
