// Stand-in for the QR scanning library's scan result (cn.hichip.zbar, not served by Maven Central).
package cn.hichip.zbar.Qr;

/**
 * A decoded text and the engine that found it: 1 = QR engine, 2 = second QR pass, 3 = barcode (1D) engine.
 */
public class ScanResult {
    private final String content;
    private final int type;

    public ScanResult(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
