// A stand-in for the camera SDK's live-view callback (com.hichip.callback.ICameraPlayStateCallback).
package com.hichip.callback;

import com.hichip.control.HiCamera;

public interface ICameraPlayStateCallback {
    /** cmd 0: live view started (arg1 width, arg2 height); 5: local recording failed; 6: no video stream. */
    void callbackState(HiCamera camera, int cmd, int arg1, int arg2);

    /** The time stamp (seconds) of the frame shown. */
    void callbackPlayUTC(HiCamera camera, int utc);
}
