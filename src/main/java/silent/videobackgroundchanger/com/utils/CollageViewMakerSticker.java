/*
 * Shows stickers built from bitmaps on a transparent View and lets the user drag, scale and rotate
 * them. onTouchEvent hands each MotionEvent to a MultiTouchController built with this view as its
 * callback object, and getDraggableObjectAtPoint, getPositionAndScale and setPositionAndScale
 * pick, read and update one StickerItem. addSticker replaces the list with a single item made from
 * the given bitmap. Each StickerItem keeps a center, two scales, a rotation in radians and an
 * unrotated box that place recomputes and contains tests; flags decides how touch scales reach it.
 */
package silent.videobackgroundchanger.com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import multitouch.MultiTouchController;

/**
 * Draws StickerItems in list order and implements the MultiTouchController.MultiTouchObjectCanvas callbacks for them. The last item
 * in the list is drawn on top and is also the first one hit-tested.
 */
public class CollageViewMakerSticker extends View implements MultiTouchController.MultiTouchObjectCanvas<CollageViewMakerSticker.StickerItem> {


    Context context;
    /**
     * Index in stickers of the item last found under a touch, or -1.
     */
    private int selectedIndex;
    boolean dirty;
    public ArrayList<StickerItem> stickers;
    private MultiTouchController<StickerItem> gestureDetector;
    /**
     * Last pointer state copied in by selectObject and setPositionAndScale; drawOverlay reads it.
     */
    private MultiTouchController.PointInfo touchPoint;
    /**
     * When true, onDraw calls drawOverlay after painting the stickers.
     */
    private boolean showOverlay;
    private int flags;

    public CollageViewMakerSticker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CollageViewMakerSticker(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.selectedIndex = -1;
        this.dirty = false;
        this.stickers = new ArrayList<>();
        this.gestureDetector = new MultiTouchController<>(this);
        this.touchPoint = new MultiTouchController.PointInfo();
        this.showOverlay = true;
        // Bit value 1 feeds the rotation argument in getPositionAndScale. Bit value 2 switches it and applyTouch from
        // one shared scale to separate x and y scales. The start value 1 gives uniform scaling
        // with rotation.
        this.flags = 1;
        init(context);
    }

    private void drawOverlay(Canvas canvas) {
        this.touchPoint.isDown();
    }

    private void init(Context context) {
        setBackgroundColor(0);
        this.context = context;
    }

    /**
     * Searches from the end of the list, so the item painted on top wins. On a miss over a
     * non-empty list selectedIndex ends at -1; with an empty list it keeps its earlier value and
     * null is returned.
     */
    @Override
    public StickerItem getDraggableObjectAtPoint(MultiTouchController.PointInfo touch) {
        float i = touch.getX();
        float j = touch.getY();
        for (int size = this.stickers.size() - 1; size >= 0; size--) {
            StickerItem stickerItem = this.stickers.get(size);
            if (stickerItem.contains(i, j)) {
                this.selectedIndex = size;
                return stickerItem;
            }
            this.selectedIndex = -1;
        }
        return null;
    }

    public int getSize() {
        return this.stickers.size();
    }

    /**
     * Reports the item's center, the mean of its two scales as the uniform scale, both axis scales
     * and its rotation. The three booleans come from flags: bit 2 clear, bit 2 set, bit 1 set.
     * Example: scaleX 1.0 and scaleY 2.0 report a uniform scale of 1.5.
     */
    @Override
    public void getPositionAndScale(StickerItem drawableItem, MultiTouchController.PositionAndScale touch) {
        touch.set(drawableItem.getPosX(), drawableItem.getPosY(), (2 & this.flags) == 0, (drawableItem.getScaleX() + drawableItem.getScaleY()) / 2.0f, (this.flags & 2) != 0, drawableItem.getScaleX(), drawableItem.getScaleY(), (this.flags & 1) != 0, drawableItem.getRotation());
    }

    /**
     * Clearing first keeps at most one sticker, so the returned count is always 1 and the loop
     * runs createDrawable once on the new item; invalidate then schedules onDraw.
     */
    public int addSticker(Context paramContext,Bitmap mainBitmap){

        stickers.clear();
        stickers.add(new StickerItem(mainBitmap));
        int count = this.stickers.size();
        for(int i = 0; i < count; ++i) {
            this.stickers.get(count-1).createDrawable(mainBitmap);
        }

        this.invalidate();
        return count;
    }

    /**
     * Copies the pointer state and requests a redraw; no item is changed here.
     */
    @Override
    public void selectObject(StickerItem drawableItem, MultiTouchController.PointInfo point) {
        this.touchPoint.set(point);
        invalidate();
    }

