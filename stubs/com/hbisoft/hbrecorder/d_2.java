// Stand-in for a screen recorder library's listener (the library is not served here): a() when a
// recording starts, b(code, reason) when it fails, c() when it is complete.
package com.hbisoft.hbrecorder;

public interface d_2 {
    void a();

    void b(int errorCode, String reason);

    void c();
}
