/*
 * A drawing surface that stacks bitmap items, each movable, scalable and rotatable through a
 * MultiTouchController, and lays freehand strokes over them. The static onTouchPaintFLAG, shared
 * by every instance, picks the mode: 1 lets touches move items and also draw strokes while
 * allItemsReady is 1, and 2 makes touches only draw strokes. The controller finds the item under a
 * finger with getDraggableObjectAtPoint, reads its placement through getPositionAndScale and
 * writes new placement back through setPositionAndScale, which goes through CollageItem.tryPlace.
 * Finished strokes keep their own color and width and are redrawn over the items on each onDraw.
 */
package silent.videobackgroundchanger.com.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import multitouch.MultiTouchController;

public class CollageViewMaker extends View implements MultiTouchController.MultiTouchObjectCanvas<CollageViewMaker.CollageItem> {
    /**
     * Static, so setEnabled on any instance turns touch handling on or off for every instance.
     */
    public static boolean touchEnabled = true;



    /**
     * Any value other than 1 or 2 makes onDraw skip all items and strokes and makes onTouchEvent
     * return false.
     */
    public static int onTouchPaintFLAG = 1;


    public static int getOnTouchPaintFLAG() {
        return CollageViewMaker.onTouchPaintFLAG;
    }

    public static int currentColor =0;
    /**
     * Starts at 1; onDraw drops it to 0 once any item is unlocked, which stops mode 1 touches from
     * also drawing strokes.
     */
    static int allItemsReady = 1;
    /**
     * Stored strokes and the live stroke are drawn 4 px wider than this value, so the default 12
     * gives 16.
     */
    public static int strokeWidth = 12;
    private Path currentPath;
    public Paint strokePaint;
    private float lastX, lastY;
    /**
     * Finished strokes in drawing order; each one's color and width sit in pathColors and
     * pathWidths under the same Path object.
     */
    private ArrayList<Path> drawnPaths = new ArrayList<>();
    private ArrayList<Path> pendingPaths = new ArrayList<>();

    private MaskFilter embossFilter;
    private MaskFilter blurFilter;
    private Map<Path, Integer> pathColors = new HashMap<>();
    private Map<Path, Integer> pathWidths = new HashMap<>();



    /**
     * List order is stacking order: onDraw paints from first to last, and hit testing checks from
     * last to first, so the top item is picked.
     */
    public ArrayList<CollageItem> collageItems=new ArrayList<>();

    private MultiTouchController<CollageItem> touchHandler = new MultiTouchController<>(this);
    private int selectedIndex = -1;
    private MultiTouchController.PointInfo touchState = new MultiTouchController.PointInfo();
    private boolean pendingFlag=true;
    // Bit 1 enables rotation, bit 2 enables separate X/Y scaling
    private int transformMode=1;


    public CollageViewMaker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollageViewMaker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public static void setOnTouchPaintFLAG(int flag){
        CollageViewMaker.onTouchPaintFLAG = flag;
    }



    private void init(Context context) {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.BLUE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(12);

        embossFilter = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        borderPaint.setColor(Color.YELLOW);
        borderPaint.setStrokeWidth(5);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        setBackgroundColor(Color.TRANSPARENT);
        currentPath = new Path();

    }


