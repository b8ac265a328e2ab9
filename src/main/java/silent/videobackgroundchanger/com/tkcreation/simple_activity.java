/*
 * Lets the user pick an image, turns the returned URI into a file path, decodes the image scaled
 * to fit 630 by 812 pixels with its EXIF rotation applied, and opens EraserActivity on the result.
 * pickImage starts a chooser with request code 1. onActivityResult resolves the path, checks that
 * the file exists and starts a ThumbnailLoader. The loader decodes off the main thread. Back on
 * the main thread, it puts a copy of the bitmap in SharedBitmapHolder.sourceBitmap, because the
 * intent carries only text, and then starts the next screen with extras chosen by mode. A second
 * button opens MyCreationActivity.
 */
package silent.videobackgroundchanger.com.tkcreation;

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
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import silent.videobackgroundchanger.com.EraserActivity;
import silent.videobackgroundchanger.com.R;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.utils.BitmapSampler;

public class simple_activity extends androidx.appcompat.app.AppCompatActivity
{

    String lastImageUri;
    BitmapSampler imageHelper;
    /**
     * Starts as "null"; onPostExecute reads it to choose which extras to send, or whether to open
     * anything.
     */
    public String mode = "null";
    public String placeholder = "null";
    public String urlTag = "null";
    public String cropRatio = "3:2:598:478";
    public String bitmapLink = "http://frames.example/Newframes/SubCategoryImages/1_93e3bbb0-d1cb-4a87-95ee-293639708753_30m.png";
    public String bitmapLinkThumb = "http://frames.example/Newframes/SubCategoryThumbImages/thumb_9fdb48e5-2f6b-454b-b6fa-f97dba9e54c5_30.jpg";
    Button startButton,creationButton;

