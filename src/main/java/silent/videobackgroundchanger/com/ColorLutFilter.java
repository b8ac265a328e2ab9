package silent.videobackgroundchanger.com;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

@SuppressLint({"NewApi"})
public class ColorLutFilter {
    // Static: each new instance replaces the RenderScript context that all instances use.
    private static RenderScript renderScript;
    private final int sizeX = 64;
    private final int sizeY = 64;
    private final int sizeZ = 64;
    Context context;
    // The LUT of the kernel that applyLut builds, destroyed with it after each call.
    private Allocation lutAllocation;

    public ColorLutFilter(Context context) {

        this.context = context;
        renderScript = RenderScript.create(context);
    }

    // The LUT image holds 8x8 tiles of 64x64 pixels, one tile per blue level.
    private synchronized Allocation buildLutAllocation(RenderScript rs, Bitmap bitmap) {
        Type.Builder elm = new Type.Builder(rs, Element.U8_4(rs));
        elm.setX(this.sizeX);
        elm.setY(this.sizeY);
        elm.setZ(this.sizeZ);
        Allocation ret = Allocation.createTyped(rs, elm.create());
        int pixOrder = 0;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] data = new int[(w * h)];
        int[] lutInt = new int[(w * h)];
        bitmap.getPixels(data, 0, w, 0, 0, w, h);

        for (int z = 0; z < this.sizeZ; z++) {
            for (int y = 0; y < this.sizeY; y++) {
                for (int x = 0; x < this.sizeX; x++) {
                    try {
                        // Expects a 512 x 512 image of 8 x 8 tiles. Example: z = 10, y = 0, x = 0
                        // reads zero-based tile row 1, column 2, at data[64 * w + 128].
                        pixOrder = data[(((z / 8) * w * 64) + ((z % 8) * 64) + (y * w)) + x];
                        // Red and blue swap and alpha becomes 255, so on little-endian devices
                        // each int lies in memory as R, G, B, A bytes, the U8_4 order. The
                        // destination index is 4096z + 64y + x.
                        lutInt[(((this.sizeX * 64) * z) + (y * 64)) + x] = ((pixOrder & 255) << 16) | (255 & ((pixOrder & 16711680) >> 16)) | -16777216 | ((255 & ((pixOrder & 65280) >> 8)) << 8);
                    } catch (Exception e) {
                    }
                }
            }
        }
        try {
            ret.copyFromUnchecked(lutInt);
        } catch (Exception e) { }
        return ret;
    }

    private ScriptIntrinsic3DLUT createLutKernel(Bitmap bitmap) {
        ScriptIntrinsic3DLUT scriptIntrinsic3DLUT = ScriptIntrinsic3DLUT.create(renderScript, Element.RGBA_8888(renderScript));
        lutAllocation = buildLutAllocation(renderScript, bitmap);
        scriptIntrinsic3DLUT.setLUT(lutAllocation);
        return scriptIntrinsic3DLUT;
    }

    // The output has the input's size and config. The LUT kernel is rebuilt from lutBitmap on
    // every call, and its RGBA_8888 element matches Allocations made from ARGB_8888 bitmaps. The
    // call's allocations and kernel are destroyed once the output holds the result.
    public Bitmap applyLut(Bitmap bitmap, Bitmap lutBitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        ScriptIntrinsic3DLUT lutKernel = createLutKernel(lutBitmap);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);
        lutKernel.forEach(inputAllocation, outputAllocation);
        // Results reach the output bitmap only through this copy.
        outputAllocation.copyTo(output);
        inputAllocation.destroy();
        outputAllocation.destroy();
        lutAllocation.destroy();
        lutKernel.destroy();
        return output;
    }
}
