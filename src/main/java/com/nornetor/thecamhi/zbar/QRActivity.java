/*
 * Scans a QR or bar code, either live from the CameraPreview or from an image picked from the
 * gallery, and routes the decoded text by its content. onCreate reads the launching intent and a
 * QrConfig, copies the scan settings into static Symbol fields and styles the ScanView. onResume
 * attaches resultCallback and starts the preview, while onPause and onDestroy stop it and release
 * the sound resources. Both the live callback and the gallery path end in HionScanQRCodeSuccess,
 * which hands off to handScanSuccess. That method returns a plain ID to the caller as RESULT_OK,
 * decrypts and imports shared-account codes as cameras, or, when category is 1, offers RF sensor
 * codes for adding to the camera named by the uid extra.
 */
package com.nornetor.thecamhi.zbar;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.hichip.zbar.CameraPreview;
import cn.hichip.zbar.Qr.ScanResult;
import cn.hichip.zbar.Qr.Symbol;
import cn.hichip.zbar.QrConfig;
import cn.hichip.zbar.ScanCallback;
import cn.hichip.zbar.utils.GetPathFromUri;
import cn.hichip.zbar.utils.QRUtils;
import cn.hichip.zbar.view.ScanView;

import com.hichip.base.HiLog;
import com.hichip.content.HiChipDefines;
import com.hichip.sdk.HiChipSDK;
import com.nornetor.R;
import com.nornetor.customview.dialog.NiftyDialogBuilder;
import com.nornetor.hichip.activity.RF.SetUpAndAddRFActivity;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.bean.RFDevice;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.main.MainActivity;
import com.nornetor.thecamhi.utils.DialogUtilsAgreements;
import com.nornetor.thecamhi.utils.MD5Utils;
import com.nornetor.thecamhi.utils.SharePreUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRActivity extends HiActivity implements View.OnClickListener, SensorEventListener {
    //是否是点击从相册选取二维码图片，用于判断扫描结果识别回调
    public static boolean CHOOSE_QRCODE;
    /**
     * Result code set by both the back arrow and the cancel button before finishing, so the caller
     * can tell a user cancel apart from the platform's own RESULT_CANCELED.
     */
    public static final int RESULT_CANCELED = 401;
    //闪光灯
    private ImageView iv_flash;
    //相册
    private ImageView iv_album;
    //标题栏
    private TextView tv_title;
    private ImageView mo_scanner_back;
    private Button cancelScanButton;
    private ScanView sv;
    private FrameLayout fl_title;
    private CameraPreview cp;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    //声音池
    private SoundPool soundPool;

    //扫码配置参数
    private QrConfig options;

    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Light threshold, compared in onSensorChanged against the first value of the light sensor
     * event; a reading below 10 turns the flash on.
     */
    public final float AUTOLIGHTMIN = 10;

    /**
     * Camera from HiDataValue.CameraList whose UID matches the uid extra. It stays null when the
     * extra is empty or no camera matches, and the four-sensor RF confirm button calls it
     * directly, so that path needs a match.
     */
    private MyCamera mMyCamera;
    /**
     * Temporary crop image under the app root path; it is deleted whenever a gallery decode
     * succeeds.
     */
    private String cropTempPath = "";

    private static final long VIBRATE_DURATION = 200L;
    /**
     * Volume for both channels of the MediaPlayer beep, applied in initBeepSound; the beep only
     * plays for gallery results.
     */
    private static final float BEEP_VOLUME = .1f;

    /**
     * Finger spacing from the previous touch event. Each two-finger move is compared against it
     * and then overwrites it, so every move event gives at most one zoom step.
     */
    private float oldDist = 1;
    /**
     * Cameras decoded from a shared-account code that are not expired; duplicates of saved cameras
     * are removed from it before the confirm dialog is built.
     */
    private ArrayList<MyCamera> mAnalyCameraList = new ArrayList<>();

    private int category = 0;           //设备类型
    private ArrayList<RFDevice> list_rf_info = new ArrayList<RFDevice>();                   //传进来的已经添加过的道具
    private ArrayList<RFDevice> list_rf_device_key = new ArrayList<RFDevice>();                    //遥控项SOS
    private List<HiChipDefines.HI_P2P_IPCRF_INFO> list_IPCRF = new ArrayList<HiChipDefines.HI_P2P_IPCRF_INFO>();                   //云台的外设列表
    /**
     * Dash-separated segments of the last RF code handled by handRFData; a count of 1 or 4 selects
     * the dialog shown.
     */
    private String[] code_arr;
    /**
     * UID from the launching intent; it selects mMyCamera and is forwarded to
     * SetUpAndAddRFActivity when a single RF sensor is confirmed.
     */
    private String mUid;                    //判断是不是再设置云台


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent must be read before the options, and the options before initParm and
        // initView, since both of those read options on every call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_qr);
        getIntentData();
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle even when it has no "extra_this_config" entry.
        options = (QrConfig) getIntent().getExtras().get("extra_this_config");
        //如果动态配置options为null，使用自定义配置options
        if (options == null) {
            // Without a config in the intent, the settings shared through QrManager are used
            // instead.
            options = QrManager.getInstance().getOptions();
        }
        initParm();
        initView();
        // Set after initView, so the path is ready before any gallery result can arrive in
        // onActivityResult.
        cropTempPath = HiDataValue.getRootPath(this)+File.separator+"cropQr.jpg";
    }

    private void getIntentData() {
        category = getIntent().getIntExtra("category", 0);
        list_rf_info = (ArrayList<RFDevice>) getIntent().getSerializableExtra("list_rf_info");
        list_rf_device_key = (ArrayList<RFDevice>) getIntent().getSerializableExtra("list_rf_device_key");
        mUid = getIntent().getStringExtra("uid");
        // The UID match ignores case, and the first matching camera wins; with an empty uid the
        // loop runs but nothing is ever assigned.
        for (MyCamera camera : HiDataValue.CameraList) {
            if (!TextUtils.isEmpty(mUid))
                if (mUid.equalsIgnoreCase(camera.getUid())) {
                    mMyCamera = camera;
                    break;
                }
        }
    }

    /**
     * Maps the configured orientation code to a requested orientation: 1 gives portrait, 2
     * landscape, 3 follows the sensor, and any other value falls back to portrait. It then copies
     * the scan settings into static Symbol fields.
     */
    private void initParm() {
        //设置该界面的屏幕方向
        switch (options.getSCREEN_ORIENTATION()) {
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 3:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            default:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

        // These static fields are global state shared with the scanning classes; they are written
        // here, before onResume starts the preview, and any later QRActivity instance overwrites
        // them.
        Symbol.scanType = options.getScan_type();
        Symbol.scanFormat = options.getCustombarcodeformat();
        Symbol.is_only_scan_center = options.isOnly_center();
        Symbol.is_auto_zoom = options.isAuto_zoom();
        Symbol.doubleEngine = options.isDouble_engine();
        Symbol.looperScan = options.isLoop_scan();
        Symbol.looperWaitTime = options.getLoop_wait_time();
        // The screen size is taken at creation time and is not refreshed on rotation, since
        // onConfigurationChanged only calls super.
        Symbol.screenWidth = QRUtils.getInstance().getScreenWidth(QRActivity.this);
        Symbol.screenHeight = QRUtils.getInstance().getScreenHeight(QRActivity.this);

        //是否自动感应光线太暗，打开闪关灯
        if (options.isAuto_light()) {
            // Only fetches the light sensor; registration happens in onResume, so with auto light
            // off sensorManager stays null and all sensor steps are skipped.
            getSensorManager();
        }
    }

    private void initView() {
        cp = findViewById(R.id.cp);
        // Pool of up to 10 simultaneous streams. resultCallback plays sample ID 1, relying on the
        // ding loaded on the next line being the only sample in the pool.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(this, QrConfig.getDing_path(), 1);
        sv = findViewById(R.id.sv);
        sv.setType(options.getScan_view_type());

        mo_scanner_back = findViewById(R.id.mo_scanner_back);
        mo_scanner_back.setOnClickListener(this);
        mo_scanner_back.setImageResource(options.getBackImgRes());

        cancelScanButton = findViewById(R.id.btn_cancel_scan);
        cancelScanButton.setOnClickListener(this);

        iv_flash = findViewById(R.id.iv_flash);
        iv_flash.setOnClickListener(this);
        iv_flash.setImageResource(options.getLightImageRes());

        iv_album = findViewById(R.id.iv_album);
        iv_album.setOnClickListener(this);
        iv_album.setImageResource(options.getAblumImageRes());

        tv_title = findViewById(R.id.tv_title);
        fl_title = findViewById(R.id.fl_title);
        fl_title.setVisibility(options.isShow_title() ? View.VISIBLE : View.GONE);
        tv_title.setText(options.getTitle_text());
        fl_title.setBackgroundColor(options.getTITLE_BACKGROUND_COLOR());
        sv.setCornerColor(options.getCORNER_COLOR());
        sv.setCornerStrokewidth(options.getCORNER_SIZE());
        sv.setCornerLength(options.getCORNER_LENGTH());
        // The frame border is always hidden, whatever the config says; only the corners, the scan
        // line and the text box are drawn.
        sv.setBorderVisibility(View.GONE);
        sv.setLineSpeed(options.getLine_speed());
        sv.setLineColor(options.getLINE_COLOR());
        sv.setScanLineStyle(options.getLine_style());

        // Fixed size, text size and colours for the hint text box; only the text itself comes from
        // the config.
        sv.setTextViewWidthHeight(250, 30);
        sv.setTextstr(options.getDes_text());
        sv.setTextSize(16);
        sv.setTextbgColor(Color.parseColor("#cf7f7f7f"));
        sv.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * 获取传感器管理者对象
     */
    public void getSensorManager() {
        // getDefaultSensor may return null on devices without a light sensor, and that null sensor
        // is what later gets registered.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        }
    }

    public void setSeekBarColor(SeekBar seekBar, int seekbarColor) {
        // Tints both the thumb and the progress drawable with the same colour, using SRC_ATOP so
        // only their drawn pixels change colour.
        Drawable thumbDrawable = seekBar.getThumb();
        thumbDrawable.setColorFilter(seekbarColor, PorterDuff.Mode.SRC_ATOP);
        Drawable fillDrawable = seekBar.getProgressDrawable();
        fillDrawable.setColorFilter(seekbarColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * <p>点击相册的动作，事先要判断权限是否申请，没有申请要先申请权限，
     * 否则，无权限可能导致获取相册图片失败</p>
     *
     * @param view
     */
    public void pickPictureFromAblum(View view) {
        // Sets the static flag before opening the picker; the gallery decode clears it on the UI
        // thread once zbar has run. The iv_album click in onClick calls fromAlbum without setting
        // it.
        CHOOSE_QRCODE = true;
        fromAlbum();
    }


    /**
     * 判断是否打开手电筒
     *
     * @param view
     */
    public void IfOpenLight(View view) {
        // Toggles the flash through the preview; a null preview ignores the request.
        if (cp != null)
            cp.setFlash();
    }

    @Override
    public void onClick(View v) {
        // Dispatch by view ID: album opens the picker, flash toggles the torch, and both cancel
        // controls return RESULT_CANCELED.
        if (v.getId() == R.id.iv_album) {
            fromAlbum();
        } else if (v.getId() == R.id.iv_flash) {
            if (cp != null)
                cp.setFlash();
        } else if (v.getId() == R.id.btn_cancel_scan || v.getId() == R.id.mo_scanner_back) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is attached again on each resume before starting, so scanning resumes after
        // onPause stopped the preview.
        if (cp != null) {
            cp.setScanCallback(resultCallback);
            cp.start();
        }

        //初始化 声音和震动 initial sound and vibrate
        playBeep = true;
        // Any ringer mode other than normal, such as silent or vibrate, disables the MediaPlayer
        // beep; vibration stays enabled regardless.
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds the MediaPlayer only once, on the first resume where beeping is allowed; later
        // resumes reuse it.
        initBeepSound();
        vibrate = true;

        // sensorManager is null when auto light is off, or after onSensorChanged already turned
        // the flash on, so registration happens at most until the first dark reading.
        if (sensorManager != null) {
            //注册传感器 register sensors
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // This replaces the listener set in initView. As the back arrow does, the cancel button
        // sets RESULT_CANCELED (401) before finishing.
        cancelScanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                QRActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the preview here pairs with the start in onResume, and unregistering the sensor
        // keeps light events from arriving while paused.
        if (cp != null)
            cp.stop();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, sensor);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flash is forced off before stopping, so the torch does not stay lit after the
        // activity goes away.
        if (cp != null) {
            cp.setFlash(false);
            cp.stop();
        }
        // soundPool is released unconditionally because initView always creates it; mediaPlayer
        // may be null if beeping was never allowed or its setup failed.
        soundPool.release();
        if (mediaPlayer != null)
            mediaPlayer.release();
    }


    static final int REQUEST_IMAGE_GET = 1;
    static final int REQUEST_PHOTO_CUT = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful gallery pick is handled; a cancelled picker or any other request code
        // falls through to super without effect.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_IMAGE_GET:
                    Uri uri = data.getData();
                    recognitionLocation(uri);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    private static final int PERMISSION_REQUEST_CODE_STORAGE = 10049;
    /**
     * 从相册获取
     * 先判断存储权限，没有权限则先申请
     * 启动手机相册选择图片
     */
    private void fromAlbum() {
        // When HiPermission returns true the picker is not opened. The storage request code 10049
        // brings control back through onRequestPermissionsResult, which calls this method again
        // once every permission is granted.
        if (HiTools.HiPermission(this, QRActivity.this, 1,
                PERMISSION_REQUEST_CODE_STORAGE)) {
            return;
        }
        //小米MIUI系统单独从相册获取，其他的，还是用原来的方式获取图片
        if (QRUtils.getInstance().isMIUI()) {
            // When QRUtils.isMIUI() reports true, images are picked with ACTION_PICK on the media
            // store; every other device takes the else branch.
            Intent innerIntent = new Intent("android.intent.action.PICK",
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"); // 查看类型
            Intent wrapperIntent = Intent.createChooser(innerIntent, options.getOpen_album_text());
            startActivityForResult(wrapperIntent, REQUEST_IMAGE_GET);
        } else {
            Intent intent = new Intent();
            // Before KitKat the generic GET_CONTENT picker is used; from KitKat on, OPEN_DOCUMENT
            // with CATEGORY_OPENABLE limits the choice to images that can be opened as streams.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
            } else {
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
            }
            Intent wrapperIntent = Intent.createChooser(intent, options.getOpen_album_text());
            startActivityForResult(wrapperIntent, REQUEST_IMAGE_GET);
        }
    }

    /**
     * 从URI获取软件路径path，根据路径进行图片识别
     *
     * @param uri
     */
    private void recognitionLocation(Uri uri) {
        // The URI is turned into a file path on the calling thread, and the wait dialog is shown
        // before the decode thread starts.
        String imagePath = GetPathFromUri.getPath(QRActivity.this, uri);
        showjuHuaDialog();
        HiLog.e("zbar:recognitionLocation");
        // Only the path check and the zbar decode run on this worker thread; the zxing and barcode
        // fallbacks run inside the UI-thread runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A URI that cannot be resolved to a path ends the attempt with a toast, and
                    // the wait dialog is closed on the UI thread.
                    if (TextUtils.isEmpty(imagePath)) {
                        //提示需在主线程中进行
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "获取图片失败！", Toast.LENGTH_SHORT).show();
                                closeProgressDialog();
                            }
                        });
                        return;
                    }

                    //从二维码图片中获取二维码内容 get the QR content from the image
                    String qrcontent = QRUtils.getInstance().decodeQRcode(imagePath);
                    HiLog.e("zbar:" + qrcontent);
                    // Tries three decoders in order and stops at the first non-empty result,
                    // tagging it with type 1 for zbar, 2 for zxing and 3 for barcode. For example,
                    // an image only zxing can read yields type 2.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before any result is handled, so it is false again whichever
                            // decoder succeeds or if all fail.
                            QRActivity.CHOOSE_QRCODE = false;
                            //获取到二维码内容
                            if (!TextUtils.isEmpty(qrcontent)) {
                                // On success the wait dialog closes and the temp crop is removed
                                // before the result is handled; isLoop true makes the MediaPlayer
                                // beep and vibration play.
                                closeProgressDialog();
                                QRUtils.getInstance().deleteTempFile(cropTempPath);
                                HionScanQRCodeSuccess(qrcontent.trim(), 1, true);
                            }
                            //如果没有获取到二维码内容用Zxing再识别一次 if there is no QR content using zxing
                            // recognition again
                            else {
                                // Fallback to zxing when zbar returns an empty string or null.
                                String qrcontentZxing = QRUtils.getInstance().decodeQRcodeByZxing(imagePath);
                                HiLog.e("zxing:" + qrcontentZxing);
                                if (!TextUtils.isEmpty(qrcontentZxing)) {
                                    closeProgressDialog();
                                    QRUtils.getInstance().deleteTempFile(cropTempPath);
                                    HionScanQRCodeSuccess(qrcontentZxing.trim(), 2, true);
                                } else {
                                    //用识别条形码尝试是否能够识别 use barcode recognition
                                    try {
                                        // Last attempt as a one-dimensional barcode; an exception
                                        // from it is caught here and reported like a plain
                                        // failure.
                                        String barcode = QRUtils.getInstance().decodeBarcode(imagePath);
                                        if (!TextUtils.isEmpty(barcode)) {
                                            closeProgressDialog();
                                            QRUtils.getInstance().deleteTempFile(cropTempPath);
                                            HionScanQRCodeSuccess(barcode.trim(), 3, true);
                                        }
                                        //都没识别到，就提示识别失败 No one knew ,we will tips that we cannot
                                        // recognize successfully.
                                        else {
                                            Toast.makeText(getApplicationContext(), getString(R.string.toast_scan_fail), Toast.LENGTH_SHORT).show();
                                            closeProgressDialog();
                                        }
                                    } catch (Exception e) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.toast_scan_fail), Toast.LENGTH_SHORT).show();
                                        closeProgressDialog();
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any exception from the worker part, including the zbar decode, ends in the
                    // same failure toast and closes the wait dialog on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), getString(R.string.toast_scan_fail), Toast.LENGTH_SHORT).show();
                            closeProgressDialog();
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Closes both the inherited wait dialog and progressDialog; an exception from dismissing
     * progressDialog is caught and only printed.
     */
    public void closeProgressDialog() {
        dismissjuHuaDialog();
        try {
            if (null != progressDialog)
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>触屏事件监听函数</p>
     * <p>双指放大缩小数码变焦</p>
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //是否允许双指放大缩小
        if (options.isFinger_zoom()) {
            // Masking strips the pointer index, so a second finger going down is seen as
            // ACTION_POINTER_DOWN whichever pointer it is.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch (action) {
                // The spacing at the moment the second finger touches becomes the baseline for the
                // first move.
                case MotionEvent.ACTION_POINTER_DOWN:
                    //计算两指之间的距离 obtain the pixels between the two fingers
                    oldDist = QRUtils.getInstance().getFingerSpacing(event);
                    break;
                // Only moves with exactly two pointers zoom; a third finger stops zooming until it
                // lifts.
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 2) {
                        //获得两指之间的距离 obtain the pixels between the two fingers
                        float newDist = QRUtils.getInstance().getFingerSpacing(event);
                        // Spreading zooms in and pinching zooms out, one step per event. For
                        // example, oldDist 200 and newDist 210 calls handleZoom(true) and sets
                        // oldDist to 210; equal spacing changes nothing.
                        if (newDist > oldDist) {
                            cp.handleZoom(true);
                        } else if (newDist < oldDist) {
                            cp.handleZoom(false);
                        }
                        oldDist = newDist;
                    }
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 当触发传感器监听的时候调用
     *
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Fires only while the preview is running. For example, a reading of 8 with the preview
        // started turns the flash on; a reading of 12 does nothing.
        if (event.values[0] < AUTOLIGHTMIN && cp.isPreviewStart()) {
            cp.setFlash(true);
            // After the first dark reading the listener is removed and both fields nulled, so
            // onResume and onPause skip the sensor and auto light triggers at most once per
            // activity instance.
            sensorManager.unregisterListener(this, sensor);
            sensor = null;
            sensorManager = null;
        }
    }

    /**
     * 当传感器精度改变的时候调用
     *
     * @param sensor
     * @param accuracy
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //监听横竖屏切换
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each playback so the next start() plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Creates the beep player only when beeping is allowed and none exists yet; it also makes the
     * volume keys control the music stream that the beep uses.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource is opened as a file descriptor with offset and length, because it
            // sits inside the APK rather than as a separate file.
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                // Volume is set before prepare(), so the first playback is already at 0.1 on both
                // channels.
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On an IOException the player is dropped, and playBeepSoundAndVibrate then skips
                // the sound but still vibrates.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        // Plays the prepared beep if setup succeeded, then vibrates for 200 ms while vibrate is
        // true; onResume always sets it true.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(ScanResult result) {
            // Live-scan path: sound and vibration are driven by the config here, through the
            // SoundPool and QRUtils, instead of by the MediaPlayer beep.
            if (options.isPlay_sound()) {
                soundPool.play(1, 1, 1, 0, 0, 1);
            }
            if (options.isShow_vibrator()) {
                QRUtils.getInstance().getVibrator(getApplicationContext());
            }
            // The flash is turned off as soon as a code is read, before the result is routed.
            if (cp != null) {
                cp.setFlash(false);
            }
            // isLoop false keeps the MediaPlayer beep and vibration from playing on top of the
            // feedback above; the scanner's own type value is passed along.
            HionScanQRCodeSuccess(result.getContent().trim(), result.getType(), false);
        }
    };

    /**
     * 获取到二维码内容
     *
     * @param scanContent
     * @param type        识别类型
     * @param isLoop      是否需要手动播放提示音和震动（相册识别时为true）
     */
    public void HionScanQRCodeSuccess(String scanContent, int type, boolean isLoop) {
        // isLoop is true only for gallery results, which get no other feedback; the result is then
        // always routed through handScanSuccess.
        if (isLoop) {
            playBeepSoundAndVibrate();
        }
        //这里处理扫码结果
        handScanSuccess(scanContent, type);
    }

    /**
     * Rejects empty or too-short text, trims account and ID codes to three segments, then routes
     * by prefix and category. Only the final else returns a value to the caller; every other
     * branch shows a toast or dialog, or finishes on its own.
     */
    private void handScanSuccess(String resultString, int type) {
        String scanresult = "";
        if (!TextUtils.isEmpty(resultString)) {
            scanresult = resultString.trim();
        }
        // Empty text shows a failure toast and restarts scanning after 500 ms through resetscan.
        if (TextUtils.isEmpty(scanresult)) {
            Toast.makeText(QRActivity.this, getString(R.string.toast_scan_fail), Toast.LENGTH_SHORT).show();
            sv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetscan();
                }
            }, 500);
            return;
        }

        // Only the first three dash-separated segments are kept, e.g. "A-B-C-D" becomes "A-B-C".
        // Text with two or fewer dashes, and RF codes (category 1, leading "0"), pass through
        // unchanged.
        String[] split = scanresult.split("-");
        if (split.length > 2 && !(category == 1 && scanresult.startsWith("0"))) {
            scanresult = split[0] + "-" + split[1] + "-" + split[2];
        }

        // Text of 8 characters or fewer after trimming is rejected the same way. For example,
        // "AB-CD-EF-GH" is cut to "AB-CD-EF", which is exactly 8 characters and fails.
        if (TextUtils.isEmpty(scanresult) || scanresult.length() <= 8) {
            Toast.makeText(QRActivity.this, getString(R.string.toast_scan_fail), Toast.LENGTH_SHORT).show();
            sv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetscan();
                }
            }, 500);
            return;
        }

        // This prefix only shows a data error toast; the activity stays open and no result is set.
        if (scanresult.startsWith("CamHipro_AC")) {
            HiToast.showToast(QRActivity.this, getString(R.string.scan_dataerror));
        } else if (scanresult.startsWith("HICHIPACCOUNT_AC")) {
            handProDataAccount(scanresult);
        } else {
            // RF codes are only recognised when the caller passed category 1 and the text starts
            // with "0"; the same code under another category is returned as a plain UID.
            if (category == 1 && scanresult.substring(0, 1).equalsIgnoreCase("0")) {
                handRFData(scanresult);
            } else {
                // Plain UIDs go back to the caller under the "uid" key with RESULT_OK.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("uid", scanresult);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    private void handProDataAccount(String resultString) {
        // Strips the 16 characters of "HICHIPACCOUNT_AC", leaving only the encrypted payload.
        String encrypted = resultString.substring(16, resultString.length());
        HiLog.e("handProDataAccount:" + encrypted);
        // The buffer is sized from the whole string, so it is at least 16 bytes longer than the
        // encrypted part. Aes_Decrypt works in place on the first encryptedBytes.length bytes, and the
        // rest stays zero.
        byte[] decrypted = new byte[resultString.getBytes().length];
        byte[] encryptedBytes = encrypted.getBytes();
        System.arraycopy(encryptedBytes, 0, decrypted, 0, encryptedBytes.length);
        HiChipSDK.Aes_Decrypt(decrypted, encryptedBytes.length);
        // Trimming drops the zero padding at the end of the buffer, leaving the decrypted text
        // that is parsed as a JSON array.
        String jsonstr = new String(decrypted).trim();
        analyProDataAccount(jsonstr);
    }

    /**
     * UIDs for the confirm dialog message; as a field it keeps any text appended earlier in the
     * same activity instance.
     */
    private StringBuffer sbAddCamerUid = new StringBuffer();

    // 分享账号解析 Share account analysis
    private void analyProDataAccount(String data) {
        // Builds a camera for each element of the JSON array, skipping shares older than three
        // days, then checks the share owner and duplicates before asking to add them. A
        // JSONException at any step ends with a failure toast.
        String uid = "";
        String username = "";
        String password = "";
        String mac = "";
        String time = "";
        String C = "";
        String fourG = "";
        String APRun = "";
        String L = "";
        JSONObject jsonobj;
        String shareStr = "";
        boolean isOverTime = false;
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                jsonobj = array.getJSONObject(i);
                // U, A, P, M and T each have their last two characters dropped. For example, a U
                // value of "ABCD12" gives the UID "ABCD".
                uid = jsonobj.getString("U").substring(0, jsonobj.getString("U").length() - 2);
                username = jsonobj.getString("A").substring(0, jsonobj.getString("A").length() - 2);
                password = jsonobj.getString("P").substring(0, jsonobj.getString("P").length() - 2);
                mac = jsonobj.getString("M").substring(0, jsonobj.getString("M").length() - 2);
                time = jsonobj.getString("T").substring(0, jsonobj.getString("T").length() - 2);
                C = jsonobj.getString("C").substring(0, 1);
                fourG = jsonobj.getString("G");
                APRun = jsonobj.getString("APRun");
                L = jsonobj.getString("L").substring(0, 2);

                // Reassigned for every element, so only the last element's AU value is compared
                // after the loop, expired ones included, since continue comes later.
                shareStr = jsonobj.getString("AU");
                // Each camera is created with the default camera title and the share's user name
                // and password.
                MyCamera camera = new MyCamera(this, getString(R.string.title_camera_fragment), uid, username, password);
                // For cameras that HiTools marks as LiteOS, the M value is kept only if it parses
                // as a MAC, otherwise HiTools.get4G_MAC() supplies one; G equal to "1" marks the
                // camera as 4G. Other cameras get an empty MAC.
                if (HiTools.isOtherLiteosDev(uid) || HiTools.is4GLiteosDev(uid)) {
                    camera.setIsLiteOs(true);
                    if (HiTools.stringIsMac(mac)) {
                        camera.mMacAddress = mac;
                    } else {
                        camera.mMacAddress = HiTools.get4G_MAC();
                    }

                    if (fourG.equals("1")) {
                        camera.setmIs_4G(true);
                    } else {
                        camera.setmIs_4G(false);
                    }
                } else {
                    camera.setIsLiteOs(false);
                    camera.mMacAddress = "";
                }
                // Every shared camera gets level 20 and is flagged to be synced to the server.
                camera.setCameraLevel(20);
                camera.setNeedUpServer(true);
                if (!TextUtils.isEmpty(APRun)) {
                    if (APRun.equals("1")) {
                        camera.mIsAPRunMode = true;
                    }
                }
                // T is read as seconds. expiresAt is those seconds plus 3 days, 259200 seconds, so
                // T = 1000 expires at 260200, and the share is skipped once the current time in
                // seconds passes that.
                int sharedAt = Integer.parseInt(time);
                Date date_current = new Date();
                long expiresAt = (sharedAt + (3 * 24 * 3600L));
                //超过三天的分享不再添加
                if ((date_current.getTime() / 1000L) > expiresAt) {
                    isOverTime = true;
                    continue;
                }
                HiLog.e("ddd");
                mAnalyCameraList.add(camera);
                HiLog.e("ddd" + mAnalyCameraList.size());
            }
            // The share must belong to the logged-in account: AU has to equal the MD5 of
            // HiDataValue.userAccount, otherwise a notice is shown whose button finishes the
            // activity. This check comes before the empty-list check below.
            if (!shareStr.equals(MD5Utils.md5(HiDataValue.userAccount))) {
                new DialogUtilsAgreements(this).title(getString(R.string.tips_share_match_title)).setCancelable(false)
                        .message(getString(R.string.tips_share_match)).sureText(getString(R.string.tip_knows))
                        .setSureOnClickListener(view -> {
                            finish();
                        })
                        .build().show();
                return;
            }
            // If nothing is left, an expired share sends the user back to MainActivity with a
            // toast; with no expired share it just returns and the activity stays open.
            if (mAnalyCameraList == null || mAnalyCameraList.size() < 1) {
                if (isOverTime) {
                    HiToast.showToast(this, getString(R.string.code_invalid_error));
                    HiLog.e("ddd" + mAnalyCameraList.size());
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                return;
            }

            // For each saved camera, the first shared camera with the same UID, ignoring case, is
            // removed and reported in its own dialog, whose button finishes the activity.
            boolean isDuplicate = false;
            for (MyCamera savedCamera : HiDataValue.CameraList) {
                for (int j = 0; j < mAnalyCameraList.size(); j++) {
                    MyCamera shareCam = mAnalyCameraList.get(j);
                    if (savedCamera.getUid().equalsIgnoreCase(shareCam.getUid())) {
                        isDuplicate = true;
                        showShareAddedDialog(savedCamera.getUid());
                        mAnalyCameraList.remove(j);
                        break;
                    }
                }
            }
            // A single duplicate suppresses the whole add dialog, even if other shared cameras
            // remain in the list.
            if (!isDuplicate && mAnalyCameraList.size() >= 1) {
                HiLog.e("ddd");
                for (int i = 0; i < mAnalyCameraList.size(); i++) {
                    MyCamera myCamera = mAnalyCameraList.get(i);
                    // UIDs are joined with newlines and no trailing newline, so "A" and "B" give
                    // "A\nB".
                    if (i < mAnalyCameraList.size() - 1) {
                        sbAddCamerUid.append(myCamera.getUid() + "\n");
                    } else {
                        sbAddCamerUid.append(myCamera.getUid());
                    }
                }
                HiLog.e("ddd" + sbAddCamerUid.toString());
                final NiftyDialogBuilder mDialog = NiftyDialogBuilder.getInstance(this);
                Log.e("==dialog_show", "analyData: ");
                // With more than three cameras the message layout is made to wrap its content.
                if (mAnalyCameraList.size() > 3) {
                    mDialog.withMessageLayoutWrap();
                }
                HiLog.e("ddd" + sbAddCamerUid.toString());
                mDialog.withTitle(getString(R.string.add_camera))
                        .withMessage(sbAddCamerUid.toString())
                        .withButton1Text(getString(R.string.cancel))
                        .withButton2Text(getString(R.string.toast_confirm_add));
                mDialog.setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        finish();
                    }
                });
                mDialog.setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mDialog.dismiss();
                        // Each confirmed camera gets the default alarm push preference, its MAC
                        // and AP mode, the current account as owner, and is saved to the database
                        // and the in-memory list. LiteOS cameras are also posted on the EventBus.
                        for (MyCamera camera : mAnalyCameraList) {
                            SharePreUtils.putInt("cache", QRActivity.this,
                                    camera.getUid() + "isOpenedDefaultAlarmPush", 1);
                            if (!TextUtils.isEmpty(camera.mMacAddress)) {
                                camera.setIsLiteOs(true);
                                camera.setmMacAddress(camera.mMacAddress);
                            } else {
                                Log.e("==camera.mMacAddress", camera.mMacAddress + "");
                            }
                            if (camera.mIsAPRunMode) {
                                camera.setIsAPRunMode(true);
                            }
                            camera.setUser(HiDataValue.userAccount);
                            camera.saveInDatabase(QRActivity.this);
                            camera.saveInCameraList();
                            // The password tip is shown only for cameras whose password is
                            // "admin"; it is set after saving, so only the in-memory object
                            // carries it.
                            if ("admin".equals(camera.getPassword())) {
                                camera.setShowPasswordTip(true);
                            } else {
                                camera.setShowPasswordTip(false);
                            }
                            if (camera.getIsLiteOs()) {
                                EventBus.getDefault().post(camera);
                            }
                        }
                        // The "camera_init_end" broadcast with mIsAdd true announces the additions
                        // before MainActivity is brought to the front with CLEAR_TOP.
                        Intent intent = new Intent();
                        intent.putExtra("mIsAdd", true);
                        intent.setAction("camera_init_end");
                        sendBroadcast(intent);
                        Intent mainIntent = new Intent(QRActivity.this, MainActivity.class);
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                        finish();
                    }
                });
                mDialog.isCancelable(false);
                mDialog.show();
            }
        } catch (JSONException e) {
            HiLog.e("ddd");
            HiToast.showToast(QRActivity.this, getString(R.string.toast_scan_fail));
            e.printStackTrace();
        }
    }

    private void handRFData(String resultString) {
        // RF codes reach here untrimmed, because handScanSuccess skips the three-segment cut for
        // category 1 codes starting with "0". One segment is a single sensor; four segments are a
        // set handled together.
        code_arr = resultString.split("-");
        //一个数据
        if (code_arr.length == 1) {
            handLen_1(resultString);
        }
        //4个数据
        if (code_arr.length == 4) {
            // A four-code set is refused while the caller reports any remote keys already added;
            // the user is told to delete them first, and the activity finishes.
            if (list_rf_device_key != null && list_rf_device_key.size() > 0) {
                HiToast.showToast(QRActivity.this, "请删除添加的遥控器,再扫码添加！");
                finish();
                return;
            }
            // One display label per segment, each on its own line, taken from that segment's
            // two-character prefix.
            StringBuffer buffer = new StringBuffer();
            for (String code : code_arr) {
                String cate = handCate(code);
                buffer.append(cate + "\n");
            }
            final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(QRActivity.this);
            dialog.withMessageLayoutWrap();
            dialog.withTitle("设别成功")
                    .withMessage("检测到传感器:" + "\n\n"
                            + buffer.toString() + "\n" + "确认是否添加?" + "\n");
            dialog.withButton1Text("取消").withButton2Text("确认添加");
            dialog.setButton1Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setButton2Click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm only sends IOCtrl 16723 without data to the camera matched from the
                    // uid extra; it neither dismisses the dialog nor finishes the activity.
                    mMyCamera.sendIOCtrl(16723, null);
                }
            });
            dialog.isCancelable(false);
            dialog.show();
        }

    }

    /**
     * 如果是长度等于1的处理
     *
     * @param resultString
     */
    private void handLen_1(String resultString) {
        // Everything after the two-character type prefix is the sensor code. For example,
        // "01ABCDEF12" gives type "01" and code "ABCDEF12".
        String resultCode = resultString.substring(2);

        // A code already in the list passed in by the caller, compared ignoring case, ends the
        // flow with a toast and finishes.
        if (list_rf_info != null && list_rf_info.size() > 0) {
            for (RFDevice rfDevice : list_rf_info) {
                if (resultCode.equalsIgnoreCase(rfDevice.code)) {
                    HiToast.showToast(QRActivity.this, "该设备已经添加过！");
                    finish();
                    return;
                }
            }
        }

        // The display label comes from the same prefix that handCateType later turns into the
        // rfType extra.
        String cate = handCate(resultString);
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(QRActivity.this);
        dialog.withTitle("设别成功")
                .withMessage("检测到传感器:  " + cate + "\n" + "确认是否添加?");
        dialog.withButton1Text("取消").withButton2Text("确认添加");
        dialog.setButton1Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm hands the type key, the code bytes and the camera UID to
                // SetUpAndAddRFActivity; this activity stays open underneath it.
                Intent intent = new Intent(QRActivity.this, SetUpAndAddRFActivity.class);
                intent.putExtra("rfType", handCateType(resultString));
                intent.putExtra("data", resultCode.getBytes());
                intent.putExtra("uid", mUid);
                startActivity(intent);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 根据编码前两位获取传感器类型
     *
     * @param resultString
     * @return
     */
    private String handCateType(String resultString) {
        // Maps the two-character prefix to the type key sent as rfType. "05" and "06" both map to
        // "beep", and an unknown prefix such as "0B" is returned unchanged.
        String type = resultString.substring(0, 2);
        switch (type) {
            case "01":
                type = "infra";
                break;
            case "02":
                type = "door";
                break;
            case "03":
                type = "fire";
                break;
            case "04":
                type = "gas";
                break;
            case "05":
            case "06":
                type = "beep";
                break;
            case "07":
                type = "key1";
                break;
            case "08":
                type = "key0";
                break;
            case "09":
                type = "key2";
                break;
            case "0A":
                type = "key3";
                break;
        }
        return type;
    }

    /**
     * 处理传感器title
     *
     * @param
     * @return
     */
    private String handCate(String resultString) {
        // Maps the same prefixes to display labels for the confirm dialogs; unlike handCateType,
        // "05" and "06" get separate labels, and unknown prefixes come back unchanged.
        String type = resultString.substring(0, 2);
        switch (type) {
            case "01":
                type = "红外";
                break;
            case "02":
                type = "门磁";
                break;
            case "03":
                type = "烟雾";
                break;
            case "04":
                type = "燃气";
                break;
            case "05":
                type = "门铃";
                break;
            case "06":
                type = "插座";
                break;
            case "07":
                type = "RF报警:开";
                break;
            case "08":
                type = "RF报警:关";
                break;
            case "09":
                type = "SOS";
                break;
            case "0A":
                type = "报警响铃";
                break;
        }
        return type;
    }

    /**
     * 重置扫码
     */
    private void resetscan() {
        // Stopping before starting again lets this restart a preview that may still be running,
        // and the callback is reattached so the next result is delivered.
        if (cp != null)
            cp.stop();
        if (cp != null) {
            cp.setScanCallback(resultCallback);
            cp.start();
        }
    }

    /**
     * Shows the UID with the already-added notice; its button finishes the activity, so several
     * duplicates open several dialogs that each can end it.
     */
    private void showShareAddedDialog(String msg) {
        new DialogUtilsAgreements(this).title("").setCancelable(false)
                .message(msg + "\n" + getString(R.string.tips_share_exist)).sureText(getString(R.string.sure))
                .setSureOnClickListener(view -> finish()).build().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Starts as true, so an empty grantResults array, which has no entries to check, counts as
        // all granted.
        boolean hasAllGranted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                //只要有一个没有得到相应的权限，就为false
                hasAllGranted = false;
                break;
            }
        }
        // Only the storage request code is handled: granted reopens the album with CHOOSE_QRCODE
        // set, and any denial leads to the app settings through Hi_GoToSetting.
        if (PERMISSION_REQUEST_CODE_STORAGE == requestCode) {
            if (hasAllGranted) {
                CHOOSE_QRCODE = true;
                fromAlbum();
            } else {
                HiTools.Hi_GoToSetting(permissions, QRActivity.this, QRActivity.this);
            }
        }
    }
}
