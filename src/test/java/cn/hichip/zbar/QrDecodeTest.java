package cn.hichip.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.hichip.zbar.Qr.ScanResult;
import cn.hichip.zbar.Qr.Symbol;
import cn.hichip.zbar.utils.QRUtils;

/** The QR stand-in decodes for real: an image file as QRActivity's album path does, and a preview frame. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrDecodeTest {
    private static final String UID = "ABCD-123456-EFGHI";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void decodesQrImageFileAndFindsNothingInBlankOne() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(UID, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File code = writePng(bitmap, "code.png");
        bitmap.eraseColor(Color.WHITE);
        File blank = writePng(bitmap, "blank.png");

        assertEquals(UID, QRUtils.getInstance().decodeQRcode(code.getPath()));
        assertEquals(UID, QRUtils.getInstance().decodeQRcodeByZxing(code.getPath()));
        assertNull(QRUtils.getInstance().decodeQRcode(blank.getPath()));
    }

    @Test
    public void previewFrameReachesCallbackOnMainThreadOncePerStart() throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(UID, BarcodeFormat.QR_CODE, 240, 240);
        byte[] luminance = new byte[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                luminance[y * matrix.getWidth() + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        Symbol.scanType = QrConfig.TYPE_ALL;
        Symbol.looperScan = false;
        final List<ScanResult> results = new ArrayList<>();
        CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication());
        preview.setScanCallback(results::add);

        assertFalse(preview.onPreviewFrame(luminance, matrix.getWidth(), matrix.getHeight()));
        preview.start();
        assertTrue(preview.onPreviewFrame(luminance, matrix.getWidth(), matrix.getHeight()));
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(UID, results.get(0).getContent());
        assertEquals(1, results.get(0).getType());
        assertFalse(preview.onPreviewFrame(luminance, matrix.getWidth(), matrix.getHeight()));
    }

    private File writePng(Bitmap bitmap, String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