    /**
     * Returns applyTouch's answer and redraws only when place accepted the new pose.
     */
    @Override
    public boolean setPositionAndScale(StickerItem drawableItem, MultiTouchController.PositionAndScale touch, MultiTouchController.PointInfo point) {
        this.touchPoint.set(point);
        boolean moved = drawableItem.applyTouch(touch);
        if (moved) {
            invalidate();
        }
        return moved;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = this.stickers.size();
        // List order is paint order, matching the reverse search in getDraggableObjectAtPoint.
        for (int i = 0; i < count; i++) {
            this.stickers.get(i).draw(canvas);
        }
        if (this.showOverlay) {
            drawOverlay(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return this.gestureDetector.onTouchEvent(motionEvent);
    }


    /**
     * An inner class, so createDrawable can use the view's getResources and applyTouch can read
     * flags.
     */
    class StickerItem {
        private Drawable drawable;
        private Bitmap bitmap;
        private int drawableHeight;
        private int drawableWidth;
        private int canvasHeight;
        private int canvasWidth;
        private float posX;
        private float posY;
        private float scaleX;
        private float scaleY;
        private float rotation;
        private float left;
        private float right;
        private float top;
        private float bottom;
        private boolean keepInside;
        public StickerItem(Bitmap bitmap) {
            // place measures its off-canvas test against this fixed 800 by 1280 area, not the
            // view's real size.
            this.canvasHeight = 1280;
            this.canvasWidth = 800;
            this.keepInside = true;
            this.bitmap = bitmap;
        }
        /**
         * Builds the unrotated box from half the intrinsic size (integer-halved) times each scale.
         * Example: a 200x100 drawable at center (400, 320) and scale 1 gets left 300, right 500,
         * top 270, bottom 370. A false result leaves every field as it was.
         */
        private boolean place(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
            float halfWidth = (this.drawableWidth / 2) * scaleX;
            float halfHeight = (this.drawableHeight / 2) * scaleY;
            float left = centerX - halfWidth;
            float top = centerY - halfHeight;
            float right = halfWidth + centerX;
            float bottom = halfHeight + centerY;
            // Refuses a pose whose box lies wholly past a 10-pixel margin of the canvas, such as
            // center x -95 on that drawable, where right becomes 5.
            if (left > this.canvasWidth - 10.0f || right < 10.0f || top > this.canvasHeight - 10.0f || bottom < 10.0f) {
                return false;
            }
            this.posX = centerX;
            this.posY = centerY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotation = rotation;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            return true;
        }
        /**
         * Inclusive test on the unrotated box, so a rotated sticker is hit-tested by its box
         * before rotation.
         */
        public boolean contains(float x, float y) {
            return x >= this.left && x <= this.right && y >= this.top && y <= this.bottom;
        }
        /**
         * Needs createDrawable to have set drawable first. Rotation is stored in radians and
         * turned into degrees around the box center; save and restore keep that rotation off later
         * items.
         */
        public void draw(Canvas canvas) {
            canvas.save();
            float centerX = (this.right + this.left) / 2.0f;
            float centerY = (this.bottom + this.top) / 2.0f;
            this.drawable.setBounds((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
            canvas.translate(centerX, centerY);
            canvas.rotate((this.rotation * 180.0f) / (float) Math.PI);
            canvas.translate(-centerX, -centerY);
            this.drawable.draw(canvas);
            canvas.restore();
        }
        public float getRotation() {
            return this.rotation;
        }
        public float getPosX() {
            return this.posX;
        }
        public float getPosY() {
            return this.posY;
        }
        public float getScaleX() {
            return this.scaleX;
        }
        public float getScaleY() {
            return this.scaleY;
        }
        /**
         * Wraps the bitmap passed to the constructor and records its intrinsic size, which place
         * then uses for the box.
         */
        public void createDrawable(Bitmap src) {
            this.drawable = new BitmapDrawable(getResources(), this.bitmap);
            this.drawableWidth = this.drawable.getIntrinsicWidth();
            this.drawableHeight = this.drawable.getIntrinsicHeight();
            if (this.keepInside) {
                float max = Math.max(this.canvasWidth, this.canvasHeight);
                float max2 = Math.max(this.drawableWidth, this.drawableHeight);
                float random = (float) Math.random();
            } else {
                if (this.right >= 10.0f) {
                    boolean offRight = this.left > this.canvasWidth - 10.0f;
                }
                if (this.bottom <= 10.0f) {
                    boolean offBottom = this.top > this.canvasHeight - 10.0f;
                }
            }
            // The center (400, 320) lies inside the canvas, so this first place is always accepted
            // at scale 1 with no rotation.
            place(this.canvasWidth / 2, this.canvasHeight / 4, 1.0f, 1.0f, 0.0f);
        }
        public boolean applyTouch(MultiTouchController.PositionAndScale touch) {
            // With bit value 2 clear, touch.getScale() sets both axes, so the aspect ratio is kept. A
            // refused move leaves the sticker where it was.
            return place(touch.getXOff(), touch.getYOff(), (CollageViewMakerSticker.this.flags & 2) != 0 ? touch.getScaleX() : touch.getScale(), (CollageViewMakerSticker.this.flags & 2) != 0 ? touch.getScaleY() : touch.getScale(), touch.getAngle());
        }
    }
}