    /**
     * Builds the live stroke from one touch stream and on lift moves it into the stored strokes;
     * other actions, such as a second finger, are consumed without a redraw.
     */
    public boolean onDrawTouch(MotionEvent event) {



        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pendingPaths.clear();
                currentPath.reset();
                currentPath.moveTo(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - lastX);
                float dy = Math.abs(y - lastY);
                // Moves under 4 px on both axes are dropped to keep the curve smooth. Each curve
                // uses the last point as control and ends at the midpoint: from (10,10) to (20,14)
                // gives quadTo(10,10,15,12).
                if (dx >= 4 || dy >= 4) {
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Ends the stroke at the last accepted point, then stores it with the color and
                // width current at lift time, so later changes leave it as drawn.
                currentPath.lineTo(lastX, lastY);
                drawnPaths.add(currentPath);
                pathColors.put(currentPath, currentColor);
                pathWidths.put(currentPath, strokeWidth + 4);
                currentPath = new Path();
                currentPath.reset();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /**
     * Field initializers run before the constructor body, so init can style this paint although it
     * is declared further down.
     */
    private Paint borderPaint = new Paint();

    public Drawable getDrawable() {
        return collageItems.get(0).drawable;
    }

    public int getPaintColor() {
        return strokePaint.getColor();
    }

    /**
     * Falls back to the last, topmost item when none is selected, and to -1 when the list is
     * empty.
     */
    public int getPosition() {
        return selectedIndex != -1 ? selectedIndex :
                (collageItems.size() != 0 ? collageItems.size() - 1 : -1);
    }

    /**
     * Removes the selected item and clears the selection; with no selection it only redraws.
     * Returns how many items remain.
     */
    public int deleteSelected() {
        try {
            if (selectedIndex != -1) {
                collageItems.remove(selectedIndex);
                selectedIndex = -1;
            }
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Nothing to Delete", Toast.LENGTH_SHORT).show();
        }
        return collageItems.size();
    }


    @Override
    public CollageItem getDraggableObjectAtPoint(MultiTouchController.PointInfo touch) {
        float x = touch.getX();
        float y = touch.getY();

        // Checks from the top item down and stops at the first whose unrotated rectangle holds the
        // point. When the list is empty the loop does not run and selectedIndex keeps its old
        // value.
        for (int i = collageItems.size() - 1; i >= 0; i--) {
            CollageItem item = collageItems.get(i);
            if (item.contains(x, y)) {
                selectedIndex = i;
                return item;
            }
            selectedIndex = -1; // Clear selection while no item is hit
        }
        return null;
    }


    /**
     * Adds a copy of the bitmap as a new top item and places it through setBitmap; only items
     * added with fitHeight become selected. Returns the new count, so the new item's index is the
     * result minus one.
     */
    public int addItem(Context context, Bitmap bitmap, boolean fitHeight) {
        int result;

        if (fitHeight) {
            collageItems.add(new CollageItem(bitmap, fitHeight));
            result = collageItems.size();
            selectedIndex = collageItems.size() - 1; // Select newly added item

        } else
            collageItems.add(new CollageItem(bitmap, fitHeight));
        result = collageItems.size();

        String tag = result + "";
        collageItems.get(result - 1).setBitmap(bitmap);
        invalidate();

        return result;
    }

    @Override
    public void getPositionAndScale(CollageViewMaker.CollageItem region, MultiTouchController.PositionAndScale result) {

        // Bit 2 of transformMode picks separate X/Y scales over their average, and bit 1 enables
        // rotation; with X 1.1 and Y 1.3 the uniform scale is 1.2. The angle comes from the item
        // at selectedIndex, set by the last hit test.
        float itemScaleX = region.getScaleX();
        float itemScaleY = region.getScaleY();
        float averageScale = (itemScaleX + itemScaleY) / 2;
        result.set(region.getCenterX(),
                region.getCenterY(),
                (this.transformMode & 2) == 0,
                averageScale,
                ((this.transformMode & 2) != 0),
                region.getScaleX(),
                region.getScaleY(),
                ((this.transformMode & 1) != 0),
                region.getSelectedRotation());
    }

    @Override
    public void selectObject(CollageItem object, MultiTouchController.PointInfo touch) {
        touchState.set(touch);
        if (object != null && object.fitHeight) {

        }
        invalidate();
    }


    /**
     * These bounds hold only until the next draw, which resets them to the item's placed
     * rectangle.
     */
    public void setItemBitmap(Bitmap bitmap, int index) {
        collageItems.get(index).drawable = new BitmapDrawable(bitmap);
        collageItems.get(index).drawable.setBounds(0, 0, getWidth(), getHeight());
        invalidate();
    }

    @Override
    public boolean setPositionAndScale(CollageItem region, MultiTouchController.PositionAndScale result, MultiTouchController.PointInfo touch) {
        boolean res = false;
        // Locked items ignore gestures; otherwise the view redraws only when tryPlace accepts the
        // new placement.
        if (!region.locked) {
            touchState.set(touch);
            res = region.applyTouch(result);
            if (res) {
                invalidate();
            }
        }
        return res;
    }

    /**
     * One placed bitmap; setBitmap must run before draw, since it creates the drawable and sets
     * the size and rectangle.
     */
    public class CollageItem {
        public Bitmap bitmap;
        private Drawable drawable;
        /**
         * Placement limits: a 720x1280 area until setBitmap takes the screen's size.
         */
        private int canvasHeight = 1280;
        private int canvasWidth = 720;
        public int layer = 1;
        private boolean locked = false;
        private float centerX, centerY;
        private float scaleX, scaleY;
        private float rotation;
        private int width, height;
        private boolean isNew;
        private float left, top, right, bottom;
        private boolean fitHeight = false;
        public int defaultSize = 150;
        // Seek bar values: 200 is fully opaque; 2 is the smallest feather the feather bar takes.
        public int opacity = 200;
        public int feather = 2;

        public CollageItem(Bitmap bitmap, boolean fitHeight) {
            // Keeps a mutable ARGB_8888 copy, so later edits to this bitmap leave the caller's
            // bitmap unchanged.
            this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            this.isNew = true;
            this.fitHeight = fitHeight;

        }

        /**
         * Works out the unrotated rectangle from the center and half the size times the scale,
         * with width / 2 as integer division. With width 400 and scale 1.1 the half width is 220,
         * so a center x of 360 gives left 140 and right 580.
         */
        private boolean tryPlace(float x, float y, float scaleX, float scaleY, float rotation) {
            float rux = width / 2 * scaleX;
            float ruy = height / 2 * scaleY;
            float aleft = x - rux;
            float atop = y - ruy;
            float aright = x + rux;
            float abottom = y + ruy;

            // Refuses any placement leaving under 100 px of the item inside the screen area on
            // either axis. The item then keeps its previous position, scale and rotation.
            if ((aleft > (canvasWidth - 100)) || (aright < 100) || (atop > (canvasHeight - 100)) || (abottom < 100)) {
                return false;
            }
            centerX = x;
            centerY = y;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotation = rotation;
            this.left = aleft;
            this.top = atop;
            this.right = aright;
            this.bottom = abottom;
            return true;
        }

        public boolean contains(float x, float y) {
            return x >= left && x <= right && y >= top && y <= bottom;
        }

        /**
         * Bounds are reset to the placed rectangle on each draw; the canvas turns about its
         * center, converting rotation from radians to degrees, so π/2 draws at 90 degrees.
         */
        public void draw(Canvas canvas) {
            canvas.save();
            float cx = (left + right) / 2;
            float cy = (top + bottom) / 2;

            drawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
            canvas.translate(cx, cy);
            canvas.rotate(rotation * 180 / (float) Math.PI);
            canvas.translate(-cx, -cy);
            drawable.draw(canvas);
            canvas.restore();
        }

        /**
         * Reads the selected item rather than this one, so selectedIndex must be a valid index
         * when called.
         */
        public float getSelectedRotation() {
            return collageItems.get(selectedIndex).rotation;
        }

        public float getCenterX() {
            return centerX;
        }

        public float getCenterY() {
            return centerY;
        }

        public int getHeight2() {
            return height;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        /**
         * Takes the drawable's intrinsic size as the item's unscaled width and height.
         */
        public void setBitmap(Bitmap bitmap) {
            this.drawable = new BitmapDrawable(getResources(), bitmap);
            this.width = drawable.getIntrinsicWidth();
            this.height = drawable.getIntrinsicHeight();
            if (isNew) {

                float maxCanvasAxis = Math.max(canvasWidth, canvasHeight);
                float maxBitmapAxis = Math.max(width, height);

                Math.random();

            } else {
                // check if item is out of bound
                if ((right < 100) || (left > canvasWidth - 100)) {

                }
                if ((bottom < 100) || (top > canvasHeight - 100)) {

                }
            }

            // Placement limits switch from the 720x1280 default to the display size here, before
            // placing.
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int actualWidth = displayMetrics.widthPixels;
            canvasWidth = actualWidth;
            canvasHeight = displayMetrics.heightPixels;
            int actualHeight = getHeight2();
            if (!fitHeight) {
                actualHeight = displayMetrics.heightPixels;
            }
            // Centers the item horizontally at height / 2.6 with scale 1.1 and no rotation; on a
            // 1080x1920 display without fitHeight that is (540, about 738.5). With fitHeight the
            // bitmap's own height is the base. A refused placement keeps the earlier values.
            tryPlace(actualWidth / 2, actualHeight / 2.6f,
                    1.1f, 1.1f,
                    (float) 0);
        }

        /**
         * The controller's offsets become the new center, and the same edge rule in tryPlace can
         * refuse the update.
         */
        public boolean applyTouch(MultiTouchController.PositionAndScale result) {
            return tryPlace(result.getXOff(), result.getYOff(),
                    (transformMode & 2) != 0 ? result.getScaleX() : result.getScale(),
                    (transformMode & 2) != 0 ? result.getScaleY() : result.getScale(),
                    result.getAngle());
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int result = getOnTouchPaintFLAG();
        // Mode 1 paints items from first to last so later items cover earlier ones, then the
        // stored strokes on top.
        if (result == 1) {
            int allSize = collageItems.size();
            String tag = allSize + "";
            for (int i = 0; i < allSize; i++) {
                collageItems.get(i).draw(canvas);
            }
            for (int i = 0; i < allSize; i++) {
                int locked = collageItems.get(i).locked == true ? 1 : 0;
                if (locked == 0) {
                    allItemsReady = 0;
                    break;
                }
            }

            for (Path path : drawnPaths) {
                strokePaint.setColor(pathColors.get(path));
                strokePaint.setStrokeWidth(pathWidths.get(path));
                canvas.drawPath(path, strokePaint);
            }

        } else if (result == 2) {

            int allSize = collageItems.size();
            for (int i = 0; i < allSize; i++) {
                collageItems.get(i).draw(canvas);
            }
            for (Path path : drawnPaths) {
                strokePaint.setColor(pathColors.get(path));
                strokePaint.setStrokeWidth(pathWidths.get(path));
                canvas.drawPath(path, strokePaint);
            }
        } else {
            // Any other mode draws nothing here, not even the live stroke.
            return;
        }
        // The stroke still in progress uses the current color and width plus 4.
        strokePaint.setColor(currentColor);
        strokePaint.setStrokeWidth(strokeWidth + 4);
        canvas.drawPath(currentPath, strokePaint);


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a down event means the view gets no further events of that gesture.
        if (!touchEnabled) {
            return false;
        } else {
            int result = getOnTouchPaintFLAG();
            if (result == 1) {
                // In mode 1 an event may also extend a stroke while allItemsReady is 1, but the
                // controller's result decides whether it is consumed.
                if (allItemsReady == 1) {
                    onDrawTouch(event);
                }

                return touchHandler.onTouchEvent(event);
            } else if (result == 2) {
                return onDrawTouch(event);
            }
            return false;
        }
    }


    /**
     * Needs at least one item; the new drawable gets its bounds on the next draw.
     */
    public void setDrawable(Drawable drawable) {
        collageItems.get(0).drawable = drawable;

    }


    @Override
    public void setEnabled(boolean enabled) {
        // Only sets the static flag shared by all instances; super is not called, so the View's
        // own enabled state stays as it was.
        touchEnabled = enabled;

    }





}
