/*
 * Lets the user place one or more cut-out foreground images over a background picture, adjust
 * either layer, and pass a square snapshot of the result to SaveActivity. onCreate loads a default
 * background and the shared source bitmap as the first collage item, then fetches category names
 * on a worker thread; picking a category fills a horizontal thumbnail list, and picking a
 * thumbnail decodes or downloads the full background. One seek bar serves six modes, which onClick
 * selects and onProgressChanged or onStopTrackingTouch carry out. Foreground edits go through
 * applyShadowToCollage, which re-applies the selected item's feather and opacity every time.
 */
package silent.videobackgroundchanger.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;

import adapters.BgImageAdapter;
import adapters.BgNameAdapter;
import network.api.CategoryApiClient;
import models.BgCategory;
import models.CategoryImage;
import models.LocalBackground;
import silent.videobackgroundchanger.com.commonUse.ImageFilters;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.customView.CollageViewMaker;
import silent.videobackgroundchanger.com.customView.HorizontalListView;
import silent.videobackgroundchanger.com.utils.DeviceUtils;
import silent.videobackgroundchanger.com.utils.ThemeResources;

/**
 * Background edits keep three bitmaps apart: workingBitmap is the committed base, adjustedBitmap
 * is the base plus the current brightness, contrast or saturation preview, and blurredBitmap is a
 * blur of adjustedBitmap shown on release. Foreground edits keep the committed bitmap in the
 * selected collage item and the uncommitted one in previewBitmap. Pressing apply promotes both
 * previews to their bases.
 */
public class BackgroundChangerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener
{
    /**
     * Remote images of the last fetched sub-category, static so they outlive the activity;
     * onItemClick offsets thumbnail positions past localBackgrounds into this list, and category 0
     * resets it to null.
     */
    public static ArrayList<CategoryImage> remoteBackgrounds;
    /**
     * Thumbnail positions below this list's size are treated as local drawable resources in
     * onItemClick; positions at or beyond it index remoteBackgrounds.
     */
    public static ArrayList<LocalBackground> localBackgrounds = new ArrayList<LocalBackground>();
    /**
     * Set to true when the snapshot is handed to SaveActivity; nothing in this class sets it back.
     */
    public static boolean isSaving = false;
    ListView bgNamesList;
    LinearLayout adjustmentOptions;
    RelativeLayout mainLayout;
    /**
     * Last blurred background shown by the blur tool; it is never read back into adjustedBitmap or
     * workingBitmap.
     */
    Bitmap blurredBitmap;
    Bitmap originalCopy;
    RelativeLayout adjustmentLayout;
    RelativeLayout applyLayout;
    RelativeLayout backLayout;
    RelativeLayout backgroundLayout;
    RelativeLayout bgMenuLayout;
    RelativeLayout blurLayout;
    RelativeLayout brightnessLayout;
    RelativeLayout contrastLayout;
    RelativeLayout featherLayout;
    RelativeLayout flipLayout;
    RelativeLayout foregroundLayout;
    RelativeLayout importLayout;
    RelativeLayout nextLayout;
    RelativeLayout opacityLayout;
    RelativeLayout saturationLayout;
    Animation rotateAnimation;
    public SeekBar commonSeekBar;
    /**
     * Background after the current brightness, contrast or saturation slider; each slider move
     * rebuilds it from workingBitmap, and apply copies it back into workingBitmap.
     */
    Bitmap adjustedBitmap;
    /**
     * Uncommitted foreground adjustment; apply copies it into the selected collage item, and it is
     * cleared whenever the adjustment page is opened or left.
     */
    Bitmap previewBitmap;
    ViewFlipper optionsFlipper;
    BgImageAdapter bgImageAdapter;
    String bitmapLink;
    String bitmapLinkThumb;
    BgNameAdapter bgNameAdapter;
    String bgType;
    String urlTag;
    CollageViewMaker collageView;
    /**
     * workingBitmap is the committed background base that every slider preview starts from.
     */
    Bitmap workingBitmap,copyBitmap;
    /**
     * Written by createInnerShadow; because that method draws into a canvas the same size as its
     * result, both always come out as zero.
     */
    private int offsetX;
    private int offsetY;


    HorizontalListView bgImageList;
    ArrayList<BgCategory> bgNameItems;
    ImageView bgImageView;
    ImageView deleteButton;
    /**
     * These two flags are only ever set as a pair in onClick, so exactly one of them is true, and
     * brightness, contrast, saturation and flip act on that layer.
     */
    boolean backgroundSelected = false;
    boolean foregroundSelected = true;

    /**
     * Fourteen names, one per hard-coded case 0 to 13 in onItemClick, shown until loadBgNames
     * replaces them with fetched names.
     */
    String[] bgCategoryNames = {
            "Trendy",
            "Vinyl",
            "Collapsible",
            "Seamless",
            "Wall",
            "Nature",
            "Canvas",
            "Love",
            "Abstract",
            "Pattern",
            "Hipster",
            "Vintage",
            "Selfie Special",
            "Chroma Key"
    };

    public boolean opacityActive = true;
    /**
     * Selects what the common seek bar edits: 1 opacity, 2 feather, 3 brightness, 4 contrast, 5
     * saturation, 6 blur. Modes 1 to 5 act while dragging in onProgressChanged; mode 6 acts only
     * on release in onStopTrackingTouch.
     */
    int adjustMode = 1;
    /**
     * End angle for the next menu-arrow rotation; each click animates from previousRotation to
     * rotation and then advances both by 180 degrees, so clicks go 0 to 180, 180 to 360, 360 to
     * 540 and so on.
     */
    float rotation = 180;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * worker threads run on the UI thread, where views may be touched.
     */
    private Handler mainHandler = new Handler();
    float previousRotation = 0;

