/*
 * Lets the user erase parts of an image in a DrawView and hands the result on. In onCreate the
 * image comes either from SharedBitmapHolder.sourceBitmap or, when the intent has a verify extra,
 * from a path that DecodeFileTask decodes, scales and rotates off the main thread;
 * DownloadBitmapTask may also fill SharedBitmapHolder.preloadedBitmap. Static fields and
 * SharedBitmapHolder carry state to other screens. Back and done each show an interstitial first,
 * and only its completion callback finishes the screen.
 */
package silent.videobackgroundchanger.com;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdConfig;
import com.personal.adsdk.AdManager;

import java.io.IOException;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.customView.DrawView;
import silent.videobackgroundchanger.com.utils.BitmapSampler;
import silent.videobackgroundchanger.com.utils.DeviceUtils;

public class EraserActivity extends AppCompatActivity {

    /**
     * Filled from the launching intent's extras in each onCreate; being static, they outlive this
     * instance and the next launch overwrites them.
     */
    public static String urlTag;
    public static String bitmapLink;
    public static String bitmapThumbLink;
    public static String bgType;
    public static boolean pendingTutorial;
    ImageView backButton;
    public static boolean bitmapLoaded;
    public static boolean cancelled;
    /**
     * Static so listeners and the decode task reach one view; each onCreate rebinds it to the
     * current layout.
     */
    public static DrawView drawView;
    ImageView doneButton;
    LinearLayout toolLayout;
    Bitmap originalBitmap;
    SharedPreferences prefs;
    SeekBar sizeSeekBar;
    ImageView undoButton;
    /**
     * Read from the TutorialShow preference with a default of true, so the help dialog opens until
     * a touch in it stores false.
     */
    boolean tutorialShown;

