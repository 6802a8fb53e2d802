// A stand-in for the camera SDK's session callback (com.hichip.callback.ICameraIOSessionCallback).
package com.hichip.callback;

import com.hichip.control.HiCamera;

public interface ICameraIOSessionCallback {
    /** state: 0 disconnected, 1 connecting, 2 connected, 3 wrong user or password, 4 logged in. */
    void receiveSessionState(HiCamera camera, int state);

    /** The camera's answer to the command type sent with sendIOCtrl; result 0 = success, -1 = failure. */
    void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result);
}