    /**
     * Returns the _data column of the first row that matches uri and the selection. It returns
     * null when the query gives no cursor or no rows. The cursor is closed on every way out,
     * including when an exception is rethrown.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        Cursor cursor = null;
        try
        {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                selection = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                cursor.close();
                return selection;
            } else if (cursor == null)
            {
                return null;
            } else
            {
                cursor.close();
                return null;
            }
        } catch (Throwable e)
        {
            if (cursor != null)
            {
                cursor.close();
            }
            throw e;
        }
    }
    /**
     * Maps a URI to a file on disk, or returns null when no path is found; below API 19 the result
     * is always null. The resolved path is not checked for existence here; onActivityResult does
     * that.
     */
    public static File getFilePath(Context context, Uri uri)
    {
        String path = null;
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 19)
        {
            if (DocumentsContract.isDocumentUri(context, uri))
            {
                if (isExternalStorageDocument(uri))
                {
                    // A document id like "primary:DCIM/a.jpg" splits into the volume and the path
                    // under it, giving the external storage root plus "/DCIM/a.jpg". Any volume
                    // other than primary leaves path null.
                    String[] split = DocumentsContract.getDocumentId(uri).split(":");
                    String storageType = split[0];
                    if ("primary".equalsIgnoreCase(storageType))
                    {
                        path = Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if (isDownloadsDocument(uri))
                {
                    path = DocumentsContract.getDocumentId(uri);
                    // The Downloads document id is parsed as a numeric row id. Any other form, as
                    // newer systems give, has no row there and leaves path null.
                    try
                    {
                        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(path).longValue());
                        path = getDataColumn(context, uri, null, null);
                    } catch (NumberFormatException e)
                    {
                        path = null;
                    }
                } else if (isMediaDocument(uri))
                {
                    path = DocumentsContract.getDocumentId(uri);
                    // An id like "image:42" selects the Images table, and the second split below
                    // supplies 42 for the _id=? lookup.
                    String mediaType = path.split(":")[0];
                    if ("image".equals(mediaType))
                    {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(mediaType))
                    {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(mediaType))
                    {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else
                    {
                        uri = null;
                    }
                    path = getDataColumn(context, uri, "_id=?", new String[]{path.split(":")[1]});
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme()))
            {
                // A content URI that is not a document is asked for its _data column directly.
                path = getDataColumn(context, uri, null, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme()))
            {
                path = uri.getPath();
            }
            if (path != null)
            {
                return new File(path);
            }
            return null;
        }
        return null;
    }
    public static boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }
    public static boolean isExternalStorageDocument(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }
    public static boolean isMediaDocument(Uri uri)
    {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Request code 1 is the value onActivityResult checks to know the result came from this
     * chooser.
     */
    public void pickImage()
    {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, "Choose Pic"), 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK && requestCode == 1)
        {
            Uri data = intent.getData();
            // Stored before the null check, so a null result clears the last value.
            lastImageUri = data != null ? data.toString() : null;
            if (data == null)
            {
                Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
                return;
            }
            String folderPath;

            if (data.toString().startsWith("content://"))
            {
                // A null File stays null here, which the null check below reports.
                folderPath = Objects.toString(getFilePath(this, data), null);
            }
            else if (data.toString().startsWith("file://"))
            {
                folderPath = Uri.decode(data.toString()).replace("file://", "");
            }
            else
                {
                // Any other form also goes through getFilePath, which compares schemes without
                // regard to case.
                folderPath = Objects.toString(getFilePath(this, data), null);
            }
            if (folderPath == null)
            {
                Toast.makeText(getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
                return;
            }
            File f = new File(folderPath);
            if (!f.exists())
            {
                Toast.makeText(getApplicationContext(), "Impossible to find image.", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Uri uri = Uri.parse(folderPath);
                if (uri != null)
                {
                    // The file path string is passed on; resolvePath in the loader turns it into
                    // the path that decodeFile reads.
                    new ThumbnailLoader(true).execute(folderPath);
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_activity);
        startButton = (Button)findViewById(R.id.start);
        creationButton = (Button)findViewById(R.id.creation);

        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                pickImage();
            }
        });

        creationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(simple_activity.this, MyCreationActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs decodeImage on a background thread and hands the bitmap to the UI thread. Any exception
     * during decoding becomes a null result.
     */
    class ThumbnailLoader extends AsyncTask<String, Void, Bitmap>
    {
        private boolean fromGallery;

        public ThumbnailLoader(boolean fromGallery)
        {
            this.fromGallery = fromGallery;
        }

        /**
         * Queries the content resolver with source as a URI and reads _data from the first row.
         * When no cursor comes back, the URI's own path is used; for a plain file path, that is
         * the path unchanged.
         */
        private String resolvePath(String source)
        {
            String path;
            Uri uri = Uri.parse(source);
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor == null)
            {
                path = uri.getPath();
            }
            else
            {
                cursor.moveToFirst();
                path = cursor.getString(cursor.getColumnIndex("_data"));
                cursor.close();
            }
            return path;
        }

        public Bitmap decodeImage(String source)
        {
            Bitmap decoded;
            Bitmap scaled;
            String filePath = resolvePath(source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions: it returns null and loads no pixels.
            options.inJustDecodeBounds = true;
            decoded = BitmapFactory.decodeFile(filePath, options);
            int height = options.outHeight;
            int width = options.outWidth;
            float aspectRatio = ((float) width) / ((float) height);
            // An image already within both limits keeps its own size.
            int targetHeight = height;
            int targetWidth = width;
            // Fit into 630x812; 0.7758621 is 630 / 812
            if (((float) targetHeight) > 812.0f || ((float) targetWidth) > 630.0f)
            {
                // The image is narrower than 630:812, so its height is pinned: 1200x1600 (ratio
                // 0.75) becomes 609x812.
                if (aspectRatio < 0.7758621f)
                {
                    targetWidth = (int) (((float) targetWidth) * (812.0f / ((float) targetHeight)));
                    targetHeight = 812;
                }
                else if (aspectRatio > 0.7758621f)
                {
                    // The image is wider than 630:812, so its width is pinned: 2000x1000 becomes
                    // 630x315.
                    targetHeight = (int) (((float) targetHeight) * (630.0f / ((float) targetWidth)));
                    targetWidth = 630;
                }
                else
                {
                    targetHeight = 812;
                    targetWidth = 630;
                }
            }
            // The sample size comes from the bounds in options and the target size, so the second
            // decode loads a reduced image instead of the full one.
            options.inSampleSize = imageHelper.calculateInSampleSize(options, targetWidth, targetHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // A 16 KB scratch buffer for the decoder.
            options.inTempStorage = new byte[16384];
            try
            {
                // If this decode runs out of memory, decoded still holds the null from the bounds
                // pass. The drawBitmap call below then throws, and doInBackground returns null.
                decoded = BitmapFactory.decodeFile(filePath, options);
            }
            catch (OutOfMemoryError err)
            {
                err.printStackTrace();
            }
            try
            {
                scaled = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            }
            catch (OutOfMemoryError e)
            {
                e.printStackTrace();
                scaled = null;
            }
            // After the full decode, outWidth and outHeight hold the sampled size, so these
            // factors stretch the decoded bitmap to exactly the target size. For example, a
            // 600x800 decode placed into 609x812 is scaled by about 1.015 in each direction.
            float scaleX = ((float) targetWidth) / ((float) options.outWidth);
            float scaleY = ((float) targetHeight) / ((float) options.outHeight);
            float centerX = ((float) targetWidth) / 2.0f;
            float centerY = ((float) targetHeight) / 2.0f;
            Matrix matrix = new Matrix();
            // Scaling is done about the canvas centre, and the bitmap is drawn centred on that
            // same point, so after scaling it covers the whole target.
            matrix.setScale(scaleX, scaleY, centerX, centerY);
            Canvas canvas = new Canvas(scaled);
            canvas.setMatrix(matrix);
            // Bitmap filtering, for smoother downscaling.
            canvas.drawBitmap(decoded, centerX - (decoded.getWidth() / 2), centerY - (decoded.getHeight() / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
            try
            {
                // EXIF values 6, 3 and 8 rotate by 90, 180 and 270 degrees. A value of 0 (no tag)
                // or any other value leaves the identity matrix, so the copy keeps the orientation
                // of the scaled image.
                int orientation = new ExifInterface(filePath).getAttributeInt("Orientation", 0);
                Matrix rotation = new Matrix();
                if (orientation == 6)
                {
                    rotation.postRotate(90.0f);
                }
                else if (orientation == 3)
                {
                    rotation.postRotate(180.0f);
                }
                else if (orientation == 8)
                {
                    rotation.postRotate(270.0f);
                }
                // Rotating by 90 or 270 degrees swaps width and height: 609x812 becomes 812x609.
                return Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(), scaled.getHeight(), rotation, true);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // An unreadable EXIF block leaves the image unrotated.
                return scaled;
            }
        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            try
            {
                return decodeImage(params[0]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return null;
            }
        }
        @Override
        protected void onPostExecute(Bitmap bitmap)
        {
            String link;
            Intent intent;
            super.onPostExecute(bitmap);
            // A failed decode gives null: a toast says so and no eraser opens.
            if (bitmap == null)
            {
                Toast.makeText(getApplicationContext(), "Error Fetching Image", Toast.LENGTH_SHORT).show();
                return;
            }
            // A mutable ARGB_8888 copy goes into the static holder, which is how the next screen
            // receives the image.
            SharedBitmapHolder.sourceBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // Mode "1" sends the tag and both link fields with bgType "WithOutURL". Mode "null"
            // sends the string "null" for all four extras. Any other mode returns without opening
            // a screen.
            if (mode.equals("1"))
            {
                intent = new Intent(simple_activity.this, EraserActivity.class);
                simple_activity activity = simple_activity.this;
                String tag = activity.urlTag;
                link = activity.bitmapLink;
                String thumbLink = activity.bitmapLinkThumb;
                String ratio = activity.cropRatio;
                intent.putExtra("urlTAG", tag);
                intent.putExtra("bitmap_link", link);
                intent.putExtra("bitmap_link_thumb", thumbLink);
                intent.putExtra("bgType", "WithOutURL");
            }
            else if (mode.equals("null"))
            {
                intent = new Intent(simple_activity.this, EraserActivity.class);
                intent.putExtra("urlTAG", "null");
                intent.putExtra("bitmap_link", "null");
                intent.putExtra("bitmap_link_thumb", "null");
                intent.putExtra("bgType", "null");
            }
            else
            {
                return;
            }
            startActivity(intent);
        }
    }
}
