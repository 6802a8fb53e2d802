// Stand-in for the QR scanning library's camera preview (cn.hichip.zbar, not served by Maven Central).
// The camera is a device: this is a plain view, and the host hands it frames through onPreviewFrame,
// which decodes them with com.google.zxing:core.
package cn.hichip.zbar;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import cn.hichip.zbar.Qr.ScanResult;
import cn.hichip.zbar.Qr.Symbol;
import cn.hichip.zbar.utils.QRUtils;

public class CameraPreview extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ScanCallback scanCallback;
    private volatile boolean previewing;
    /** A result went out; without loop scanning no more until the next start(). */
    private volatile boolean resultDelivered;
    private volatile long lastResultTime;
    private boolean flashOn;
    private int zoom;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setScanCallback(ScanCallback callback) {
        scanCallback = callback;
    }

    public boolean start() {
        resultDelivered = false;
        previewing = true;
        return true;
    }

    public void stop() {
        previewing = false;
    }

    public boolean isPreviewStart() {
        return previewing;
    }

    /** Toggles the torch. */
    public void setFlash() {
        setFlash(!flashOn);
    }

    public void setFlash(boolean on) {
        flashOn = on;
    }

    public void handleZoom(boolean zoomIn) {
        zoom = Math.max(0, zoom + (zoomIn ? 1 : -1));
    }

    /**
     * A camera frame from the host, on any thread: NV21 or plain luminance bytes (the first width*height bytes are
     * the Y plane). It is decoded with the Symbol settings; a found code reaches the ScanCallback on the main thread.
     *
     * @return whether a code was found and handed on
     */
    public boolean onPreviewFrame(byte[] data, int width, int height) {
        if (!previewing || scanCallback == null) {
            return false;
        }
        if (resultDelivered && (!Symbol.looperScan
                || System.currentTimeMillis() - lastResultTime < Symbol.looperWaitTime)) {
            return false;
        }
        int left = 0;
        int top = 0;
        int cropWidth = width;
        int cropHeight = height;
        if (Symbol.is_only_scan_center) {
            cropWidth = cropHeight = Math.min(width, height);
            left = (width - cropWidth) / 2;
            top = (height - cropHeight) / 2;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top,
                cropWidth, cropHeight, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        switch (Symbol.scanType) {
            case QrConfig.TYPE_QRCODE:
                hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
                break;
            case QrConfig.TYPE_BARCODE:
                hints.put(DecodeHintType.POSSIBLE_FORMATS, QRUtils.ONE_D_FORMATS);
                break;
            case QrConfig.TYPE_CUSTOM:
                if (Symbol.scanFormat >= 0 && Symbol.scanFormat < BarcodeFormat.values().length) {
                    hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.values()[Symbol.scanFormat]));
                }
                break;
            default:
                break;
        }
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            return false;
        }
        resultDelivered = true;
        lastResultTime = System.currentTimeMillis();
        final ScanResult scanResult = new ScanResult(result.getText(),
                result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? 1 : 3);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ScanCallback callback = scanCallback;
                if (previewing && callback != null) {
                    callback.onScanResult(scanResult);
                }
            }
        });
        return true;
    }
}
