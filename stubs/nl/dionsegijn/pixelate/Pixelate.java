// Stand-in for a pixelation library (not served here): setDensity(density) sets how many blocks
// fit across the shorter side, and make() paints each block in its average colour and hands the
// result on.
package nl.dionsegijn.pixelate;

import android.graphics.Bitmap;

public class Pixelate {
    private final Bitmap source;
    private int density = 100;
    private OnPixelateListener listener;

    public Pixelate(Bitmap source) {
        this.source = source;
    }

    public Pixelate setDensity(int density) {
        this.density = density;
        return this;
    }

    public Pixelate setListener(OnPixelateListener listener) {
        this.listener = listener;
        return this;
    }

    public void make() {
        int width = source.getWidth();
        int height = source.getHeight();
        int block = Math.max(1, (int) Math.ceil(Math.min(width, height) / (double) Math.max(1, density)));
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int top = 0; top < height; top += block) {
            for (int left = 0; left < width; left += block) {
                int bottom = Math.min(top + block, height), right = Math.min(left + block, width);
                long a = 0, r = 0, g = 0, b = 0;
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int p = pixels[y * width + x];
                        a += p >>> 24;
                        r += (p >> 16) & 255;
                        g += (p >> 8) & 255;
                        b += p & 255;
                    }
                }
                int n = (bottom - top) * (right - left);
                int average = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * width + x] = average;
                    }
                }
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        if (listener != null) {
            listener.onPixelated(result, density);
        }
    }
}
