/*
 * Plays a looping, muted background clip behind a collage built from the shared source bitmap, and
 * records the screen into a video. Tapping a thumbnail swaps the clip by index, and the seek bar
 * sets the collage's opacity. save asks for a length, requestScreenCapture asks for capture
 * consent, and onActivityResult picks the output location and starts the recorder along with a
 * countdown whose end stops it. HBRecorderOnComplete then publishes the file and opens the share
 * screen after an interstitial; values and videoUri, set in onActivityResult, are read back by
 * markVideoFinished.
 */
package silent.videobackgroundchanger.com;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.personal.adsdk.AdCallback;
import com.personal.adsdk.AdConfig;
import com.personal.adsdk.AdManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import silent.videobackgroundchanger.com.SplashExit.activities.ShareActivity;
import silent.videobackgroundchanger.com.commonUse.SharedBitmapHolder;
import silent.videobackgroundchanger.com.customView.CollageViewMaker;
import silent.videobackgroundchanger.com.customView.HorizontalListView;
import util.UriUtils;

public class VideoBackgroundActivity extends Activity implements com.hbisoft.hbrecorder.HBRecorderListener {
    /**
     * Matched in onActivityResult to tell the capture-consent reply apart from other results.
     */
    private static final int REQUEST_CODE_FOR_SCREEN_CAPTURE_INTENT = 1234;
    public static File saveDir;
    public static float randomSeed;
    public static String videoPath;
    com.hbisoft.hbrecorder.HBRecorder recorder;
    ContentResolver resolver;
    /**
     * Reused MediaStore column values: filled for the insert on Q and later, then cleared and
     * refilled by markVideoFinished.
     */
    ContentValues values;
    /**
     * Recording length in milliseconds, chosen in save and read by startCountdown. It is one
     * second longer than the button label, e.g. 16000 for 15 Sec.
     */
    long durationMs;
    View decorView;
    int systemUiFlags;
    Uri videoUri;
    CollageViewMaker collageView;
    VideoView videoView;
    StickerAdapter stickerAdapter;
    LinearLayout headerLayout;
    HorizontalListView listView;
    SeekBar seekBar;
    boolean rated, invited;
    TextView countDownView;
    RelativeLayout mainLayout, screenViewAnimLayout, ratioLayout;
    public SharedPreferences preferences;
    private ImageView userImageView;
    /**
     * overlayAlpha follows the seek bar as progress + 5. secondsElapsed counts countdown ticks and
     * goes back to 0 when the timer finishes.
     */
    private int overlayAlpha = 20, secondsElapsed = 0;
    private MediaProjectionManager projectionManager;

