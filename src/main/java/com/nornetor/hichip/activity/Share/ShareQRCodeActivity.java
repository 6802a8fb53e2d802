/*
 * Builds the share payload for the camera whose uid matches the extra, ignoring case, then
 * encrypts it, adds a fixed prefix and draws the result as a QR bitmap in the screen's image view.
 * shareJson puts the camera's fields into a JSON array with one object and appends two random
 * digits to five of the values. qrBitmap turns the text into black and white pixels. If no listed
 * camera matches, the image stays empty.
 */
package com.nornetor.hichip.activity.Share;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hichip.sdk.HiChipSDK;
import com.nornetor.R;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/** The share QR of the camera "uid" for the account "tel": the text zbar/QRActivity imports on that account's phone. */
public class ShareQRCodeActivity extends HiActivity {
    /**
     * One generator shared by every junk call on this screen.
     */
    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_qrcode);
        TitleView title = (TitleView) findViewById(R.id.title_top);
        title.setTitle(getString(R.string.title_share_qr_code));
        title.setButton(0);
        title.setNavigationBarButtonListener(which -> finish());
        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            // equalsIgnoreCase is false for a null uid, so a missing extra leaves the image empty.
            if (camera.getUid().equalsIgnoreCase(uid)) {
                String text = "HICHIPACCOUNT_AC" + HiChipSDK.Aes_Encrypt(shareJson(camera, getIntent().getStringExtra("tel")));
                ((ImageView) findViewById(R.id.iv_share_qr)).setImageBitmap(qrBitmap(text));
                // Only the first matching camera is encoded.
                break;
            }
        }
    }

    /** The array QRActivity.analyProDataAccount reads; U, A, P, M and T end in 2 characters it drops. */
    private String shareJson(MyCamera camera, String tel) {
        Map<String, String> share = new HashMap<>();
        share.put("U", camera.getUid() + junk());
        share.put("A", camera.getUsername() + junk());
        share.put("P", camera.getPassword() + junk());
        share.put("M", camera.getmMacAddress() + junk());
        // Seconds, not milliseconds, followed by two digits: 1234 seconds with junk 57 gives
        // "123457".
        share.put("T", System.currentTimeMillis() / 1000 + junk());
        // C and L are read (1 and 2 characters) but not used by the import.
        share.put("C", "0");
        share.put("G", camera.getIs_4G() ? "1" : "0");
        share.put("APRun", camera.mIsAPRunMode ? "1" : "0");
        share.put("L", "00");
        // The account appears only as the MD5 of tel.
        share.put("AU", MD5Utils.md5(tel));
        return new JSONArray().put(new JSONObject(share)).toString();
    }

    private String junk() {
        // nextInt(90) gives 0 to 89, so the result runs from 10 to 99 and is always exactly two
        // characters.
        return String.valueOf(10 + random.nextInt(90));
    }

    private static Bitmap qrBitmap(String text) {
        try {
            // The matrix is requested at 600 by 600; its width is then read back to size the pixel
            // array.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 600, 600);
            int size = matrix.getWidth();
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major order: the index is y * size + x, matching the stride that
                    // createBitmap receives.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // On an encoding failure this returns null, and setImageBitmap(null) shows no image.
            return null;
        }
    }
}