    /**
     * Touching the page or clicking the root layout both write false under TutorialShow and close
     * the dialog, so later onCreate calls skip it.
     */
    private void showHelpDialog() {
        final Dialog dialog = new Dialog(EraserActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_help);
        WebView webView = (WebView) dialog.findViewById(R.id.help2_webView);
        webView.loadUrl("file:///android_asset/responsive/tutorial.html");
        // Returning true consumes the touch, so the first touch of any kind closes the dialog
        // instead of scrolling the page.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                EraserActivity.this.tutorialShown = EraserActivity.this.prefs.edit().putBoolean("TutorialShow", false).commit();
                dialog.dismiss();
                return true;
            }
        });
        dialog.findViewById(R.id.main_ralative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraserActivity.this.tutorialShown = EraserActivity.this.prefs.edit().putBoolean("TutorialShow", false).commit();
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        window.setAttributes(layoutParams);
        dialog.show();
    }

    public void helpClick(View view) {
        showHelpDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only this request and result pair is acted on: it drops the preloaded bitmap and closes
        // the screen, while other results leave it open.
        if (requestCode == 99 && resultCode == 999) {
            SharedBitmapHolder.preloadedBitmap = null;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        AdManager instance = AdManager.getInstance(this);
        // Closing waits for the ad callback, and the preloaded bitmap is cleared before finishing
        // so it is not held past this screen.
        instance.showInterstitial(R.mipmap.ic_launcher, this, new AdCallback() {
            @Override
            public void onAdComplete() {
                SharedBitmapHolder.preloadedBitmap = null;
                EraserActivity.this.finish();
            }
        }, "", AdConfig.backPlacement);
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().addFlags(128);
        setContentView(R.layout.activity_eraser);
        AdConfig.getInstance(this).showBanner(this, (RelativeLayout) findViewById(R.id.rl_anim_header), 8);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference reads as true, so a first launch shows help once the image setup
        // below is done.
        this.tutorialShown = this.prefs.getBoolean("TutorialShow", true);
        Intent intent = getIntent();
        urlTag = intent.getStringExtra("urlTAG");
        bitmapLink = intent.getStringExtra("bitmap_link");
        bitmapThumbLink = intent.getStringExtra("bitmap_link_thumb");
        bgType = intent.getStringExtra("bgType");
        drawView = (DrawView) findViewById(R.id.someView);
        this.sizeSeekBar = (SeekBar) findViewById(R.id.seekBar_touchEraserSize);
        // Progress is set before the maximum; 30 lies within the default range and within 60, so
        // it stays 30.
        this.sizeSeekBar.setProgress(30);
        this.sizeSeekBar.setMax(60);
        this.sizeSeekBar.setOnSeekBarChangeListener(drawView);
        this.toolLayout = (LinearLayout) findViewById(R.id.touch_Tool);
        this.toolLayout.setVisibility(0);
        // A verify extra means a path to decode in the background; otherwise
        // SharedBitmapHolder.sourceBitmap must already be set.
        if (getIntent().getStringExtra("verify") != null) {
            new DecodeFileTask(true).execute(new String[]{getIntent().getStringExtra("ImagePath")});
        } else {
            // The eraser works on a mutable ARGB_8888 copy, not on the shared source bitmap.
            Bitmap bitmap = SharedBitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.originalBitmap = bitmap;
            drawView.setImageBitmap(bitmap);
            bitmapLoaded = false;
            drawView.setSize(15);
            // The download starts only when the link is not the text "null" and a network is
            // available; otherwise preloadedBitmap keeps what it held.
            if (!bitmapLink.equals("null")) {
                if (DeviceUtils.isNetworkAvailable(this)) {
                    new DownloadBitmapTask().execute(new String[]{bitmapLink});
                }
            }
        }
        if (this.tutorialShown) {
            showHelpDialog();
        }
        this.doneButton = (ImageView) findViewById(R.id.btn_done);
        this.undoButton = (ImageView) findViewById(R.id.btn_undo);
        this.backButton = (ImageView) findViewById(R.id.btn_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraserActivity.this.onBackPressed();
            }
        });

        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EraserActivity.drawView.undo();
            }
        });
        this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdConfig.getInstance(EraserActivity.this).showInterstitial(R.mipmap.ic_launcher, EraserActivity.this, new AdCallback() {
                    @Override
                    public void onAdComplete() {
                        // Two separate mutable copies of the DrawView mask, so changing one leaves
                        // the other and the mask untouched.
                        SharedBitmapHolder.sourceBitmap = DrawView.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        SharedBitmapHolder.placeholderBitmap = DrawView.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        // Started by an import ("verify"), the cut-out goes back to the caller.
                        if (getIntent().getStringExtra("verify") != null) {
                            setResult(1012);
                        } else {
                            // Without verify, the cut-out opens the video background screen; in
                            // both cases this screen finishes right after.
                            EraserActivity.this.startActivityForResult(new Intent(EraserActivity.this, VideoBackgroundActivity.class), 1011);
                        }
                        EraserActivity.this.finish();
                    }
                }, "", AdConfig.donePlacement);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume requests ads again through AdConfig and AdManager with different ids.
        AdConfig.getInstance(this).loadAd(this, AdConfig.adIds[1], "");
        AdManager instance = AdManager.getInstance(this);
        instance.loadAd(this, AdConfig.adIds[2], "");
    }

    /**
     * Decodes a picture from a path or content URI string in the background, fits it within
     * 612x816, applies its EXIF rotation and shows it in the eraser view.
     */
    class DecodeFileTask extends AsyncTask<String, Void, Bitmap> {
        private boolean verify;

        public DecodeFileTask(boolean verify) {
            this.verify = verify;
        }

        // Resolves the "_data" column of a content URI, or the URI path when the query returns nothing
        private String getRealPath(String uriString) {
            Uri uri = Uri.parse(uriString);
            // If the query returns a cursor, the first row's "_data" value is used. A cursor with
            // no row or no such column gives null.
            Cursor cursor = EraserActivity.this.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            }
            int column = cursor.getColumnIndex("_data");
            String realPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
            cursor.close();
            return realPath;
        }

        /**
         * Returns null when the first decode fails; otherwise it returns a bitmap of the target
         * size, rotated if EXIF asks.
         */
        public Bitmap decodeScaled(String path) {
            // A resolved media path replaces the argument; when none is found, the argument string
            // is decoded as given.
            String realPath = getRealPath(path);
            if (realPath != null) {
                path = realPath;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode loads the full image and fills outWidth and outHeight, which the
            // sizing below reads.
            Bitmap decodeFile = BitmapFactory.decodeFile(path, options);
            // A file that is no image decodes to null and has no size to scale.
            if (decodeFile == null) {
                return null;
            }
            int height = options.outHeight;
            int width = options.outWidth;
            // Divided as floats: 1200x1600 gives 0.75 and 1600x1200 gives 1.33.
            float ratio = (float) width / (float) height;
            float heightF = height;
            int targetHeight = 816;
            // Images within 612 wide and 816 high keep their size, so 500x700 stays 500x700.
            // Taller than 3:4, such as 600x1600 (ratio 0.375), keeps height 816 while width
            // becomes 600*816/1600=306. All others get width 612: 1600x1200 gets height
            // 1200*612/1600=459, and exactly 3:4 such as 1200x1600 keeps 816.
            if (!(heightF > 816.0f) && !(width > 612.0f)) {
                targetHeight = height;
            } else if (ratio < 0.75f) {
                width = (int) (width * (816.0f / heightF));
            } else {
                if (ratio > 0.75f) {
                    targetHeight = (int) (heightF * (612.0f / width));
                }
                width = 612;
            }
            new BitmapSampler(EraserActivity.this);
            // The sample size is worked out from the full-size bounds and the target, and the
            // second decode below loads the image reduced by that factor.
            options.inSampleSize = BitmapSampler.calculateInSampleSize(options, width, targetHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16384];
            try {
                // If this decode throws, the full-size bitmap from the first decode is kept and
                // drawn instead.
                decodeFile = BitmapFactory.decodeFile(path, options);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap bitmap = null;
            try {
                bitmap = Bitmap.createBitmap(width, targetHeight, Bitmap.Config.ARGB_8888);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After the second decode, outWidth and outHeight hold the sampled size, so these
            // factors stretch it to fill the target exactly; an 800x600 decode drawn into 612x459
            // scales both axes by 0.765.
            float widthF = width;
            float scaleX = widthF / options.outWidth;
            float targetHeightF = targetHeight;
            float scaleY = targetHeightF / options.outHeight;
            float middleX = widthF / 2.0f;
            float middleY = targetHeightF / 2.0f;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleX, scaleY, middleX, middleY);
            Canvas canvas = new Canvas(bitmap);
            canvas.setMatrix(matrix);
            // Drawing at the middle minus half the bitmap's size centres it, and scaling about the
            // middle then makes it cover the whole canvas.
            canvas.drawBitmap(decodeFile, middleX - decodeFile.getWidth() / 2, middleY - decodeFile.getHeight() / 2, new Paint(2));
            try {
                // EXIF orientations 6, 3 and 8 rotate by 90, 180 and 270 degrees; any other value,
                // or a missing tag read as 0, leaves the matrix unrotated. Unreadable EXIF data
                // returns the scaled bitmap as it is.
                int attributeInt = new ExifInterface(path).getAttributeInt("Orientation", 0);
                Matrix rotation = new Matrix();
                if (attributeInt == 6) {
                    rotation.postRotate(90.0f);
                } else if (attributeInt == 3) {
                    rotation.postRotate(180.0f);
                } else if (attributeInt == 8) {
                    rotation.postRotate(270.0f);
                }
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
            } catch (IOException e) {
                e.printStackTrace();
                return bitmap;
            }
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // A null path skips decoding and yields null, which onPostExecute turns into an error
            // toast.
            if (params[0] != null) {
                return decodeScaled(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // With no image there is nothing to erase: a toast says so and the screen closes.
            if (bitmap == null) {
                Toast.makeText(EraserActivity.this.getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
                EraserActivity.this.finish();
                return;
            }
            // The eraser view gets a mutable copy in the decoded config, and originalBitmap keeps
            // that same reference.
            EraserActivity.this.originalBitmap = bitmap.copy(bitmap.getConfig(), true);
            EraserActivity.drawView.setImageBitmap(EraserActivity.this.originalBitmap);
            EraserActivity.bitmapLoaded = true;
            EraserActivity.drawView.setSize(15);
        }
    }

    /**
     * Fetches the bitmap at bitmapLink in the background, then on the main thread stores whatever
     * the loader returns, null included, as the shared preloaded bitmap.
     */
    class DownloadBitmapTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap result;

        DownloadBitmapTask() {
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            this.result = SharedBitmapHolder.loadBitmapFromUrl(params[0]);
            return this.result;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            SharedBitmapHolder.preloadedBitmap = bitmap;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
