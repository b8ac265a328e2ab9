package silent.videobackgroundchanger.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewTreeObserver;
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
    float bitmapHeight;
    float bitmapWidth;
    String coordinates;
    String frameType;
    Bitmap frameBitmap;
    ImageView frameImage;
    ArrayList<ImageView> frameViews;
    int layoutHeight;
    int layoutWidth;
    RelativeLayout photoLayout;
    String withoutUrlType = "WithOutURL";
    String withUrlType = "WithURL";

    private void waitForLayoutAndLoad() {
        final RelativeLayout baseLayout = this.baseLayout;
        baseLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so it runs once, at the first pre-draw, when
                // measured sizes exist. Returning true lets that draw go on.
                baseLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                FrameActivity.this.layoutWidth = baseLayout.getMeasuredWidth();
                FrameActivity.this.layoutHeight = baseLayout.getMeasuredHeight();
                // The frameType extra must be present, or equals throws. Types other than the two
                // known ones load nothing.
                if (FrameActivity.this.frameType.equals(FrameActivity.this.withUrlType)) {
                    new BitmapDownloadTask().execute(new String[]{FrameActivity.this.bitmapLink});
                } else if (FrameActivity.this.frameType.equals(FrameActivity.this.withoutUrlType)) {
                    FrameActivity.this.new FrameLayoutTask(BitmapFactory.decodeResource(FrameActivity.this.getResources(), R.drawable.blank), "3:2:598:478").execute(new String[0]);
                }
                return true;
            }
        });
    }

    // Parses "x1:y1:x2:y2,..." slot definitions and scales them by the given factors
    ArrayList<Bounds> parseFrameSlots(float f, float f2, String str) {
        ArrayList<Bounds> arrayList = new ArrayList<>();
        arrayList.clear();
        List asList = Arrays.asList(str.split(","));
        for (int i = 0; i < asList.size(); i++) {
            List asList2 = Arrays.asList(((String) asList.get(i)).split(":"));
            String str2 = (String) asList.get(i);
            Bounds bounds = new Bounds();
            bounds.left = Float.parseFloat((String) asList2.get(0)) * f;
            bounds.right = Float.parseFloat((String) asList2.get(1)) * f2;
            bounds.top = Float.parseFloat((String) asList2.get(2)) * f;
            bounds.bottom = Float.parseFloat((String) asList2.get(3)) * f2;
            arrayList.add(bounds);
        }
        return arrayList;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1024 is FLAG_FULLSCREEN, and feature 1 is FEATURE_NO_TITLE. Both must be set before
        // setContentView.
        getWindow().setFlags(1024, 1024);
        requestWindowFeature(1);
        setContentView((int) R.layout.activity_frame);
        this.frameImage = (ImageView) findViewById(R.id.frameImage);
        this.photoLayout = (RelativeLayout) findViewById(R.id.PhotoLayout);
        this.baseLayout = (RelativeLayout) findViewById(R.id.baseLayout);
        Intent intent = getIntent();
        this.bitmapLink = intent.getStringExtra("bitmap_link");
        this.bitmapLinkThumb = intent.getStringExtra("bitmap_link_thumb");
        this.coordinates = intent.getStringExtra("coordinates");
        this.frameType = intent.getStringExtra("frameType");
        waitForLayoutAndLoad();
    }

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

    class FrameLayoutTask extends AsyncTask<String, Void, Void> {
        String cordinates = null;
        ArrayList<Bounds> slots = new ArrayList<>();
        int fallbackResId = R.drawable.blank;

        public FrameLayoutTask(Bitmap bitmap, String str) {
            this.slots.clear();
            FrameActivity.this.frameBitmap = bitmap;
            this.cordinates = str;
        }

        @Override
        protected Void doInBackground(String... strArr) {
            FrameActivity frameActivity = FrameActivity.this;
            if (frameActivity.frameBitmap == null) {
                frameActivity.frameBitmap = BitmapFactory.decodeResource(FrameActivity.this.getResources(), this.fallbackResId);
            }
            FrameActivity.this.bitmapWidth = (float) FrameActivity.this.frameBitmap.getWidth();
            FrameActivity.this.bitmapHeight = (float) FrameActivity.this.frameBitmap.getHeight();
            FrameActivity frameActivity2 = FrameActivity.this;
            float f = ((float) frameActivity2.layoutWidth) / frameActivity2.bitmapWidth;
            float f2 = ((float) frameActivity2.layoutHeight) / frameActivity2.bitmapHeight;
            Matrix matrix = new Matrix();
            // The larger factor is used, so the frame covers the layout in both directions. A
            // 600x480 frame on 1080x1920 uses 4.0 and becomes 2400x1920.
            if (f > f2) {
                matrix.setScale(f, f);
                FrameActivity frameActivity3 = FrameActivity.this;
                frameActivity3.frameBitmap = Bitmap.createBitmap(frameActivity3.frameBitmap, 0, 0, FrameActivity.this.frameBitmap.getWidth(), FrameActivity.this.frameBitmap.getHeight(), matrix, true);
                float[] fArr = new float[9];
                matrix.getValues(fArr);
                this.slots = FrameActivity.this.parseFrameSlots(f, f, this.cordinates);
            } else {
                matrix.setScale(f2, f2);
                FrameActivity frameActivity4 = FrameActivity.this;
                frameActivity4.frameBitmap = Bitmap.createBitmap(frameActivity4.frameBitmap, 0, 0, FrameActivity.this.frameBitmap.getWidth(), FrameActivity.this.frameBitmap.getHeight(), matrix, true);
                matrix.getValues(new float[9]);
                this.slots = FrameActivity.this.parseFrameSlots(f2, f2, this.cordinates);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            FrameActivity.this.frameImage.setImageBitmap(FrameActivity.this.frameBitmap);
            FrameActivity.this.frameImage.invalidate();
            final ImageView imageView = FrameActivity.this.frameImage;
            FrameActivity.this.frameImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int measuredHeight = imageView.getMeasuredHeight();
                    int measuredWidth = imageView.getMeasuredWidth();
                    FrameActivity.this.baseLayout.setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredHeight));
                    ((RelativeLayout.LayoutParams) FrameActivity.this.baseLayout.getLayoutParams()).addRule(13);
                    FrameActivity.this.baseLayout.invalidate();
                    FrameActivity.this.photoLayout.setLayoutParams(new RelativeLayout.LayoutParams(measuredWidth, measuredHeight));
                    ((RelativeLayout.LayoutParams) FrameActivity.this.photoLayout.getLayoutParams()).addRule(13);
                    FrameActivity.this.photoLayout.invalidate();
                    FrameLayoutTask frameLayoutTask = FrameLayoutTask.this;
                    FrameActivity frameActivity = FrameActivity.this;
                    // The slots are recomputed from the ImageView's measured size, which replaces
                    // those computed in doInBackground. The x values scale by width, the y values
                    // by height.
                    frameLayoutTask.slots = frameActivity.parseFrameSlots(((float) measuredWidth) / frameActivity.bitmapWidth, ((float) measuredHeight) / FrameActivity.this.bitmapHeight, FrameLayoutTask.this.cordinates);
                    FrameActivity.this.frameViews = new ArrayList();
                    FrameActivity.this.frameViews.clear();
                    FrameActivity.this.photoLayout.removeAllViews();
                    for (int i = 0; i < FrameLayoutTask.this.slots.size(); i++) {
                        ImageView imageView = new ImageView(FrameActivity.this);
                        float f = FrameLayoutTask.this.slots.get(i).left;
                        float f2 = FrameLayoutTask.this.slots.get(i).right;
                        // Width is x2-x1 and height is y2-y1, both taken from the slot's field
                        // order. The margins place the top-left corner at (x1, y1).
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (FrameLayoutTask.this.slots.get(i).top - f), (int) (FrameLayoutTask.this.slots.get(i).bottom - f2));
                        layoutParams.setMargins((int) f, (int) f2, 0, 0);
                        imageView.setLayoutParams(layoutParams);
                        FrameActivity.this.frameViews.add(imageView);
                        FrameActivity.this.photoLayout.addView(imageView);
                        if (i == 0) {
                            // Only the first slot gets the photo. sourceBitmap must be non-null by
                            // this point.
                            imageView.setImageBitmap(SharedBitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
                        }
                    }
                    return true;
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Re-reads the layout size at the next pre-draw and removes the listener so it fires
            // once.
            final RelativeLayout layout = FrameActivity.this.baseLayout;
            final RelativeLayout measuredLayout = FrameActivity.this.baseLayout;
            FrameActivity.this.baseLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    layout.getViewTreeObserver().removeOnPreDrawListener(this);
                    FrameActivity.this.layoutWidth = measuredLayout.getMeasuredWidth();
                    FrameActivity.this.layoutHeight = measuredLayout.getMeasuredHeight();
                    return true;
                }
            });
        }
    }
}
