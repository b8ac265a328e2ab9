// Stand-in for a multi-touch controller library that is not served here: one finger drags the
// object under it, two fingers pinch to scale it and turn to rotate it. Only the members that the
// collage views call.
package multitouch;

import android.view.MotionEvent;

public class MultiTouchController<T> {

    /**
     * The view that holds the objects: it finds the object under a touch, reports its position,
     * scale and angle, and applies new ones.
     */
    public interface MultiTouchObjectCanvas<T> {
        T getDraggableObjectAtPoint(PointInfo touchPoint);

        void getPositionAndScale(T object, PositionAndScale result);

        boolean setPositionAndScale(T object, PositionAndScale newPosition, PointInfo touchPoint);

        void selectObject(T object, PointInfo touchPoint);
    }

    /**
     * The touch as it stands: the first finger, or the midpoint of two, with their distance and
     * angle.
     */
    public static class PointInfo {
        private float x, y, span, angle;
        private int pointerCount;
        private boolean down;

        public void set(PointInfo other) {
            x = other.x;
            y = other.y;
            span = other.span;
            angle = other.angle;
            pointerCount = other.pointerCount;
            down = other.down;
        }

        void set(MotionEvent event) {
            int action = event.getActionMasked();
            // A lifting finger no longer counts.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            int first = -1, second = -1;
            for (int i = 0; i < event.getPointerCount() && second < 0; i++) {
                if (i == skip) {
                    continue;
                }
                if (first < 0) {
                    first = i;
                } else {
                    second = i;
                }
            }
            down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL && first >= 0;
            if (first < 0) {
                return;
            }
            pointerCount = second < 0 ? 1 : 2;
            x = event.getX(first);
            y = event.getY(first);
            if (second >= 0) {
                float dx = event.getX(second) - x;
                float dy = event.getY(second) - y;
                x += dx / 2;
                y += dy / 2;
                span = (float) Math.hypot(dx, dy);
                angle = (float) Math.atan2(dy, dx);
            }
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isDown() {
            return down;
        }
    }

    /**
     * An object's centre, scale (one, or per axis) and angle in radians. The flags tell which of
     * them the object takes.
     */
    public static class PositionAndScale {
        private float xOff, yOff, scale, scaleX, scaleY, angle;

        public void set(float xOff, float yOff, boolean updateScale, float scale, boolean updateScaleXY,
                        float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.xOff = xOff;
            this.yOff = yOff;
            this.scale = updateScale ? scale : 1;
            this.scaleX = updateScaleXY ? scaleX : 1;
            this.scaleY = updateScaleXY ? scaleY : 1;
            this.angle = updateAngle ? angle : 0;
        }

        public float getXOff() {
            return xOff;
        }

        public float getYOff() {
            return yOff;
        }

        public float getScale() {
            return scale;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getAngle() {
            return angle;
        }
    }

    private final MultiTouchObjectCanvas<T> canvas;
    private final PointInfo touch = new PointInfo();
    private final PointInfo anchor = new PointInfo();
    private final PositionAndScale start = new PositionAndScale();
    private final PositionAndScale next = new PositionAndScale();
    private T dragged;

    public MultiTouchController(MultiTouchObjectCanvas<T> canvas) {
        this.canvas = canvas;
    }

    public boolean onTouchEvent(MotionEvent event) {
        touch.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = canvas.getDraggableObjectAtPoint(touch);
                canvas.selectObject(dragged, touch);
                startGesture();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger more or less starts the gesture again from where the object is now.
                startGesture();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    boolean pinch = anchor.pointerCount == 2 && touch.pointerCount == 2 && anchor.span > 0;
                    float factor = pinch ? touch.span / anchor.span : 1;
                    float turn = pinch ? touch.angle - anchor.angle : 0;
                    next.set(start.xOff + touch.x - anchor.x, start.yOff + touch.y - anchor.y,
                            true, start.scale * factor, true, start.scaleX * factor, start.scaleY * factor,
                            true, start.angle + turn);
                    canvas.setPositionAndScale(dragged, next, touch);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                canvas.selectObject(null, touch);
                return true;
            default:
                return true;
        }
    }

    private void startGesture() {
        anchor.set(touch);
        if (dragged != null) {
            canvas.getPositionAndScale(dragged, start);
        }
    }
}
