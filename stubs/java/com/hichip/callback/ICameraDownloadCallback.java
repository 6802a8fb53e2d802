// A stand-in for the camera SDK's download callback (com.hichip.callback.ICameraDownloadCallback).
package com.hichip.callback;

import com.hichip.control.HiCamera;

public interface ICameraDownloadCallback {
    void callbackDownloadState(HiCamera camera, int total, int curSize, int state, String path);

    void callbackDownloadSnapData(HiCamera camera, int total, byte[] buf, int size, int state);
}
