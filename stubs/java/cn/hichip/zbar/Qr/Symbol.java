// Stand-in for the QR scanning library's global scanner settings (cn.hichip.zbar, not served by Maven Central).
package cn.hichip.zbar.Qr;

/**
 * Settings the host writes before the preview starts; {@link cn.hichip.zbar.CameraPreview} reads them for each frame.
 */
public class Symbol {
    /** One of QrConfig.TYPE_QRCODE, TYPE_BARCODE, TYPE_ALL, TYPE_CUSTOM. */
    public static int scanType = 1;
    /** With TYPE_CUSTOM, the ordinal of the one com.google.zxing.BarcodeFormat to look for. */
    public static int scanFormat = -1;
    /** Decode only the centred square of each frame. */
    public static boolean is_only_scan_center = false;
    public static boolean is_auto_zoom = false;
    public static boolean doubleEngine = false;
    /** Keep scanning after a result, waiting looperWaitTime ms before the next one. */
    public static boolean looperScan = false;
    public static int looperWaitTime = 0;
    public static int screenWidth;
    public static int screenHeight;
}
