/*
 * Plays one cloud recording of a camera on a full-screen monitor, with a seek bar, pause and
 * resume, a fast-forward cycle, snapshots and pinch zoom. The camera is found by the "uid" extra.
 * onResume creates its shared mPlayOSS player if absent, attaches this activity as listener and
 * the monitor as output, and then calls startVideoPath after a delay. Player and download
 * callbacks become Messages for mHandler, which does the view updates and closes the screen on
 * error codes. A remote file is downloaded into a cache folder and opened when the download
 * reports it is done, while a cached or local file opens at once. onPause stops download and
 * playback and finishes the activity, so each visit plays one file from the start.
 */
package com.nornetor.thecamhi.cloud;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hichip.base.HiLog;
import com.hichip.base.HiThread;
import com.hichip.callback.PlayOSSFileCallback;
import com.hichip.sdk.HiPlayOSSSDK;
import com.nornetor.R;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.MyPlaybackGLMonitor;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.main.HiActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Listens to the player and download callbacks, the control buttons and touches on the monitor;
 * all of them funnel state changes into mHandler or the player.
 */
public class OSSPlaybackLocalActivity extends HiActivity implements PlayOSSFileCallback,View.OnClickListener,View.OnTouchListener {
    private MyPlaybackGLMonitor mMonitor;
    private MyCamera mMyCamera;
    private TextView mTvTotalTime,mTvCurrent;
    private TextView mTvCurrPro,mTvDuraTime;

    private ProgressBar prs_loading;
    private LinearLayout mLlCurrPro;

    private SeekBar mSeekBar;

    private ImageView mIvExit,mIvPausePlay,mIvFastforward,img_shade,mIvsnapshot;

    private TextView mTvSpeed;
    /**
     * Current fast-forward multiplier shown in mTvSpeed: 0 means normal speed, otherwise 2, 4, 8
     * or 16. handleFast advances it, handSpeed reapplies it after a restart, and a seek or the end
     * resets it to 0.
     */
    private int mSpeed = 0;


    /**
     * Sent when callbackOSSData reports type 4; arg1 carries the status, and status 1 makes
     * mHandler open the downloaded file.
     */
    private static final int HANDLE_MESSAGE_OSSFILE_LOADENDINFO = 0x80000003;

    /**
     * Total length of the file in milliseconds, set from the start state (fileTime seconds times
     * 1000); it is also the seek bar maximum and the position shown at the end.
     */
    private int mProgressTime;
    /**
     * True after the end state; while set, the pause button and a released seek reopen the file
     * instead of resuming it.
     */
    private boolean mIsEnd = false;
    private int videoWidth;
    private int videoHeight;
    /**
     * Value of the "file_path" extra: either a local path containing ch26x, or a remote object
     * path that startVideoPath splits on "/".
     */
    private String filePath;
    /**
     * When the "iv_fastforward" extra is 1 the fast-forward button is hidden.
     */
    private int isiv_fastforward;
    /**
     * Size from the "filesize" extra, passed unchanged to OSSPlayDown.
     */
    private int filesize;

    /**
     * Path the player actually opens; the restart after the end in onClick reuses it.
     */
    private String fileplayPath;
    public LinearLayout mLlPlay;
    private int screen_width;
    private int screen_height;
    /**
     * Timestamp of the first frame that callbackplaylocalExt sees with a nonzero timestamp; later
     * timestamps are measured from it, and it is passed as the start value to StartPlayLocalExt.
     */
    private long mFirstTime;
    /**
     * Private message codes for mHandler; callbackplaylocalExt maps the player states onto them.
     */
    private final static int HANDLE_MESSAGE_SEEKBAR_START = 0x90000002;
    private final static int HANDLE_MESSAGE_SEEKBAR_RUN = 0x90000003;
    private final static int HANDLE_MESSAGE_SEEKBAR_END = 0x90000004;
    private final static int HANDLE_MESSAGE_PLAYONLINE_LODING = 0x90000021;
    private final static int HANDLE_MESSAGE_PLAYONLINE_PLAYING = 0x90000022;

    private final static int HANDLE_MESSAGE_PLAYLOCAL_STATE_ING = 0x90000005;
    /**
     * Whether the control bar mLlPlay is showing; each tap on the monitor flips it.
     */
    private boolean visiable = true;

    /**
     * Thread that animates the loading bar; it is non-null only between showLoadingView and
     * dismissLoadingView.
     */
    private ProgressThread pthread = null;

