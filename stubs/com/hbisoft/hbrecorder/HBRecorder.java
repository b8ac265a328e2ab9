// Stand-in for a screen recorder library (a device capture, not served here): it records nothing.
// It keeps the output the activity names, reports a start to its listener, and reports the
// recording complete when a started recording is stopped.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class HBRecorder {
    private final HBRecorderListener listener;
    private String fileName;
    private String outputPath;
    private Uri outputUri;
    private boolean recording;

    public HBRecorder(Context context, HBRecorderListener listener) {
        this.listener = listener;
    }

    // The output file's name, without extension.
    public void setFileName(String name) {
        fileName = name;
    }

    // The output folder, before Android Q.
    public void setOutputPath(String path) {
        outputPath = path;
    }

    // The output Uri, from Android Q on.
    public void setOutputUri(Uri uri) {
        outputUri = uri;
    }

    // Audio recording on or off.
    public void isAudioEnabled(boolean audio) {
    }

    // HD video on or off.
    public void recordHDVideo(boolean hd) {
    }

    // Starts with the screen-capture consent result.
    public void startScreenRecording(Intent data, int resultCode, Activity activity) {
        if (fileName == null) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        recording = true;
        // In this stub the start is reported within this call, and data and resultCode are
        // ignored; the library instead captures the screen from that consent result.
        listener.HBRecorderOnStart();
    }

    // Busy recording.
    public boolean isBusyRecording() {
        return recording;
    }

    // Stops; a started recording is then complete.
    public void stopScreenRecording() {
        if (recording) {
            recording = false;
            listener.HBRecorderOnComplete();
        }
    }

    // The output file's path.
    public String getFilePath() {
        return outputPath + "/" + fileName + ".mp4";
    }

    // Whether the output was given as a Uri.
    public boolean wasUriSet() {
        return outputUri != null;
    }
}
