/*
 * Acts as a hand-off: onCreate copies DrawView.maskBitmap into SharedBitmapHolder.sourceBitmap,
 * starts VideoBackgroundActivity with request code 1011 and finishes at once. A result with
 * request 99 and result code 999 also clears SharedBitmapHolder.preloadedBitmap before finishing.
 */
package silent.videobackgroundchanger.com;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.customView.DrawView;

public class SetBackgroundBannerActivity extends Activity {

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 99 && i2 == 999) {
            SharedBitmapHolder.preloadedBitmap = null;
            finish();
        }
        if (i == 1011) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is FEATURE_NO_TITLE, flag 1024 is FLAG_FULLSCREEN and flag 128 is
        // FLAG_KEEP_SCREEN_ON.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().addFlags(128);
        // DrawView.maskBitmap must be set before this screen starts. A mutable copy is handed
        // over through SharedBitmapHolder.
        SharedBitmapHolder.sourceBitmap = DrawView.maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        startActivityForResult(new Intent(this, VideoBackgroundActivity.class), 1011);
        finish();
    }
}