    /**
     * Fetches the images of one sub-category on a new thread and, back on the UI thread, swaps in
     * an adapter that shows the given local thumbnails followed by the remote images. bitmaps and
     * ids may be null for categories without local thumbnails. The method returns at once;
     * synchronized only guards starting the thread, not the fetch.
     */
    private synchronized void loadBackgrounds(final ArrayList<Bitmap> bitmaps, final int[] ids, final int categoryId) {
        // Step 1: Define the Runnable that will be executed on the main thread to update the UI.
        // Each call's worker posts its own, so no other call's update runs in its place.
        final Runnable pendingUpdate = new Runnable() {
            @Override
            public void run() {
                // Check if remoteBackgrounds were successfully populated
                if (remoteBackgrounds != null && remoteBackgrounds.size() > 0) {
                    // Update the UI with the new data
                    bgImageAdapter = new BgImageAdapter(BackgroundChangerActivity.this, bitmaps, ids, remoteBackgrounds.size());
                    // If the fetch returned nothing, the local-only adapter that onItemClick set
                    // earlier stays in place.
                    bgImageList.setAdapter(bgImageAdapter);
                }
            }
        };

        // Step 2: Fetch API data on a background thread to avoid blocking the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetch sub-category images and populate remoteBackgrounds. An empty result
                // replaces them too, so no other category's images stay listed.
                remoteBackgrounds = new CategoryApiClient().fetchSubCategoryImages(BackgroundChangerActivity.this, categoryId);

                // Post a response to the main thread to update the UI
                mainHandler.post(pendingUpdate);
            }
        }).start();
    }


    /**
     * Starts the remote fetch for the category at list position i, passing the local thumbnails
     * along only when that entry's default flag parses as true.
     */
    private void applyCategory(int i ,ArrayList<Bitmap> thumbBitmaps, int[] thumbIds){
        // Does nothing until loadBgNames has stored a non-empty list, or while offline, so the
        // local thumbnails set by onItemClick are all that show. Position i indexes the fetched
        // list, so its order must line up with the hard-coded cases in onItemClick.
        if (bgNameItems != null && bgNameItems.size() > 0 && DeviceUtils.isNetworkAvailable(this)) {
            //check if sub category contains remote bitmap images
            if(Boolean.parseBoolean(bgNameItems.get(i).getDefaultFlag())){
                // A default flag of "true" in any letter case keeps the local thumbnails ahead of
                // the remote images; any other text, or none, gives remote images only.
                // Integer.parseInt throws NumberFormatException on a non-numeric sub-category id,
                // and nothing here catches it.
                loadBackgrounds(thumbBitmaps, thumbIds,Integer.parseInt((bgNameItems.get(i).getSubCategoryId())));
            }
            else{
                loadBackgrounds(null, null,Integer.parseInt((bgNameItems.get(i).getSubCategoryId())));
            }
        }
    }

    /**
     * Replaces the hard-coded category names with the server's list. The worker keeps the old
     * bgNameItems when the fetch is empty, so an empty refresh never clears an existing list, and
     * the UI update rebuilds the adapter only when there is something to show.
     */
    private void loadBgNames()
    {
        final Runnable pendingUpdate = new Runnable()
        {
            public void run()
            {
                if(bgNameItems != null && bgNameItems.size()>0)
                {
                    // Copies only the names; the full BgCategory entries stay in bgNameItems,
                    // where applyCategory reads the sub-category id and default flag by the same
                    // position.
                    String[] newNames = new String[bgNameItems.size()];
                    int k = 0;
                    int o = newNames.length;
                    while (k < o)
                    {
                        newNames[k] = bgNameItems.get(k).getName();
                        k++;
                    }
                    bgNameAdapter = new BgNameAdapter(BackgroundChangerActivity.this, newNames);
                    bgNamesList.setAdapter(bgNameAdapter);
                }
            }
        };
        // The worker thread touches no views; all adapter work happens in pendingUpdate on the UI
        // thread.
        new Thread(new Runnable()
        {
            public void run() {
                // Runs off the UI thread; bgNameItems is read later on the UI thread by the posted
                // runnable and by onItemClick.
                ArrayList<BgCategory> api = new CategoryApiClient().fetchSubCategories(BackgroundChangerActivity.this);
                if (api.size() > 0) {
                    bgNameItems = api;
                }
                mainHandler.post(pendingUpdate);
            }
        }).start();
    }

    /**
     * Box-blurs a bitmap with a square window of radius pixels on each side, as two
     * one-dimensional passes: rows into the r, g and b arrays, then columns back into pix. Each
     * pass keeps a running sum per channel and slides it one pixel at a time, adding the pixel
     * that enters the window and subtracting the one that leaves, so cost does not grow with the
     * radius. Edge pixels are repeated past the border. Radius 0 gives a window of 1 and returns
     * an opaque copy.
     */
    public static Bitmap stackBlur(Bitmap sentBitmap, int radius) {
        int width = sentBitmap.getWidth();
        int height = sentBitmap.getHeight();
        int wm = width - 1;
        int hm = height - 1;

        int wh = width * height;
        // Window width; radius 2 gives 5 pixels per window.
        int div = radius + radius + 1;

        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];

        // Per-position indexes of the pixel entering and leaving the window, filled on the first
        // row (or first column) and reused for the rest, since they depend only on position.
        int[] vmin = new int[Math.max(width, height)];
        int[] vmax = new int[Math.max(width, height)];

        // lookup table dividing a channel sum by the box size
        int[] dv = new int[div * 256];
        // A channel sum is at most 255 times div, so div*256 entries cover every sum; with div 5,
        // a sum of 600 maps to 120.
        for (int i = 0; i < div * 256; i++) {
            dv[i] = (i / div);
        }

        int[] pix = new int[wh];
        sentBitmap.getPixels(pix, 0, width, 0, 0, width, height);

        int yw, yi, yp, rsum, gsum, bsum, p1, p2;

        yw = yi = 0;

        // horizontal box pass
        for (int y = 0; y < height; y++) {
            // Seeds the sum for x = 0 with the window -radius..radius, clamping indexes to the row
            // so the first pixel counts several times. With radius 2 that is pixels 0, 0, 0, 1, 2.
            rsum = gsum = bsum = 0;
            for (int i = -radius; i <= radius; i++) {
                p1 = pix[yi + Math.min(wm, Math.max(i, 0))];
                rsum += (p1 & 0xff0000) >> 16;
                gsum += (p1 & 0xff00) >> 8;
                bsum += p1 & 0xff;
            }

            for (int x = 0; x < width; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];

                // vmin holds the entering pixel x+radius+1 and vmax the leaving pixel x-radius,
                // both clamped to the row. Radius 2 at x = 0: add pixel 3, drop pixel 0, turning
                // the window 0,0,0,1,2 into 0,0,1,2,3 for x = 1.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                    vmax[x] = Math.max(x - radius, 0);
                }

                // The stored positions are offsets within a row; yw adds the start of the current
                // row.
                p1 = pix[yw + vmin[x]];
                p2 = pix[yw + vmax[x]];

                // Masks keep each channel in place before shifting, so the difference of two
                // masked values can be negative and the arithmetic shift keeps the sign.
                rsum += ((p1 & 0xff0000) - (p2 & 0xff0000)) >> 16;
                gsum += ((p1 & 0xff00) - (p2 & 0xff00)) >> 8;
                bsum += (p1 & 0xff) - (p2 & 0xff);

                yi++;
            }
            yw += width;
        }
        // vertical box pass
        for (int x = 0; x < width; x++) {
            rsum = gsum = bsum = 0;
            // Starts radius rows above the column top; Math.max clamps those rows to row 0,
            // repeating the top pixel just as the row pass repeats the left one.
            yp = -radius * width;
            for (int i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                rsum += r[yi];
                gsum += g[yi];
                bsum += b[yi];
                yp += width;
            }

            yi = x;
            for (int y = 0; y < height; y++) {
                // Alpha is forced to 0xff here, whatever the input's transparency was, so every
                // output pixel is opaque.
                pix[yi] = 0xff000000 | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

                if (x == 0) {
                    // Same entering and leaving positions as the row pass, stored as row offsets
                    // already multiplied by width, so adding x gives the array index.
                    vmin[y] = Math.min(y + radius + 1, hm) * width;
                    vmax[y] = Math.max(y - radius, 0) * width;
                }

                // p1 is the pixel entering below the window and p2 the one leaving above it, both
                // in column x.
                p1 = x + vmin[y];
                p2 = x + vmax[y];

                rsum += r[p1] - r[p2];
                gsum += g[p1] - g[p2];
                bsum += b[p1] - b[p2];

                yi += width;
            }
        }

        // A new ARGB_8888 bitmap is returned; the input is only read, never modified.
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(pix, 0, width, 0, 0, width, height);

        return (bmp);
    }

    /**
     * Looks up the _data column, the file path MediaStore keeps, for a content URI. Returns null
     * when the query yields no cursor or no rows; the cursor is closed in the finally block
     * whether the read succeeds or throws. getColumnIndexOrThrow throws IllegalArgumentException
     * if the provider has no _data column.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String[] projection = new String[]{"_data"};

        try {
            // A null sort order leaves row order to the provider; only the first row is read.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Turns a picked image URI into a file-system path, or null when none can be found. Document
     * URIs are split by provider; other content URIs go straight to getDataColumn; file URIs give
     * their path; anything else gives null.
     */
    @SuppressLint({"NewApi"})
    public static String getFilePath(Context context, Uri uri) {
        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        Uri contentUri = null;

        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // External-storage document ids have the form volume:relative-path; only the primary
            // volume is mapped, so "primary:DCIM/a.jpg" becomes the external storage directory
            // plus "/DCIM/a.jpg", and any other volume gives null.
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if (isDownloadsDocument(uri)) {
                // Downloads document ids are parsed as a long. A non-numeric id, as newer systems
                // give, has no row there and gives null.
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // Any document provider other than the three recognised ones yields null.
            if (!isMediaDocument(uri)) {
                return null;
            }
            // Media document ids have the form type:rowId, so "image:42" queries the images table
            // with _id = 42.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String type = split[0];
            if ("image".equals(type)) {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(type)) {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(type)) {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // Only image, video and audio ids are mapped to a table.
            return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            // A URI with neither content nor file scheme, such as http, yields null.
            return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
        }
    }

    /**
     * Authority checks for the three document providers getFilePath handles; a URI without an
     * authority makes each of them return false.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Applies the selected item's stored opacity to a copy of bitmap and passes the result to
     * setItemBitmap for the selected position. Callers hand in the already feathered image, so
     * opacity is applied last.
     */
    private void applyBitmapToCollage(Bitmap bitmap){
        collageView.setItemBitmap(ImageFilters.applyOpacity(bitmap.copy(Bitmap.Config.ARGB_8888, true), collageView.collageItems.get(collageView.getPosition()).opacity),collageView.getPosition());
    }
    /**
     * Softens the edge of a cut-out by fading its border. An INNER blur mask keeps the shape's
     * solid core and fades toward its rim; subtracting that from the source leaves an edge band,
     * which is drawn five times to build up its alpha and then subtracted from the source.
     * synchronized because it writes the offsetX and offsetY fields.
     */
    private synchronized Bitmap createInnerShadow(Bitmap sourceImage, int shadowIntensity) {
        Bitmap maskedImage = Bitmap.createBitmap(sourceImage.getWidth(),sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap outputImage = Bitmap.createBitmap(sourceImage.getWidth(),sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas shadowCanvas = new Canvas(outputImage);
        Paint localPaint = new Paint();


        // Radius is 1.275 times the feather value, cast to int: a feather of 40 gives 51, 100
        // gives 127 and 200 gives 255.
        BlurMaskFilter blurFilter = new BlurMaskFilter((int) (shadowIntensity*1.275f), BlurMaskFilter.Blur.INNER);
        localPaint.setMaskFilter(blurFilter);
        Canvas localCanvas= new Canvas(maskedImage);
        localCanvas.drawBitmap(sourceImage, 0.0f, 0.0f, localPaint);

        // alphaLayerImage is the source minus the masked image: where the mask is still opaque, in
        // the core, the source is erased, leaving mostly the faded rim.
        Bitmap alphaLayerImage = Bitmap.createBitmap(sourceImage.getWidth(),sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas alphaLayerCanvas = new Canvas(alphaLayerImage);
        alphaLayerCanvas.drawBitmap(sourceImage, 0.0f, 0.0f, null);
        localPaint.setMaskFilter(null);
        // From here the paint has no mask filter and erases instead of painting, for both
        // remaining draws that use it.
        localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        alphaLayerCanvas.drawBitmap(maskedImage, 0.0f, 0.0f, localPaint);


        // Five src-over draws of the same layer raise partly transparent rim pixels toward opaque;
        // an alpha of 0.5 becomes 1 - 0.5^5, about 0.97.
        Bitmap hittestImage = Bitmap.createBitmap(sourceImage.getWidth(),sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas hittestCanvas = new Canvas(hittestImage);
        hittestCanvas.drawBitmap(alphaLayerImage, 0.0f, 0.0f, null);
        hittestCanvas.drawBitmap(alphaLayerImage, 0.0f, 0.0f, null);
        hittestCanvas.drawBitmap(alphaLayerImage, 0.0f, 0.0f, null);
        hittestCanvas.drawBitmap(alphaLayerImage, 0.0f, 0.0f, null);
        hittestCanvas.drawBitmap(alphaLayerImage, 0.0f, 0.0f, null);

        Bitmap resultImage = Bitmap.createBitmap(sourceImage.getWidth(),sourceImage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas resultCanvas = new Canvas(resultImage);
        resultCanvas.drawBitmap(sourceImage, 0.0f, 0.0f, null);
        // localPaint still carries the DST_OUT mode set above, so this erases the built-up rim
        // from the source instead of painting it.
        resultCanvas.drawBitmap(hittestImage, 0.0f, 0.0f, localPaint);
        // Both canvases wrap bitmaps of the source size, so each offset is (w - w) >> 1 = 0 and
        // the result lands at the origin.
        offsetX = (shadowCanvas.getWidth() - resultCanvas.getWidth()) >> 1;
        offsetY = (shadowCanvas.getHeight() - resultCanvas.getHeight()) >> 1;
        // Copies the feathered image into outputImage, which is what the caller receives;
        // resultImage itself is not returned.
        shadowCanvas.drawBitmap(resultImage, offsetX, offsetY, null);
        return outputImage;
    }

    /**
     * Re-renders the selected collage item from bitmap: feather with its stored feather value,
     * then opacity via applyBitmapToCollage. Every opacity, feather, flip and
     * foreground-adjustment change goes through here, so both effects are redone from the given
     * base each time rather than stacked on the last rendering.
     */
    private void applyShadowToCollage(Bitmap bitmap){
        Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap shadowed = createInnerShadow(bitmapCopy, collageView.collageItems.get(collageView.getPosition()).feather);
        applyBitmapToCollage(shadowed.copy(Bitmap.Config.ARGB_8888, true));
    }

    /**
     * Handles three results: the image picker (request 1), the eraser screen (1011 returning 1012)
     * and the save screen (99 returning 999).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 comes from the rl_import chooser.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Uri selectedImage = data.getData();
            String log = "selectedimage =" + selectedImage;
            if (selectedImage == null) {
                Toast toast = Toast.makeText(this.getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            String path = selectedImage.toString().startsWith("content://") ? getFilePath(this, selectedImage) : (selectedImage.toString().startsWith("file://") ? Uri.decode(selectedImage.toString()).replace("file://", "") : getFilePath(this, selectedImage));
            if (path == null) {
                Toast toast = Toast.makeText(this.getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
            File file = new File(path);
            // Each failed step shows a toast and returns without starting the eraser.
            if (!file.exists()) {
                Toast toast = Toast.makeText(this.getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT);
                toast.show();
                return;
            }

            Uri pathUri = Uri.parse(path);
            if(pathUri != null) {
                // The eraser screen receives the path and reports back under request 1011; on
                // result 1012 the new foreground is read from SharedBitmapHolder.sourceBitmap, not
                // from the result Intent.
                Intent eraserIntent = new Intent(this, EraserActivity.class);
                eraserIntent.putExtra("verify", "YES");
                eraserIntent.putExtra("ImagePath", path);
                this.startActivityForResult(eraserIntent, 1011);
            }
        }

        if (requestCode == 1011 && resultCode == 1012) {
            // Adds the new foreground as another collage item, renders the item at getPosition()
            // with its feather and opacity, and syncs the seek bar to that opacity. setProgress
            // fires onProgressChanged under whatever adjustMode is current when the value changes.
            collageView.addItem(this,SharedBitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true),true);
            applyShadowToCollage(SharedBitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
            commonSeekBar.setProgress(collageView.collageItems.get(collageView.getPosition()).opacity);
            deleteButton.setVisibility(View.VISIBLE);
        } else if(requestCode == 99 && resultCode == 999){
            setResult(999);
            finish();
        }
    }

    /**
     * Child 1 of the flipper is the adjustment page: back returns to page 0 and restores the
     * import and next buttons. On page 0, back asks before closing; the no button only dismisses
     * the dialog.
     */
    @Override
    public void onBackPressed()
    {
        if(optionsFlipper.getDisplayedChild() == 1)
        {
            optionsFlipper.showPrevious();
            adjustmentOptions.setVisibility(View.GONE);
            importLayout.setVisibility(View.VISIBLE);
            applyLayout.setVisibility(View.GONE);
            nextLayout.setVisibility(View.VISIBLE);
            if(commonSeekBar.getVisibility() == View.VISIBLE){
                commonSeekBar.setVisibility(View.GONE);
            }
            // Drops any foreground preview that apply did not commit, so a later apply cannot pick
            // it up.
            previewBitmap = null;
        }
        else if(optionsFlipper.getDisplayedChild() == 0)
        {
            new AlertDialog.Builder(this, R.style.DialogTheme)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(getString(R.string.closethispage) + "?")
                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton(getString(R.string.no), null).show();
        }
    }

    /**
     * Dispatches every button on the screen by view id; each branch sets the visible controls and,
     * for slider tools, adjustMode, the maximum and the starting progress.
     */
    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            collageView.deleteSelected();
            // The button is hidden once one item or fewer remains.
            if(collageView.collageItems.size() <= 1) {
                deleteButton.setVisibility(View.GONE);
            }
        } else if (id == R.id.rl_adjustment) {
            // The page opens with no foreground preview, so apply commits only what a slider made.
            previewBitmap = null;
            optionsFlipper.showNext();
            adjustmentOptions.setVisibility(View.VISIBLE);
            importLayout.setVisibility(View.GONE);
            applyLayout.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.GONE);
            if(commonSeekBar.getVisibility() == View.VISIBLE){
                commonSeekBar.setVisibility(View.GONE);
            }
        } else if (id == R.id.rl_apply) {
            // Commits both layers: the foreground preview, if a slider made one, becomes the
            // selected item's stored bitmap, and the background preview becomes the new
            // workingBitmap, so the next adjustment starts from these. onBackPressed then leaves
            // the page and clears previewBitmap.
            if(previewBitmap != null){
                collageView.collageItems.get(collageView.getPosition()).bitmap = previewBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            workingBitmap = adjustedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            onBackPressed();
        } else if (id == R.id.rl_back) {
            onBackPressed();
        } else if (id == R.id.rl_background) {
            ((ImageView) this
                    .findViewById(R.id.iv_background))
                    .setImageResource(R.drawable.background_foreground_hover);
            ((ImageView) this
                    .findViewById(R.id.iv_foreground))
                    .setImageResource(R.drawable.foreground_background);
            foregroundSelected = false;
            backgroundSelected = true;
        } else if (id == R.id.rl_bgmenu) {
            // Animates the menu arrow between open and closed; setFillAfter keeps the end angle
            // after the 500 ms run.
            rotateAnimation = new RotateAnimation(previousRotation, rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatCount(0);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(500);
            previousRotation = rotation;
            rotation += 180;
            bgMenuLayout.startAnimation(rotateAnimation);
            // The thumbnail list's visibility decides the toggle: if it is visible, the menu
            // closes to show the opacity, feather, adjustment and blur buttons; if hidden, it
            // reopens the category and thumbnail lists together with the seek bar.
            if (this.bgImageList.getVisibility() == View.VISIBLE) {
                opacityLayout.setVisibility(View.VISIBLE);
                featherLayout.setVisibility(View.VISIBLE);
                adjustmentLayout.setVisibility(View.VISIBLE);
                blurLayout.setVisibility(View.VISIBLE);
                this.bgNamesList.setVisibility(View.GONE);
                this.bgImageList.setVisibility(View.GONE);
                this.commonSeekBar.setVisibility(View.GONE);
                findViewById(R.id.divider1).setVisibility(View.VISIBLE);
                findViewById(R.id.divider2).setVisibility(View.VISIBLE);
            } else {
                opacityLayout.setVisibility(View.GONE);
                featherLayout.setVisibility(View.GONE);
                adjustmentLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                this.bgNamesList.setVisibility(View.VISIBLE);
                this.bgImageList.setVisibility(View.VISIBLE);
                this.commonSeekBar.setVisibility(View.VISIBLE);
                findViewById(R.id.divider1).setVisibility(View.GONE);
                findViewById(R.id.divider2).setVisibility(View.GONE);
            }

            // Returning to either view reselects opacity as the seek bar's target, on the
            // 0..200 range that blur narrows.
            adjustMode = 1;
            commonSeekBar.setMax(200);

            commonSeekBar.setProgress(collageView.collageItems.get(collageView.getPosition()).opacity);
        } else if (id == R.id.rl_blur) {
            // Keeps the current range and progress; onProgressChanged has no case for mode 6, so
            // nothing happens until the finger lifts and onStopTrackingTouch blurs.
            adjustMode = 6;
            commonSeekBar.setVisibility(View.VISIBLE);
        } else if (id == R.id.rl_brightness) {
            commonSeekBar.setVisibility(View.VISIBLE);
            adjustMode = 3;
            // setProgress calls onProgressChanged when the value changes, so adjustMode is set
            // first to route that call. 100 is the midpoint of the 0..200 range, which blur
            // narrows to 0..50 and which is set again here.
            commonSeekBar.setMax(200);
            commonSeekBar.setProgress(100);
        } else if (id == R.id.rl_contrast) {
            commonSeekBar.setVisibility(View.VISIBLE);
            adjustMode = 4;
            commonSeekBar.setMax(200);
            commonSeekBar.setProgress(100);
        } else if (id == R.id.rl_feather) {
            // opacityActive is false while feather is being edited; rl_opacity sets it back to
            // true.
            opacityActive = false;
            commonSeekBar.setVisibility(View.VISIBLE);
            adjustMode = 2;
            commonSeekBar.setMax(200);
            // Starts at the item's stored feather; onProgressChanged ignores values 0 and 1, so
            // the slider never stores a feather below 2.
            commonSeekBar.setProgress(collageView.collageItems.get(collageView.getPosition()).feather);
        } else if (id == R.id.rl_flip) {
            if(commonSeekBar.getVisibility() == View.VISIBLE){
                commonSeekBar.setVisibility(View.GONE);
            }
            // Flips only the selected layer, giving DeviceUtils.flipBitmap a copy so the stored
            // bitmap is replaced rather than reused. Foreground flips re-render feather and
            // opacity and drop any preview.
            if (foregroundSelected){
                collageView.collageItems.get(collageView.getPosition()).bitmap = DeviceUtils.flipBitmap(collageView.collageItems.get(collageView.getPosition()).bitmap.copy(Bitmap.Config.ARGB_8888, true), 2).copy(Bitmap.Config.ARGB_8888, true);
                applyShadowToCollage(collageView.collageItems.get(collageView.getPosition()).bitmap.copy(Bitmap.Config.ARGB_8888, true));
                previewBitmap = null;
            } else if(backgroundSelected){
                // A background flip replaces workingBitmap directly, and adjustedBitmap with a
                // copy of it, so apply and blur keep the flip. Any uncommitted preview is dropped.
                workingBitmap = DeviceUtils.flipBitmap(workingBitmap.copy(Bitmap.Config.ARGB_8888, true), 2);
                adjustedBitmap = workingBitmap.copy(Bitmap.Config.ARGB_8888, true);
                bgImageView.setImageBitmap(workingBitmap);
            }
        } else if (id == R.id.rl_foreground) {
            ((ImageView) this
                    .findViewById(R.id.iv_background))
                    .setImageResource(R.drawable.background_foreground);
            ((ImageView) this
                    .findViewById(R.id.iv_foreground))
                    .setImageResource(R.drawable.foreground_background_hover);
            foregroundSelected = true;
            backgroundSelected = false;
        } else if (id == R.id.rl_import) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction("android.intent.action.GET_CONTENT");
            // Request code 1 matches the picker branch in onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Choose Pic"), 1);
        } else if (id == R.id.rl_next) {
            // The snapshot below captures mainLayout, the square holding the background image and
            // the collage, and hands it to SaveActivity through SharedBitmapHolder.
            isSaving = true;
            mainLayout.setDrawingCacheEnabled(true);
            mainLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Copied before the cache is disabled, because disabling the drawing cache destroys
            // the cached bitmap.
            SharedBitmapHolder.outputBitmap = mainLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
            mainLayout.setDrawingCacheEnabled(false);
            startActivityForResult(new Intent(this, SaveActivity.class), 99);
        } else if (id == R.id.rl_opacity) {
            opacityActive = true;
            commonSeekBar.setVisibility(View.VISIBLE);
            adjustMode = 1;
            commonSeekBar.setMax(200);
            commonSeekBar.setProgress(collageView.collageItems.get(collageView.getPosition()).opacity);
        } else if (id == R.id.rl_saturation) {
            commonSeekBar.setVisibility(View.VISIBLE);
            adjustMode = 5;
            commonSeekBar.setMax(200);
            commonSeekBar.setProgress(100);
        }
    }

    /**
     * Builds the screen: full-screen window, default background, category lists, the square canvas
     * and the first collage item. It then picks the starting background from the intent and starts
     * the category-name fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_backgroundchanger);

        // bgType must be present: it is compared with equals below, and a missing extra would
        // throw there.
        Intent intent = this.getIntent();
        this.urlTag = intent.getStringExtra("urlTAG");
        this.bitmapLink = intent.getStringExtra("bitmap_link");
        this.bitmapLinkThumb = intent.getStringExtra("bitmap_link_thumb");
        this.bgType = intent.getStringExtra("bgType");

        // The placeholder is copied so this screen's edits never change the shared holder's
        // bitmap; previewBitmap is cleared again as soon as the adjustment page opens.
        previewBitmap = SharedBitmapHolder.placeholderBitmap.copy(Bitmap.Config.ARGB_8888, true);
        copyBitmap = SharedBitmapHolder.placeholderBitmap.copy(Bitmap.Config.ARGB_8888, true);
        originalCopy = SharedBitmapHolder.placeholderBitmap.copy(Bitmap.Config.ARGB_8888, true);

        // The default background ThemeResources.wallIds[1] is decoded into three separate bitmaps,
        // so editing one never changes the others; the image view gets a fourth decode.
        adjustedBitmap = BitmapFactory.decodeResource(this.getResources(), ThemeResources.wallIds[1]);
        workingBitmap = BitmapFactory.decodeResource(getResources(), ThemeResources.wallIds[1]);
        blurredBitmap = BitmapFactory.decodeResource(this.getResources(), ThemeResources.wallIds[1]);
        this.backLayout = (RelativeLayout)this.findViewById(R.id.rl_back);
        this.importLayout = (RelativeLayout)this.findViewById(R.id.rl_import);
        this.nextLayout = (RelativeLayout)this.findViewById(R.id.rl_next);
        this.applyLayout = (RelativeLayout)this.findViewById(R.id.rl_apply);
        this.backgroundLayout = (RelativeLayout)this.findViewById(R.id.rl_background);
        this.foregroundLayout = (RelativeLayout)this.findViewById(R.id.rl_foreground);
        this.backLayout.setOnClickListener(this);
        this.importLayout.setOnClickListener(this);
        this.nextLayout.setOnClickListener(this);
        this.applyLayout.setOnClickListener(this);
        this.backgroundLayout.setOnClickListener(this);
        this.foregroundLayout.setOnClickListener(this);
        this.brightnessLayout = (RelativeLayout)this.findViewById(R.id.rl_brightness);
        this.contrastLayout = (RelativeLayout)this.findViewById(R.id.rl_contrast);
        this.saturationLayout = (RelativeLayout)this.findViewById(R.id.rl_saturation);
        this.flipLayout = (RelativeLayout)this.findViewById(R.id.rl_flip);
        this.brightnessLayout.setOnClickListener(this);
        this.contrastLayout.setOnClickListener(this);
        this.saturationLayout.setOnClickListener(this);
        this.flipLayout.setOnClickListener(this);

        bgMenuLayout = (RelativeLayout) findViewById(R.id.rl_bgmenu);
        opacityLayout = (RelativeLayout) findViewById(R.id.rl_opacity);
        featherLayout = (RelativeLayout) findViewById(R.id.rl_feather);
        adjustmentLayout = (RelativeLayout) findViewById(R.id.rl_adjustment);
        blurLayout = (RelativeLayout) findViewById(R.id.rl_blur);
        bgMenuLayout.setOnClickListener(this);
        opacityLayout.setOnClickListener(this);
        featherLayout.setOnClickListener(this);
        adjustmentLayout.setOnClickListener(this);
        blurLayout.setOnClickListener(this);

        opacityLayout.setVisibility(View.GONE);
        featherLayout.setVisibility(View.GONE);
        adjustmentLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);

        bgNamesList = (ListView) findViewById(R.id.listView_bgNames);
        bgNameAdapter = new BgNameAdapter(this, bgCategoryNames);
        bgNamesList.setAdapter(bgNameAdapter);
        bgNamesList.setOnItemClickListener(this);
        bgNamesList.setVisibility(View.VISIBLE);

        // Decodes the thumbnails in allThumbIds into the static allBitmaps list once, as the
        // theme lists are, so that reopening the screen does not repeat them.
        if (ThemeResources.allBitmaps.size() == 0) {
            for (int name : ThemeResources.allThumbIds) {
                ThemeResources.allBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
            }
        }

        bgImageList = (HorizontalListView) findViewById(R.id.horizontalListView_bgImage);
        bgImageAdapter = new BgImageAdapter(this, ThemeResources.allBitmaps, ThemeResources.allImageIds, 0);
        bgImageList.setAdapter(bgImageAdapter);
        bgImageList.setOnItemClickListener(this);
        bgImageList.setVisibility(View.VISIBLE);

        optionsFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        adjustmentOptions = (LinearLayout) findViewById(R.id.ll_adjustmentOptions);
        adjustmentOptions.setVisibility(View.GONE);

        // The canvas is made square at the full screen width: a 1080-pixel-wide screen gives a
        // 1080 by 1080 area, which is also the size of the snapshot taken in rl_next.
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        RelativeLayout.LayoutParams mainLayoutParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        mainLayoutParams.width = width;
        mainLayoutParams.height = width;
        mainLayout.setLayoutParams(mainLayoutParams);


        bgImageView = (ImageView) findViewById(R.id.bgImageView);
        bgImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), ThemeResources.wallIds[1]));
        collageView = (CollageViewMaker) findViewById(R.id.collageViewMaker);
        // The shared source bitmap becomes the first collage item and is rendered at once with its
        // feather and opacity, before the seek bar listener exists.
        collageView.addItem(this,SharedBitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true),false);
        applyShadowToCollage(SharedBitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));

        this.commonSeekBar = (SeekBar)this.findViewById(R.id.seekBar_Common);
        // Progress is set before setMax, so 150 is kept only if the bar's maximum at that point is
        // at least 150; with the platform default of 100, the bar ends at 100 of 200. The listener
        // is attached last, so neither call reaches onProgressChanged.
        this.commonSeekBar.setProgress(150);
        this.commonSeekBar.setMax(200);
        this.commonSeekBar.setOnSeekBarChangeListener(this);
        deleteButton = (ImageView)findViewById(R.id.iv_delete);
        deleteButton.setVisibility(View.GONE);
        deleteButton.setOnClickListener(this);

        // "WithOutURL" prefers the bitmap already held in SharedBitmapHolder.preloadedBitmap and
        // downloads bitmapLink only when that is absent and a network is available; offline with
        // no preload, the default wall background stays.
        if (this.bgType.equals("WithOutURL")) {
        	if(SharedBitmapHolder.preloadedBitmap != null){
                adjustedBitmap = SharedBitmapHolder.preloadedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                workingBitmap = SharedBitmapHolder.preloadedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                blurredBitmap = SharedBitmapHolder.preloadedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                bgImageView.setImageBitmap(SharedBitmapHolder.preloadedBitmap.copy(Bitmap.Config.ARGB_8888, true));
        	} else {
        		if (DeviceUtils.isNetworkAvailable(this)) { // Internet Connected
        			new BitmapLoadTask().execute(new String[]{this.bitmapLink});
        		}
        	}
        } else if (this.bgType.equals("WithURL")) {
        }
        // Runs last, so the category fetch starts after the lists it updates have adapters.
        loadBgNames();
    }

    /**
     * Serves both lists, told apart by adapter class. A category click at once shows its local
     * thumbnails, decoded once into the shared ThemeResources lists, and applyCategory may then
     * replace the adapter when remote images arrive. A thumbnail click loads that background into
     * all three background bitmaps.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The class comparison works because the two lists use different adapter classes and
        // onCreate sets both fields before any click can arrive.
        if (parent.getAdapter().getClass() == bgNameAdapter.getClass()) {
            switch (position) {
                // Category 0 shows every local thumbnail and forgets the remote images, so a later
                // click beyond the local list downloads nothing.
                case 0:
                    if(BackgroundChangerActivity.remoteBackgrounds != null) {
                        BackgroundChangerActivity.remoteBackgrounds = null;
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.allBitmaps, ThemeResources.allImageIds, 0);
                    break;
                case 1:
                    // Each case decodes its thumbnails only while its static list is still empty,
                    // so the cost is paid once for as long as those lists live.
                    if(ThemeResources.vinylBitmaps.size() == 0) {
                        for (int name : ThemeResources.vinylThumbIds) {
                            ThemeResources.vinylBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.vinylBitmaps, ThemeResources.vinylIds, 0);
                    applyCategory(position, ThemeResources.vinylBitmaps, ThemeResources.vinylIds);
                    break;
                case 2:
                    if(ThemeResources.chromaBitmaps.size() == 0) {
                        for (int name : ThemeResources.collapThumbIds) {
                            ThemeResources.chromaBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.chromaBitmaps, ThemeResources.collapIds, 0);
                    applyCategory(position, ThemeResources.chromaBitmaps, ThemeResources.collapIds);
                    break;
                case 3:
                    if(ThemeResources.seamlessBitmaps.size() == 0) {
                        for (int name : ThemeResources.seamlessThumbIds) {
                            ThemeResources.seamlessBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.seamlessBitmaps, ThemeResources.seamlessIds, 0);
                    applyCategory(position, ThemeResources.seamlessBitmaps, ThemeResources.seamlessIds);
                    break;
                case 4:
                    if(ThemeResources.wallBitmaps.size() == 0) {
                        for (int name : ThemeResources.wallThumbIds) {
                            ThemeResources.wallBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.wallBitmaps, ThemeResources.wallIds, 0);
                    applyCategory(position, ThemeResources.wallBitmaps, ThemeResources.wallIds);
                    break;
                case 5:
                    if(ThemeResources.natureBitmaps.size() == 0) {
                        for (int name : ThemeResources.natureThumbIds) {
                            ThemeResources.natureBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.natureBitmaps, ThemeResources.natureIds, 0);
                    applyCategory(position, ThemeResources.natureBitmaps, ThemeResources.natureIds);
                    break;
                case 6:
                    if(ThemeResources.canvasBitmaps.size() == 0) {
                        for (int name : ThemeResources.canvasThumbIds) {
                            ThemeResources.canvasBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.canvasBitmaps, ThemeResources.canvasIds, 0);
                    applyCategory(position, ThemeResources.canvasBitmaps, ThemeResources.canvasIds);
                    break;
                case 7:
                    if(ThemeResources.loveBitmaps.size() == 0) {
                        for (int name : ThemeResources.loveThumbIds) {
                            ThemeResources.loveBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.loveBitmaps, ThemeResources.loveIds, 0);
                    applyCategory(position, ThemeResources.loveBitmaps, ThemeResources.loveIds);
                    break;
                case 8:
                    if(ThemeResources.abstractBitmaps.size() == 0) {
                        for (int name : ThemeResources.abstractThumbIds) {
                            ThemeResources.abstractBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.abstractBitmaps, ThemeResources.abstractIds, 0);
                    applyCategory(position, ThemeResources.abstractBitmaps, ThemeResources.abstractIds);
                    break;
                case 9:
                    if(ThemeResources.patternBitmaps.size() == 0) {
                        for (int name : ThemeResources.patternThumbIds) {
                            ThemeResources.patternBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.patternBitmaps, ThemeResources.patternIds, 0);
                    applyCategory(position, ThemeResources.patternBitmaps, ThemeResources.patternIds);
                    break;
                case 10:
                    if(ThemeResources.hipsterBitmaps.size() == 0) {
                        for (int name : ThemeResources.hipsterThumbIds) {
                            ThemeResources.hipsterBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.hipsterBitmaps, ThemeResources.hipsterIds, 0);
                    applyCategory(position, ThemeResources.hipsterBitmaps, ThemeResources.hipsterIds);
                    break;
                case 11:
                    if(ThemeResources.vintageBitmaps.size() == 0) {
                        for (int name : ThemeResources.vintageThumbIds) {
                            ThemeResources.vintageBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.vintageBitmaps, ThemeResources.vintageIds, 0);
                    applyCategory(position, ThemeResources.vintageBitmaps, ThemeResources.vintageIds);
                    break;
                case 12:
                    if(ThemeResources.selfieBitmaps.size() == 0) {
                        for (int name : ThemeResources.selfieThumbIds) {
                            ThemeResources.selfieBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.selfieBitmaps, ThemeResources.selfieIds, 0);
                    applyCategory(position, ThemeResources.selfieBitmaps, ThemeResources.selfieIds);
                    break;
                case 13:
                    if(ThemeResources.miscBitmaps.size() == 0) {
                        for (int name : ThemeResources.chromaThumbIds) {
                            ThemeResources.miscBitmaps.add(BitmapFactory.decodeResource(getResources(), name));
                        }
                    }
                    bgImageAdapter = new BgImageAdapter(this, ThemeResources.miscBitmaps, ThemeResources.chromaIds, 0);
                    applyCategory(position, ThemeResources.miscBitmaps, ThemeResources.chromaIds);
                    break;
                default:
                    // Categories beyond the hard-coded ones get remote images only, with no local
                    // thumbnails, so the list starts empty.
                    bgImageAdapter = new BgImageAdapter(this, null, null, 0);
                    if (bgNameItems != null && bgNameItems.size() > 0 && DeviceUtils.isNetworkAvailable(this)) {
                        loadBackgrounds(null, null, Integer.parseInt(bgNameItems.get(position).getSubCategoryId()));
                    }
                    break;
            }
            // Set here for every category; for categories with remote images, the posted update
            // from loadBackgrounds replaces it later.
            bgImageList.setAdapter(bgImageAdapter);

        } else if (parent.getAdapter().getClass() == bgImageAdapter.getClass()) {
            // A local resource is decoded once for each field, so slider edits on adjustedBitmap
            // leave workingBitmap intact.
            if(position < localBackgrounds.size()){
                bgImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), ((localBackgrounds.get(position).getResId()))));
                adjustedBitmap = BitmapFactory.decodeResource(this.getResources(), ((localBackgrounds.get(position).getResId())));
                workingBitmap = BitmapFactory.decodeResource(this.getResources(), ((localBackgrounds.get(position).getResId())));
                blurredBitmap = BitmapFactory.decodeResource(this.getResources(), ((localBackgrounds.get(position).getResId())));
            } else {
                if (DeviceUtils.isNetworkAvailable(this)) {
                    if(remoteBackgrounds != null) {
                        // The remote index is the position past the local entries: with 10 local
                        // backgrounds, position 12 downloads remoteBackgrounds item 2.
                        new BitmapLoadTask().execute(remoteBackgrounds.get((position - (localBackgrounds != null ? localBackgrounds.size() : 0))).getImage());
                    }
                }
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Slider modes 1 to 5 act while dragging. Every case starts from the committed bitmap, either
     * the item's stored bitmap or workingBitmap, so dragging brightness from 100 to 150 and back
     * to 120 gives the base at 120 rather than three stacked adjustments.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (seekBar.getId() == commonSeekBar.getId()) {
            switch (adjustMode) {
                case 1:
                    // Opacity is stored on the item first, since applyShadowToCollage reads it
                    // from there.
                    collageView.collageItems.get(collageView.getPosition()).opacity = i;
                    applyShadowToCollage(collageView.collageItems.get(collageView.getPosition()).bitmap.copy(Bitmap.Config.ARGB_8888, true));
                    break;
                case 2:
                    // Values 0 and 1 are skipped, leaving the previous feather in place.
                    if(i > 1){
                        collageView.collageItems.get(collageView.getPosition()).feather = i;
                        applyShadowToCollage(collageView.collageItems.get(collageView.getPosition()).bitmap.copy(Bitmap.Config.ARGB_8888, true));
                    }
                    break;
                case 3:
                    // Each adjustment acts on the layer chosen with the foreground and background
                    // buttons.
                    if (foregroundSelected){
                        // The foreground preview is kept in previewBitmap so apply can commit it
                        // into the item; the collage shows it feathered and faded in the meantime.
                        previewBitmap = EditBackGroundActivity.adjustBrightness(collageView.collageItems.get(collageView.getPosition()).bitmap.copy(Bitmap.Config.ARGB_8888, true), (i));
                        applyShadowToCollage(previewBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    } else if(backgroundSelected){
                        // The background preview is rebuilt from workingBitmap into
                        // adjustedBitmap, which apply later promotes and blur starts from.
                        adjustedBitmap = EditBackGroundActivity.adjustBrightness(workingBitmap.copy(Bitmap.Config.ARGB_8888, true), (i));
                        bgImageView.setImageBitmap(adjustedBitmap);
                    }
                    break;
                case 4:
                    if (foregroundSelected){
                        previewBitmap = EditBackGroundActivity.adjustContrast(collageView.collageItems.get(collageView.getPosition()).bitmap.copy(Bitmap.Config.ARGB_8888, true), (i));
                        applyShadowToCollage(previewBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    } else if(backgroundSelected){
                        adjustedBitmap = EditBackGroundActivity.adjustContrast(workingBitmap.copy(Bitmap.Config.ARGB_8888, true), (i));
                        bgImageView.setImageBitmap(adjustedBitmap);
                    }
                    break;
                case 5:
                    if (foregroundSelected) {
                        previewBitmap = EditBackGroundActivity.adjustSaturation(collageView.collageItems.get(collageView.getPosition()).bitmap.copy(Bitmap.Config.ARGB_8888, true), (i));
                        applyShadowToCollage(previewBitmap.copy(Bitmap.Config.ARGB_8888, true));
                    } else if (backgroundSelected) {
                        adjustedBitmap = EditBackGroundActivity.adjustSaturation(workingBitmap.copy(Bitmap.Config.ARGB_8888, true), (i));
                        bgImageView.setImageBitmap(adjustedBitmap);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Blur runs once on release rather than at every drag step.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == this.commonSeekBar.getId()) {
            switch (adjustMode) {
                case 6:
                    // The range becomes 0 to 50 before the progress is read, and setMax lowers a
                    // larger progress to the new maximum, so the radius is at most 50. Choosing
                    // brightness, contrast, saturation, opacity or feather restores the 0 to 200
                    // range.
                    seekBar.setMax(50);
                    // Blurs adjustedBitmap, so an unapplied brightness, contrast or saturation
                    // preview is included; the result is only shown, and adjustedBitmap and
                    // workingBitmap keep the unblurred image.
                    blurredBitmap = stackBlur(adjustedBitmap, seekBar.getProgress());
                    bgImageView.setImageBitmap(blurredBitmap);
                    String log = "deekbarValue" + seekBar.getProgress();
                    break;
            }
        }
    }

    /**
     * Downloads one background from a URL off the UI thread while an indeterminate progress dialog
     * is shown, then installs it as the working, adjusted and blurred background and in the image
     * view.
     */
    class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap resultBitmap;
        ProgressDialog progressDialog;

        BitmapLoadTask() {
        }

        /**
         * Only the first URL is used.
         */
        protected Bitmap doInBackground(String... urls) {
            resultBitmap = SharedBitmapHolder.loadBitmapFromUrl(urls[0]);
            return resultBitmap;
        }

        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Separate copies go to each field and to the view, so later edits to one bitmap do
            // not show through the others.
            adjustedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            workingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            blurredBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            bgImageView.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
            progressDialog.dismiss();
        }

        /**
         * The dialog is shown before doInBackground starts and dismissed in onPostExecute.
         */
        protected void onPreExecute() {
          	super.onPreExecute();
          	this.progressDialog = ProgressDialog.show(BackgroundChangerActivity.this, "", getString(R.string.loading) + "...", true);
        }
    }
}