    /**
     * Thumbnails shown by StickerAdapter. Index i here must name the same clip as index i in
     * rawVideoResIds, because the list click uses the position to pick the raw video.
     */
    public int[] videoResIds = new int[]{
            R.drawable.video2,
            R.drawable.video4,
            R.drawable.video9,
            R.drawable.video11,
            R.drawable.video12,
            R.drawable.video13,
            R.drawable.video15,
            R.drawable.video16,
            R.drawable.video19,
            R.drawable.video20,
            R.drawable.video23,
            R.drawable.video32,
            R.drawable.video33
    };
    int[] rawVideoResIds = new int[]{
            R.raw.video02,
            R.raw.video04,
            R.raw.video09,
            R.raw.video11,
            R.raw.video12,
            R.raw.video13,
            R.raw.video15,
            R.raw.video16,
            R.raw.video19,
            R.raw.video20,
            R.raw.video23,
            R.raw.video32,
            R.raw.video33
    };
    /**
     * Used when the recorder wrote to a plain folder path (below Q). It asks the media scanner to
     * index the file, and savedPath is set only later, in the asynchronous scan callback, from the
     * content Uri the scanner returns.
     */
    private void scanSavedVideo() {
        final String path = recorder.getFilePath();
        MediaScannerConnection.scanFile(this, new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        UriUtils.savedPath = BackgroundChangerActivity.getFilePath(VideoBackgroundActivity.this, uri);
                    }
                });
    }

    /**
     * Used when the recorder wrote to the MediaStore row made in onActivityResult. values is
     * cleared first so the update changes only IS_PENDING, not the title and path of the insert;
     * setting it to 0 releases the entry, and savedPath is then resolved from the same Uri.
     */
    private void markVideoFinished() {
        values.clear();
        values.put(MediaStore.Video.Media.IS_PENDING, 0);
        getContentResolver().update(videoUri, values, null, null);
        UriUtils.savedPath = BackgroundChangerActivity.getFilePath(this, videoUri);
    }

    @Override public void HBRecorderOnStart() {

    }

    /**
     * Error code 38 gets the unsupported-settings message and any other code gets the generic
     * retry message. The reason text is not shown.
     */
    @Override public void HBRecorderOnError(int errorCode, String reason) {
        if (errorCode == 38) {
            Toast.makeText(this, "Some settings are not supported by your device", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(this, "Something went wrong. Please try again!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaving goes through here, since onBackPressed ignores the back key. On yes, the activity
     * finishes only once the interstitial's onAdComplete runs.
     */
    public  void back(View view){
        new androidx.appcompat.app.AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Do you want to go to home page?")
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        AdManager.getInstance(VideoBackgroundActivity.this).showInterstitial(R.mipmap.ic_launcher,VideoBackgroundActivity.this, new AdCallback() {
                            @Override public void onAdComplete() {
                                VideoBackgroundActivity.this.finish();
                            }
                        },"", AdConfig.homePlacement);

                    }
                }).setNegativeButton(getResources().getString(R.string.No), null).show();
    }
    /**
     * recorder.wasUriSet() picks the finishing step: markVideoFinished needs the fields set in the Q and
     * later branch of onActivityResult, while scanSavedVideo does not. ShareActivity opens only
     * from the interstitial's onAdComplete.
     */
    @Override public void HBRecorderOnComplete() {

        // Below API 21 completion does nothing: no file step, no ad and no share screen.
        if (Build.VERSION.SDK_INT >= 21) {
            if (recorder.wasUriSet()) {
                markVideoFinished();
            } else {
                scanSavedVideo();
            }
            AdConfig.getInstance(this).showInterstitial(R.mipmap.ic_launcher, VideoBackgroundActivity.this, new AdCallback() {
                @Override public void onAdComplete() {
                    Intent intent = new Intent(VideoBackgroundActivity.this, ShareActivity.class);
                    startActivity(intent);
                }
            },"", AdConfig.sharePlacement);

        }

    }

    /**
     * Ticks once per second for durationMs and stops the recorder in onFinish, so the chosen
     * duration ends the recording.
     */
    public void startCountdown() {
        new CountDownTimer(durationMs, 1000) {

            public void onTick(long millisUntilFinished) {
                // Pads one-digit seconds. With secondsElapsed at 8 the increment shows 00:09, and
                // at 9 it shows 00:10, so the check is on the value before the increment.
                if (secondsElapsed <= 8) {
                    countDownView.setText("00:0" + (++secondsElapsed));
                } else {
                    countDownView.setText("00:" + (++secondsElapsed));

                }
            }

            public void onFinish() {
                // Reset so the next countdown starts again at 00:01. The busy check keeps stop
                // from being called on a recorder that has already ended.
                secondsElapsed = 0;
                if (recorder != null && recorder.isBusyRecording()) {
                    recorder.stopScreenRecording();
                }
            }
        }.start();
    }
    /**
     * With sticky immersive mode, bars that are swiped in hide again by themselves. Called from
     * onResume so the flags are applied each time the activity returns to the foreground.
     */
    public void hideSystemUi() {
        decorView = getWindow().getDecorView();
        systemUiFlags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(systemUiFlags);
    }
    /**
     * Opens the system capture-consent screen. The answer comes back through onActivityResult with
     * request code 1234 and the intent that startScreenRecording needs.
     */
    public void requestScreenCapture() {
        MediaProjectionManager mediaProjectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent permissionIntent = null;
        if (mediaProjectionManager != null) {
            permissionIntent = mediaProjectionManager.createScreenCaptureIntent();
        }
        startActivityForResult(permissionIntent, REQUEST_CODE_FOR_SCREEN_CAPTURE_INTENT);

    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Controls are hidden and the timer shown before the request code is checked, so the
        // recording captures the collage and video without them. onStart shows them again.
        headerLayout.setVisibility(View.INVISIBLE);
        listView.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setText("00:00");

        if (REQUEST_CODE_FOR_SCREEN_CAPTURE_INTENT != requestCode) {

            return;
        }


        // When capture is granted, the countdown starts before the recorder; a refusal restores
        // the controls hidden above.
        if (resultCode == Activity.RESULT_OK) {
            if (Build.VERSION.SDK_INT >= 21) {
                startCountdown();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
            Date curDate = new Date(System.currentTimeMillis());
            // The timestamp becomes the MediaStore title and display name on Q and later, and the
            // recorder's file name.
            String curTime = formatter.format(curDate).replace(" ", "");
            //Check if the device running Android Q or higher
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Q and later the recorder writes into a new MediaStore row under the app's
                // folder in Movies. The returned videoUri is kept for markVideoFinished.
                resolver = getContentResolver();
                values = new ContentValues();
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + getString(R.string.app_name));
                values.put(MediaStore.Video.Media.TITLE, curTime);
                values.put(MediaStore.Video.Media.DISPLAY_NAME, curTime);
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                recorder.setFileName(curTime);
                recorder.setOutputUri(videoUri);
            } else {
                // Below Q the recorder gets a folder path under public Movies, which is created
                // here first if it is missing.
                File pathDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), getString(R.string.app_name));
                if (!pathDir.exists()) {
                    pathDir.mkdirs();
                }
                //For versions lower then Q just pass the path no need for Uri
                recorder.setOutputPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/"
                        + getString(R.string.app_name));
            }

            // The output location is passed above, before startScreenRecording() receives the consent intent and
            // result code.
            recorder.isAudioEnabled(false);
            recorder.recordHDVideo(true);
            recorder.startScreenRecording(intent, resultCode, this);
        }else{

            headerLayout.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The back key does nothing here; back(View) is the way out.
     */
    @Override
    public void onBackPressed() {
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen awake during playback and recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.video_background);
        AdConfig.getInstance(this).loadHeaderAd(this, (RelativeLayout) findViewById(R.id.rl_anim_header), 4);
        recorder = new com.hbisoft.hbrecorder.HBRecorder(this, this);
        collageView = (CollageViewMaker) findViewById(R.id.collageViewMaker);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        rated = preferences.getBoolean("RateTAG", false);
        invited = preferences.getBoolean("InviteTAG", false);
        headerLayout = (LinearLayout) findViewById(R.id.headerLayout);
        listView = (HorizontalListView) findViewById(R.id.hlv);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        stickerAdapter = new StickerAdapter(this, videoResIds);
        listView.setAdapter(stickerAdapter);
        countDownView = (TextView) findViewById(R.id.countDown);
        mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        projectionManager =
                (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        screenViewAnimLayout = (RelativeLayout) findViewById(R.id.screen_view_anim_layout);
        ratioLayout = (RelativeLayout) findViewById(R.id.ratioLayout);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Makes ratioLayout a square as wide as the screen, e.g. 1080 x 1080 on a display 1080
        // pixels wide.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ratioLayout.getLayoutParams();
        params.width = width;
        params.height = width;
        ratioLayout.setLayoutParams(params);
        userImageView = (ImageView) findViewById(R.id.userImage);
        // Adds a mutable ARGB_8888 copy of SharedBitmapHolder.sourceBitmap, which must already be
        // set when this activity starts. The shared bitmap itself is not modified.
        collageView.addItem(this, SharedBitmapHolder.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true), false);
        videoView = (VideoView) findViewById(R.id.screen_view_anim);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        //specify the location of media file
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video02);
        videoView.setVideoURI(uri);
        // Runs on each preparation, including after every list click sets a new Uri, so every clip
        // loops, plays muted and starts on its own.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mp.setVolume(0,0);
                videoView.start();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The clicked position indexes rawVideoResIds, so this relies on the two arrays
                // having the same order and length.
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + rawVideoResIds[position]);
                videoView.setVideoURI(uri);
            }
        });
        // Down, move and up events are consumed here, so mainLayout's own touch handling never
        // receives them.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });

        // Set before the listener is attached, so this call changes neither the collage alpha nor
        // overlayAlpha, which stays 20.
        seekBar.setProgress(10);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: progress 4 gives overlayAlpha 9 and a collage alpha of 0.4.
                overlayAlpha = progress + 5;
                float x = progress / 10f;
                collageView.setAlpha(x);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        // saveDir and videoPath are public statics, so other classes can read them once this has
        // run.
        saveDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));

        videoPath = Environment.getExternalStorageDirectory() + getString(R.string.app_name);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }




    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed, so they do not reach the default handling while this
        // screen has focus.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override protected void onPause() {
        super.onPause();

    }

    @Override protected void onResume() {
        super.onResume();
        hideSystemUi();
        // Preloads two interstitials: the one loaded through AdConfig is shown by
        // HBRecorderOnComplete, and the one loaded through AdManager is shown by back.
        AdConfig.getInstance(this).loadInterstitial(this, AdConfig.adUnitIds[1], "");
        AdManager.getInstance(this).loadInterstitial(this,AdConfig.adUnitIds[2],"");

    }
    /**
     * Restores the controls and hides the timer each time the activity becomes visible, e.g. after
     * returning from ShareActivity.
     */
    @Override protected void onStart() {
        listView.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        countDownView.setVisibility(View.INVISIBLE);
        super.onStart();
    }
    /**
     * Each duration button sets durationMs before requestScreenCapture, because startCountdown
     * reads it only after consent, in onActivityResult. The values are one second over the labels:
     * 6000, 11000 and 16000.
     */
    public void save(View v) {

        randomSeed = (float) Math.random();

        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setMessage("Select Duration Of The Video").setCancelable(true).setPositiveButton("15 Sec",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        durationMs = 16000;
                        requestScreenCapture();
                        dialog.cancel();
                    }
                });
        builder.setNeutralButton("5 Sec", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                durationMs = 6000;
                requestScreenCapture();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("10 Sec", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                durationMs = 11000;

                requestScreenCapture();
                dialog.cancel();
            }
        });


        android.app.AlertDialog durationDialog = builder.create();
        durationDialog.show();
    }
}
