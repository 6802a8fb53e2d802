/*
 * Lists a camera's cloud recordings by day, lets the user pick a day on a month calendar, flip the
 * list order, and play or download a file. The camera comes from the "uid" extra. searchVideo asks
 * the camera's HiPlayOSSSDK for account info and for the days that hold files. The SDK answers
 * through the callback methods below: raw bytes are gathered in cloudBuff, and results go to three
 * Handlers on the main thread. Day records fill day_list and build the calendar, and file records
 * fill video_list behind the VideoInfoAdapter. Downloads either copy a file already in the cache
 * or stream it through OSSPlayDown while a progress popup is shown.
 */
package com.nornetor.thecamhi.cloud;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.hichip.base.HiLog;
import com.hichip.callback.ICameraDownloadCallback;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.callback.PlayOSSFileCallback;
import com.hichip.control.HiCamera;
import com.hichip.sdk.HiPlayOSSSDK;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.thecamhi.activity.VideoLocalActivity;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.adapter.CloudMyPagerAdapter;
import com.nornetor.thecamhi.cloud.adapter.VideoInfoAdapter;
import com.nornetor.thecamhi.cloud.bean.CloudCalenderDay;
import com.nornetor.thecamhi.cloud.bean.VideoInfo;
import com.nornetor.thecamhi.cloud.calender.TitleGridAdapter;
import com.nornetor.thecamhi.cloud.service.DeleteCloudCacheFileService;
import com.nornetor.thecamhi.cloud.view.CircleProgressBar;
import com.nornetor.thecamhi.cloud.view.CloudNoSlidingViewPager;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.utils.FileSizeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CloudPlaybackActivity extends HiActivity implements AdapterView.OnItemClickListener, ICameraIOSessionCallback, ICameraDownloadCallback, View.OnClickListener,
        PlayOSSFileCallback {
    /**
     * Message code that ConnectionChangeReceiver sends to handler; handNETWORK_CHANGED then stops
     * any running download.
     */
    public static final int HANDLE_MESSAGE_NETWORK_CHANGED = 0x00100001;

    public static final String FILE_PATH = "file_path";
    /**
     * Request code given to HiTools.HiPermission before a download; onRequestPermissionsResult
     * matches on it to react to a denial.
     */
    public static final int MY_PERMISSION_REQUEST_CODE = 10046;
    /**
     * Local message kinds. callbackOSSReq maps the SDK's request kinds 1 and 2 to ECS_CALL_BACK
     * and OSS_CALL_BACK. getHaveFileDay sends HAVE_FILE_DAY_CALL_BACK, and initSingleFile sends
     * SINGLE_DAY_FILE_CALLBACK_END.
     */
    private static final int ECS_CALL_BACK = 1114;
    private static final int OSS_CALL_BACK = 1115;
    private static final int HAVE_FILE_DAY_CALL_BACK = 1113;
    private static final int SINGLE_DAY_FILE_CALLBACK_END = 1112;
    private TextView tv_sort;
    private ImageView iv_arrow;
    private View searchTimeView = null;
    private View loadingView = null;
    /**
     * Recordings of the selected day in display order. A calendar pick clears it, initSingleFile
     * refills it, and the sort toggle reverses it in place. searchVideo hands this list to the
     * adapter, so notifyDataSetChanged must follow each change.
     */
    private List<VideoInfo> video_list = new ArrayList<>();
    /**
     * Eight-character day strings (four digits of year, two of month, two of day) appended by
     * getHaveFileDay. Its last entry is the day opened first and gives the calendar its starting
     * month.
     */
    private ArrayList<String> day_list = new ArrayList<>();
    private ConnectionChangeReceiver myReceiver;
    private String path;
    /**
     * Set by download state 0. It is cleared on completion, on any popup dismissal and on network
     * loss. Progress updates and the connectivity reaction only act while it is true.
     */
    private boolean isDownloading = false;
    private PopupWindow progressPop;
    private TextView tv_goto_downloading_video, tv_cancel_downloading_video, popu_tips_down, tv_one, tv_two;
    private CircleProgressBar circleprogressbar;
    private int mType = 0;
    /**
     * Starts false and is set false again when a calendar day is requested. The list end message
     * or any error path sets it true. While it is false, the back key, the return button, sorting,
     * the calendar and package info only show a wait toast.
     */
    private boolean mIsDataReceiveEnd = false;
    private MyCamera mCamera;
    ImageView iv_choose_data;
    ImageView iv_package_info;
    ImageView btn_return;
    TextView tv_uid, tv_nothing, txtSearchTime;
    ListView list_video_online;
    public VideoInfoAdapter adapter;
    /**
     * Lets only the first successful OSS info reply start the day query. Later OSS successes are
     * only logged.
     */
    private boolean mFirst = true;
    /**
     * Days of the shown calendar month that hold recordings. getDaysByTimeStamp fills it, and
     * onPageSelected clears and refills the same list object when the month changes.
     */
    private ArrayList<Integer> listDay = new ArrayList<>();
    /**
     * Page index the calendar is built on. It starts at 999 and is set to the current page
     * whenever a day with recordings is picked.
     */
    private int mCurrentPage = 999;
    LinearLayout stc_calendar_layout;
    TextView tv_years_month;
    ImageView iv_right, iv_left;
    RelativeLayout rl_calendar;
    CloudNoSlidingViewPager viewpager;
    /**
     * Page the calendar pager is on. onPageSelected moves the Calendar by the difference, so
     * selecting page 998 from page 999 steps one month back.
     */
    private int calendarCurrentPage;
    private GridView title_gView;
    private CloudMyPagerAdapter cloudPagerAdapter;
    /**
     * Time of the last accepted click. The calendar button, the package info button and the list
     * rows share it for a 500 ms guard, so a click on any of them briefly blocks the others.
     */
    private long currentMills;
    /**
     * Holds one whole SDK transfer. CallBackOSSDownLoadExt sizes it from the announced total, and
     * the data callbacks fill it chunk by chunk, with cloudBuffLength as the write offset.
     */
    private byte[] cloudBuff;
    private int cloudBuffLength;
    /**
     * True while the list is in the order labelled descending. Each sort click flips it, and a
     * calendar pick resets it.
     */
    private boolean mIsDown = true;
    /**
     * Cache path of the file being downloaded. Its extension is switched between the remote one
     * and .ch26x as the download goes on. deleteLoadingFile removes whatever this path names at
     * the time.
     */
    String moss_file_play_path;
    /**
     * Target in the camera's local download folder: the record type value, then the joined remote
     * name with the .ch26x extension.
     */
    String moss_file_local_path;
    /**
     * Moves session state, IO control data and connectivity loss onto the main thread. The camera
     * callbacks and the receiver only post here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // session state changed
                case -1879048191:
                    // The close waits 4000 ms. It is skipped if tv_nothing is showing an error
                    // message by then, so an error already on screen stays.
                    if (msg.arg1 == 3) {// wrong password
                        handler.postDelayed(() -> {
                            if (tv_nothing.getVisibility() == View.GONE) {
                                Toast.makeText(CloudPlaybackActivity.this, getString(R.string.tips_old_password_is_wrong), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }, 4000);
                    }
                    break;
                // IO control data received
                case -1879048189:
                    handSystemProgress(msg);
                    break;
                case HANDLE_MESSAGE_NETWORK_CHANGED:
                    handNETWORK_CHANGED();
                    break;
            }
        }
    };
    private int firstReceive = 0;
    /**
     * Receives the end of a day's file listing, and OSS download progress posted by
     * CallBackOSSDownLoad.
     */
    private Handler fileHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SINGLE_DAY_FILE_CALLBACK_END:
                    // Removes the loading footer that searchVideo or a calendar pick added, then
                    // shows the records initSingleFile collected. Resetting firstReceive lets the
                    // next transfer allocate a fresh buffer.
                    if (list_video_online != null && list_video_online.getFooterViewsCount() > 0)
                        list_video_online.removeFooterView(loadingView);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    firstReceive = 0;
                    mIsDataReceiveEnd = true;
                    break;
                // download progress
                case -1879048185:
                    handDownLoad(msg);
                    break;
            }
        }
    };
    /**
     * Receives day list completion, the results of the SDK's ECS and OSS requests, and SDK codes
     * that callbackOSSReq forwards unchanged.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAVE_FILE_DAY_CALL_BACK:
                    if (day_list.size() > 0) {
                        // Loads the files of the last day received and opens the calendar on that
                        // day's month. The first four characters of the day string are read as the
                        // year and the next two as the month.
                        mCamera.mPlayOSS.GetOSSFileList(day_list.get(day_list.size() - 1), 1, 0);
                        String lastDay = day_list.get(day_list.size() - 1);
                        int year = Integer.parseInt(lastDay.substring(0, 4));
                        int month = Integer.parseInt(lastDay.substring(4, 6));
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        initCalenderViewPager(day_list, lastDay, calendar, mCurrentPage);
                        // Inserting at 6 before 4 keeps index 4 valid, so yyyyMMdd becomes
                        // yyyy-MM-dd. The rest of the class strips these dashes again before using
                        // the date.
                        StringBuilder builder = new StringBuilder(lastDay);
                        builder.insert(6, "-");
                        builder.insert(4, "-");
                        txtSearchTime.setText(builder.toString());
                    }
                    // Lets the next transfer allocate its own buffer in CallBackOSSDownLoadExt.
                    firstReceive = 0;
                    break;
                case ECS_CALL_BACK:
                    if (msg.arg1 == 0) {
                        Log.i("==cloud", "ECS_CALL_BACK: SUCCESS");
                    } else {
                        showEcsError(msg.arg1, msg.arg2);
                    }
                    break;
                case OSS_CALL_BACK:
                    if (msg.arg1 == 0) {
                        Log.i("==cloud", "OSS_CALL_BACK: SUCCESS");
                        // A successful first OSS info reply starts the day query. searchVideo
                        // calls GetOSSFileTime directly when the SDK already holds its info.
                        if (mFirst) {
                            mCamera.mPlayOSS.GetOSSFileTime(1, 0);
                            mFirst = false;
                        }
                    } else {
                        showOssError(msg.arg1, msg.arg2);
                    }
                    break;
                // These codes are shown in tv_nothing through ShowError. ShowError turns the
                // decimal text back into six hex digits for the message lookup.
                case 0x6100:
                case 0x6200:
                case 0x6300:
                case 0x6400:
                case 0x6500:
                case 0x6600:
                    ShowError(1, "" + msg.what);
                    break;
                case 0x6101:
                case 0x6201:
                case 0x6301:
                case 0x6401:
                case 0x6501:
                case 0x6601:
                    // Only 0x6101 shows the plain no-record text; the other codes in this group go
                    // through the hex lookup.
                    if (msg.what == 0x6101) {
                        ShowError(0, getString(R.string.no_record_file));
                    } else {
                        ShowError(1, "" + msg.what);
                    }
                    break;
                case 0x6102:
                case 0x6103:
                case 0x6104:
                case 0x6202:
                case 0x6203:
                case 0x6204:
                case 0x6302:
                case 0x6303:
                case 0x6304:
                case 0x6402:
                case 0x6403:
                case 0x6404:
                case 0x6502:
                case 0x6503:
                case 0x6504:
                case 0x6602:
                case 0x6603:
                case 0x6604:
                    // These codes end a listing or a download. An open progress popup is closed
                    // and its partial cache file deleted, and the message appears as a toast while
                    // the list stays visible. For example, toHex(0x6102, 6) gives "006102" for the
                    // lookup.
                    if (progressPop != null && progressPop.isShowing()) {
                        progressPop.dismiss();
                        deleteLoadingFile();
                    }
                    mIsDataReceiveEnd = true;
                    firstReceive = 0;
                    Toast.makeText(CloudPlaybackActivity.this, HiTools.getErrorMsg(toHex(msg.what, 6), 0, 0), Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    /**
     * Starts DeleteCloudCacheFileService when FileSizeUtils reports the OSS download cache as
     * larger than 300, in the unit selected by its argument 3. It runs once, from init.
     */
    private void GetOssCache() {
        String file_path = HiDataValue.getPathCameraVideoOSSDownLoadcache(this);
        Double dsize = FileSizeUtils.getFileOrFilesSize(file_path, 3);
        Log.i("==cloud", "本地缓存文件大小: " + dsize);
        if (dsize.compareTo((double) 300) > 0) {
            Intent intent = new Intent(this, DeleteCloudCacheFileService.class);
            startService(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this screen is in the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cloud_file_list);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        String uid = intent.getStringExtra("uid");

        // If the extra is missing or matches no camera, mCamera stays null. init then returns at
        // once, and onResume finishes the activity.
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uid.equals(camera.getUid())) {
                    mCamera = camera;
                    break;
                }
            }
        }
        init();
    }

    /**
     * Sets up views and listeners, checks the cache and starts the cloud query, in that order.
     * Every step needs mCamera.
     */
    protected void init() {
        if (mCamera == null) return;
        initView();
        setOnListeners();
        GetOssCache();
        searchVideo();
    }

    private void setOnListeners() {
        btn_return.setOnClickListener(this);
        iv_choose_data.setOnClickListener(this);
        iv_package_info.setOnClickListener(this);
        tv_uid.setOnClickListener(this);
    }

    private void initView() {
        tv_uid.setText(mCamera.getUid());
        // searchTimeView must be found here because searchVideo reads txtSearchTime from it.
        searchTimeView = findViewById(R.id.search_layout);
        searchTimeView.setVisibility(View.VISIBLE);
        loadingView = LayoutInflater.from(CloudPlaybackActivity.this).inflate(R.layout.loading_events, null);
        searchTimeView.findViewById(R.id.ll_sort).setOnClickListener(this);
        tv_sort = searchTimeView.findViewById(R.id.tv_sort);
        iv_arrow = searchTimeView.findViewById(R.id.iv_arrow);
    }

    private void searchVideo() {
        //添加脚布
        list_video_online.addFooterView(loadingView);
        adapter = new VideoInfoAdapter(this, video_list, mCamera);
        adapter.SetListType(true);
        list_video_online.setAdapter(adapter);
        list_video_online.setOnItemClickListener(this);
        txtSearchTime = searchTimeView.findViewById(R.id.txtSearchTimeDuration);
        txtSearchTime.setText("");
        // The row sub-click listener only logs.
        adapter.setsubClickListener((view, position, item, view_son) -> {
            HiLog.e(view + "::" + position + "::" + item + ":::" + view_son);
        });

        {
            // The SDK object lives on the camera, not on this activity. It is created on first
            // use, and the ECS and OSS error paths set it to null, so a later visit builds a new
            // one. The listener is registered in both branches.
            if (mCamera.mPlayOSS == null) {
                mCamera.mPlayOSS = new HiPlayOSSSDK();
                mCamera.mPlayOSS.registerPlayOSSStateListener(this);
            } else {
                mCamera.mPlayOSS.registerPlayOSSStateListener(this);
            }

            // If the SDK already holds account info, the day query starts at once. Otherwise the
            // answer comes back through callbackOSSReq and mHandler's OSS_CALL_BACK case, which
            // starts the day query.
            if (mCamera.mPlayOSS.GetOSSisInfo()) {
                mCamera.mPlayOSS.GetOSSFileTime(1, 0);
            } else {
                mCamera.mPlayOSS.SetContext(this, mCamera.getUid());
                mCamera.mPlayOSS.GetOSSInfoOCloud(mCamera.getUsername(), mCamera.getPassword(),
                        mCamera.getEcsIp(), mCamera.getEcsPort(), 1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the listeners and the receiver
        // attached only while the screen is in front.
        registerCompent();
        if (mCamera == null) finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A footer still attached on return means the listing never finished. It is then closed as
        // an OSS error, which also drops mPlayOSS.
        if (list_video_online != null && list_video_online.getFooterViewsCount() > 0)
            showOssError(3, 3);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterCompent();
        // Leaving during a download closes the popup, whose dismiss listener stops the SDK
        // transfer, and the partial cache file is removed.
        if (progressPop != null && progressPop.isShowing()) {
            progressPop.dismiss();
            deleteLoadingFile();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emptying the three handlers also drops pending delayed work, such as the 4000 ms close
        // and the 500 ms file request.
        isDownloading = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (fileHandler != null) {
            fileHandler.removeCallbacksAndMessages(null);
        }

        EventBus.getDefault().unregister(this);

    }

    private void unregisterCompent() {
        HiLog.e("");
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
            if (mCamera.mPlayOSS != null)
                mCamera.mPlayOSS.unregisterPlayOSSStateListener(this);

        }
        if (myReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; the empty catch swallows it.
                CloudPlaybackActivity.this.unregisterReceiver(myReceiver);
            } catch (Exception e) {
            }
        }
    }

    private void registerCompent() {
        HiLog.e("");
        if (mCamera != null) {
            mCamera.registerIOSessionListener(this);
            mCamera.registerDownloadListener(this);

            if (mCamera.mPlayOSS != null)
                mCamera.mPlayOSS.registerPlayOSSStateListener(this);

        }
        // A new receiver is created on every resume, replacing the one unregistered in onPause.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        registerReceiver(myReceiver, filter);
    }

    @Override
    public void onBackPressed() {
        // The back key is refused with a wait toast while a listing is loading.
        if (mIsDataReceiveEnd)
            finish();
        else
            HiToast.showToast(CloudPlaybackActivity.this, getString(R.string.data_get_wait));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                if (mIsDataReceiveEnd)
                    finish();
                else
                    HiToast.showToast(CloudPlaybackActivity.this, getString(R.string.data_get_wait));
                break;
            case R.id.iv_choose_data:
                if ((System.currentTimeMillis() - currentMills) < 500)
                    //重复点击
                    return;
                currentMills = System.currentTimeMillis();
                // With no days, the calendar was never built, so the button does nothing.
                if (day_list.size() <= 0) {
                    break;
                }
                // 3: wrong password
                if (mCamera.getConnectState() == 3) {
                    Toast.makeText(CloudPlaybackActivity.this,
                            getString(R.string.tips_old_password_is_wrong), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (mIsDataReceiveEnd) {
                    if (rl_calendar.getVisibility() == View.GONE) {
                        if (cloudPagerAdapter != null) {
                            // The calendar opens with the shown day marked; dashes are removed to
                            // give the adapter the yyyyMMdd form.
                            String time = txtSearchTime.getText().toString();
                            time = time.replace("-", "");
                            cloudPagerAdapter.setSelectedDate(time);
                        }
                        rl_calendar.setVisibility(View.VISIBLE);
                    } else {
                        rl_calendar.setVisibility(View.GONE);
                    }
                } else
                    HiToast.showToast(CloudPlaybackActivity.this, getString(R.string.data_get_wait));
                break;
            case R.id.iv_package_info:
                if (mCamera == null) return;
                if ((System.currentTimeMillis() - currentMills) < 500)
                    //重复点击
                    return;
                currentMills = System.currentTimeMillis();
                // 3: wrong password
                if (mCamera.getConnectState() == 3) {
                    Toast.makeText(CloudPlaybackActivity.this,
                            getString(R.string.tips_old_password_is_wrong), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (mIsDataReceiveEnd) {
                    HiLog.e("size==" + video_list.size() + "::" + list_video_online.getFooterViewsCount() + "::" + list_video_online.getHeaderViewsCount());
                    Intent packageInfoIntent = new Intent(this, CloudPackageInfoActivity.class);
                    packageInfoIntent.putExtra("uid", mCamera.getUid());
                    startActivity(packageInfoIntent);
                } else
                    HiToast.showToast(CloudPlaybackActivity.this, getString(R.string.data_get_wait));
                break;
            case R.id.ll_sort:
                if (mIsDataReceiveEnd) {
                    if (tv_sort == null) return;
                    if (iv_arrow == null) return;
                    // The label and arrow show the state after this click: from descending, it
                    // becomes ascending with the arrow turned 180 degrees. Reversing in place
                    // flips whichever order is shown.
                    tv_sort.setText(getString(mIsDown ? R.string.asce : R.string.desc));
                    iv_arrow.animate().rotation(mIsDown ? 180 : 0).setDuration(400).start();
                    Collections.reverse(video_list);
                    //重置selectposition避免选中效果错误
                    adapter.setClickItemPosition(-10);
                    adapter.notifyDataSetChanged();
                    mIsDown = !mIsDown;
                } else {
                    HiToast.showToast(CloudPlaybackActivity.this, getString(R.string.data_get_wait));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 3: wrong password
        if (mCamera.getConnectState() == 3) {
            Toast.makeText(CloudPlaybackActivity.this,
                    getString(R.string.tips_old_password_is_wrong), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if ((System.currentTimeMillis() - currentMills) < 500)
            //重复点击
            return;
        currentMills = System.currentTimeMillis();
        // The row is marked before the 1000 ms HiTools guard, so it is highlighted even when that
        // guard then suppresses the popup.
        if (position >= 0) {
            adapter.setClickItemPosition(position);
        }
        if (HiTools.isCustomFastClick(1000)) {
            //防止快速点击
            return;
        }
        popupMethod(position, view);
    }

    private void popupMethod(int position, View view) {
        // Header rows shift ListView positions. Without headers realPosition equals position, and
        // a header tap gives a negative value, which is ignored.
        int realPosition = position - list_video_online.getHeaderViewsCount();
        if (realPosition < 0) return;

        View content = View.inflate(CloudPlaybackActivity.this, R.layout.popview_video_online_cloud, null);
        PopupWindow mPop = new PopupWindow(content);
        mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mPop.setFocusable(true);
        mPop.showAtLocation(content, Gravity.CENTER, 0, 0);
        TextView staticSecondText = view.findViewById(R.id.txt_time);
        TextView dateText = content.findViewById(R.id.pup_vo_item_tv_state);
        TextView timeText = content.findViewById(R.id.pup_vo_item_tv_time);
        // The popup shows the date from the search bar and the time text from the tapped row.
        dateText.setText(txtSearchTime.getText());
        timeText.setText(staticSecondText.getText());
        content.findViewById(R.id.tv_play_video_online).setOnClickListener(v -> {
            mPop.dismiss();
            // Playback starts 100 ms after the popup is dismissed.
            list_video_online.postDelayed(() -> playbackRecording(realPosition), 100);
        });
        content.findViewById(R.id.tv_downlinad_video_online).setOnClickListener(v -> {
            mPop.dismiss();
            // If HiTools.HiPermission returns true, nothing is downloaded here; the permission
            // answer arrives in onRequestPermissionsResult.
            if (HiTools.HiPermission(CloudPlaybackActivity.this, CloudPlaybackActivity.this, 1, MY_PERMISSION_REQUEST_CODE)) {
                return;
            }
            downloadRecording(realPosition);
        });
        content.findViewById(R.id.tv_downlinad_video_cancel).setOnClickListener(v -> mPop.dismiss());
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the wall-mounted player when isWallMounted is set, and the normal OSS player
     * otherwise. The remote file name, the start text and the file size are passed as extras.
     */
    private void playbackRecording(int position) {

        if (mCamera == null) return;
        VideoInfo info = video_list.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("uid", mCamera.getUid());
        bundle.putString(FILE_PATH, info.filename);
        bundle.putString("uid", mCamera.getUid());
        bundle.putString("strat_time", info.start_time);
        bundle.putInt("filesize", info.fileLen);
        bundle.putBoolean("needShowSnapshotButton", true);
        bundle.putInt("iv_fastforward", 1);
        HiLog.e(info.filename + ":::::" + info.fileLen);
        Intent in = new Intent();
        in.putExtras(bundle);
        if (mCamera.isWallMounted)
            in.setClass(this, OSSWallMountedPlayLocalActivity.class);
        else
            in.setClass(this, OSSPlaybackLocalActivity.class);
        startActivity(in);
    }

    private void downloadRecording(int position) {
        VideoInfo info = video_list.get(position);
        String filepath = info.filename;
        int fileSize = info.fileLen;
        // Nothing happens when HiTools reports no external storage.
        if (HiTools.isSDCardExist()) {
            //创建云缓存的文件夹
            String file_path = HiDataValue.getPathCameraVideoOSSDownLoadcache(this);
            File dir = new File(file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String local_path = HiDataValue.getPathCameraVideoOnLineDownLoad(mCamera.getUid(), this);
            File dir_ = new File(local_path);
            if (!dir_.exists()) {
                dir_.mkdirs();
            }
            // The remote name is split on "/" and its second and fourth parts are joined by "-".
            // For example, "a/b/c/d.rec" gives "b-d.rec". A name with fewer than four parts throws
            // ArrayIndexOutOfBoundsException here.
            String[] file_arr = filepath.split("/");
            String moss_path = dir.getAbsoluteFile() + "/" + this.mCamera.getUid().replace("-", "");
            String file_path_temp = file_arr[1] + "-" + file_arr[3];
            HiLog.e(filepath + ":::" + moss_path + ":::" + file_path_temp + ":::" + fileSize);

            boolean isRec = false;
            // The cache name is the camera uid without dashes followed directly by the joined
            // name, with no separator: uid "AB-12" gives ".../AB12b-d.rec".
            moss_file_play_path = dir.getAbsoluteFile() + "/" + mCamera.getUid().replace("-", "") + file_path_temp;
            if (moss_file_play_path.endsWith(".rec")) {
                isRec = true;
            }

            // String.replace swaps every occurrence of "rec" or "hx" in the whole path to get the
            // .ch26x name that is looked up in the cache.
            if (isRec) {
                moss_file_play_path = moss_file_play_path.replace("rec", "ch26x");
                moss_file_local_path = dir_.getAbsoluteFile() + "/" + info.getRecType() + file_path_temp.replace("rec", "ch26x");
            } else {
                moss_file_play_path = moss_file_play_path.replace("hx", "ch26x");
                moss_file_local_path = dir_.getAbsoluteFile() + "/" + info.getRecType() + file_path_temp.replace("hx", "ch26x");
            }

            // A converted file already in the cache is copied straight to the download folder. The
            // popup then opens in its finished state, with no network transfer.
            File file_temp = new File(moss_file_play_path);
            if (file_temp.exists()) {//云缓存文件里存在文件，直接copy
                copyFile(moss_file_play_path, moss_file_local_path);
                showPopPupProgress();
                if (circleprogressbar != null) circleprogressbar.setProgress(100);
                isDownloading = false;
                if (tv_cancel_downloading_video != null)
                    tv_cancel_downloading_video.setText(R.string.continue_down);
                if (tv_goto_downloading_video != null)
                    tv_goto_downloading_video.setVisibility(View.VISIBLE);
                if (popu_tips_down != null)
                    popu_tips_down.setText(getString(R.string.download_done));
                if (circleprogressbar != null)
                    circleprogressbar.setVisibility(View.GONE);
                if (tv_one != null) tv_one.setVisibility(View.VISIBLE);
                if (tv_two != null) tv_two.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tv_one, "Alpha", 0f, 1f);
                objectAnimator.setDuration(300);
                objectAnimator.start();

                ObjectAnimator animator = ObjectAnimator.ofFloat(tv_two, "Alpha", 0f, 1f);
                animator.setDuration(300);
                animator.start();
                return;
            } else {
                // Otherwise the cache path goes back to the remote extension, and handDownLoad's
                // state 2 switches it again before copying. OSSPlayDown receives the cache folder
                // and the joined name as separate arguments.
                if (isRec) {
                    moss_file_play_path = moss_file_play_path.replaceAll("ch26x", "rec");
                } else
                    moss_file_play_path = moss_file_play_path.replaceAll("ch26x", "hx");

                if (mCamera != null) {
                    if (mCamera.mPlayOSS != null) {
                        mCamera.mPlayOSS.OSSPlayDown(filepath, moss_path, file_path_temp, fileSize, 1);
                    }
                }
            }

        }
    }

    /**
     * Returns false without copying when the source is missing, is not a plain file or cannot be
     * read, and also on any I/O error. The target is created or truncated, and its folder must
     * already exist. Data is copied in 4096-byte blocks until read returns -1.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (!oldfile.exists()) {  //文件不存在时
                Log.e("--Method--", "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldfile.isFile()) {  //不为文件时
                Log.e("--Method--", "copyFile:  oldFile not file.");
                return false;
            } else if (!oldfile.canRead()) {  //文件不可读时
                Log.e("--Method--", "copyFile:  oldFile cannot read.");
                return false;
            }

            try (FileInputStream fileInputStream = new FileInputStream(oldPath);  //读入原文件
                 FileOutputStream fileOutputStream = new FileOutputStream(newPath)) {
                byte[] buffer = new byte[4096];//1024*4
                while ((byteread = fileInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, byteread);
                }
                fileOutputStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void receiveSessionState(HiCamera camera, int resultCode) {
        // SDK session callbacks only post to handler, so the UI work runs on the main thread.
        Message msg = handler.obtainMessage();
        msg.what = -1879048191;
        msg.arg1 = resultCode;
        msg.obj = camera;
        handler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] dataRaw, final int result) {
        Bundle data = new Bundle();
        data.putByteArray("data", dataRaw);
        Message msg = handler.obtainMessage();
        msg.what = -1879048189;
        msg.obj = camera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    @Override
    public void callbackDownloadState(HiCamera camera, int total, int curSize, int state, String fileTremote) {
        // Reports for any camera other than mCamera are ignored.
        if (camera != mCamera)
            return;
        Bundle bundle = new Bundle();
        bundle.putLong("total", total);
        bundle.putLong("curSize", curSize);
        bundle.putString("path", fileTremote);
        Message msg = handler.obtainMessage();
        msg.what = -1879048185;
        msg.arg1 = state;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    @Override
    public void callbackDownloadSnapData(HiCamera camera, int total, byte[] buf, int size, int state) {

    }


    private void handSystemProgress(Message msg) {
        // An arg2 of -1 shows a failure toast.
        if (msg.arg2 == -1) {
            HiToast.showToast(CloudPlaybackActivity.this, getString(R.string.tips_update_system_failed));
        } else if (msg.arg2 == 0) {
            byte[] byteArray = msg.getData().getByteArray("data");
            int state = msg.arg1;
        }
    }

    private void handNETWORK_CHANGED() {
        // Works only during a download. isDownloading is cleared first, so repeated broadcasts do
        // nothing. The SDK download is stopped and the partial cache file deleted.
        if (!isDownloading) return;
        isDownloading = false;
        if (mCamera != null) {
            if (mCamera.mPlayOSS != null) {
                mCamera.mPlayOSS.StopDownOSS();
            }
            deleteLoadingFile();
        }

        HiToast.showToast(CloudPlaybackActivity.this, getString(R.string.tips_network_disconnect));
    }


    /**
     * Builds a full-screen transparent popup for download progress. Its views are kept in fields
     * so that handDownLoad and the cached-copy path in downloadRecording can update them.
     */
    private void showPopPupProgress() {
        View v = getLayoutInflater().inflate(R.layout.pup_loading_video, null, false);
        progressPop = new PopupWindow(v);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        progressPop.setBackgroundDrawable(dw);
        progressPop.setFocusable(true);
        progressPop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        progressPop.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        circleprogressbar = v
                .findViewById(R.id.circleprogressbar);
        popu_tips_down = v
                .findViewById(R.id.popu_tips_down);
        tv_one = v.findViewById(R.id.tv_one);
        tv_two = v.findViewById(R.id.tv_two);
        // When the activity is finishing, the popup is not shown and the buttons below are not
        // wired.
        if (CloudPlaybackActivity.this.isFinishing()) return;
        progressPop.showAtLocation(v, Gravity.CENTER, 0, 0);
        // Every dismissal, whether by a button, by onPause or by an error code, stops the SDK
        // download and local playback and clears isDownloading.
        progressPop.setOnDismissListener(() -> {
            isDownloading = false;
            if (mCamera != null) {
                if (mCamera.mPlayOSS != null) {
                    mCamera.mPlayOSS.StopDownOSS();
                    mCamera.mPlayOSS.StopPlayLocal();
                }
            }
        });
        tv_cancel_downloading_video = v
                .findViewById(R.id.tv_cancel_downloading_video);
        tv_cancel_downloading_video
                .setOnClickListener(button -> {
                    // After a finished download the button reads continue_down, and dismissing
                    // keeps the file. Before that, the button cancels and deletes the partial
                    // cache file.
                    if (getString(R.string.continue_down).equals(tv_cancel_downloading_video.getText().toString().trim())) {
                        progressPop.dismiss();
                    } else {
                        progressPop.dismiss();
                        deleteLoadingFile();
                    }
                });

        tv_goto_downloading_video = v
                .findViewById(R.id.tv_goto_downloading_video);
        tv_goto_downloading_video
                .setOnClickListener(button -> {
                    // Opens the local video list for this camera with "goto" set.
                    progressPop.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", mCamera.getUid());
                    bundle.putBoolean("goto", true);
                    Intent mIntent = new Intent(CloudPlaybackActivity.this, VideoLocalActivity.class);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                });
    }

    private void deleteLoadingFile() {
        // The return value of delete is not checked, so a missing file is not treated as an error.
        File f = new File(moss_file_play_path);
        f.delete();
    }


    /**
     * Acts on the download state in arg1. State 0 opens the popup and marks a download running.
     * State 1 updates the percentage. State 2 copies the file and shows the finished view. State 3
     * shows a connection failure toast.
     */
    private void handDownLoad(Message msg) {
        Bundle data = msg.getData();
        switch (msg.arg1) {
            case 0:
                showPopPupProgress();
                isDownloading = true;
                path = data.getString("path");
                break;
            case 1:
                if (!isDownloading) return;
                long progress;
                float temp;
                // The percentage is curSize*100/total in whole numbers before becoming a float:
                // 512000 of 2048000 gives 25. With no total, 1 MiB counts as 100, so 2 MiB gives
                // 200.
                if (data.getLong("total") == 0) {
                    temp = (data.getLong("curSize") * 100) / (1024 * 1024);
                } else {
                    temp = (data.getLong("curSize") * 100) / data.getLong("total");
                }
                // Progress is capped at 99, so only state 2 shows 100.
                progress = temp >= 100 ? 99 : (long) temp;
                if (circleprogressbar != null)
                    circleprogressbar.setProgress((int) progress);
                break;
            case 2:
                if (mCamera != null && mCamera.mPlayOSS != null) {
                    mCamera.mPlayOSS.StopDownOSS();
                    mCamera.mPlayOSS.StopPlayLocal();
                }
                // Only a trailing .rec or .hx is switched to .ch26x, which matches the cache name
                // downloadRecording checks, before the file is copied to the local path.
                if (moss_file_play_path != null && moss_file_local_path != null) {
                    HiLog.e(moss_file_play_path + "ddddddd" + moss_file_local_path);
                    if (moss_file_play_path.endsWith(".rec")) {
                        moss_file_play_path = moss_file_play_path.replace(".rec", ".ch26x");
                    }
                    if (moss_file_play_path.endsWith(".hx")) {
                        moss_file_play_path = moss_file_play_path.replace(".hx", ".ch26x");
                    }
                    HiLog.e(moss_file_play_path + "ddddddd" + moss_file_local_path);
                    copyFile(moss_file_play_path, moss_file_local_path);
                }
                HiLog.e(moss_file_play_path + "ddddddd" + moss_file_local_path);
                // The finished view repeats downloadRecording's cached-copy branch: progress at
                // 100, button reading continue_down, goto button shown, two texts faded in over
                // 300 ms.
                if (circleprogressbar != null) circleprogressbar.setProgress(100);
                isDownloading = false;
                if (tv_cancel_downloading_video != null)
                    tv_cancel_downloading_video.setText(R.string.continue_down);
                if (tv_goto_downloading_video != null)
                    tv_goto_downloading_video.setVisibility(View.VISIBLE);
                if (popu_tips_down != null)
                    popu_tips_down.setText(getString(R.string.download_done));
                if (circleprogressbar != null)
                    circleprogressbar.setVisibility(View.GONE);
                if (tv_one != null) tv_one.setVisibility(View.VISIBLE);
                if (tv_two != null) tv_two.setVisibility(View.VISIBLE);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(tv_one, "Alpha", 0f, 1f);
                objectAnimator.setDuration(300);
                objectAnimator.start();

                ObjectAnimator animator = ObjectAnimator.ofFloat(tv_two, "Alpha", 0f, 1f);
                animator.setDuration(300);
                animator.start();
                break;
            case 3:
                HiToast.showToast(CloudPlaybackActivity.this, getString(R.string.tips_wifi_connect_failed));
                break;
        }
    }

    @Override
    public void callbackOSSReq(String uid, int what, int errortype, int errorcode, String playbacktoken) {
        // Request kinds 1 and 2 become ECS_CALL_BACK and OSS_CALL_BACK. Any other value is
        // forwarded unchanged, which is how mHandler's 0x61xx to 0x66xx cases are reached.
        // errortype goes in arg1 and errorcode in arg2.
        HiLog.e(uid + ":::" + what + ":::" + errortype + "::" + errorcode);
        Message msg = Message.obtain();

        if (what == 1) {
            what = ECS_CALL_BACK;
        } else if (what == 2) {
            what = OSS_CALL_BACK;
        }

        msg.what = what;
        msg.obj = uid;
        msg.arg1 = errortype;
        msg.arg2 = errorcode;
        mHandler.sendMessage(msg);
    }

    public void callbackOSSOCloudReq(String playbackid, int ext, int checkcode, int errortype, int errorcode, String playbacktoken) {
    }

    @Override
    public void callbackOSSData(int type, byte[] bytes, int len, int headlen, int datalen, int timestamp, int filelen, int playBackStatus, String fileTremote) {
        // Type 0x6105 carries the day list and 0x6205 a day's file list. Both are collected in the
        // shared cloudBuff.
        Log.d("==cloud", "callbackOSSData: " + type);
        switch (type) {
            case 0x6205:
                initSingleFile(playBackStatus, bytes, len);
                break;
            case 0x6105:
                getHaveFileDay(bytes, len, playBackStatus);
                break;
        }
    }

    /**
     * Status 1 appends a chunk at cloudBuffLength. Status 2 parses the buffer as 12-byte records
     * whose first 8 bytes are the day text. A leftover of less than 12 bytes is dropped, so 30
     * bytes give 2 records.
     */
    private void getHaveFileDay(byte[] bData, int chunkLen, int playBackStatus) {
        Message msg = Message.obtain();
        if (playBackStatus == 1) {
            // cloudBuff must have been allocated by CallBackOSSDownLoadExt for this transfer. A
            // chunk past the allocated total makes arraycopy throw IndexOutOfBoundsException.
            System.arraycopy(bData, 0, cloudBuff, cloudBuffLength, chunkLen);
            cloudBuffLength = cloudBuffLength + chunkLen;
        } else if (playBackStatus == 2) {
            int size = 12;
            int len = cloudBuffLength / size;
            HiLog.e(cloudBuffLength + ":::::" + len);
            byte[] buffTempVideo = new byte[12];
            byte[] dayBytes = new byte[8];
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    System.arraycopy(cloudBuff, i * size, buffTempVideo, 0, size);
                    System.arraycopy(buffTempVideo, 0, dayBytes, 0, 8);
                    // Days are appended to day_list, so entries from an earlier transfer in the
                    // same session stay and duplicates are kept.
                    day_list.add(new String(dayBytes));
                }
            }
            // The message is sent even with no records. mHandler then skips the calendar and only
            // resets firstReceive.
            msg.what = HAVE_FILE_DAY_CALL_BACK;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Status 1 appends a chunk; status 2 parses the buffer as 148-byte records. Each record is a
     * 128-byte name followed by four little-endian ints: size, record type, start and end.
     */
    private void initSingleFile(int playbackStatus, byte[] bData, int chunkLen) {
        if (fileHandler == null)
            return;
        Message msg;
        if (playbackStatus == 1) {
            System.arraycopy(bData, 0, cloudBuff, cloudBuffLength, chunkLen);
            cloudBuffLength = cloudBuffLength + chunkLen;
        }
        if (playbackStatus == 2) {
            int size = 148;
            // Whole records only: 300 buffered bytes give 2 records, and the last 4 bytes are
            // ignored.
            int len = cloudBuffLength / size;
            HiLog.e(cloudBuffLength + ":::::" + len);
            byte[] buff = new byte[148];
            byte[] nameBytes = new byte[128];

            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    System.arraycopy(cloudBuff, i * size, buff, 0, size);
                    System.arraycopy(buff, 0, nameBytes, 0, 128);
                    //起始偏移128字节之后的4字节是该视频文件的大小
                    int fileLen = Packet.byteArrayToInt_Little(buff, 128);
                    int recType = Packet.byteArrayToInt_Little(buff, 128 + 4);
                    int startTime = Packet.byteArrayToInt_Little(buff, 128 + 4 + 4);
                    int endTime = Packet.byteArrayToInt_Little(buff, 128 + 4 + 4 + 4);
                    VideoInfo entity = new VideoInfo(0);
                    entity.setRecType(recType);
                    entity.setFilename(new String(nameBytes).trim());
                    // Records whose name has fewer than four "/" parts are skipped. For example,
                    // "a/b/c/d_e" sets the start text "b-d_e". Its fourth part splits into "d" and
                    // "e": "bd" goes to setEndTime and "be" to setStartTime.
                    String[] nameParts = entity.getFilename().split("/");
                    if (nameParts.length >= 4) {
                        entity.setStart_time(nameParts[1] + "-" + nameParts[3]);
                        String timeRange = nameParts[3];

                        // The length is in whole seconds of the int difference: 90500 and 0 give
                        // "90".
                        entity.setTimeLength(Integer.toString((endTime - startTime) / 1000));
                        entity.setFileLen(fileLen);
                        entity.setTime(startTime);

                        String[] timeParts = timeRange.split("_");
                        if (timeParts.length >= 2) {
                            String end_time = nameParts[1] + timeParts[0];
                            long end_time_mills = getMills(end_time);
                            entity.setEndTime(end_time_mills);
                            String start_time = nameParts[1] + timeParts[1];
                            long start_time_mills = getMills(start_time);
                            entity.setStartTime(start_time_mills);
                        }
                        video_list.add(entity);
                    }

                }
            }
            // Records arrive in received order and are reversed once here. This sets the order
            // the sort label calls descending, which ll_sort toggles from. The end is sent even
            // when no whole record arrived, so the loading state always ends.
            Collections.reverse(video_list);
            msg = fileHandler.obtainMessage();
            msg.what = SINGLE_DAY_FILE_CALLBACK_END;
            fileHandler.sendMessage(msg);
        }

    }

    private long getMills(String time) {
        // Parses yyyyMMddHHmmss in the default locale and time zone. Unparseable text returns 0
        // after the stack trace is printed.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date parse = null;
        try {
            parse = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long timeInMillis = 0;
        if (parse != null) {
            timeInMillis = parse.getTime();
        }
        return timeInMillis;
    }

    @Override
    public void CallBackOSSDownLoad(int state, int curlen, int totallen, String filename) {
        // Forwards progress to fileHandler under the code handDownLoad handles. It carries the
        // path field saved at state 0, not the callback's filename.
        Bundle bundle = new Bundle();
        bundle.putLong("total", totallen);
        bundle.putLong("curSize", curlen);
        bundle.putString("path", path);
        Message msg = fileHandler.obtainMessage();
        msg.what = -1879048185;
        msg.arg1 = state;
        msg.setData(bundle);
        fileHandler.sendMessage(msg);
    }

    @Override
    public void callbackplaylocal(int session, int channel, int length, long timestamp, int frameType, int what) {
        HiLog.e("" + what);
    }

    @Override
    public void callbackplaylocalExt(int width, int height, int fileTimeSec, long playMs, long timestampMs, int frames, int state, String path) {
    }

    @Override
    public void CallBackOSSDownLoadExt(int state, long curlen, long total, String filename) {
        // For 0x60ff and 0x61ff, the total sizes cloudBuff and the write offset is reset.
        // firstReceive 1 stops later announcements from dropping bytes already buffered, until the
        // list end or an error sets it back to 0.
        HiLog.e(curlen + ":::::" + total + ":::" + state);
        switch (state) {
            case 0x60ff:
                if (firstReceive != 1) {
                    cloudBuffLength = 0;
                    firstReceive = 1;
                    cloudBuff = null;
                    cloudBuff = new byte[(int) total];
                }
                break;
            case 0x61ff:
                if (firstReceive != 1) {
                    cloudBuffLength = 0;
                    firstReceive = 1;
                    cloudBuff = null;
                    cloudBuff = new byte[(int) total];
                }
                break;
        }
    }

    private void showEcsError(int errortype, int errorcode) {
        // Ends loading and replaces the list and search bar with the ECS message from HiTools. The
        // SDK object is dropped, so the next searchVideo builds a new one.
        if (mCamera != null) {
            if (mCamera.mPlayOSS != null) {
                mCamera.mPlayOSS = null;
            }
        }
        firstReceive = 0;
        mIsDataReceiveEnd = true;
        String s = HiTools.getErrorMsg("ECS", errortype, errorcode);
        list_video_online.setVisibility(View.GONE);
        searchTimeView.setVisibility(View.GONE);
        tv_nothing.setVisibility(View.VISIBLE);
        tv_nothing.setText(s);
    }

    private void showOssError(int errortype, int errorcode) {
        // Same as showEcsError, but uses the OSS message. onRestart calls it for a listing left
        // unfinished.
        if (mCamera != null) {
            if (mCamera.mPlayOSS != null) {
                mCamera.mPlayOSS = null;
            }
        }
        firstReceive = 0;
        mIsDataReceiveEnd = true;
        String s = HiTools.getErrorMsg("OSS", errortype, errorcode);
        list_video_online.setVisibility(View.GONE);
        searchTimeView.setVisibility(View.GONE);
        tv_nothing.setVisibility(View.VISIBLE);
        tv_nothing.setText(s);
    }

    private void ShowError(int errortype, String s) {
        // Type 0 shows s as given. Type 1 reads s as a decimal code and looks it up as six hex
        // digits: "24832" becomes "006100". Text that is not a number becomes "-10001". Unlike the
        // ECS and OSS paths, mPlayOSS is kept.
        mIsDataReceiveEnd = true;
        if (progressPop != null && progressPop.isShowing()) {
            progressPop.dismiss();
        }
        firstReceive = 0;
        list_video_online.setVisibility(View.GONE);
        searchTimeView.setVisibility(View.GONE);
        tv_nothing.setVisibility(View.VISIBLE);
        if (errortype == 1) {
            try {
                s = HiTools.getErrorMsg(CloudPlaybackActivity.toHex(Integer.parseInt(s), 6), 0, 0);
            } catch (Exception e) {
                s = "-10001";
            }
        }
        tv_nothing.setText(s);
    }

    /**
     * 将单个int值转换为十六进制值
     *
     * @param value 要转换的int值
     * @param len   转换后的hex长度
     */

    public static String toHex(int value, int len) {
        // Gives lower-case hex padded to len: toHex(0x6102, 6) gives "006102". A negative value
        // gives eight digits, more than len, and is not shortened.
        String strHex = Integer.toHexString(value);
        return splicingZero(strHex, len);
    }

    /**
     * 将一个字符串前面补0，返回指定长度的字符串，
     *
     * @param len 填充长度
     */
    public static String splicingZero(String hex, int len) {
        // Prepends zeros until the string has len characters; a longer string is returned
        // unchanged.
        int hexlen = hex.length();
        for (int i = 0; i < len - hexlen; i++)
            hex = "0" + hex;
        return hex;
    }

    private void Showclouderror(int errortype, int errorcode, int result) {
        if (progressPop != null && progressPop.isShowing()) {
            progressPop.dismiss();
            deleteLoadingFile();
        }
        firstReceive = 0;
        mIsDataReceiveEnd = true;
        String s = "Error: " + errorcode + ":" + result;
        list_video_online.setVisibility(View.GONE);
        searchTimeView.setVisibility(View.GONE);
        tv_nothing.setVisibility(View.VISIBLE);
        tv_nothing.setText(s);
    }

    private void Showclouderror_ext(int errortype, int errorcode, int result) {
        if (progressPop != null && progressPop.isShowing()) {
            progressPop.dismiss();
            deleteLoadingFile();
        }
        firstReceive = 0;
        mIsDataReceiveEnd = true;
        String s;
        if (result == -6) {
            s = getString(R.string.tips_old_password_is_wrong);
            iv_choose_data.setClickable(false);
            iv_package_info.setClickable(false);
        } else {
            s = "Error: " + errorcode + ":" + result;
        }
        list_video_online.setVisibility(View.GONE);
        searchTimeView.setVisibility(View.GONE);
        tv_nothing.setVisibility(View.VISIBLE);
        tv_nothing.setText(s);
    }


    /**
     * Shows the month of currentTime, adds that month's recording days to listDay, builds the
     * pager on currentPage and adds the weekday header grid. A header grid is added each time this
     * runs. Grid clicks on days with recordings load that day.
     */
    private void initCalenderViewPager(List<String> fileList, String currentTime,
                                       Calendar calendar, int currentPage) {
        calendarCurrentPage = currentPage;
        int year = Integer.parseInt(currentTime.substring(0, 4));
        int month = Integer.parseInt(currentTime.substring(4, 6));
        tv_years_month.setText(year + "-" + month);
        viewpager.setScanScroll(true);
        listDay.addAll(getDaysByTimeStamp(fileList, year, month));
        cloudPagerAdapter = new CloudMyPagerAdapter(this, listDay, currentTime, calendar, currentPage);
        viewpager.setAdapter(cloudPagerAdapter);
        viewpager.setCurrentItem(calendarCurrentPage);
        setTitleGirdView();
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stc_calendar_layout.addView(title_gView, param1);
        cloudPagerAdapter.setOnGridItemClickListener(position -> {
            //重复点击
            if (HiTools.isCustomFastClick(500)) return;
            //设置成每月1号
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // Grid cells start on Sunday: day = position − (weekday of the 1st − 1) + 1. If the
            // 1st is a Tuesday (DAY_OF_WEEK 3), cell 2 is day 1 and cell 8 is day 7. Cells before
            // the 1st give 0 or less and match nothing.
            int day = position - (calendar.get(Calendar.DAY_OF_WEEK) - 1) + 1;
            int selectedMonth = calendar.get(Calendar.MONTH) + 1;
            int selectedYear = calendar.get(Calendar.YEAR);
            StringBuilder builder = new StringBuilder();
            builder.append(selectedYear);
            builder.append("-");
            if (selectedMonth < 10) {
                builder.append(0).append(selectedMonth);
            } else {
                builder.append(selectedMonth);
            }
            builder.append("-");
            if (day < 10) {
                builder.append(0).append(day);
            } else {
                builder.append(day);
            }
            // Days without recordings do nothing.
            if (isContainDays(listDay, day)) {
                rl_calendar.setVisibility(View.GONE);
                // The event carries the month's days, the year, month, page and the picked day as
                // yyyyMMdd.
                EventBus.getDefault().post(new CloudCalenderDay(listDay, selectedYear, selectedMonth, calendarCurrentPage, builder.toString().replace("-", "")));
                // A new listing arrives in the order labelled descending, so the sort state and
                // arrow are reset without animation.
                mIsDown = true;
                mCurrentPage = calendarCurrentPage;
                tv_sort.setText(getString(R.string.desc));
                iv_arrow.animate().rotation(0).setDuration(0).start();

                video_list.clear();
                Log.e("CloudAc", "clearclearclear");
                //重置selectposition避免选中效果错误
                adapter.setClickItemPosition(-10);
                adapter.notifyDataSetChanged();
                // The file request waits 500 ms. The footer and list are shown again even when no
                // request is made.
                handler.postDelayed(() -> {
                    if (mCamera != null) {
                        // An OSS or ECS error has dropped the SDK object: nothing is requested and
                        // that error stays shown.
                        if (mCamera.mPlayOSS == null) {
                            return;
                        }
                        mIsDataReceiveEnd = false;
                        Log.e("==cloudx", "点击获取日期对应的文件: ");
                        mCamera.mPlayOSS.GetOSSFileList(builder.toString().replace("-", ""), 1, 0);
                    }

                    list_video_online.setVisibility(View.VISIBLE);
                    tv_nothing.setVisibility(View.GONE);
                    //添加脚布
                    if (list_video_online.getFooterViewsCount() == 0) {
                        list_video_online.addFooterView(loadingView);
                    }
                }, 500);
                // The date appears at once, before the delayed request runs.
                txtSearchTime.setText(builder.toString());
            }
        });

        setListeners(listDay, calendar);
    }

    private void setTitleGirdView() {
        // Weekday header for the calendar: a seven-column grid filled by TitleGridAdapter.
        title_gView = setGirdView();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        title_gView.setLayoutParams(param);
        title_gView.setVerticalSpacing(1);
        title_gView.setHorizontalSpacing(1);

        TitleGridAdapter titleAdpter = new TitleGridAdapter(this);

        title_gView.setAdapter(titleAdpter);
    }

    private boolean isContainDays(List<Integer> listDay, int day) {
        // Linear search; each Integer is unboxed for the comparison.
        for (Iterator<Integer> it = listDay.iterator(); it.hasNext(); ) {
            Integer i = it.next();
            if (i == day) {
                return true;
            }
        }
        return false;
    }
    /**
     * Builds the yyyyMM prefix with the month zero-padded, so month 3 adds "03". Each entry that
     * starts with the prefix gives the rest as the day number, for example "07" → 7. Order and
     * duplicates from the list are kept.
     */
    private List<Integer> getDaysByTimeStamp(List<String> list, int year, int month) {
        List<Integer> listDay = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        if (month < 10) {
            buffer.append(0);
        }
        buffer.append(month);
        for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
            String date = it.next();
            if (date.startsWith(buffer.toString())) {
                listDay.add(Integer.valueOf(date.replace(buffer, "")));
            }
        }
        return listDay;
    }


    private GridView setGirdView() {
        // Seven columns with a transparent background and selector, so taps leave no highlight.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        GridView gridView = new GridView(this);
        gridView.setLayoutParams(param);
        gridView.setNumColumns(7);
        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setBackgroundColor(Color.TRANSPARENT);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        return gridView;
    }

    private void setListeners(final List<Integer> listDay, final Calendar calendar) {
        // The arrows move one page from calendarCurrentPage with animation; onPageSelected does
        // the month change.
        iv_left.setOnClickListener(v -> CloudPlaybackActivity.this.showPreMonth(calendarCurrentPage));
        iv_right.setOnClickListener(v -> CloudPlaybackActivity.this.showNextMonth(calendarCurrentPage));

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the Calendar by the page difference and pins it to the 1st. Swiping from
                // page 999 to 1001 adds two months.
                int num = position - calendarCurrentPage;
                calendar.add(Calendar.MONTH, num);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendarCurrentPage = position;
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                tv_years_month.setText(year + "-" + month);
                listDay.clear();
                listDay.addAll(getDaysByTimeStamp(day_list, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
                // listDay now holds the new month's days. The event keeps the selected date from
                // the search bar unchanged.
                EventBus.getDefault().post(new CloudCalenderDay(listDay, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendarCurrentPage, txtSearchTime.getText().toString().replace("-", "")));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showPreMonth(int currentPage) {
        viewpager.setCurrentItem(currentPage - 1, true);
    }

    private void showNextMonth(int currentPage) {
        viewpager.setCurrentItem(currentPage + 1, true);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Any grant result other than 0 (PERMISSION_GRANTED) sends the user to settings through
        // HiTools.Hi_GoToSetting.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                boolean hasPermissionDismiss = false;//有权限没有通过
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != 0) {
                        hasPermissionDismiss = true;
                        break;
                    }

                }

                if (hasPermissionDismiss) {
                    HiTools.Hi_GoToSetting(permissions, CloudPlaybackActivity.this, this);
                }
                break;
            default:
                break;


        }


    }

    /**
     * Posts only while a download runs and when both mobile and Wi-Fi infos exist and neither is
     * connected. If getNetworkInfo returns null for either type, nothing is posted.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobNetInfo != null && !mobNetInfo.isConnected() && wifiNetInfo != null && !wifiNetInfo.isConnected() && isDownloading) {
                handler.sendEmptyMessage(HANDLE_MESSAGE_NETWORK_CHANGED);
            }
        }
    }
}
