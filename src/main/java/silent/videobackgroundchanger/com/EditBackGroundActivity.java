/*
 * Lets the user restyle a background bitmap, held in SharedBitmapHolder.sharedBitmap, behind a
 * draggable cutout sticker, then captures the composed square for saving. onCreate wires the
 * views, opens with a radius-20 blur preview and registers every listener. The top-level onClick
 * sets one of the static mode flags: blur, hue and pixelate preview on intensitySeekBar, while an
 * added image comes from a gallery or camera result that BitmapLoadTask decodes off the main
 * thread. The enhancement page's seven tools are told apart by selectedMode and preview on
 * toolSeekBar. Apply commits the active preview by replacing both sharedBitmap and currentBitmap,
 * and Save snapshots centerImageLayout into SharedBitmapHolder.outputBitmap before opening
 * SaveActivity.
 */
package silent.videobackgroundchanger.com;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.IOException;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.utils.BitmapSampler;
import silent.videobackgroundchanger.com.utils.CollageViewMakerSticker;

/**
 * Each tool keeps its preview in its own bitmap field, so Apply can pick the one for the active
 * mode; enhancement modes are the exception, because Apply rebuilds them from toolSeekBar's
 * position.
 */
public class EditBackGroundActivity extends Activity {
    /**
     * These mode flags are static, so they outlive this activity instance. onCreate, onClick and
     * onStop reset them.
     */
    public static boolean blurMode = true;
    public static boolean hueMode = false;
    public static boolean enhancementMode = false;
    /**
     * When set, Apply commits SharedBitmapHolder.sharedLoadedBitmap, which BitmapLoadTask fills
     * once a chosen image has been decoded.
     */
    public static boolean imageAdded = false;
    public static boolean pixelateMode = false;
    /**
     * Every assignment in this class sets this flag to false.
     */
    public static boolean enhancementActive = false;
    /**
     * Both flippers always move together: the backgroundEnhancement click shows the next child on
     * each, and onBackPressed on child 1 shows the previous child on each. Child 1 is the
     * enhancement tool page.
     */
    ViewFlipper viewFlipper, seekBarFlipper;
    RelativeLayout centerImageLayout;
    RelativeLayout cropLayout;
    ImageView userImageView, foregroundEnhancementImage, backgroundEnhancementImage;
    ImageView erasedImageView;
    ImageView saveButton;
    ImageView applyButton;
    String selectedImageUri;
    /**
     * Read only by the camera branch of onActivityResult, where an empty string shows a low-memory
     * toast instead of loading.
     */
    public String cameraImagePath;
    LinearLayout brightnessButton;
    private LinearLayout ambienceButton, highlightButton, shadowButton, warmthButton, contrastButton,
            saturationButton;
    private Boolean contrastEnabled, saturationEnabled;
    /**
     * currentBitmap is the base that every enhancement preview reads and that Apply replaces
     * together with sharedBitmap. lutBlendedBitmap holds the hue blend result that Apply commits
     * in hue mode.
     */
    private Bitmap originalBitmap, blurredBitmap, hueBitmap, pixelatedBitmap, lutBitmap, shadowBitmap, warmBitmap, warmthCoolBitmap, lutBlendedBitmap,
            brightnessBitmap, contrastBitmap, saturatedBitmap, currentBitmap, lutAppliedBitmap;
    /**
     * Last intensitySeekBar value; onStopTrackingTouch uses it to restore the unpixelated image
     * when the bar is released at 3 or below.
     */
    private int progress;

    /**
     * Holds one of the mode constants 1 to 7 below. It starts at 1, so toolSeekBar changes made
     * before any tool button is pressed take the ambience branch.
     */
    int selectedMode = 1;
    /**
     * Set to OVERLAY in onCreate and passed to blendWithOverlay on every hue change.
     */
    PorterDuff.Mode blendMode;
    CollageViewMakerSticker stickerLayout;
    final int modeAmbience = 1;
    final int modeShadow = 2;
    final int modeWarmth = 3;
    final int modeHighlight = 4;
    final int modeBrightness = 5;
    final int modeContrast = 6;
    final int modeSaturation = 7;
    /**
     * The highlight preview's matrix; the highlight Apply branch builds its own copy rather than
     * reading this field.
     */
    ColorMatrix colorMatrix;
    ColorLutFilter lutProcessor;
    SeekBar intensitySeekBar;
    SeekBar toolSeekBar;
    /**
     * Produces the grayscale base that the shadow tool blends; built in onCreate and rebuilt on
     * each shadow click.
     */
    private GrayscaleFilter imageProcessor;
    BitmapSampler sampleSizeCalculator;
    private boolean applied;


