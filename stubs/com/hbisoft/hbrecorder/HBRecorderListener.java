// Stand-in for a screen recorder library's listener (the library is not served here):
// HBRecorderOnStart() when a recording starts, HBRecorderOnError(code, reason) when it fails,
// HBRecorderOnComplete() when it is complete.
package com.hbisoft.hbrecorder;

public interface HBRecorderListener {
    void HBRecorderOnStart();

    void HBRecorderOnError(int errorCode, String reason);

    void HBRecorderOnComplete();
}
