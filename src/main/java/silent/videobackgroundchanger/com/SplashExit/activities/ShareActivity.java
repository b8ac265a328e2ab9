/*
 * Reads the static UriUtils.savedPath once in onCreate to label and play the video, and again on
 * each share tap. While the path is null nothing plays and sharing does nothing.
 */
package silent.videobackgroundchanger.com.SplashExit.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;

import silent.videobackgroundchanger.com.R;
import util.UriUtils;

/**
 * Shows the video that was just recorded and shares it.
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        final VideoView videoView = (VideoView) findViewById(R.id.savedVideo);
        // With no path, the video view stays empty and the label keeps its layout text.
        if (UriUtils.savedPath != null) {
            ((TextView) findViewById(R.id.savedPath)).setText(getString(R.string.saved_to, UriUtils.savedPath));
            videoView.setVideoPath(UriUtils.savedPath);
            videoView.start();
        }
        findViewById(R.id.shareVideo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UriUtils.savedPath == null) {
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                // The video leaves the app through its own FileProvider, as home shares its image.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(UriUtils.savedPath)));
                // Lets the receiving app read the content URI without its own storage permission.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(share, "Share Video using"));
            }
        });
    }
}
