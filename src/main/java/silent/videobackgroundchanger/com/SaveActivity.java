/*
 * All the work happens once, in onCreate: display, write, report. The result 999 is set only after
 * the PNG write completes with no IOException. On failure the result stays the default, so the
 * opener is not told to close.
 */
package silent.videobackgroundchanger.com;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;

/**
 * Shows the composed picture in SharedBitmapHolder.outputBitmap, saves it as a PNG in
 * Pictures/<app_name>/ and answers 999, which closes the screen that opened it.
 */
public class SaveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        Bitmap bitmap = SharedBitmapHolder.outputBitmap;
        ((ImageView) findViewById(R.id.savedImage)).setImageBitmap(bitmap);
        // The folder is named from the app_name string. mkdirs returns false when the folder
        // already exists, and that return is ignored.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        folder.mkdirs();
        // The millisecond timestamp in the name means each save creates a new file.
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream on both success and failure.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            String message = getString(R.string.saved_to, file.getAbsolutePath());
            ((TextView) findViewById(R.id.savedPath)).setText(message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            setResult(999);
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the image", Toast.LENGTH_SHORT).show();
        }
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
