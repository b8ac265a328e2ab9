/*
 * Immutable wrapper for one drawable id; BgImageAdapter makes one for each id it is given.
 */
package models;

/**
 * A bundled background, by its drawable id.
 */
public class LocalBackground {
    private final int resId;

    public LocalBackground(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
