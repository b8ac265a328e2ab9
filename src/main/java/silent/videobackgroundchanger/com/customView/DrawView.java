/*
 * Keeps two copies of each image it is given: an untouched original and a mutable mask that the
 * view displays and the erase strokes draw into. Each stroke is recorded with its width, so undo
 * rebuilds the mask by redrawing the original and replaying the strokes that remain. The mask is a
 * static field, so other screens can read the erased result after the view is gone. setImageBitmap
 * must come before any touch, because onTouchEvent ignores input until a mask exists.
 */
package silent.videobackgroundchanger.com.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * Shows the photo and erases it under the finger: each stroke clears a round brush along its path,
 * so those pixels become transparent. The size seek bar sets the brush.
 */
public class DrawView extends ImageView implements SeekBar.OnSeekBarChangeListener {
    /**
     * The erased photo as it stands.
     */
    public static Bitmap maskBitmap;
    /**
     * Untouched copy that undo uses as the starting point for its replay.
     */
    private Bitmap originalBitmap;
    private Canvas maskCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Runs parallel to strokeWidths: index i in both lists describes one stroke, so the two are
     * always added to and removed from together.
     */
    private final ArrayList<Path> strokes = new ArrayList<>();
    private final ArrayList<Float> strokeWidths = new ArrayList<>();
    /**
     * Null between strokes; it is set on touch-down and cleared on up or cancel.
     */
    private Path currentPath;
    private int size = 15;

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // CLEAR makes every pixel the stroke covers transparent, whatever its colour.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Both copies are ARGB_8888 so erased pixels can hold alpha. Only the mask is mutable, as
        // a Canvas needs.
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        maskBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        maskCanvas = new Canvas(maskBitmap);
        // A new image drops the stroke history, so undo never replays strokes onto a different
        // photo.
        strokes.clear();
        strokeWidths.clear();
        super.setImageBitmap(maskBitmap);
    }

    /**
     * The brush diameter, in the photo's pixels.
     */
    public void setSize(int size) {
        // Applies from the next touch event on. The list records each stroke's width at its
        // touch-down.
        this.size = size;
    }

    /**
     * Takes back the last stroke.
     */
    public void undo() {
        if (strokes.isEmpty()) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        strokeWidths.remove(strokeWidths.size() - 1);
        // Wiping to transparent first makes the redraw a true restore; drawing the original over
        // the erased mask would blend wherever the original has partial alpha.
        maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        maskCanvas.drawBitmap(originalBitmap, 0, 0, null);
        // Replays the remaining strokes in their original order, each with its own width.
        for (int i = 0; i < strokes.size(); i++) {
            drawStroke(strokes.get(i), strokeWidths.get(i));
        }
        invalidate();
    }

    private void drawStroke(Path path, float width) {
        erasePaint.setStrokeWidth(width);
        maskCanvas.drawPath(path, erasePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (maskBitmap == null) {
            return false;
        }
        // Touch points are mapped from the view into the photo's pixels.
        Matrix toBitmap = new Matrix();
        getImageMatrix().invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                // A zero-length segment, so a tap with no movement still clears a round dot under
                // the round cap.
                currentPath.lineTo(point[0], point[1]);
                strokes.add(currentPath);
                strokeWidths.add((float) size);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves with no active stroke, such as after a cancel, are refused.
                if (currentPath == null) {
                    return false;
                }
                currentPath.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPath = null;
                return true;
            default:
                return true;
        }
        // The whole path so far is drawn again on every event. Clearing pixels that are already
        // clear changes nothing, so the repeats add no extra erasing.
        drawStroke(currentPath, size);
        invalidate();
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The seek bar's progress is used directly as the brush diameter, in bitmap pixels.
        setSize(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
