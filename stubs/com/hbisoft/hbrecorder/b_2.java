// Stand-in for a screen recorder library (a device capture, not served here): it records nothing.
// It keeps the output the activity names, reports a start to its listener, and reports the
// recording complete when a started recording is stopped.
package com.hbisoft.hbrecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class b_2 {
    private final d_2 listener;
    private String fileName;
    private String outputPath;
    private Uri outputUri;
    private boolean recording;

    public b_2(Context context, d_2 listener) {
        this.listener = listener;
    }

    // The output file's name, without extension.
    public void i(String name) {
        fileName = name;
    }

    // The output folder, before Android Q.
    public void j(String path) {
        outputPath = path;
    }

    // The output Uri, from Android Q on.
    public void k(Uri uri) {
        outputUri = uri;
    }

    // Audio recording on or off.
    public void f(boolean audio) {
    }

    // HD video on or off.
    public void h(boolean hd) {
    }

    // Starts with the screen-capture consent result.
    public void m(Intent data, int resultCode, Activity activity) {
        if (fileName == null) {
            fileName = String.valueOf(System.currentTimeMillis());
        }
        recording = true;
        listener.a();
    }

    // Busy recording.
    public boolean g() {
        return recording;
    }

    // Stops; a started recording is then complete.
    public void o() {
        if (recording) {
            recording = false;
            listener.c();
        }
    }

    // The output file's path.
    public String e() {
        return outputPath + "/" + fileName + ".mp4";
    }

    // Whether the output was given as a Uri.
    public boolean p() {
        return outputUri != null;
    }
}