    /**
     * Rotates hue by building a 4x5 color matrix from the clamped angle and drawing the bitmap
     * through it into a new bitmap of the same size and config. A zero angle returns the input
     * object itself, with no copy. Example from the hue bar: progress 0 gives 180 degrees, so the
     * angle is pi, cos is -1 and sin is 0, and values[0] becomes -0.787 + 0.213 = -0.574.
     */
    private Bitmap applyHueRotation(Bitmap bm, float degrees) {
        ColorMatrix hueMatrix = new ColorMatrix();
        // Degrees are clamped to [-180, 180] and mapped to radians: 90 gives 0.5 pi and 180 gives
        // pi.
        float angle = clamp(degrees, 180.0f) / 180.0f * (float) Math.PI;
        // At zero the rotation is the identity. blendWithOverlay then composites sharedBitmap over
        // an alpha-faded copy of itself.
        if (angle == 0.0f) {
            return bm;
        }
        float cos = (float) Math.cos((double) angle);
        float sin = (float) Math.sin((double) angle);
        float[] values = new float[25];
        // Each RGB entry mixes the luminance weights 0.213, 0.715 and 0.072 with cos and sin
        // terms. At angle 0 (cos 1, sin 0) the rows reduce to the identity, e.g. values[0] = 0.787
        // + 0.213 = 1 and values[1] = -0.715 + 0.715 = 0.
        values[0] = 0.787f * cos + 0.213f + sin * -0.213f;
        values[1] = -0.715f * sin + (cos * -0.715f + 0.715f);
        values[2] = sin * 0.928f + (-0.072f * cos + 0.072f);
        values[3] = 0.0f;
        values[4] = 0.0f;
        values[5] = 0.143f * sin + (-0.213f * cos + 0.213f);
        // 0.28500003 is the float form of 1 - 0.715, so at angle 0 this diagonal entry is 0.285 +
        // 0.715 = 1.
        values[6] = 0.28500003f * cos + 0.715f + 0.14f * sin;
        values[7] = (-0.072f * cos + 0.072f) + -0.283f * sin;
        values[8] = 0.0f;
        values[9] = 0.0f;
        values[10] = (-0.213f * cos + 0.213f) + -0.787f * sin;
        values[11] = (cos * -0.715f + 0.715f) + 0.715f * sin;
        values[12] = cos * 0.928f + 0.072f + sin * 0.072f;
        values[13] = 0.0f;
        values[14] = 0.0f;
        values[15] = 0.0f;
        values[16] = 0.0f;
        values[17] = 0.0f;
        // The alpha row keeps alpha unchanged (coefficient 1, no offset).
        values[18] = 1.0f;
        values[19] = 0.0f;
        values[20] = 0.0f;
        values[21] = 0.0f;
        values[22] = 0.0f;
        values[23] = 0.0f;
        values[24] = 1.0f;
        // Concatenating onto a fresh identity matrix leaves hueMatrix equal to the values just
        // built.
        hueMatrix.postConcat(new ColorMatrix(values));
        Bitmap result = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(hueMatrix));
        canvas.drawBitmap(bm, 0.0f, 0.0f, paint);
        return result;
    }


    /**
     * The hue bitmap is drawn first at alpha, then the shared bitmap is composited onto it with
     * the given mode. Swapping the two draws changes which layer is source and which is
     * destination.
     */
    private void blendWithOverlay(PorterDuff.Mode overlay, int alpha) {
        Paint paint = new Paint();
        // A fresh ARGB_8888 canvas the size of sharedBitmap. hueBitmap is derived from
        // sharedBitmap, so both layers line up pixel for pixel.
        lutBlendedBitmap = Bitmap.createBitmap(SharedBitmapHolder.sharedBitmap.getWidth(), SharedBitmapHolder.sharedBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        Paint huePaint = new Paint();
        // alpha is the intensity bar's raw progress, so at progress 0 the hue layer is drawn fully
        // transparent.
        huePaint.setAlpha(alpha);
        paint.setXfermode(new PorterDuffXfermode(overlay));
        Canvas canvas = new Canvas(lutBlendedBitmap);
        canvas.drawBitmap(hueBitmap, 0.0f, 0.0f, huePaint);
        // sharedBitmap is drawn with the given transfer mode over the faded hue layer; the result
        // is both shown and kept for Apply.
        canvas.drawBitmap(SharedBitmapHolder.sharedBitmap, 0.0f, 0.0f, paint);
        userImageView.setImageBitmap(lutBlendedBitmap);
    }

    /**
     * Symmetric clamp into [-limit, limit]: clamp(200, 180) is 180 and clamp(-200, 180) is -180.
     */
    protected static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }

    /**
     * Blurs by averaging every pixel over a (2 * blurRadius + 1) window, first along each row into
     * the r, g and b arrays, then down each column back into pixels. Running sums slide the window
     * one pixel per step, so the cost per pixel does not grow with the radius. Edge pixels are
     * repeated past the borders. The input bitmap is only read; the result is a new ARGB_8888
     * bitmap whose alpha is always opaque. With radius 0 the kernel size is 1 and the colors come
     * through unchanged.
     */
    public static Bitmap stackBlur(Bitmap bitmap, int blurRadius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        // Example: radius 20 gives a 41-pixel window.
        int kernelSize = blurRadius + blurRadius + 1;
        int[] r = new int[pixelCount];
        int[] g = new int[pixelCount];
        int[] b = new int[pixelCount];
        // Shared by both passes: in the row pass they hold column indices, in the column pass row
        // offsets already multiplied by width. That is why they are sized to the larger dimension.
        int[] yMin = new int[Math.max(width, height)];
        int[] yMax = new int[Math.max(width, height)];
        // Divides a window sum by the kernel size through a table lookup. A sum of kernelSize
        // values of at most 255 stays below kernelSize * 256, so every index is in range. Example:
        // radius 1 gives kernel 3, and a sum of 300 maps to 100.
        int[] lookupTable = new int[kernelSize * 256];
        for (int i = 0; i < lookupTable.length; i++) {
            lookupTable[i] = i / kernelSize;
        }
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // yStartIndex walks the output index through r, g and b; yOffset is the first index of the
        // current row in pixels.
        int yStartIndex = 0;
        int yOffset = 0;

        //Horizontal pass over each row.
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            // Seeds the window centered on column 0, clamping indices so the left edge pixel
            // repeats. With radius 2 the columns read are 0, 0, 0, 1, 2.
            for (int blurX = -blurRadius; blurX <= blurRadius; blurX++) {
                int pixel = pixels[yStartIndex + Math.min(width - 1, Math.max(blurX, 0))];
                // The masks pick the red (bits 16 to 23) and green (bits 8 to 15) bytes, and the
                // shifts bring them down to 0 to 255.
                redSum += (pixel & 16711680) >> 16;
                greenSum += (pixel & 65280) >> 8;
                blueSum += pixel & 255;
            }
            for (int x = 0; x < width; x++) {
                r[yStartIndex] = lookupTable[redSum];
                g[yStartIndex] = lookupTable[greenSum];
                b[yStartIndex] = lookupTable[blueSum];
                // Filled only while processing the first row and reused for every later row:
                // yMin[x] is the column entering the window after x, yMax[x] the column leaving
                // it, both clamped to the image.
                if (y == 0) {
                    yMin[x] = Math.min(x + blurRadius + 1, width - 1);
                    yMax[x] = Math.max(x - blurRadius, 0);
                }
                int pixel1 = pixels[yMin[x] + yOffset];
                int pixel2 = pixels[yMax[x] + yOffset];
                // Masking before subtracting keeps the delta signed, and >> is an arithmetic
                // shift, so a falling value stays negative. Example: entering red 0x10 and leaving
                // red 0x30 give (0x100000 - 0x300000) >> 16 = -0x20.
                redSum += ((pixel1 & 16711680) - (pixel2 & 16711680)) >> 16;
                greenSum += ((pixel1 & 65280) - (pixel2 & 65280)) >> 8;
                blueSum += (pixel1 & 255) - (pixel2 & 255);
                yStartIndex++;
            }
            yOffset += width;
        }
        //Vertical pass over each column.
        for (int x = 0; x < width; x++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            // yp starts blurRadius rows above the column's first row; Math.max(0, yp) clamps those
            // reads to row 0, so the top edge pixel repeats.
            int yp = -blurRadius * width;
            for (int blurY = -blurRadius; blurY <= blurRadius; blurY++) {
                int index = Math.max(0, yp) + x;
                redSum += r[index];
                greenSum += g[index];
                blueSum += b[index];
                yp += width;
            }
            int index2 = x;
            for (int y = 0; y < height; y++) {
                // The alpha byte is forced fully opaque, so any transparency in the source is
                // lost.
                pixels[index2] = -16777216 | (lookupTable[redSum] << 16) | (lookupTable[greenSum] << 8) | lookupTable[blueSum];
                if (x == 0) {
                    // Built only for the first column; these are row offsets (row times width) of
                    // the entering and leaving rows, reused for each later column.
                    yMin[y] = Math.min(y + blurRadius + 1, height - 1) * width;
                    yMax[y] = Math.max(y - blurRadius, 0) * width;
                }
                int index3 = x + yMin[y];
                int index4 = x + yMax[y];
                redSum += r[index3] - r[index4];
                greenSum += g[index3] - g[index4];
                blueSum += b[index3] - b[index4];
                index2 += width;
            }
        }
        // setPixels writes the blurred, opaque pixels into a new bitmap, so the caller's bitmap
        // keeps its content.
        Bitmap blurredResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurredResult.setPixels(pixels, 0, width, 0, 0, width, height);
        return blurredResult;
    }


    /**
     * Request code 1 is what onActivityResult treats as the gallery result.
     */
    public void openImageChooser() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, "Choose Pic"), 1);
    }


    /**
     * Finishes immediately, without the confirmation dialog that onBackPressed shows on the first
     * page.
     */
    public void back(View view) {
        finish();
    }


    /**
     * Decodes a chosen image on a worker thread. onPostExecute runs on the main thread and is the
     * only place the result reaches the activity's fields and views.
     */
    class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        private boolean fromCamera;

        public BitmapLoadTask(boolean fromCamera) {
            this.fromCamera = fromCamera;
        }

        /**
         * Looks up the _data column of the first row. When the resolver returns no cursor, the
         * string's path part is used as the file path instead.
         */
        private String getFilePath(String source) {
            Uri uri = Uri.parse(source);
            Cursor cursor = EditBackGroundActivity.this.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                return uri.getPath();
            }
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex("_data"));
            cursor.close();
            return path;
        }

        /**
         * Decodes in two passes: a bounds-only pass reads the dimensions, and a sampled decode is
         * then redrawn into a target no larger than 630x812, keeping the aspect ratio. Finally it
         * is rotated by the EXIF orientation. The constant 0.7758621 is 630 / 812. Example: a
         * 4000x3000 photo (ratio 1.33) gets width 630 and height 3000 * 630 / 4000 = 472; a
         * 1000x2000 one (ratio 0.5) gets height 812 and width 406; a 500x600 one keeps its size.
         */
        public Bitmap decodeScaledBitmap(String source) {
            String filePath = getFilePath(source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // returns null.
            options.inJustDecodeBounds = true;
            Bitmap decodedBitmap = BitmapFactory.decodeFile(filePath, options);
            int height = options.outHeight;
            int width = options.outWidth;
            float aspectRatio = (float) width / (float) height;
            int targetHeight = 812;
            int targetWidth = 630;
            if (((float) height) <= 812.0f && ((float) width) <= 630.0f) {
                targetHeight = height;
                targetWidth = width;
            } else if (aspectRatio < 0.7758621f) {
                targetWidth = (int) (((float) width) * (812.0f / ((float) height)));
            } else {
                if (aspectRatio > 0.7758621f) {
                    targetHeight = (int) (((float) height) * (630.0f / ((float) width)));
                }
            }
            BitmapSampler bitmapSampler = sampleSizeCalculator;
            // BitmapSampler.calculateInSampleSize turns the source bounds and the target size into
            // a subsampling factor for the real decode.
            options.inSampleSize = BitmapSampler.calculateInSampleSize(options, targetWidth, targetHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16384];
            try {
                decodedBitmap = BitmapFactory.decodeFile(filePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            Bitmap scaledBitmap;
            try {
                scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                scaledBitmap = null;
            }
            // After the sampled decode, outWidth and outHeight hold the decoded size, so these
            // factors map the decoded bitmap onto the target, e.g. 1000 to 630 gives 0.63.
            float scaleX = ((float) targetWidth) / ((float) options.outWidth);
            float scaleY = ((float) targetHeight) / ((float) options.outHeight);
            float centerX = ((float) targetWidth) / 2.0f;
            float centerY = ((float) targetHeight) / 2.0f;
            Matrix matrix = new Matrix();
            // Scaling around the target's center while drawing the decoded bitmap centered on that
            // point stretches it to fill the target exactly: its left edge at cx - w/2 lands at 0
            // after scaling by target / w.
            matrix.setScale(scaleX, scaleY, centerX, centerY);
            Canvas canvas = new Canvas(scaledBitmap);
            canvas.setMatrix(matrix);
            canvas.drawBitmap(decodedBitmap, centerX - ((float) (decodedBitmap.getWidth() / 2)), centerY - ((float) (decodedBitmap.getHeight() / 2)), new Paint(2));
            try {
                // Only EXIF values 6, 3 and 8 rotate, by 90, 180 and 270 degrees. Any other value
                // leaves the identity matrix, so the scaled bitmap comes back unrotated. A 90 or
                // 270 rotation swaps the sides, e.g. 630x472 becomes 472x630.
                int orientation = new ExifInterface(filePath).getAttributeInt("Orientation", 0);
                String exifMessage = "Exif: " + orientation;
                Matrix rotationMatrix = new Matrix();
                if (orientation == 6) {
                    rotationMatrix.postRotate(90.0f);
                    exifMessage = "Exif: " + orientation;
                } else if (orientation == 3) {
                    rotationMatrix.postRotate(180.0f);
                    exifMessage = "Exif: " + orientation;
                } else if (orientation == 8) {
                    rotationMatrix.postRotate(270.0f);
                    exifMessage = "Exif: " + orientation;
                }
                return Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), rotationMatrix, true);
            } catch (IOException e) {
                e.printStackTrace();
                return scaledBitmap;
            }
        }


        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                return decodeScaledBitmap(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                SharedBitmapHolder.sharedLoadedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                currentBitmap = SharedBitmapHolder.sharedLoadedBitmap;
                userImageView.setImageBitmap(SharedBitmapHolder.sharedLoadedBitmap);
                stickerLayout.setVisibility(0);
                erasedImageView.setVisibility(4);
            }
        }
    }


    /**
     * Draws src through a saturation matrix of value / 200 into a new ARGB_8888 bitmap: 200 leaves
     * colors unchanged, 0 gives grayscale and 250 gives 1.25. The block holds src's monitor while
     * drawing.
     */
    public static Bitmap adjustSaturation(Bitmap src, int value) {
        Bitmap returnValue;
        synchronized (src) {
            ColorMatrix colorMatrix = new ColorMatrix();
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
            Paint paint = new Paint();
            paint.setColorFilter(colorMatrixColorFilter);
            returnValue = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            colorMatrix.setSaturation(((float) value) / 200.0f);
            Canvas canvas = new Canvas(returnValue);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            canvas.drawBitmap(src, 0.0f, 0.0f, paint);
        }
        return returnValue;
    }


    /**
     * Adds (brightnessLevel - 127) to each of R, G and B, with alpha untouched; the color filter
     * clamps results to 0 to 255. Example: 127 leaves the image as it is, 0 darkens by 127 and 250
     * brightens by 123.
     */
    public static Bitmap adjustBrightness(Bitmap sourceBitmap, int brightnessLevel) {
        Bitmap brightBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        ColorMatrix brightnessMatrix = new ColorMatrix();
        float adjustedLevel = (float) (brightnessLevel - 127); // Offset centered on 127
        brightnessMatrix.set(new float[]{
                1, 0, 0, 0, adjustedLevel,
                0, 1, 0, 0, adjustedLevel,
                0, 0, 1, 0, adjustedLevel,
                0, 0, 0, 1, 0
        });

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(brightnessMatrix));

        Canvas canvas = new Canvas(brightBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return brightBitmap;
    }

    /**
     * Multiplies R, G and B by (contrastLevel + 64) / 128 with no offset, so the change is a pure
     * scaling toward or away from black. Example: 64 gives 1.0, 0 gives 0.5 and 125 gives about
     * 1.48.
     */
    public static Bitmap adjustContrast(Bitmap sourceBitmap, int contrastLevel) {
        Bitmap contrastedBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

        double contrastFactor = (contrastLevel + 64.0) / 128.0;
        float adjustedContrast = (float) contrastFactor;

        ColorMatrix contrastMatrix = new ColorMatrix(new float[]{
                adjustedContrast, 0, 0, 0, 0,
                0, adjustedContrast, 0, 0, 0,
                0, 0, adjustedContrast, 0, 0,
                0, 0, 0, 1, 0
        });

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(contrastMatrix));

        Canvas canvas = new Canvas(contrastedBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return contrastedBitmap;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 1 comes from the gallery chooser and request 2 from the camera path.
        if (resultCode == RESULT_OK) {
            // Results other than RESULT_OK are ignored for both requests.
            if (requestCode != 1) {
                if (requestCode == 2) {
                    try {
                        if (cameraImagePath.equals("")) {
                            Toast.makeText(this, "Memory is Low.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Uri cameraUri = Uri.parse(cameraImagePath);
                        if (cameraUri != null) {
                            try {
                                // The camera path string is passed as it stands; BitmapLoadTask
                                // resolves it to a file path itself.
                                new BitmapLoadTask(true).execute(new String[]{cameraImagePath});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Uri data = intent.getData();
                // The URI string is recorded before the null check, so a missing URI stores null.
                selectedImageUri = data != null ? data.toString() : null;
                if (data == null) {
                    Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String realPathFromUri = data.toString().startsWith("content://") ? getRealPathFromUri(this, data) :
                        data.toString().startsWith("file://") ? Uri.decode(data.toString()).replace("file://", "") :
                                getRealPathFromUri(this, data);
                if (realPathFromUri == null) {
                    Toast.makeText(getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
                } else if (!new File(realPathFromUri).exists()) {
                    Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
                } else {
                    Uri fileUri = Uri.parse(realPathFromUri);
                    if (fileUri != null) {
                        new BitmapLoadTask(true).execute(realPathFromUri);
                    }
                }
            }
        }
    }

    @SuppressLint("NewApi")
    public static String getRealPathFromUri(Context context, Uri uri) {
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                // An external-storage id such as primary:DCIM/x.jpg splits into the volume and the
                // relative path, giving the external storage directory plus /DCIM/x.jpg.
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                // The downloads document id is parsed as a long. A non-numeric id, as newer
                // systems give, has no row there and gives null.
                try {
                    return getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                if (isMediaDocument(uri)) {
                    // A media id such as image:42 chooses the images table and queries the row
                    // whose _id is 42. An unrecognized type leaves the table URI null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        contentUri = null;
                    }
                    return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        } else {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }
        return null;
    }

    /**
     * Returns the _data value of the first matching row, or null when there is no cursor or no
     * row. The cursor is closed on every path, including when getColumnIndexOrThrow or the query
     * throws, in which case the error is rethrown after closing.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    cursor.close();
                    return path;
                }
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
     * These three checks compare only the URI authority, so a URI with no authority matches none
     * of them.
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

    @Override
    public void onBackPressed() {
        // On the enhancement page, back returns both flippers to page 0 and hides the intensity
        // bar. It leaves the mode flags as they are, so Apply keeps taking the enhancement branch
        // until another tool is picked.
        if (viewFlipper.getDisplayedChild() == 1) {
            viewFlipper.showPrevious();
            seekBarFlipper.showPrevious();
            intensitySeekBar.setVisibility(4);
        } else if (viewFlipper.getDisplayedChild() == 0) {
            // On page 0 a confirmation dialog guards leaving; its negative button has no listener
            // and only dismisses the dialog.
            new AlertDialog.Builder(this, R.style.DialogTheme).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.closethispage) + "?").setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setNegativeButton(getString(R.string.no), null).show();
        }
    }

    /**
     * Each case sets exactly one mode flag true and clears the others, so Apply, which tests the
     * flags in a fixed order, commits the preview of the tool chosen last. Every case shows Apply
     * and hides Save until the change is committed.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addImage:
                applyButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                intensitySeekBar.setVisibility(View.INVISIBLE);
                imageAdded = true;
                hueMode = false;
                blurMode = false;
                pixelateMode = false;
                enhancementMode = false;
                enhancementActive = false;
                // The chosen image arrives later through onActivityResult and BitmapLoadTask.
                openImageChooser();
                return;
            case R.id.backgroundEnhancement:
                applyButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                enhancementMode = true;
                imageAdded = false;
                hueMode = false;
                blurMode = false;
                pixelateMode = false;
                enhancementActive = false;
                viewFlipper.showNext();
                seekBarFlipper.showNext();
                return;
            case R.id.blur:
                // The blur radius is the bar's progress, capped here at 50. Other tools do not
                // reset this maximum.
                intensitySeekBar.setMax(50);
                applyButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                intensitySeekBar.setVisibility(View.VISIBLE);
                blurMode = true;
                pixelateMode = false;
                hueMode = false;
                imageAdded = false;
                enhancementMode = false;
                enhancementActive = false;
                return;
            case R.id.hue:
                applyButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                intensitySeekBar.setVisibility(View.VISIBLE);
                hueMode = true;
                // Until the bar moves, the preview to apply is the current image.
                lutBlendedBitmap = SharedBitmapHolder.sharedBitmap;
                blurMode = false;
                pixelateMode = false;
                imageAdded = false;
                enhancementMode = false;
                enhancementActive = false;
                return;
            case R.id.pixlate:
                applyButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                intensitySeekBar.setVisibility(View.VISIBLE);
                pixelateMode = true;
                // Until the bar moves, Apply in pixelate mode commits the image unchanged.
                pixelatedBitmap = SharedBitmapHolder.sharedBitmap;
                blurMode = false;
                hueMode = false;
                imageAdded = false;
                enhancementMode = false;
                enhancementActive = false;
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        getWindow().addFlags(128);
        setContentView(R.layout.edit_background_activity);


        lutProcessor = new ColorLutFilter(this);
        ambienceButton = (LinearLayout) findViewById(R.id.ambience);
        shadowButton = (LinearLayout) findViewById(R.id.shadow);
        warmthButton = (LinearLayout) findViewById(R.id.warmth);
        highlightButton = (LinearLayout) findViewById(R.id.highL);
        brightnessButton = (LinearLayout) findViewById(R.id.brightness);
        contrastButton = (LinearLayout) findViewById(R.id.contrast);
        saturationButton = (LinearLayout) findViewById(R.id.saturation);
        userImageView = (ImageView) findViewById(R.id.userImage);
        erasedImageView = (ImageView) findViewById(R.id.userErasedImage);
        foregroundEnhancementImage = (ImageView) findViewById(R.id.forgroundEnhancementImage);
        backgroundEnhancementImage = (ImageView) findViewById(R.id.backgroundEnhancementImage);
        userImageView.setImageBitmap(SharedBitmapHolder.sharedBitmap);
        // The erased view gets a mutable copy, while the sticker layout receives the shared cutout
        // bitmap itself.
        erasedImageView.setImageBitmap(SharedBitmapHolder.sharedCutoutBitmap.copy(Bitmap.Config.ARGB_8888, true));
        stickerLayout = (CollageViewMakerSticker) findViewById(R.id.movingLayout);
        stickerLayout.addSticker(this, SharedBitmapHolder.sharedCutoutBitmap);
        intensitySeekBar = (SeekBar) findViewById(R.id.seekBar);
        toolSeekBar = (SeekBar) findViewById(R.id.seekBarEhTools);
        saveButton = (ImageView) findViewById(R.id.save);
        applyButton = (ImageView) findViewById(R.id.apply);
        centerImageLayout = (RelativeLayout) findViewById(R.id.CenterImageLayout);
        cropLayout = (RelativeLayout) findViewById(R.id.cropLayout);
        blendMode = PorterDuff.Mode.OVERLAY;
        viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
        seekBarFlipper = (ViewFlipper) findViewById(R.id.seekBarViFlipper);
        // The page opens in blur mode, whatever mode an earlier visit left. The radius 20 here
        // matches the bar's starting progress of 20.
        blurMode = true;
        hueMode = pixelateMode = imageAdded = enhancementMode = enhancementActive = false;
        this.blurredBitmap = stackBlur(SharedBitmapHolder.sharedBitmap.copy(Bitmap.Config.ARGB_8888, true), 20);
        userImageView.setImageBitmap(this.blurredBitmap);
        // The intensity listener is registered further down, so this setProgress fires no preview.
        intensitySeekBar.setProgress(20);
        // Enhancements start from the unblurred shared image, even though the view shows the blur
        // preview; only Apply in blur mode makes the blur the base.
        currentBitmap = SharedBitmapHolder.sharedBitmap;
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) centerImageLayout.getLayoutParams();
        // The editing area is a square whose side is the screen width.
        layoutParams.width = screenWidth;
        layoutParams.height = screenWidth;
        centerImageLayout.setLayoutParams(layoutParams);
        imageProcessor = new GrayscaleFilter();
        // An initial grayscale base; the shadow button rebuilds it from whatever currentBitmap is
        // at that moment.
        originalBitmap = imageProcessor.toGrayscale(currentBitmap.copy(Bitmap.Config.ARGB_8888, true));

        ambienceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMode = modeAmbience;
                // Drops the highlight preview's filter, which only Apply clears otherwise.
                userImageView.setColorFilter(null);

                saveButton.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.VISIBLE);

                // The LUT is decoded again on every press and applied to a copy, so currentBitmap
                // itself is not changed by the preview.
                lutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cre_lut_kdynamic);
                lutAppliedBitmap = lutProcessor.applyLut(currentBitmap.copy(Bitmap.Config.ARGB_8888, true), lutBitmap);
                // The preview shows the LUT result underneath and currentBitmap in the foreground
                // view on top. toolSeekBar fades the foreground: at the start value of 125 its
                // alpha is (250 - 125) * 0.004 = 0.5.
                userImageView.setImageBitmap(lutAppliedBitmap);
                foregroundEnhancementImage.setVisibility(View.VISIBLE);
                foregroundEnhancementImage.setImageBitmap(currentBitmap);
                foregroundEnhancementImage.setVisibility(View.VISIBLE);
                toolSeekBar.setVisibility(View.VISIBLE);
                toolSeekBar.setMax(250);
                toolSeekBar.setProgress(125);
            }
        });

        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMode = modeShadow;
                userImageView.setColorFilter(null);
                saveButton.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                foregroundEnhancementImage.setVisibility(View.VISIBLE);
                toolSeekBar.setVisibility(View.VISIBLE);
                toolSeekBar.setMax(250);
                toolSeekBar.setProgress(125);

                // The grayscale base is drawn, a white OVERLAY is laid on it, and the current
                // image is then ADDed on top. The base is taken from the current image, which
                // added images and applied edits replace.
                originalBitmap = imageProcessor.toGrayscale(currentBitmap.copy(Bitmap.Config.ARGB_8888, true));
                shadowBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                Paint result = null;
                Canvas canvas = new Canvas(shadowBitmap);
                result = new Paint();
                result.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                // The grayscale base is drawn without a paint, so it fully replaces the blank
                // canvas before the blend steps.
                canvas.drawBitmap(originalBitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, null);
                canvas.drawColor(Color.argb(255, 255, 255, 255), PorterDuff.Mode.OVERLAY);
                result.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                canvas.drawBitmap(currentBitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, result);
                userImageView.setImageBitmap(shadowBitmap);
                foregroundEnhancementImage.setImageBitmap(currentBitmap);
            }
        });

        warmthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMode = modeWarmth;
                userImageView.setColorFilter(null);
                saveButton.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                foregroundEnhancementImage.setVisibility(View.VISIBLE);
                toolSeekBar.setVisibility(View.VISIBLE);
                toolSeekBar.setMax(250);
                toolSeekBar.setProgress(125);

                // Builds two tinted previews from currentBitmap: the warm one gets an opaque color
                // overlay and then currentBitmap added on top, and the cool one only a
                // half-transparent color overlay. The bar then chooses which of the two the
                // background view shows.
                warmBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                warmthCoolBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                Paint result = null;
                Canvas canvas = new Canvas(warmBitmap);
                result = new Paint();
                result.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                canvas.drawBitmap(currentBitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, null);
                canvas.drawColor(Color.argb(255, 254, 238, 152), PorterDuff.Mode.OVERLAY);
                result.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
                canvas.drawBitmap(currentBitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, result);
                userImageView.setImageBitmap(warmBitmap);
                Canvas canvas2 = new Canvas(warmthCoolBitmap);
                canvas2.drawBitmap(currentBitmap.copy(Bitmap.Config.ARGB_8888, true), 0, 0, null);
                // The cool preview skips the ADD step that the warm preview uses.
                canvas2.drawColor(Color.argb(150, 28, 175, 223), PorterDuff.Mode.OVERLAY);
                foregroundEnhancementImage.setImageBitmap(currentBitmap);
            }
        });


        highlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedMode = modeHighlight;
                saveButton.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                foregroundEnhancementImage.setVisibility(View.VISIBLE);
                toolSeekBar.setVisibility(View.VISIBLE);
                // Highlight uses a 200 range, unlike the 250 range of ambience, shadow and warmth;
                // at 125 the foreground alpha is 1 - 125 / 200 = 0.375.
                toolSeekBar.setMax(200);
                toolSeekBar.setProgress(125);

                userImageView.setImageBitmap(currentBitmap);
                // 2^0.4 is about 1.32. It scales R, G and B, with alpha unchanged. The preview
                // sets it as the view's color filter, which stays on userImageView until Apply
                // or another tool clears it.
                float contrast = (float) Math.pow(2.0, 0.4);
                colorMatrix = new ColorMatrix(new float[]{contrast, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, contrast, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, contrast, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f});
                userImageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                foregroundEnhancementImage.setImageBitmap(currentBitmap);
            }
        });

        brightnessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedMode = modeBrightness;
                userImageView.setColorFilter(null);
                // No range or position is set here, so the bar keeps whatever the previous tool
                // left. The preview is computed only once the bar moves.
                toolSeekBar.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                foregroundEnhancementImage.setVisibility(View.INVISIBLE);
            }
        });

        contrastButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedMode = modeContrast;
                userImageView.setColorFilter(null);
                toolSeekBar.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                foregroundEnhancementImage.setVisibility(View.INVISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                contrastEnabled = false;
            }
        });

        saturationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectedMode = modeSaturation;
                userImageView.setColorFilter(null);
                toolSeekBar.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.INVISIBLE);
                foregroundEnhancementImage.setVisibility(View.INVISIBLE);
                contrastEnabled = saturationEnabled = false;
            }
        });

        toolSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                applied = false;


                if (selectedMode == modeAmbience) {
                    // (250 - i) * 0.004 maps 0 to 1.0, 125 to 0.5 and 250 to 0.
                    foregroundEnhancementImage.setAlpha((250 - i) * 0.004F);
                } else if (selectedMode == modeShadow) {
                    foregroundEnhancementImage.setAlpha((250 - i) * 0.004F);
                } else if (selectedMode == modeWarmth) {

                    if (i == 125) {
                        // Neutral position: foreground fully opaque
                        foregroundEnhancementImage.setAlpha(1.0f);

                    } else if (i > 125) {
                        // Warm mode
                        userImageView.setImageBitmap(warmBitmap);
                        // Above 125 the foreground fades as the warm preview shows through: 200
                        // gives 1 - 150 / 250 = 0.4, and 250 gives 0.
                        foregroundEnhancementImage.setAlpha(1f - (2f * i - 250f) / 250f);

                    } else if (i < 125) {
                        // Cool mode
                        userImageView.setImageBitmap(warmthCoolBitmap);
                        // Below 125 the cool preview shows through symmetrically: 50 gives 0.4 and
                        // 0 gives 0. Both branches reach 1.0 at 125, so the fade has no jump.
                        foregroundEnhancementImage.setAlpha(2f * i / 250f);

                    }
                } else if (selectedMode == modeHighlight) {
                    // 0 keeps the foreground opaque and 200 hides it.
                    foregroundEnhancementImage.setAlpha(1.0f - ((float) i / 200.0F));

                } else if (selectedMode == modeBrightness) {
                    brightnessBitmap = adjustBrightness(currentBitmap, i);
                    userImageView.setImageBitmap(brightnessBitmap);
                } else if (selectedMode == modeContrast) {
                    contrastBitmap = adjustContrast(currentBitmap, i);
                    userImageView.setImageBitmap(contrastBitmap);
                } else if (selectedMode == modeSaturation) {
                    saturatedBitmap = adjustSaturation(currentBitmap, i);
                    userImageView.setImageBitmap(saturatedBitmap);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                progress = i;
                if (pixelateMode) {
                    // Both branches start from sharedBitmap rather than the last preview, so each
                    // change replaces the previous effect instead of stacking on it.
                    new nl.dionsegijn.pixelate.Pixelate(SharedBitmapHolder.sharedBitmap).setDensity(100 - i).setListener(new nl.dionsegijn.pixelate.OnPixelateListener() {
                        @Override
                        public void onPixelated(Bitmap bitmap, int i) {
                            pixelatedBitmap = bitmap;
                            userImageView.setImageBitmap(pixelatedBitmap);
                        }
                    }).make();
                } else if (hueMode) {
                    hueBitmap = applyHueRotation(SharedBitmapHolder.sharedBitmap, 180.0f - ((float) i));
                    blendWithOverlay(blendMode, i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blur runs only on release, because stackBlur processes the whole image; it also
                // starts from sharedBitmap, so the radius never accumulates.
                if (blurMode) {
                    blurredBitmap = stackBlur(SharedBitmapHolder.sharedBitmap, seekBar.getProgress());
                    userImageView.setImageBitmap(blurredBitmap);
                } else if (pixelateMode && progress <= 3) {
                    userImageView.setImageBitmap(SharedBitmapHolder.sharedBitmap);
                }
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Apply takes the first matching flag in the order pixelate, hue, blur, added
                // image, enhancement. Each branch points sharedBitmap and currentBitmap at the
                // committed bitmap, so later tools and the next Apply start from it. Blur mode
                // commits the radius-20 result from onCreate if the bar was never released.
                applied = true;
                saveButton.setVisibility(View.VISIBLE);
                applyButton.setVisibility(View.INVISIBLE);
                Paint paint;

                if (pixelateMode) {
                    SharedBitmapHolder.sharedBitmap = pixelatedBitmap;
                    currentBitmap = pixelatedBitmap;
                } else if (hueMode) {
                    SharedBitmapHolder.sharedBitmap = lutBlendedBitmap;
                    currentBitmap = lutBlendedBitmap;
                } else if (blurMode) {
                    SharedBitmapHolder.sharedBitmap = blurredBitmap;
                    currentBitmap = blurredBitmap;
                } else if (imageAdded) {
                    SharedBitmapHolder.sharedBitmap = SharedBitmapHolder.sharedLoadedBitmap;
                    currentBitmap = SharedBitmapHolder.sharedLoadedBitmap;
                } else if (enhancementMode) {
                    if (selectedMode == modeAmbience) {

                        // Decode the LUT bitmap from the resources and apply it to the current bitmap
                        lutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cre_lut_kdynamic);
                        lutAppliedBitmap = lutProcessor.applyLut(currentBitmap.copy(Bitmap.Config.ARGB_8888, true), lutBitmap);

                        // The current bitmap is drawn over the LUT result with an alpha from the seek bar
                        paint = new Paint();
                        int alphaValue = 250 - toolSeekBar.getProgress();
                        paint.setAlpha(alphaValue);


                        // Create a new bitmap to combine the LUT and current bitmaps
                        Bitmap combinedBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(combinedBitmap);
                        canvas.drawBitmap(lutAppliedBitmap, 0, 0, null);
                        canvas.drawBitmap(currentBitmap, 0, 0, paint);
                        currentBitmap = combinedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        foregroundEnhancementImage.setImageBitmap(currentBitmap);
                        userImageView.setImageBitmap(currentBitmap);


                        SharedBitmapHolder.sharedBitmap = currentBitmap;
                    } else if (selectedMode == modeShadow) {
                        paint = new Paint();
                        int alphaValue = 250 - toolSeekBar.getProgress();
                        paint.setAlpha(alphaValue);


                        // Create a new bitmap to combine the shadow and current bitmaps
                        Bitmap combinedBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(combinedBitmap);
                        // Uses the shadowBitmap built by the last shadow button press, under the
                        // current image faded by the bar.
                        canvas.drawBitmap(shadowBitmap, 0, 0, null);
                        canvas.drawBitmap(currentBitmap, 0, 0, paint);
                        currentBitmap = combinedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        foregroundEnhancementImage.setImageBitmap(currentBitmap);
                        userImageView.setImageBitmap(currentBitmap);


                        SharedBitmapHolder.sharedBitmap = currentBitmap;

                    } else if (selectedMode == modeWarmth) {

                        Bitmap mixedBitmap;

                        Paint paint1 = new Paint();
                        int alphaValue;

                        if (toolSeekBar.getProgress() > 125) {
                            mixedBitmap = warmBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            // Example: progress 200 gives alphaValue 150 on the warm tint. Exactly
                            // 125 falls through to the cool tint with alphaValue 0, so the current
                            // image is drawn fully opaque over it and the result matches the
                            // current image.
                            alphaValue = 2 * toolSeekBar.getProgress() - 250;

                        } else if (toolSeekBar.getProgress() < 125) {
                            mixedBitmap = warmthCoolBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            alphaValue = 250 - 2 * toolSeekBar.getProgress();

                        } else {
                            mixedBitmap = warmthCoolBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            alphaValue = 0;
                        }


                        // The current image is laid over the tint as the preview lays it: opaque
                        // at 125, fading to none at either end.
                        paint1.setAlpha((250 - alphaValue) * 255 / 250);


                        Bitmap combinedBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                        currentBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas1 = new Canvas(combinedBitmap);
                        canvas1.drawBitmap(mixedBitmap, 0, 0, null);
                        canvas1.drawBitmap(Bitmap.createBitmap(currentBitmap.copy(Bitmap.Config.ARGB_8888, true)), 0, 0, paint1);


                        currentBitmap = combinedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        foregroundEnhancementImage.setImageBitmap(currentBitmap);
                        userImageView.setImageBitmap(currentBitmap);
                        SharedBitmapHolder.sharedBitmap = currentBitmap;


                    } else if (selectedMode == modeHighlight) {
                        ColorMatrix matrix = new ColorMatrix(new float[]{
                                (float) Math.pow(2.0, 0.4), 0.0f, 0.0f, 0.0f, 0.0f,
                                0.0f, (float) Math.pow(2.0, 0.4), 0.0f, 0.0f, 0.0f,
                                0.0f, 0.0f, (float) Math.pow(2.0, 0.4), 0.0f, 0.0f,
                                0.0f, 0.0f, 0.0f, 1.0f, 0.0f
                        });
                        Paint colorPaint = new Paint();
                        colorPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
                        Paint alphaPaint = new Paint();
                        int alpha = 250 - toolSeekBar.getProgress();
                        alphaPaint.setAlpha(alpha);

                        Bitmap combinedBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
                        Canvas canvas = new Canvas(combinedBitmap);
                        // The color-scaled image is drawn first, then the unscaled image over it
                        // with alpha 250 minus progress, which blends the two.
                        canvas.drawBitmap(currentBitmap, 0, 0, colorPaint);
                        canvas.drawBitmap(currentBitmap, 0, 0, alphaPaint);
                        currentBitmap = combinedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        foregroundEnhancementImage.setImageBitmap(currentBitmap);
                        // Drops the preview's view filter; otherwise it would scale the colors
                        // again on top of the committed result.
                        userImageView.setColorFilter(null);

                        foregroundEnhancementImage.setImageBitmap(currentBitmap);
                        SharedBitmapHolder.sharedBitmap = currentBitmap;
                    } else if (selectedMode == modeBrightness) {
                        // Adjust the brightness of the current bitmap
                        brightnessBitmap = adjustBrightness(currentBitmap, toolSeekBar.getProgress());

                        currentBitmap = brightnessBitmap;
                        userImageView.setImageBitmap(currentBitmap);

                        SharedBitmapHolder.sharedBitmap = currentBitmap;
                    } else if (selectedMode == modeContrast) {
                        // Adjust the contrast of the current bitmap
                        contrastBitmap = adjustContrast(currentBitmap, toolSeekBar.getProgress());

                        currentBitmap = contrastBitmap;
                        userImageView.setImageBitmap(currentBitmap);
                        SharedBitmapHolder.sharedBitmap = currentBitmap;
                    } else if (selectedMode == modeSaturation) {
                        saturatedBitmap = adjustSaturation(currentBitmap, toolSeekBar.getProgress());
                        currentBitmap = saturatedBitmap;
                        userImageView.setImageBitmap(currentBitmap);
                        SharedBitmapHolder.sharedBitmap = currentBitmap;
                    }
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Captures everything drawn inside the square layout, background and sticker
                // alike. The copy gives SaveActivity its own bitmap, separate from the view's
                // cache, which is turned off right after.
                centerImageLayout.setDrawingCacheEnabled(true);
                centerImageLayout.setDrawingCacheQuality(1048576);
                SharedBitmapHolder.outputBitmap = centerImageLayout.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                centerImageLayout.setDrawingCacheEnabled(false);
                startActivity(new Intent(EditBackGroundActivity.this, SaveActivity.class));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Clears only the enhancement flags whenever the activity stops, including when
        // SaveActivity opens on top; the other mode flags keep their values until onCreate or
        // onClick sets them.
        super.onStop();
        enhancementActive = false;
        enhancementMode = false;
    }
}
