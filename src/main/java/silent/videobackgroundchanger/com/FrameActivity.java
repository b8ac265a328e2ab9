/*
 * Builds a framed-photo screen in asynchronous steps that share the activity's fields.
 * waitForLayoutAndLoad waits for baseLayout's first pre-draw to record its size. For frameType
 * WithURL it then downloads the frame from bitmapLink; for WithOutURL it uses the blank drawable
 * with a fixed slot string; any other frameType loads nothing. FrameLayoutTask scales the frame to
 * cover the recorded size. Once frameImage has measured the scaled frame, the task sizes
 * baseLayout and photoLayout to match and creates one ImageView per slot. Slot coordinates are
 * read in the frame bitmap's unscaled pixels.
 */
package silent.videobackgroundchanger.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import network.api.Bounds;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lays out a frame bitmap scaled to the screen and places one ImageView per slot from the
 * coordinates string. The first slot shows SharedBitmapHolder.sourceBitmap.
 */
public class FrameActivity extends Activity {
    String bitmapLink;
    String bitmapLinkThumb;
    RelativeLayout baseLayout;
    /**
     * Hold the frame's size before FrameLayoutTask scales it, and slot positions are scaled
     * against these values.
     */
    float bitmapHeight;
    float bitmapWidth;
    String coordinates;
    String frameType;
    Bitmap frameBitmap;
    ImageView frameImage;
    ArrayList<ImageView> frameViews;
    /**
     * Measured size of baseLayout, written by pre-draw listeners and read in
     * FrameLayoutTask.doInBackground to choose the frame scale.
     */
    int layoutHeight;
    int layoutWidth;
    RelativeLayout photoLayout;
    String withoutUrlType = "WithOutURL";
    String withUrlType = "WithURL";

