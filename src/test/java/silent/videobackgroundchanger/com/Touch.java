/*
 * Builds synthetic MotionEvents from flat x,y lists and dispatches them straight to a view. Tests
 * can then drive single-finger drags and multi-pointer gestures without a real input pipeline.
 */
package silent.videobackgroundchanger.com;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * Sends one- and two-finger touch events to a view.
 */
public final class Touch {
    private Touch() {
    }

    /**
     * Takes pointers as x,y pairs, so an odd trailing value is ignored; each pointer's id equals
     * its index.
     */
    public static void send(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, button state, device, edge flags,
        // source and flags are zero, and both precisions are 1.
        MotionEvent event = MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to the pool once the view has handled it.
        event.recycle();
    }

    /**
     * A one-finger drag through the given points.
     */
    public static void drag(View view, float... xy) {
        // Needs at least one pair: the first pair is the down point and the last pair is the up
        // point. Each pair after the first is also sent as a move.
        send(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            send(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        send(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    public static int pointerDown(int index) {
        // Packs the pointer index into the action; for example, index 1 gives 5 | (1 << 8) =
        // 0x105.
        return MotionEvent.ACTION_POINTER_DOWN | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }
}
