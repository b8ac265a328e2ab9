/*
 * Checks the sticker that the background editor builds from the shared cut-out bitmap. The sticker
 * must start at a fixed spot, follow a drag by the same offset as the finger, and refuse a move
 * that would leave its area. Both shared bitmaps are set before the activity is built, and the
 * sticker is taken as the first entry of the view's list.
 */
package silent.videobackgroundchanger.com.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import silent.videobackgroundchanger.com.EditBackGroundActivity;
import silent.videobackgroundchanger.com.R;
import silent.videobackgroundchanger.com.Touch;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;

@RunWith(RobolectricTestRunner.class)
public class CollageViewMakerStickerTest {

    @Test
    public void stickerMovesByDragAndStaysInsideItsArea() {
        SharedBitmapHolder.sharedBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        Bitmap cutOut = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cutOut.eraseColor(Color.RED);
        SharedBitmapHolder.sharedCutoutBitmap = cutOut;
        EditBackGroundActivity activity = Robolectric.buildActivity(EditBackGroundActivity.class).setup().get();
        CollageViewMakerSticker sticker = activity.findViewById(R.id.movingLayout);
        CollageViewMakerSticker.StickerItem item = sticker.stickers.get(0);
        assertEquals(400, item.getPosX(), 0.01f);
        assertEquals(320, item.getPosY(), 0.01f);

        // The drag runs from (400, 320) through (350, 300) to (300, 280), so the finger's offset
        // is 100 left and 40 up, and the sticker must end with that same offset.
        Touch.drag(sticker, 400, 320, 350, 300, 300, 280);
        assertEquals(300, item.getPosX(), 0.01f);
        assertEquals(280, item.getPosY(), 0.01f);

        // A drag that would take the sticker out of its 800 x 1280 area is refused.
        Touch.drag(sticker, 300, 280, 300, -100);
        // Moving y from 280 to -100 would put the sticker outside its area, so y must still be 280
        // after the drag; x is not checked here.
        assertEquals(280, item.getPosY(), 0.01f);
    }
}