    /**
     * Created during construction, so it runs on the main thread and does all view updates; the
     * SDK callbacks and ProgressThread only post messages to it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Request errors that callbackOSSReq remaps from what 1. An errType from -1 to -7
                // shows the code and closes the screen; any other errType is ignored.
                case 0x3000:
                    switch (msg.arg1){
                        case -7:
                        case -6:
                        case -5:
                        case -4:
                        case -3:
                        case -2:
                        case -1:
                            Toast.makeText(OSSPlaybackLocalActivity.this, "Error" + msg.arg1, Toast.LENGTH_LONG).show();
                            finish();
                            break;
                    }
                    break;
                // Same handling for what 2, with errType values from -101 to -107.
                case 0x3001:
                    switch (msg.arg1){
                        case -107:
                        case -106:
                        case -105:
                        case -104:
                        case -103:
                        case -102:
                        case -101:
                            Toast.makeText(OSSPlaybackLocalActivity.this, "Error" + msg.arg1, Toast.LENGTH_LONG).show();
                            finish();
                            break;
                    }
                    break;
                case HANDLE_MESSAGE_PLAYONLINE_LODING://显示加载
                    showLoadingView();
                    break;
                case HANDLE_MESSAGE_PLAYONLINE_PLAYING:
                    dismissLoadingView();
                    break;
                // Player state 2 only hides the loading overlay, like state 22.
                case HANDLE_MESSAGE_PLAYLOCAL_STATE_ING:
                    dismissLoadingView();
                    break;
                case HANDLE_MESSAGE_OSSFILE_LOADENDINFO:
                    // Status 1 from the type 4 data callback means the download has finished, so
                    // the file at fileplayPath, still under its .rec or .hx name, is opened now;
                    // other statuses do nothing.
                    if (msg.arg1 == 1){
                        HiLog.e(fileplayPath);

                        int ret = mMyCamera.mPlayOSS.StartPlayLocalExt(fileplayPath,(int) mFirstTime);
                        // A nonzero return means the open failed: the toast shows, and the
                        // activity closes after a 1000 ms delay.
                        if(ret != 0){
                            HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.tips_open_video_fail));
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            },1000);
                        }
                        // From here on fileplayPath names the .ch26x form, which the restart in
                        // onClick opens after the end. Only a suffix at the very end is replaced,
                        // so "sub-clip.rec" becomes "sub-clip.ch26x".
                        if (fileplayPath.contains(".rec")){
                            fileplayPath = fileplayPath.replaceAll("\\.rec$", ".ch26x");
                        }
                        if (fileplayPath.contains(".hx")){
                            fileplayPath = fileplayPath.replaceAll("\\.hx$", ".ch26x");
                        }
                    }
                    break;
                // Sent for player states -1 and 5; it only warns and keeps the screen open.
                case 1101:
                    HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.data_parsing_error));
                    break;
                case HANDLE_MESSAGE_SEEKBAR_START://开始播放
                    // Uses videoWidth and videoHeight, which callbackplaylocalExt stores before it
                    // sends this message.
                    resetViewMonitor();
                    mIsEnd = false;
                    mIsPlaying = true;
                    mIvPausePlay.setSelected(false);
                    // arg1 is the length in seconds. For example, 90 becomes 90000 ms, which shows
                    // as 01:30 and becomes the seek bar maximum, so the bar counts milliseconds.
                    mTvTotalTime.setText(sdf.format(new Date(msg.arg1 * 1000)));//按本地格式化的时间
                    mSeekBar.setMax(msg.arg1 * 1000);
                    mProgressTime = msg.arg1 * 1000;
                    break;
                case 1213://加载进度条
                    int prs= prs_loading.getProgress();      //获取当前进度
                    if(prs >= 100){
                        prs_loading.setProgress(10);
                    }else{
                        prs_loading.setProgress(prs+8);
                    }
                    break;
                case HANDLE_MESSAGE_SEEKBAR_RUN://播放中
                    if (!mIsDrag) {//没有拖拽，才显示时间滚动条进度
                        mSeekBar.setProgress(msg.arg1);
                    }
                    // arg1 is the elapsed milliseconds since the first frame. The time label
                    // updates even during a drag; only the bar is held still.
                    mTvCurrent.setText(sdf.format(new Date(msg.arg1)));
                    break;
                case HANDLE_MESSAGE_SEEKBAR_END:
                    // Reached at player state 3. The bar is pinned to the full length, the player
                    // is stopped and the speed returns to normal, so a later play or seek opens
                    // the file again.
                    mIsEnd = true;
                    mIsPlaying = false;
                    mSeekBar.setProgress(mProgressTime);
                    mTvCurrent.setText(sdf.format(new Date(mProgressTime)));
                    mIvPausePlay.setSelected(true);
                    mMyCamera.mPlayOSS.StopPlayLocal();

                    mTvSpeed.setText(" ");
                    mSpeed = 0;
                    HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.tips_stop_video));
                    break;
                // Codes that callbackOSSReq passes through unchanged; each listed one shows a
                // toast and closes the screen.
                case 0x6102:
                case 0x6202:
                    Toast.makeText(OSSPlaybackLocalActivity.this, "Error03_-2", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 0x6302:
                    Toast.makeText(OSSPlaybackLocalActivity.this, "Error03_-3", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 0x6402:
                    Toast.makeText(OSSPlaybackLocalActivity.this, "Error03_-4", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 0x6502:
                    Toast.makeText(OSSPlaybackLocalActivity.this, "Error03_-5", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 0x6602:
                    Toast.makeText(OSSPlaybackLocalActivity.this, "Error03_-6", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                // The remaining codes in this group show the code in hex through
                // CloudPlaybackActivity.toHex and close the screen.
                case 0x6100:
                case 0x6101:
                case 0x6103:
                case 0x6104:
                case 0x6200:
                case 0x6201:
                case 0x6203:
                case 0x6204:
                case 0x6300:
                case 0x6301:
                case 0x6303:
                case 0x6304:
                case 0x6400:
                case 0x6401:
                case 0x6403:
                case 0x6404:
                case 0x6500:
                case 0x6501:
                case 0x6503:
                case 0x6504:
                case 0x6600:
                case 0x6601:
                case 0x6603:
                case 0x6604:
                    Toast.makeText(OSSPlaybackLocalActivity.this, "Error" + CloudPlaybackActivity.toHex(msg.what,6), Toast.LENGTH_LONG).show();
                    finish();
                    break;
            }
        }
    };

    /**
     * True while frames advance. The start message sets it, the end clears it, and the pause
     * button toggles it.
     */
    private boolean mIsPlaying = false;
    public float width,height,left,bottom;

