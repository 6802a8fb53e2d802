// A stand-in for the camera maker's SDK callback of the same name (cloud storage client and player events).
package com.hichip.callback;

/**
 * Events of {@link com.hichip.sdk.HiPlayOSSSDK}. They come on the SDK's worker threads; the
 * app posts them to its own Handlers. See HiPlayOSSSDK for the codes.
 */
public interface PlayOSSFileCallback {

    /** A download: state 0 start, 1 progress, 2 done, 3 failed; cur and total in bytes. */
    void CallBackOSSDownLoad(int state, int cur, int total, String name);

    /** 0x60ff / 0x61ff: total is the byte count of the day list / file list that follows. */
    void CallBackOSSDownLoadExt(int state, long cur, long total, String name);

    /** what 1 = ECS (credentials) result, 2 = OSS (storage) result, errType 0 = success; else a 0x6xxx / 0x71xx code. */
    void callbackOSSReq(String uid, int what, int errType, int errCode, String token);

    /** type 0x6105 days, 0x6205 a day's files, 4 a downloaded file can be opened, 5 head of a custom file; status 1 chunk, 2 end. */
    void callbackOSSData(int type, byte[] data, int len, int headLen, int dataLen, int timestamp, int fileLen, int status, String name);

    /** Converter events, as PlayLocalFileCallback.callbackplaylocal. */
    void callbackplaylocal(int session, int channel, int length, long timestamp, int frameType, int what);

    /** Player events: state 1 start, 2 frame shown, 3 end, -1 read error. */
    void callbackplaylocalExt(int width, int height, int fileTimeSec, long playMs, long timestampMs, int frames, int state, String path);

    /** Not emitted by this SDK version; a default method so implementers may leave it out. */
    default void callbackOSSOCloudReq(String uid, int ext, int checkCode, int errType, int errCode, String token) {
    }
}
