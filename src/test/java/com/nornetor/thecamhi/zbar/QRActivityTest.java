/*
 * Exercises QRActivity under Robolectric, with native graphics so bitmaps are real pixels. Album
 * images are written as PNG files and handed back through a faked picker result. Share payloads
 * are built as JSON entries, AES-encrypted with the HiChip SDK and prefixed. Scanned texts and
 * preview frames are fed in directly. setUp sets the static account, puts the ringer on vibrate
 * and grants storage access. tearDown clears the static camera list and account. Outcomes are read
 * from the activity's result, started intents, toasts, dialogs, and the camera list or database.
 */
package com.nornetor.thecamhi.zbar;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hichip.sdk.HiChipSDK;
import com.nornetor.R;
import com.nornetor.thecamhi.CameraScreens;
import com.nornetor.hichip.activity.RF.SetUpAndAddRFActivity;
import com.nornetor.hichip.activity.Share.ShareQRCodeActivity;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.bean.RFDevice;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.MD5Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.hichip.zbar.CameraPreview;
import cn.hichip.zbar.utils.QRUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scanner: album images and preview frames decoded, camera uids returned, shares imported, RF codes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRActivityTest {
    /**
     * The signed-in account; entries hash an account into their AU field, and a share is accepted
     * only while userAccount matches that hash.
     */
    private static final String ACCOUNT = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        HiDataValue.userAccount = ACCOUNT;
        // vibrate mode: the scanner plays no beep (Robolectric's media player cannot open a raw resource's descriptor)
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Granted up front so the album button opens the picker at once; the permission test
        // denies both again.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
        HiDataValue.userAccount = "";
    }

    /** The screen needs at least one extra: "category" is always there. */
    private QRActivity start(Intent intent) {
        // Putting category back with its own value, or 0 when absent, keeps a caller's category
        // and adds one otherwise.
        return Robolectric.buildActivity(QRActivity.class, intent.putExtra("category", intent.getIntExtra("category", 0)))
                .setup().get();
    }

    private QRActivity start() {
        return start(new Intent(app, QRActivity.class));
    }

    private static BitMatrix qr(String text) throws Exception {
        // Width and height 0 let zxing use the smallest size: one pixel per module plus its quiet
        // zone.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
    }

    /** A PNG file holding text as a QR code, 2 pixels a module. */
    private File qrImage(String text) throws Exception {
        BitMatrix matrix = qr(text);
        int scale = 2;
        // Example: a matrix 33 wide becomes a 66 by 66 image, and pixel (5, 7) takes module (2,
        // 3), since both coordinates are divided by the scale.
        int size = matrix.getWidth() * scale;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Set modules become opaque black and the rest opaque white.
                pixels[y * size + x] = matrix.get(x / scale, y / scale) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        // nanoTime in the name keeps files from separate calls apart, so a regenerated image never
        // overwrites one already returned.
        File file = new File(app.getCacheDir(), "qr" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 passes of about 10 ms, idling the main looper each time so work posted back
        // from decoding can run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The failure message shows the latest toast, to show what the screen last reported.
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** The album button, the picker answering with the image, and the decoding until the screen reacts. */
    private void pickFromAlbum(QRActivity activity, File image) throws InterruptedException {
        activity.findViewById(R.id.iv_album).performClick();
        // The album click must start a chooser for a result; the result is then sent back by hand
        // with the image's file uri.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Taken right after the result, so the wait below watches this loading dialog: decoding
        // ends either by finishing the screen or by closing the dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> activity.isFinishing() || !loading.isShowing());
    }

    private static String entry(String uid, String mac, String g, long time, String account) throws Exception {
        // Every field except C, G, APRun, L and AU gets two extra characters that the screen must
        // drop. The password uses the uid's eleventh character, so SIMQ-000011-ABCDE gets pw1 and
        // LITE-000061-ABCDE gets pw1 as well. AU is the MD5 of the account.
        return new JSONObject().put("U", uid + "x1").put("A", "admin" + "x2").put("P", "pw" + uid.charAt(10) + "x3")
                .put("M", mac + "x4").put("T", time + "x5").put("C", "1c").put("G", g).put("APRun", "0")
                .put("L", "enxx").put("AU", MD5Utils.md5(account)).toString();
    }

    private static String share(String... entries) {
        // The entries are joined into one JSON array, encrypted as a whole, and prefixed as an
        // account share.
        return "HICHIPACCOUNT_AC" + HiChipSDK.Aes_Encrypt("[" + String.join(",", entries) + "]");
    }

    /** An image of a share; made again (another IV) in the rare case (~1 in 1000) zxing cannot find its code. */
    private File shareImage(String... entries) throws Exception {
        File image = qrImage(share(entries));
        // At most five remakes, each checked with the library's own decoder and then zxing; an
        // image still unreadable after that is returned as it is.
        for (int i = 0; i < 5 && QRUtils.getInstance().decodeQRcode(image.getPath()) == null
                && QRUtils.getInstance().decodeQRcodeByZxing(image.getPath()) == null; i++) {
            image = qrImage(share(entries));
        }
        return image;
    }

    private static long now() {
        // Seconds since the epoch, the unit of the T field; the stale case subtracts days counted
        // in seconds.
        return System.currentTimeMillis() / 1000;
    }

    private static void clickButton(Dialog dialog, String text) {
        // The button is found by its text in the dialog's view tree; a missing one fails with that
        // text in the message.
        Button button = CameraScreens.button(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    private static List<String> listedUids() {
        List<String> uids = new ArrayList<>();
        for (MyCamera camera : HiDataValue.CameraList) {
            // Only uids are collected, in list order, so tests find a camera by indexOf rather
            // than by position.
            uids.add(camera.getUid());
        }
        return uids;
    }

    @Test
    public void anAlbumImageOfACameraUidIsReturnedCutToThreeParts() throws Exception {
        QRActivity activity = start();
        // The code holds a uid with a fourth dash part; the result keeps the first three parts.
        pickFromAlbum(activity, qrImage("SIMQ-000001-ABCDE-EXTRA"));
        // The uid comes back as an OK result with a uid extra, for the screen that opened the
        // scanner.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("SIMQ-000001-ABCDE", shadowOf(activity).getResultIntent().getStringExtra("uid"));
    }

    @Test
    public void aShareQrShownForANumberImportsTheCameraOnThatAccountOnly() throws Exception {
        MyCamera shared = new MyCamera(app, "Door", "LITE-000061-ABCDE", "admin", "pw61");
        shared.setmMacAddress("02:11:22:33:44:61");
        shared.saveInCameraList();
        Intent intent = new Intent(app, ShareQRCodeActivity.class).putExtra("uid", shared.getUid()).putExtra("tel", "13900000002");
        // The image comes from the real share screen, made for the second number, so the share
        // screen and the scanner must agree on the payload.
        ImageView view = Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup().get().findViewById(R.id.iv_share_qr);
        File image = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            ((BitmapDrawable) view.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera is removed so the import below must rebuild it from the code alone.
        HiDataValue.CameraList.clear();

        // Switching the static account to the number the code was made for makes the hash match.
        HiDataValue.userAccount = "13900000002";
        pickFromAlbum(start(), image);
        clickButton(ShadowDialog.getLatestDialog(), app.getString(R.string.toast_confirm_add));
        // The imported camera must carry the sender's user name, password and MAC with the extra
        // characters removed.
        MyCamera imported = HiDataValue.CameraList.get(0);
        assertEquals(shared.getUid(), imported.getUid());
        assertEquals("admin", imported.getUsername());
        assertEquals("pw61", imported.getPassword());
        assertEquals("02:11:22:33:44:61", imported.getmMacAddress());

        // Same image under the default account: the mismatch dialog shows and nothing is added.
        HiDataValue.CameraList.clear();
        HiDataValue.userAccount = ACCOUNT;
        pickFromAlbum(start(), image);
        assertEquals(app.getString(R.string.tips_share_match),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertTrue(HiDataValue.CameraList.isEmpty());
    }

    @Test
    public void theBackArrowClosesTheScannerAsCancelDoes() {
        QRActivity activity = start();
        activity.findViewById(R.id.mo_scanner_back).performClick();
        assertTrue(activity.isFinishing());
        // The back arrow finishes with the cancel code, so the caller gets no uid.
        assertEquals(QRActivity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theAlbumAsksForStorageFirstAndARefusalOpensTheAppSettings() {
        // With both permissions denied, the album click must ask for them before any picker
        // starts.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        QRActivity activity = start();
        activity.findViewById(R.id.iv_album).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The screen's own request code, used again to deliver the answer by hand.
        assertEquals(10049, request.requestCode);
        activity.onRequestPermissionsResult(10049, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Two refusals send the user to the app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void emptyOrShortTextIsAFailedScanAndScanningGoesOn() {
        QRActivity activity = start();
        // Blank text and a short dashed text each show the scan-fail toast; a count of two proves
        // that neither was skipped.
        activity.HionScanQRCodeSuccess("  ", 1, false);
        activity.HionScanQRCodeSuccess("AB-12-C-D", 1, false);
        assertEquals(app.getString(R.string.toast_scan_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        // This prefixed text without a usable payload gets the data-error toast instead, and the
        // screen stays open for the next scan.
        activity.HionScanQRCodeSuccess("CamHipro_AC12345", 1, false);
        assertEquals(app.getString(R.string.scan_dataerror), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAlbumImageOfAShareForThisAccountAddsItsCameras() throws Exception {
        long now = now();
        QRActivity activity = start();
        pickFromAlbum(activity, shareImage(entry("SIMQ-000011-ABCDE", "", "0", now, ACCOUNT),
                entry("SIMQ-000012-ABCDE", "", "0", now - 3600, ACCOUNT)));
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickButton(confirm, app.getString(R.string.toast_confirm_add));

        // Confirming opens MainActivity and finishes the scanner.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(2, HiDataValue.CameraList.size());
        // the next start loads them from the database
        HiDataValue.CameraList.clear();
        MyCamera.loadCameraList(app);
        assertTrue(listedUids().contains("SIMQ-000011-ABCDE"));
        assertTrue(listedUids().contains("SIMQ-000012-ABCDE"));
        // Looked up by uid so the check does not depend on reload order; pw1 is the entry's
        // password with its two extra characters dropped.
        MyCamera camera = HiDataValue.CameraList.get(listedUids().indexOf("SIMQ-000011-ABCDE"));
        assertEquals("admin", camera.getUsername());
        assertEquals("pw1", camera.getPassword());
    }

    @Test
    public void payloadFieldsLoseTheirTwoLastCharactersAndLiteosCamerasKeepAMac() throws Exception {
        long now = now();
        QRActivity activity = start();
        // Three entries: a LITE uid with a MAC and G 0, a LOSG uid with G 1 and the text none as
        // MAC, and a SIMQ uid with a MAC and G 1.
        activity.HionScanQRCodeSuccess(share(entry("LITE-000021-ABCDE", "02:11:22:33:44:55", "0", now, ACCOUNT),
                entry("LOSG-000022-ABCDE", "none", "1", now, ACCOUNT),
                entry("SIMQ-000023-ABCDE", "02:11:22:33:44:66", "1", now, ACCOUNT)), 2, false);
        clickButton(ShadowDialog.getLatestDialog(), app.getString(R.string.toast_confirm_add));

        assertEquals(3, HiDataValue.CameraList.size());
        // The LITE entry becomes a LiteOS camera that keeps its MAC and is not 4G.
        MyCamera wifi = HiDataValue.CameraList.get(listedUids().indexOf("LITE-000021-ABCDE"));
        assertTrue(wifi.getIsLiteOs());
        assertEquals("02:11:22:33:44:55", wifi.getmMacAddress());
        assertFalse(wifi.getIs_4G());
        MyCamera fourG = HiDataValue.CameraList.get(listedUids().indexOf("LOSG-000022-ABCDE"));
        assertTrue(fourG.getIsLiteOs());
        assertTrue(fourG.getIs_4G());
        // The LOSG camera is LiteOS and 4G, and its MAC must pass HiTools.stringIsMac even though
        // the entry held none.
        assertTrue(HiTools.stringIsMac(fourG.getmMacAddress()));
        MyCamera other = HiDataValue.CameraList.get(listedUids().indexOf("SIMQ-000023-ABCDE"));
        // The SIMQ camera is not LiteOS, and its MAC ends up empty even though the entry carried
        // one.
        assertFalse(other.getIsLiteOs());
        assertEquals("", other.getmMacAddress());
    }

    @Test
    public void aStaleForeignDuplicateOrUnreadableShareAddsNothing() throws Exception {
        long now = now();
        // older than 3 days: back to the main screen
        QRActivity activity = start();
        // Four days before now, in seconds, is past the limit; the invalid-code toast shows and
        // MainActivity starts with no dialog.
        activity.HionScanQRCodeSuccess(share(entry("SIMQ-000031-ABCDE", "", "0", now - 4 * 24 * 3600, ACCOUNT)), 1, false);
        assertEquals(app.getString(R.string.code_invalid_error), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // made for another account: its dialog closes the scanner
        activity = start();
        // AU holds the hash of another number, so it does not match userAccount.
        activity.HionScanQRCodeSuccess(share(entry("SIMQ-000032-ABCDE", "", "0", now, "13900000009")), 1, false);
        Dialog foreign = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.tips_share_match),
                ((TextView) foreign.findViewById(R.id.message)).getText().toString());
        // The dialog's only way out is its sure button, which finishes the scanner without adding
        // anything.
        foreign.findViewById(R.id.sure).performClick();
        assertTrue(activity.isFinishing());

        // one of its cameras is already in the list: the "already added" dialog, the other one is not added either
        MyCamera known = new MyCamera(app, "Known", "SIMQ-000033-ABCDE", "admin", "pw");
        known.saveInCameraList();
        activity = start();
        activity.HionScanQRCodeSuccess(share(entry("SIMQ-000034-ABCDE", "", "0", now, ACCOUNT),
                entry("simq-000033-abcde", "", "0", now, ACCOUNT)), 1, false);
        Dialog exists = ShadowDialog.getLatestDialog();
        // Only the end of the message is fixed by this test, so it is matched with endsWith.
        assertTrue(((TextView) exists.findViewById(R.id.message)).getText().toString()
                .endsWith(app.getString(R.string.tips_share_exist)));
        exists.findViewById(R.id.sure).performClick();
        assertTrue(activity.isFinishing());

        // not a text of the stand-in's cipher
        activity = start();
        // Text after the share prefix that does not decrypt to a share ends in the scan-fail
        // toast.
        activity.HionScanQRCodeSuccess("HICHIPACCOUNT_ACbm90IGEgc2hhcmUgdGV4dA==", 1, false);
        assertEquals(app.getString(R.string.toast_scan_fail), ShadowToast.getTextOfLatestToast());

        // Only the known camera is listed, and a reload after clearing is empty, so none of these
        // four scans stored a camera in the database.
        assertEquals(1, HiDataValue.CameraList.size());
        HiDataValue.CameraList.clear();
        MyCamera.loadCameraList(app);
        assertTrue(HiDataValue.CameraList.isEmpty());
    }

    @Test
    public void anRfSensorCodeOpensItsSetUpUnlessAlreadyAdded() {
        RFDevice added = new RFDevice();
        // Stored in upper case; the scan below sends 02 plus the same code in lower case and must
        // still count as added.
        added.code = "A1B2C3D4";
        ArrayList<RFDevice> list = new ArrayList<>();
        list.add(added);
        // Category 1 with the camera's uid and the RF devices it already has.
        Intent intent = new Intent(app, QRActivity.class).putExtra("category", 1).putExtra("uid", "SIMQ-000041-ABCDE")
                .putExtra("list_rf_info", list);

        QRActivity activity = start(intent);
        activity.HionScanQRCodeSuccess("02a1b2c3d4", 1, false);
        // The already-added toast is compared with a literal text, and the screen finishes.
        assertEquals("该设备已经添加过！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = start(intent);
        // Prefix 02 with a new code; after confirming, the set-up screen gets rfType door, the
        // code and the uid.
        activity.HionScanQRCodeSuccess("02FFEEDD99", 1, false);
        clickButton(ShadowDialog.getLatestDialog(), "确认添加");
        Intent setUp = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetUpAndAddRFActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals("door", setUp.getStringExtra("rfType"));
        // data carries the code's characters as bytes, not the value of the hex digits.
        assertArrayEquals("FFEEDD99".getBytes(), setUp.getByteArrayExtra("data"));
        assertEquals("SIMQ-000041-ABCDE", setUp.getStringExtra("uid"));
    }

    @Test
    public void fourRfSensorCodesAreOfferedTogether() {
        QRActivity activity = start(new Intent(app, QRActivity.class).putExtra("category", 1).putExtra("uid", "SIMQ-000042-ABCDE"));
        // Four dash-separated codes with prefixes 01, 02, 03 and 09 are offered in one dialog with
        // an add button.
        activity.HionScanQRCodeSuccess("01A1B2C3-02D4E5F6-03A7B8C9-09B1C2D3", 1, false);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(CameraScreens.button(dialog, "确认添加"));
        // The type names must appear one per line in scan order; texts joins every text in the
        // dialog into one string.
        assertTrue(texts(dialog).contains("红外\n门磁\n烟雾\nSOS\n"));
    }

    private static String texts(View view) {
        // Collects text depth-first through the view tree; a view that is neither a TextView nor a
        // ViewGroup adds nothing.
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void aPreviewFrameIsDecodedAndTakesTheSamePath() throws Exception {
        QRActivity activity = start();
        BitMatrix matrix = qr("SIMQ-000051-ABCDE");
        int scale = 3;
        // Three bytes a module: 0 for dark and 255 for light, a luminance plane like a camera
        // preview frame.
        int size = matrix.getWidth() * scale;
        byte[] luminance = new byte[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The cast stores 255 as -1, which reads back as 255 when treated as unsigned.
                luminance[y * size + x] = (byte) (matrix.get(x / scale, y / scale) ? 0 : 255);
            }
        }
        CameraPreview preview = activity.findViewById(R.id.cp);
        // The frame must be accepted; the result is handled on the main looper, idled next, and
        // ends the same way as an album uid.
        assertTrue(preview.onPreviewFrame(luminance, size, size));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("SIMQ-000051-ABCDE", shadowOf(activity).getResultIntent().getStringExtra("uid"));
    }
}
