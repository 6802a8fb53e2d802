// Stand-in for the QR scanning library's result callback (cn.hichip.zbar, not served by Maven Central).
package cn.hichip.zbar;

import cn.hichip.zbar.Qr.ScanResult;

/**
 * Receives a decoded code from {@link CameraPreview}, always on the main thread.
 */
public interface ScanCallback {
    void onScanResult(ScanResult result);
}
