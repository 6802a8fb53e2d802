// A stand-in for the camera maker's SDK callback of the same name (local file converter events).
package com.hichip.callback;

/**
 * Events of {@link com.hichip.sdk.PlayLocal} (and of HiPlayOSSSDK's converter, through
 * PlayOSSFileCallback). what: 10 conversion started (length = file time in s), 12 progress
 * (timestamp in ms), 13 done, -11 the source cannot be read.
 */
public interface PlayLocalFileCallback {
    void callbackplaylocal(int session, int channel, int length, long timestamp, int frameType, int what);
}