    /**
     * Formats millisecond positions as minutes and seconds; onCreate sets its zone to GMT.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sdf formats lengths of time, so no zone offset may shift them.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题  
        // The layout must be set before init, because init looks up views from it.
        setContentView(R.layout.activity_playback_local_cloud);
        init();
    }


    /**
     * The order matters. getIntentData fills filePath and isiv_fastforward, which initViewAndData
     * reads, and the views must exist before setListeners and showLoadingView use them.
     */
    protected void init(){
        getIntentData();
        initViewAndData();
        setListeners();
        showLoadingView();
    }

    /**
     * The monitor gets both a touch listener and a click listener; onTouch turns a plain tap into
     * performClick, which reaches onClick.
     */
    private void setListeners() {
        mMonitor.setOnTouchListener(this);
        mMonitor.setOnClickListener(this);

        mIvExit.setOnClickListener(this);
        mIvPausePlay.setOnClickListener(this);
        mIvFastforward.setOnClickListener(this);
        mIvsnapshot.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //拖动停止的时候
                int toTimes = seekBar.getProgress()/1000;
                // The bar counts milliseconds, so progress 45500 gives toTimes 45. Releasing the
                // bar returns to normal speed. After the end the file is reopened through
                // startVideoPath; otherwise playback resumes. Both paths then seek to toTimes with
                // the flag false, unlike the seeks made during the drag.
                if (mMyCamera.mPlayOSS!= null) {
                    mMyCamera.mPlayOSS.PlayLocal_Speed(0, 0);//设置为1倍速。
                    if (mIsEnd){
                        startVideoPath();
                        mMyCamera.mPlayOSS.setLiveShowMonitor(mMonitor);
                    }else{
                        mIsPlaying = true;
                        mIvPausePlay.setSelected(false);
                        mMyCamera.mPlayOSS.PlayLocal_Resume();
                    }
                    mMyCamera.mPlayOSS.PlayLocal_Seek(toTimes,false);
                }
                // Clearing the drag flag lets HANDLE_MESSAGE_SEEKBAR_RUN move the bar again.
                mIsDrag = false;
                mTvSpeed.setText(" ");
                mSpeed = 0;
                mLlCurrPro.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is set the bar ignores playback progress and onProgressChanged
                // seeks on every move.
                mIsDrag = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // During a drag, each change seeks with the flag true, but only once a length is
                // known (mProgressTime above 0). The preview overlay shows the dragged position
                // and the total.
                if (mIsDrag) {
                    if (mProgressTime > 0) {
                        int toTimes = seekBar.getProgress() / 1000;
                        if (mMyCamera.mPlayOSS != null) {
                            mMyCamera.mPlayOSS.PlayLocal_Speed(0, 0);//设置为1倍速。
                            mMyCamera.mPlayOSS.PlayLocal_Seek(toTimes, true);
                        }
                    }

                    mLlCurrPro.setVisibility(View.VISIBLE);
                    mTvCurrPro.setText(sdf.format(new Date(progress)));
                    mTvDuraTime.setText(sdf.format(new Date(seekBar.getMax())));
                } else {
                    // Progress that playback sets, rather than a drag, keeps the preview overlay
                    // hidden.
                    mLlCurrPro.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Finds the views and switches to full screen; the screen size read here later sizes the
     * monitor in resetViewMonitor.
     */
    private void initViewAndData() {

        mMonitor = findViewById(R.id.monitor_playback_local);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //获取当前屏幕的分辨率
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;



        mTvTotalTime = findViewById(R.id.tv_total);
        mTvCurrent = findViewById(R.id.tv_current);
        mSeekBar = findViewById(R.id.sb_playing);
        mIvExit = findViewById(R.id.pb_local_exit);
        mIvPausePlay = findViewById(R.id.iv_pause_play);
        mIvFastforward = findViewById(R.id.iv_fastforward);
        // Relies on getIntentData having already read the extra.
        if (isiv_fastforward==1) mIvFastforward.setVisibility(View.GONE);
        mTvSpeed = findViewById(R.id.tv_speed);

        mLlCurrPro = findViewById(R.id.ll_play_local_pro);
        mTvCurrPro = findViewById(R.id.tv_play_loca_current_pro);
        mTvDuraTime = findViewById(R.id.tv_play_loca_druation_tim);

        mLlPlay = findViewById(R.id.ll_playlocal);
        prs_loading = findViewById(R.id.prs_loading);
        img_shade = findViewById(R.id.img_shade);
    }

    /**
     * True while a finger holds the seek bar.
     */
    private boolean mIsDrag = false;
    @Override
    protected void onResume() {
        HiLog.e("");
        super.onResume();

        // The player lives on the camera object and is shared with it; it is created on first use
        // and bound to this camera's uid.
        if (mMyCamera.mPlayOSS == null){
            mMyCamera.mPlayOSS = new HiPlayOSSSDK();
            mMyCamera.mPlayOSS.registerPlayOSSStateListener(this);
            mMyCamera.mPlayOSS.SetContext(this,mMyCamera.getUid());
        }
        // The listener and monitor are attached on every resume, because onPause detaches the
        // listener.
        if (mMyCamera.mPlayOSS != null) {
            mMyCamera.mPlayOSS.registerPlayOSSStateListener(this);
            mMyCamera.mPlayOSS.setLiveShowMonitor(mMonitor);
            // Playback starts 350 ms later; with an empty path nothing starts and the loading bar
            // keeps ticking.
            if (!filePath.isEmpty()){
                mHandler.postDelayed(() -> startVideoPath(),350);
            }
        }
    }

    /**
     * Chooses the file to play. A path containing "ch26x" is opened directly. Any other path is
     * treated as a remote object: a cached copy is played if one exists, otherwise it is
     * downloaded first. Playback then starts from the type 4 callback.
     */
    private void startVideoPath() {
        // Without storage nothing starts; the cache folder under it holds downloaded files.
        if (HiTools.isSDCardExist()) {
            File file = new File(HiDataValue.getPathCameraVideoOSSDownLoadcache(this));
            if (!file.exists()) file.mkdirs();
            if (filePath.contains("ch26x")){
                int ret = 0;
                if (mMyCamera != null && mMyCamera.mPlayOSS != null){
                    ret = mMyCamera.mPlayOSS.StartPlayLocalExt(filePath,(int) mFirstTime);
                }
                // The player returns 0 on success; otherwise the toast shows and the screen closes
                // after 1000 ms.
                if(ret != 0){
                    HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.tips_open_video_fail));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1000);
                }
                fileplayPath = filePath;
            }else{
                // For example, "dir/sub/mid/clip.hx" splits into dir, sub, mid and clip.hx, so
                // path is "sub-clip.hx". Segments 1 and 3 are used, so the path needs at least
                // four segments.
                String[] pathParts = filePath.split("/");
                // localPrefix is the cache folder plus the camera uid with its dashes removed; it
                // goes with path to OSSPlayDown.
                String localPrefix = file.getAbsoluteFile()+"/" + mMyCamera.getUid().replace("-", "");
                String path = pathParts[1]+"-"+pathParts[3];
                HiLog.e(filePath+":::"+localPrefix+":::"+path+":::"+filesize);
                // The cache lookup joins the prefix and path with no separator between the uid and
                // path, for example ".../<uid>sub-clip.hx", and the suffix is then changed to
                // .ch26x.
                fileplayPath =  file.getAbsoluteFile()+"/"+mMyCamera.getUid().replace("-", "")+path;
                // A path containing ".rec" anywhere takes the .rec rule; otherwise the .hx rule
                // applies, and a name ending in neither suffix stays unchanged.
                boolean recv = fileplayPath.contains(".rec");
                if (recv){
                    fileplayPath = fileplayPath.replaceAll("\\.rec$", ".ch26x");
                }else{
                    fileplayPath = fileplayPath.replaceAll("\\.hx$", ".ch26x");
                }
                File file_rs = new File(fileplayPath);
                HiLog.e(fileplayPath);
                // With no cached copy, the original extension is restored before the download. The
                // type 4 handler then opens fileplayPath under that name.
                if(!file_rs.exists()){
                    if (recv){
                        fileplayPath = fileplayPath.replaceAll("\\.ch26x$", ".rec");
                    }else{
                        fileplayPath = fileplayPath.replaceAll("\\.ch26x$", ".hx");
                    }
                    // This only starts the download. Playback begins when callbackOSSData reports
                    // type 4 with status 1.
                    mMyCamera.mPlayOSS.OSSPlayDown(filePath,localPrefix,path,filesize,1);
                }else {//如果已经保存过就直接播放
                    // A cached .ch26x copy opens without a download.
                    int ret = mMyCamera.mPlayOSS.StartPlayLocalExt(fileplayPath,(int) mFirstTime);
                    if(ret != 0){
                        HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.tips_open_video_fail));
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },1000);
                    }
                }

            }
        }
    }

    @Override
    protected void onPause() {
        HiLog.e("");
        super.onPause();
        // Leaving the screen ends the session. The listener is removed, the download and playback
        // stop, the pending messages and loading thread are dropped, the orientation returns to
        // portrait and the activity finishes.
        if (mMyCamera.mPlayOSS != null) {
            mMyCamera.mPlayOSS.unregisterPlayOSSStateListener(this);
            mMyCamera.mPlayOSS.StopDownOSS();
            mMyCamera.mPlayOSS.StopPlayLocal();
        }
        if (mHandler != null){
            // Removing every callback also cancels the delayed startVideoPath call and any delayed
            // finish.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (pthread != null){
            pthread.stopThread();
            pthread = null;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        finish();
    }

    /**
     * Reads the extras and picks the camera whose uid matches, ignoring case; a missing uid or an
     * unknown camera finishes the activity.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String uuid="";
        // The snapshot button is looked up here because an extra decides its visibility; it stays
        // as laid out unless needShowSnapshotButton is true.
        mIvsnapshot = findViewById(R.id.iv_oss_snapshot);
        if (bundle != null) {
            uuid = bundle.getString("uid");
            boolean needShowSnapshotButton = bundle.getBoolean("needShowSnapshotButton",false);
            if (needShowSnapshotButton) mIvsnapshot.setVisibility(View.VISIBLE);
            filePath = bundle.getString("file_path");
            // Missing extras read as 0, so by default the fast-forward button shows and the size
            // passed to the download is 0.
            isiv_fastforward = bundle.getInt("iv_fastforward");
            filesize = bundle.getInt("filesize");
        }

        if (TextUtils.isEmpty(uuid)) {
            finish();
            return;
        }
        for (MyCamera camera : HiDataValue.CameraList) {
            if (camera.getUid().equalsIgnoreCase(uuid)) {
                mMyCamera = camera;
                break;
            }
        }
        if (mMyCamera == null){
            finish();
        }
        HiLog.e(filePath+":::::"+filesize);
    }

    /**
     * Not used by this screen; progress comes from callbackplaylocalExt.
     */
    @Override
    public void callbackplaylocal(int session, int channel, int length, long timestamp, int frameType, int what) {

    }

    /**
     * Player state callback: it turns frame timestamps into elapsed-time messages and states into
     * mHandler codes.
     */
    @Override
    public void callbackplaylocalExt(int videoWidth, int videoHeight, int fileTime, long playTime_ms, long timestamp_ms, int frames, int state, String path) {

        HiLog.e("state:"+state);
        // For example, a first timestamp of 5000 is stored, and a later 8500 gives 3500 ms elapsed
        // and moves the bar. Elapsed times of 1000 ms or less send nothing, so the bar stays still
        // for the first second.
        if(timestamp_ms!=0) {
            if (mFirstTime == 0) {
                mFirstTime = timestamp_ms;
            }
            long secondTime = timestamp_ms - mFirstTime;
            if (secondTime > 1000) {
                Message message = Message.obtain();
                message.what = HANDLE_MESSAGE_SEEKBAR_RUN;
                message.arg1 = (int) secondTime;
                mHandler.sendMessage(message);
            }
        }
        // One message is shared by the state cases. States that set no what (-1, 5, 3 and any
        // unlisted ones) still send it with what 0, and mHandler has no case for 0.
        Message message = Message.obtain();
        switch (state){
            case -1:
            case 5:
                mHandler.sendEmptyMessage(1101);
                break;
            case 1:
                HiLog.e("PLAYLOCAL_STATE_START: width: "+videoWidth+" height: "+videoHeight);

                HiLog.e("PLAYLOCAL_STATE_START_Monitor: width: "+mMonitor.width+" height: "+mMonitor.height);
                HiLog.e("PLAYLOCAL_STATE_START_Monitor_screen: width: "+mMonitor.screen_width+" height: "+mMonitor.screen_height);
                // Stored for resetViewMonitor, which runs when mHandler handles the start message.
                this.videoWidth = videoWidth;
                this.videoHeight = videoHeight;
                message.what = HANDLE_MESSAGE_SEEKBAR_START;
                message.arg1 = fileTime;
                break;
            case 2:
                message.what = HANDLE_MESSAGE_PLAYLOCAL_STATE_ING;
                break;
            case 3:
                mHandler.sendEmptyMessage(HANDLE_MESSAGE_SEEKBAR_END);
                break;
            case 21:
                message.what = HANDLE_MESSAGE_PLAYONLINE_LODING;
                break;
            case 22:
                message.what = HANDLE_MESSAGE_PLAYONLINE_PLAYING;
                break;
        }

        mHandler.sendMessage(message);
    }

    /**
     * OSS回调
     */
    @Override
    public void callbackOSSReq(String uid, int what, int errType, int errCode, String token) {
        // what 1 and 2 are remapped to 0x3000 and 0x3001 so mHandler can check errType; other what
        // values pass through and either match one of its error cases or nothing. uid, errType and
        // errCode travel in obj, arg1 and arg2, but mHandler reads only arg1.
        Message message = Message.obtain();
        if (what == 1) {
            message.what = 0x3000;
        } else if (what == 2) {
            message.what = 0x3001;
        } else {
            message.what = what;
        }
        message.obj = uid;
        message.arg1 = errType;
        message.arg2 = errCode;
        mHandler.sendMessage(message);
    }

    @Override
    public void callbackOSSData(int type, byte[] data, int len, int headLen, int dataLen, int timestamp, int fileLen, int status, String name) {
        Message message = Message.obtain();

        // Only type 4 is acted on, and its status goes to mHandler. The data bytes are not used,
        // and every other type sends a message with what 0.
        if (type == 4){
            HiLog.e(type+"::::::"+status);
            message.what = HANDLE_MESSAGE_OSSFILE_LOADENDINFO;
            message.arg1 = status;
        }

        mHandler.sendMessage(message);
    }

    @Override
    public void CallBackOSSDownLoadExt(int state, long curLen, long totalLen, String name) {
    }

    @Override
    public void CallBackOSSDownLoad(int state, int curLen, int totalLen, String name) {
        // Download progress is only logged; the loading bar animates on its own and does not
        // follow these byte counts.
        HiLog.e(curLen+":::::"+totalLen+":::"+state);
    }

    @Override
    public void callbackOSSOCloudReq(String uid, int ext, int checkCode, int errType, int errCode, String token) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pb_local_exit:
                finish();
                break;
            case R.id.iv_pause_play:
                if (mIsEnd) {//停止后重新播放
                    HiLog.e(fileplayPath);
                    mMyCamera.mPlayOSS.setLiveShowMonitor(mMonitor);
                    // Reopens fileplayPath with the stored first timestamp and then reapplies the
                    // chosen speed through handSpeed; a failed open closes the screen at once.
                    // mIsEnd and the button are reset when the start message arrives.
                    int ret = mMyCamera.mPlayOSS.StartPlayLocalExt(fileplayPath,(int) mFirstTime);
                    if(ret != 0){
                        HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.tips_open_video_fail));//视频打开失败
                        finish();
                        break;
                    }
                    handSpeed();
                } else {
                    // The button is selected while paused. The old mIsPlaying value is written
                    // before the flip: pausing a playing file sets selected to true and mIsPlaying
                    // to false.
                    if (mIsPlaying) {
                        mMyCamera.mPlayOSS.PlayLocal_pause();
                    } else {
                        mMyCamera.mPlayOSS.PlayLocal_Resume();
                    }
                    mIvPausePlay.setSelected(mIsPlaying);
                    mIsPlaying = !mIsPlaying;
                }
                break;
            case R.id.iv_fastforward:
                handleFast();
                break;
            case R.id.iv_oss_snapshot:
                // Snapshots are taken only while playing. The frame is saved to the camera's
                // snapshot folder under a time-based name and then added to the phone gallery in
                // the background.
                if (mIsPlaying) {
                    if (mMyCamera != null && mMyCamera.mPlayOSS != null){
                        if (HiTools.isSDCardValid()) {
                            File file = new File(HiDataValue.getPathCameraSnapshot(mMyCamera.getUid(), this));
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String fileName = HiTools.getFileNameWithTime(0);
                            String filePath = file.getAbsoluteFile() + "/" + fileName;
                            Bitmap bitmap = null;
                            if (mMyCamera != null) {
                                bitmap = mMyCamera.mPlayOSS.getSnapshot();
                            }
                            // A null frame or a failed save shows the failure toast instead.
                            if (bitmap != null && HiTools.saveImage(filePath, bitmap)) {
                                SaveToPhone(filePath,fileName);
                                HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.tips_snapshot_success));
                            } else {
                                HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.tips_snapshot_failed));
                            }
                        }else {
                            HiToast.showToast(OSSPlaybackLocalActivity.this,getString(R.string.tips_no_sdcard));
                        }
                    }
                }
                break;
            case R.id.monitor_playback_local:
                if (visiable){
                    mLlPlay.setVisibility(View.GONE);
                }else{
                    mLlPlay.setVisibility(View.VISIBLE);
                }
                visiable =!visiable;
                break;

        }
    }

    /**
     * Runs on its own thread; a failed gallery insert is printed, and the scan broadcast is still
     * sent.
     */
    private void SaveToPhone(String filePath,String fileName){
        new Thread(new Runnable() {
            @Override
            public void run() {
                //把图片插入到系统相册
                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(),filePath, fileName, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 最后通知图库更新
                sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + filePath)));
            }
        }).start();
    }
    /**
     * 重置监控视图
     */
    protected void resetViewMonitor() {
        // For fish-eye cameras the width follows the video's aspect at full screen height. For
        // example, height 1080 with a 1920x1080 video gives 1080*1920/1080 = 1920, and integer
        // division truncates. The result also replaces screen_width for this and later layouts.
        if (mMyCamera.isFishEye()) {
            mMonitor.screen_width = screen_height * videoWidth / videoHeight;
            screen_width = mMonitor.screen_width;
        }

        // The monitor is centered in its parent at screen_width by screen_height.
        RelativeLayout.LayoutParams nfl = new RelativeLayout.LayoutParams(screen_width,screen_height);
        nfl.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        nfl.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mMonitor.setLayoutParams(nfl);
    }

    /**
     * Reapplies mSpeed after a restart without changing it, using the same argument pairs as
     * handleFast.
     */
    private void handSpeed() {
        switch (mSpeed) {
            case 0:
                mMyCamera.mPlayOSS.PlayLocal_Speed(0, 0);//设置为1倍速。
                break;
            case 2:
                mMyCamera.mPlayOSS.PlayLocal_Speed(3, 30);//设置为2倍速
                break;
            case 4:
                mMyCamera.mPlayOSS.PlayLocal_Speed(4, 15);//设置为4倍速
                break;
            case 8:
                mMyCamera.mPlayOSS.PlayLocal_Speed(12, 15);//设置为8倍速
                break;
            case 16:
                mMyCamera.mPlayOSS.PlayLocal_Speed(15, 15);//设置为16倍速
                break;
        }
    }
    /**
     * 快进
     */
    private void handleFast() {
        // Each press moves to the next speed, 0, 2, 4, 8, 16, then back to 0, and updates the
        // label. Leaving 16 also seeks to the bar's current second, so normal play continues from
        // the shown position.
        switch (mSpeed) {
            case 0:
                mSpeed = 2;
                mTvSpeed.setText("X 2");
                mMyCamera.mPlayOSS.PlayLocal_Speed(3, 30);//设置为2倍速
                break;
            case 2:
                mSpeed = 4;
                mTvSpeed.setText("X 4");
                mMyCamera.mPlayOSS.PlayLocal_Speed(4, 15);//设置为4倍速
                break;
            case 4:
                mSpeed = 8;
                mTvSpeed.setText("X 8");
                mMyCamera.mPlayOSS.PlayLocal_Speed(12, 15);//设置为8倍速
                break;
            case 8:
                mSpeed = 16;
                mTvSpeed.setText("X 16");
                mMyCamera.mPlayOSS.PlayLocal_Speed(15, 15);//设置为16倍速
                break;
            case 16:
                mSpeed = 0;
                mTvSpeed.setText(" ");
                mMyCamera.mPlayOSS.PlayLocal_Speed(0, 0);//设置为1倍速。
                int toTimes = mSeekBar.getProgress()/1000;
                mMyCamera.mPlayOSS.PlayLocal_Seek(toTimes,false);
                break;
        }
    }

    /**
     * Pinch zoom applies only when exactly this many pointers are down.
     */
    private static final int  MAX_POINT = 2;
    /**
     * Size of the last zoom step, computed in resetMonitorSize.
     */
    int moveX;
    int moveY;
    private float action_down_x;//手指点击x轴坐标
    private float action_down_y;
    float lastX = 0;//上次移动事件的x轴坐标
    float lastY = 0;
    float move_x;//手指移动时x轴坐标
    float move_y;
    private int xlenOld = 0;   //手指横向滑动的长度
    private int ylenOld = 0;   //手指纵向滑动的长度
    double nLenStart =0;  //表示2点之间的距离
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the monitor is handled. Every path returns true except a two-finger move that is
        // too small to count, so the view's own touch handling gets almost no events, and taps
        // reach onClick only through performClick.
        if(v.getId()==R.id.monitor_playback_local){
            int nPointerCount = event.getPointerCount();
            int action = event.getAction();
            // When the second finger goes down, the finger spans are recorded as the base for the
            // next move.
            if( (action&event.ACTION_MASK)==event.ACTION_POINTER_DOWN &&  nPointerCount == MAX_POINT){
                mMonitor.setTouchMove(MAX_POINT);
                xlenOld = Math.abs((int)event.getX(0) - (int)event.getX(1));
                ylenOld = Math.abs((int)event.getY(0) - (int)  event.getY(1));
                nLenStart = Math.sqrt((double)xlenOld * (double)xlenOld + (double)ylenOld * (double)ylenOld);
            }else if( (action&event.ACTION_MASK)==event.ACTION_MOVE && nPointerCount == MAX_POINT){
                mMonitor.setTouchMove(MAX_POINT);
                int xlen =Math.abs((int)event.getX(0) - (int)event.getX(1));
                int ylen = Math.abs((int)event.getY(0) - (int)  event.getY(1));
                int xMinus = Math.abs(xlen-xlenOld);
                int yMinus = Math.abs(ylen-ylenOld);
                double nLenEnd = Math.sqrt((double)xlen * (double)xlen + (double)ylen * (double)ylen);//结束距离
                // Moves under 20 px on both axes since the last step are ignored and leave the
                // base unchanged, so a slow pinch builds up until one axis passes 20.
                if(xMinus<20&&yMinus<20){
                    return false;
                }
                // A growing distance zooms in, otherwise out. resetMonitorSize gets the whole
                // finger distance, not the change, so each step's size depends on how far apart
                // the fingers are.
                if(nLenEnd>nLenStart){
                    resetMonitorSize(true,nLenEnd);
                }else{
                    resetMonitorSize(false,nLenEnd);
                }
                xlenOld = xlen;
                ylenOld = ylen;
                nLenStart = nLenEnd;
                return true;
            }  else if (nPointerCount == 1){



                // With one finger, down clears the move state, a move beyond 40 px on either axis
                // marks a drag (state 1), and up counts as a tap only if no drag or pinch
                // happened.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        mMonitor.setTouchMove(0);
                        action_down_x = event.getX();
                        action_down_y = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        move_x = event.getX();
                        move_y = event.getY();
                        if(mMonitor.getTouchMove()==0){
                            if(Math.abs(move_x-action_down_x)>40||Math.abs(move_y-action_down_y)>40){
                                mMonitor.setTouchMove(1);
                            }
                        }
                        break;
                    // A tap (no drag or pinch since the finger went down) is the monitor's click,
                    // which shows or hides the controls.
                    case MotionEvent.ACTION_UP:
                        if(mMonitor.getTouchMove()==0){
                            v.performClick();
                        }
                        break;
                }
            }
        }
        return true;
    }
    /*
     * 重置监控视图大小
     * @param bEnLarge 是否进行放大
     * @param nLen 手指移动的距离
     */
    private void resetMonitorSize(boolean bEnlarge,double nLen){

        // An untouched monitor, with width and height both 0, starts from full screen.
        if(mMonitor.height==0&&mMonitor.width==0){
            initMatrix(mMonitor.screen_width,mMonitor.screen_height);
        }
        //根据手指移动（放大，缩小）的距离，算出放大之后图像View的宽高
        moveX = (int)(nLen/2.0);
        // moveY keeps the screen's aspect. For example, nLen 400 on a 1920x1080 screen gives moveX
        // 200 and moveY 400*1080/1920/2 = 112.5, stored as 112.
        moveY = (int)(nLen*mMonitor.screen_height/mMonitor.screen_width/2.0);
        if (bEnlarge) {
            //放大
            if(mMonitor.width <=mMonitor.screen_width*2&&mMonitor.height<=mMonitor.screen_height*2){
                mMonitor.left-=moveX/2;
                mMonitor.bottom -= moveY/2;
                mMonitor.width += moveX;
                mMonitor.height += moveY;
            }
        }else{
            //缩小
            mMonitor.left+=moveX/2;
            // Zooming out shrinks the view around its centre, then pulls bottom or left back so
            // the top and right edges reach the screen edge again.
            mMonitor.bottom +=moveY/2;
            mMonitor.width -= moveX;
            mMonitor.height -= moveY;
            if(mMonitor.bottom+mMonitor.height<mMonitor.screen_height){
                mMonitor.bottom = mMonitor.screen_height-mMonitor.height;
            }
            if(mMonitor.left+mMonitor.width<mMonitor.screen_width){
                mMonitor.left = mMonitor.screen_width - mMonitor.width;
            }
        }
        //判断缩小时候是否重置视图大小
        if(mMonitor.left>0||mMonitor.width<mMonitor.screen_width||mMonitor.height<mMonitor.screen_height||mMonitor.bottom>0){
            initMatrix(mMonitor.screen_width,mMonitor.screen_height);
        }
        if(mMonitor.width>mMonitor.screen_width){
            mMonitor.setState(1);
        }else{
            mMonitor.setState(0);
        }
        // The final rectangle goes to the monitor, and setState above is 1 only when the view is
        // wider than the screen.
        mMonitor.setMatrix(mMonitor.left ,mMonitor.bottom,mMonitor.width,mMonitor.height);
    }
    /**
     * 初始化变量
     */
    private void initMatrix(int width,int hight){
        // Resets to an unzoomed rectangle with its origin at 0 and the given size.
        mMonitor.left = 0;
        mMonitor.bottom = 0;
        mMonitor.width = width;
        mMonitor.height = hight;
    }



    /**
     * Posts code 1213 to mHandler every 100 ms until stopThread ends the loop; the handler then
     * advances the loading bar.
     */
    private class ProgressThread extends HiThread {
        @Override
        public void run() {
            while (this.isRunning) {
                //ms
                sleep(100);
                Message msg = mHandler.obtainMessage();
                msg.what = 1213;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 显示loading
     */
    private void showLoadingView(){
        // Restarts the bar at 10 of 100, the same value the 1213 handler wraps back to.
        prs_loading.setMax(100);
        prs_loading.setProgress(10);
        // Each call starts a new ticking thread, and dismissLoadingView stops it. A thread still
        // ticking from an earlier call is stopped first.
        if(pthread != null){
            pthread.stopThread();
        }
        pthread = new ProgressThread();
        pthread.startThread();
    }
    /*
    删除LoadingView
     */
    private void dismissLoadingView(){
        // Works with or without a running thread. The bar and the shade are hidden with GONE, and
        // showLoadingView sets no visibility.
        if(pthread != null){
            pthread.stopThread();
        }
        pthread = null;
        prs_loading.setVisibility(View.GONE);
        img_shade.setVisibility(View.GONE);
    }
}
