/*
 * Holds four public float coordinates with no logic or checks.
 */
package network.api;

// A frame slot's corners, (x1, y1) and (x2, y2), as FrameActivity.parseFrameSlots reads them.
public class Bounds {
    public float x2;
    public float x1;
    public float y2;
    public float y1;
}