    /**
     * A size exists only after a layout pass, so it is read in a one-shot pre-draw listener that
     * removes itself first. Returning true lets that draw proceed.
     */
    private void waitForLayoutAndLoad() {
        final RelativeLayout baseLayout = this.baseLayout;
        baseLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                baseLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                FrameActivity.this.layoutWidth = baseLayout.getMeasuredWidth();
                FrameActivity.this.layoutHeight = baseLayout.getMeasuredHeight();
                if (FrameActivity.this.frameType.equals(FrameActivity.this.withUrlType)) {
                    new BitmapDownloadTask().execute(new String[]{FrameActivity.this.bitmapLink});
                } else if (FrameActivity.this.frameType.equals(FrameActivity.this.withoutUrlType)) {
                    // This case ignores the coordinates extra and uses one fixed slot on the blank
                    // drawable.
                    FrameActivity.this.new FrameLayoutTask(BitmapFactory.decodeResource(FrameActivity.this.getResources(), R.drawable.blank), "3:2:598:478").execute(new String[0]);
                }
                return true;
            }
        });
    }

    // Parses "x1:y1:x2:y2,..." slot definitions and scales them by the given factors
    ArrayList<Bounds> parseFrameSlots(float scaleX, float scaleY, String coordinates) {
        // With both factors 2, "3:2:598:478" becomes a single slot with x1 6, y1 4, x2 1196 and y2
        // 956. Every slot needs at least four values, since indices 0 to 3 are parsed.
        ArrayList<Bounds> slots = new ArrayList<>();
        List<String> slotList = Arrays.asList(coordinates.split(","));
        for (int i = 0; i < slotList.size(); i++) {
            List<String> values = Arrays.asList(slotList.get(i).split(":"));
            Bounds bounds = new Bounds();
            bounds.x1 = Float.parseFloat(values.get(0)) * scaleX;
            bounds.y1 = Float.parseFloat(values.get(1)) * scaleY;
            bounds.x2 = Float.parseFloat(values.get(2)) * scaleX;
            bounds.y2 = Float.parseFloat(values.get(3)) * scaleY;
            slots.add(bounds);
        }
        return slots;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both must be set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_frame);
        this.frameImage = (ImageView) findViewById(R.id.frameImage);
        this.photoLayout = (RelativeLayout) findViewById(R.id.PhotoLayout);
        this.baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
        Intent intent = getIntent();
        this.bitmapLink = intent.getStringExtra("bitmap_link");
        this.bitmapLinkThumb = intent.getStringExtra("bitmap_link_thumb");
        // May hold several comma-separated slots, and only the WithURL path uses it.
        this.coordinates = intent.getStringExtra("coordinates");
        this.frameType = intent.getStringExtra("frameType");
        waitForLayoutAndLoad();
    }

    /**
     * Downloads the frame bitmap off the main thread, then starts FrameLayoutTask with the
     * activity's coordinates.
     */
    class BitmapDownloadTask extends AsyncTask<String, Void, Bitmap> {
        Bitmap bit;

        BitmapDownloadTask() {
        }

        @Override
        protected Bitmap doInBackground(String... strArr) {
            Bitmap downloaded = SharedBitmapHolder.loadBitmapFromUrl(strArr[0]);
            this.bit = downloaded;
            return downloaded;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A failed download passes null. FrameLayoutTask then decodes fallbackResId, the
            // blank frame, instead.
            new FrameLayoutTask(bitmap, FrameActivity.this.coordinates).execute(new String[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Scales frameBitmap in the background and builds the slot views on the main thread. Its
     * constructor already replaces FrameActivity.frameBitmap, so creating a task changes shared
     * state before the task runs.
     */
    class FrameLayoutTask extends AsyncTask<String, Void, Void> {
        String coordinates = null;
        ArrayList<Bounds> slots = new ArrayList<>();
        int fallbackResId = R.drawable.blank;

        public FrameLayoutTask(Bitmap bitmap, String coordinates) {
            this.slots.clear();
            FrameActivity.this.frameBitmap = bitmap;
            this.coordinates = coordinates;
        }

        @Override
        protected Void doInBackground(String... strArr) {
            if (FrameActivity.this.frameBitmap == null) {
                FrameActivity.this.frameBitmap = BitmapFactory.decodeResource(FrameActivity.this.getResources(), this.fallbackResId);
            }
            FrameActivity.this.bitmapWidth = FrameActivity.this.frameBitmap.getWidth();
            FrameActivity.this.bitmapHeight = FrameActivity.this.frameBitmap.getHeight();
            float scaleX = FrameActivity.this.layoutWidth / FrameActivity.this.bitmapWidth;
            float scaleY = FrameActivity.this.layoutHeight / FrameActivity.this.bitmapHeight;
            Matrix matrix = new Matrix();
            // The larger factor makes the frame cover the layout in both directions, so the other
            // direction overflows. For a 1080x1920 layout and a 600x480 frame, scaleX is 1.8 and
            // scaleY is 4.0, so the frame becomes 2400x1920.
            if (scaleX > scaleY) {
                matrix.setScale(scaleX, scaleX);
                FrameActivity.this.frameBitmap = Bitmap.createBitmap(FrameActivity.this.frameBitmap, 0, 0, FrameActivity.this.frameBitmap.getWidth(), FrameActivity.this.frameBitmap.getHeight(), matrix, true);
                matrix.getValues(new float[9]);
                this.slots = FrameActivity.this.parseFrameSlots(scaleX, scaleX, this.coordinates);
            } else {
                matrix.setScale(scaleY, scaleY);
                FrameActivity.this.frameBitmap = Bitmap.createBitmap(FrameActivity.this.frameBitmap, 0, 0, FrameActivity.this.frameBitmap.getWidth(), FrameActivity.this.frameBitmap.getHeight(), matrix, true);
                matrix.getValues(new float[9]);
                this.slots = FrameActivity.this.parseFrameSlots(scaleY, scaleY, this.coordinates);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The frame's displayed size is known only at frameImage's next pre-draw, where the
            // containers and slot views are sized from it.
            FrameActivity.this.frameImage.setImageBitmap(FrameActivity.this.frameBitmap);
            FrameActivity.this.frameImage.invalidate();
            final ImageView imageView = FrameActivity.this.frameImage;
            FrameActivity.this.frameImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int measuredHeight = imageView.getMeasuredHeight();
                    int measuredWidth = imageView.getMeasuredWidth();
                    // Both containers take frameImage's measured size and are centred, so slot
                    // margins count from the frame's top-left corner.
                    FrameActivity.this.baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredHeight));
                    ((RelativeLayout.LayoutParams) FrameActivity.this.baseLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                    FrameActivity.this.baseLayout.invalidate();
                    FrameActivity.this.photoLayout.setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredHeight));
                    ((RelativeLayout.LayoutParams) FrameActivity.this.photoLayout.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                    FrameActivity.this.photoLayout.invalidate();
                    // Slots are recomputed from the displayed size with separate x and y factors.
                    // An unscaled 600x480 frame shown at 1200x960 gives both factors as 2.
                    FrameLayoutTask.this.slots = FrameActivity.this.parseFrameSlots(measuredWidth / FrameActivity.this.bitmapWidth, measuredHeight / FrameActivity.this.bitmapHeight, FrameLayoutTask.this.coordinates);
                    FrameActivity.this.frameViews = new ArrayList<>();
                    FrameActivity.this.frameViews.clear();
                    // Old slot views are dropped, so a repeated run rebuilds the set instead of
                    // stacking views.
                    FrameActivity.this.photoLayout.removeAllViews();
                    for (int i = 0; i < FrameLayoutTask.this.slots.size(); i++) {
                        ImageView slotView = new ImageView(FrameActivity.this);
                        float x1 = FrameLayoutTask.this.slots.get(i).x1;
                        float y1 = FrameLayoutTask.this.slots.get(i).y1;
                        // Width is x2-x1 and height is y2-y1. The margins place the top-left
                        // corner at (x1, y1).
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (FrameLayoutTask.this.slots.get(i).x2 - x1), (int) (FrameLayoutTask.this.slots.get(i).y2 - y1));
                        layoutParams.setMargins((int) x1, (int) y1, 0, 0);
                        slotView.setLayoutParams(layoutParams);
                        FrameActivity.this.frameViews.add(slotView);
                        FrameActivity.this.photoLayout.addView(slotView);
                        if (i == 0) {
                            // Only the first slot gets the photo. sourceBitmap must be non-null by
                            // this point.
                            slotView.setImageBitmap(SharedBitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Refreshes layoutWidth and layoutHeight at baseLayout's next pre-draw pass.
            final RelativeLayout layout = FrameActivity.this.baseLayout;
            FrameActivity.this.baseLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    layout.getViewTreeObserver().removeOnPreDrawListener(this);
                    FrameActivity.this.layoutWidth = layout.getMeasuredWidth();
                    FrameActivity.this.layoutHeight = layout.getMeasuredHeight();
                    return true;
                }
            });
        }
    }
}
