/*
 * Lists the log entries of one camera and opens online playback for an entry that has a recording
 * file. onCreate finds the camera by the uid extra and registers for its session callbacks. If the
 * camera is offline it wakes it, and session state 4 then triggers the first request; otherwise it
 * requests logs at once. Session callbacks are posted to a Handler and handled on its looper. Each
 * request sends command 18460, and the reply may come as several packets whose items pile up until
 * one has endflag 1. Only then is the list merged, day markers recomputed and the adapter
 * notified. The single flag field tells the handler which request (first load, refresh or
 * load-more) the packets answer. On the camera's own Wi-Fi, an HTTP check may switch the device's
 * run mode.
 */
package com.nornetor.thecamhi.liteos;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.HiLitosSDK;
import com.hichip.tools.HiSearchSDK;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.thecamhi.activity.EditCameraActivity;
import com.nornetor.thecamhi.activity.PlaybackOnlineActivity;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.bean.OSCamHiDefines;
import com.nornetor.thecamhi.liteos.adapter.AlarmLogAdapter;
import com.nornetor.thecamhi.liteos.adapter.NormalDecoration;
import com.nornetor.thecamhi.main.HiActivity;
import com.nornetor.thecamhi.service.WakeUpDevService;
import com.nornetor.thecamhi.utils.SsidUtils;
import com.nornetor.thecamhi.widget.LoadingView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OsLogActivity extends HiActivity implements ICameraIOSessionCallback, AlarmLogAdapter.OnItemClickListener {

    /**
     * Set only by getIntentData from HiDataValue.CameraList; if it stays null, onCreate finishes
     * before anything else uses it.
     */
    private MyCamera mMyCamera;
    private boolean mIsShowing = false;
    private List<OSCamHiDefines.HI_P2P_LOG_INFO> mListLogInfos = new ArrayList<>();
    RecyclerView recycler_view;
    RelativeLayout rl_nothing;
    SmartRefreshLayout refreshLayout;
    /**
     * Next-date value from the latest log reply, sent back unchanged in the load-more request.
     */
    private int sNextDate;
    /**
     * Set to "firstIn", "refresh" or "loadMore" just before each request. handIOCTRLSuccess reads
     * it to choose where items go and what to do at the end, so a new request re-labels packets
     * still arriving for an older one.
     */
    private String flag = "";
    /**
     * mHead and headView cache the header view inflated for the last header name; a refresh clears
     * both.
     */
    private String mHead;
    private View headView;
    private NormalDecoration decoration;
    private AlarmLogAdapter mAdapter;
    /**
     * True from the start of a pull until the final reply or a failure; item clicks are ignored
     * while it is set.
     */
    private boolean isRefreshOrLoading;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x90000001:// session state
                    handSessionState(msg);
                    break;
                case 0x90000003:// io ctrl data, arg2 == 0 means success
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
            }
        }
    };
    /**
     * Distinct day strings seen so far; an item whose day is new gets isFirstTime set.
     */
    private List<String> mListTime = new ArrayList<>();
    /**
     * Full start-time string of every received item; filled and cleared here but not read
     * elsewhere in this class.
     */
    private List<String> mAllListTime = new ArrayList<>();

    /**
     * Parses the 14-digit times cut from recording file names in onItemClick.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());//这里用当前系统时区

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_os_log);
        getIntentData();
        initView();
        // Must run after initView, because it uses mAdapter and refreshLayout, which initView
        // creates.
        setListeners();

        if (mMyCamera == null) {
            finish();
            return;
        }

        getDevRunMode();
        // Listening starts before the wake-up or the first request: a camera can answer before onResume.
        mMyCamera.registerIOSessionListener(this);
        // Offline: the overlay stays up until handSessionState receives state 4, and that case
        // sends the first request.
        if (mMyCamera.getConnectState() != 4) {// 4: online
            WakeUp();
        } else {
            showjuHuaDialog();
            requestLogData();
        }

    }

    private HiSearchSDK hiSearchSDK;

    /**
     * Acts only when the phone is on Wi-Fi, the SSID starts with "IPCAM", and the second
     * dash-separated part of the SSID equals the second part of the camera UID. That means the
     * phone is on this camera's network. It then asks the device for its info over HTTP at a fixed
     * address.
     */
    private void getDevRunMode() {
        String ssid = SsidUtils.getSSID(OsLogActivity.this);
        if (!HiTools.isWifiConnected(OsLogActivity.this) || TextUtils.isEmpty(ssid) || !ssid.startsWith("IPCAM")) {//不是wifi，退出
            return;
        }

        String[] ssidParts = ssid.split("-");
        String[] uidParts = mMyCamera.getUid().split("-");
        if (ssidParts.length > 1 && uidParts.length > 1 && ssidParts[1].equals(uidParts[1])) {
            hiLitosSDK = new HiLitosSDK((responseData, status, httpCode, reserved) -> {
                // A reply of three lines or fewer is treated as having no body, and the mode is
                // forced like any mode other than "1".
                if (TextUtils.isEmpty(responseData) || responseData.split("\r\n").length <= 3) {//强制改成路由模式
                    setDevRunMode();
                } else {
                    String[] str = responseData.split("\r\n");
                    // The JSON body is the last CRLF-separated line; a JSON error is only printed,
                    // and the mode is left as it is.
                    responseData = str[str.length - 1];
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        JSONObject devInfo = jsonObject.getJSONObject("devinfo");
                        String mode = devInfo.getString("mode");
                        if (!mode.equals("1")) { // 0 ap模式  1路由模式
                            setDevRunMode();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // 0 ap模式  1路由模式
            hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=getdevinfo", 5, 5);
        }
    }

    /**
     * Asks the device over HTTP to use mode 1. If the reply has more than three CRLF-separated
     * lines, the camera is marked as AP run mode; otherwise a network-error toast is shown.
     */
    private void setDevRunMode() {
        hiLitosSDK = new HiLitosSDK((responseData, status, httpCode, reserved) -> {
            if (TextUtils.isEmpty(responseData) || responseData.split("\r\n").length <= 3) {
                HiToast.showToast(OsLogActivity.this, getString(R.string.netword_abnormal));
            } else {
                mMyCamera.setIsAPRunMode(true);//强制改成true
            }
        });
        // 0 ap模式  1路由模式
        hiLitosSDK.HttpRequest("192.168.55.1", 15555, "/liteos/param.cgi?cmd=setsysmode&-mode=1&", 5, 5);
    }

    /**
     * The loading overlay shown here doubles as the "still waking" marker read by onResume and by
     * the disconnect case. Wake-on-LAN uses the camera MAC, and WakeUpDevService is started with
     * the uid; the wake loop stops on state 4 or in onPause.
     */
    private void WakeUp() {
        rl_loading.setVisibility(View.VISIBLE);
        hiSearchSDK = new HiSearchSDK();

        String mac = mMyCamera.getmMacAddress();
        hiSearchSDK.Wol_WakeUpStart(mac);
        Log.i("==tedu", "run: " + mac);
        wakeUpAndConnect(mMyCamera);
    }


    //启动唤醒设备服务
    private void wakeUpAndConnect(MyCamera camera) {
        Intent wakeupIntent = new Intent(this, WakeUpDevService.class);
        wakeupIntent.putExtra("uid", camera.getUid());
        startService(wakeupIntent);
    }

    private void setListeners() {
        mAdapter.setOnItemClickListener(this);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefreshOrLoading = true;
            // Refresh fetches entries newer than the first shown item; with an empty list it
            // becomes a full reload.
            requestRefresh();
        });
        // Load-more asks for 50 items ending at the start time of the last shown item. It uses the
        // next date from the last reply and the last item's index, with direction 2, whereas
        // refresh uses 1. Before any item is shown, end time and index stay 0.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isRefreshOrLoading = true;
            // Both bounds start as zeroed times built from an empty byte array.
            HiChipDefines.STimeDay logStartDay = new HiChipDefines.STimeDay(new byte[0], 0);
            HiChipDefines.STimeDay logEndDay = new HiChipDefines.STimeDay(new byte[0], 0);//last item
            if (mListLogInfos != null && mListLogInfos.size() > 0) {
                OSCamHiDefines.HI_P2P_LOG_INFO logInfoStart = mListLogInfos.get(mListLogInfos.size() - 1);
                HiChipDefines.STimeDay logStartDay2 = new HiChipDefines.STimeDay(logInfoStart.sStartTime, 0);
                logEndDay.year = logStartDay2.year;
                logEndDay.month = logStartDay2.month;
                logEndDay.day = logStartDay2.day;
                logEndDay.hour = logStartDay2.hour;
                logEndDay.minute = logStartDay2.minute;
                logEndDay.second = logStartDay2.second;
                logEndDay.wday = logStartDay2.wday;
            }

            flag = "loadMore";
            mMyCamera.sendIOCtrl(18460, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(logStartDay, logEndDay, 50, 0, 0, sNextDate, mListLogInfos.isEmpty() ? 0 : mListLogInfos.get(mListLogInfos.size() - 1).index, 2));

        });
    }

    /**
     * Items from refresh replies, held here until the final packet so they can be put in front of
     * the list in one go.
     */
    private List<OSCamHiDefines.HI_P2P_LOG_INFO> refreshData = new ArrayList<>();

    /**
     * With items shown, asks for up to 30 entries from the start time of the first item up to now.
     * It passes direction 1, the first item's index and a date number. For that number, the first
     * item's time string is cut at the first space, split on "-", and its three parts are joined
     * and parsed as an int. With no items it falls back to requestLogData, which clears and
     * reloads.
     */
    private void requestRefresh() {
        HiChipDefines.STimeDay logStartDay = new HiChipDefines.STimeDay(new byte[0], 0);//first item
        if (mListLogInfos != null && mListLogInfos.size() > 0) {
            OSCamHiDefines.HI_P2P_LOG_INFO logInfoStart = mListLogInfos.get(0);
            HiChipDefines.STimeDay logStartDay2 = new HiChipDefines.STimeDay(logInfoStart.sStartTime, 0);
            logStartDay.year = logStartDay2.year;
            logStartDay.month = logStartDay2.month;
            logStartDay.day = logStartDay2.day;
            logStartDay.hour = logStartDay2.hour;
            logStartDay.minute = logStartDay2.minute;
            logStartDay.second = logStartDay2.second;
            logStartDay.wday = logStartDay2.wday;

            // The end bound is the phone's current local time; Calendar.MONTH is zero-based, hence
            // the +1.
            HiChipDefines.STimeDay logEndDay = new HiChipDefines.STimeDay(new byte[0], 0);//now
            Calendar calendar = Calendar.getInstance();
            logEndDay.year = (short) calendar.get(Calendar.YEAR);
            logEndDay.month = (byte) (calendar.get(Calendar.MONTH) + 1);
            logEndDay.day = (byte) calendar.get(Calendar.DATE);
            logEndDay.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            logEndDay.minute = (byte) calendar.get(Calendar.MINUTE);
            logEndDay.second = (byte) calendar.get(Calendar.SECOND);
            logEndDay.wday = (byte) calendar.get(Calendar.DAY_OF_WEEK);
            String lYear = calendar.get(Calendar.YEAR) + "";
            String lMonth = (calendar.get(Calendar.MONTH) + 1) + "";
            String lDay = calendar.get(Calendar.DATE) + "";
            if (lMonth.length() == 1) {
                lMonth = "0" + lMonth;
            }
            if (lDay.length() == 1) {
                lDay = "0" + lDay;
            }


            String elog_time = new HiChipDefines.STimeDay(mListLogInfos.get(0).sStartTime, 0).toString().split(" ")[0];
            String[] dd = elog_time.split("-");
            flag = "refresh";
            mMyCamera.sendIOCtrl(18460, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(logStartDay, logEndDay, 30, 0, 0, Integer.parseInt(dd[0] + dd[1] + dd[2]), mListLogInfos.get(0).index, 1));

        } else {
            requestLogData();
        }
    }

    /**
     * Asks for up to 30 entries from a zero start time to now, with index 0xFFFF and direction 1.
     * The date number is yyyyMMdd from the phone clock. For example, Calendar.MONTH 4 becomes "5"
     * and is padded to "05", so the joined string is always eight digits before parseInt.
     */
    private void requestLogData() {
        if (mMyCamera != null) {
            HiChipDefines.STimeDay logStartDay = new HiChipDefines.STimeDay(new byte[0], 0);
            HiChipDefines.STimeDay logEndDay = new HiChipDefines.STimeDay(new byte[0], 0);//now
            Calendar calendar = Calendar.getInstance();
            logEndDay.year = (short) calendar.get(Calendar.YEAR);
            logEndDay.month = (byte) (calendar.get(Calendar.MONTH) + 1);
            logEndDay.day = (byte) calendar.get(Calendar.DATE);
            logEndDay.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            logEndDay.minute = (byte) calendar.get(Calendar.MINUTE);
            logEndDay.second = (byte) calendar.get(Calendar.SECOND);
            logEndDay.wday = (byte) calendar.get(Calendar.DAY_OF_WEEK);
            String lYear = calendar.get(Calendar.YEAR) + "";
            String lMonth = (calendar.get(Calendar.MONTH) + 1) + "";
            String lDay = calendar.get(Calendar.DATE) + "";
            if (lMonth.length() == 1) {
                lMonth = "0" + lMonth;
            }
            if (lDay.length() == 1) {
                lDay = "0" + lDay;
            }


            int logDate = Integer.parseInt(lYear + lMonth + lDay);
            // The lists are cleared before the request, so the reply rebuilds the whole view
            // rather than adding to it.
            if(mListLogInfos != null){
                mListLogInfos.clear();
            }
            if(mListTime != null){
                mListTime.clear();
            }
            if(mAllListTime != null){
                mAllListTime.clear();
            }
            flag = "firstIn";
            mMyCamera.sendIOCtrl(18460, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(logStartDay, logEndDay, 30, 0, 0, logDate, 0xFFFF, 1));
        }
    }

    /**
     * Leaves mMyCamera null when the extra is empty or no camera in the list has that uid.
     */
    private void getIntentData() {
        String uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera item : HiDataValue.CameraList) {
                if (uid.equals(item.getUid())) {
                    mMyCamera = item;
                    break;
                }
            }
        }
    }

    LoadingView loadView;
    RelativeLayout rl_loading;

    private void initView() {
        TitleView titleView = findViewById(R.id.title);
        titleView.setTitle(getResources().getString(R.string.dev_log));
        titleView.setButton(0);
        titleView.setNavigationBarButtonListener(new TitleView.NavigationBarButtonListener() {
            @Override
            public void OnNavigationButtonClick(int which) {
                if (which == 0) {
                    dismissjuHuaDialog();
                    finish();
                }
            }
        });

        recycler_view = findViewById(R.id.recycler_view);
        rl_nothing = findViewById(R.id.rl_nothing);
        refreshLayout = findViewById(R.id.refreshLayout);
        // Header name per adapter position; past the end of the list it returns a single space.
        decoration = new NormalDecoration() {
            @Override
            public String getHeaderName(int pos) {
                if (mListLogInfos != null && mListLogInfos.size() > pos) {
                    return mListLogInfos.get(pos).getmHeaderName();
                }
                return " ";
            }
        };
        // The cached headView is reused while the header name stays the same. A name with at least
        // three "-" parts shows "part2.part3" and part1 apart; a shorter name leaves whatever text
        // the view already had.
        decoration.setOnDecorationHeadDraw(new NormalDecoration.OnDecorationHeadDraw() {
            @Override
            public View getHeaderView(int pos) {
                String s = decoration.getHeaderName(pos);
                if (!s.equals(mHead)) {
                    headView = LayoutInflater.from(OsLogActivity.this).inflate(R.layout.decoration_head_view, null);
                    mHead = s;
                }
                TextView tvHeaderMd = headView.findViewById(R.id.tv_header_md);
                TextView tvHeaderY = headView.findViewById(R.id.tv_header_y);
                String[] strings = s.split("-");
                if (strings.length > 2) {
                    s = strings[1] + "." + strings[2];
                    tvHeaderMd.setText(s);
                    tvHeaderY.setText(strings[0]);
                }

                return headView;
            }
        });

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recycler_view.addItemDecoration(decoration);
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setHasFixedSize(true);

        // The adapter holds this same list object, so changes made to mListLogInfos show up after
        // notifyDataSetChanged.
        mAdapter = new AlarmLogAdapter(this, mListLogInfos);
        recycler_view.setAdapter(mAdapter);

        rl_loading = findViewById(R.id.rl_loading);
        loadView = findViewById(R.id.loadView);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (mMyCamera != null) {
            // A camera that logged in while paused, still behind the loading overlay, goes to the
            // handler as state 4: that state came to no listener.
            if (mMyCamera.getConnectState() == 4 && rl_loading.getVisibility() == View.VISIBLE)
                receiveSessionState(mMyCamera, 4);
            // Registers again because onPause unregisters; onCreate did the first registration.
            mMyCamera.registerIOSessionListener(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mMyCamera != null) {
            mMyCamera.unregisterIOSessionListener(this);
        }
        if (mHandler != null) {
            // Drops queued callbacks, including a pending 10-second disconnect check, so nothing
            // is handled while paused.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (hiSearchSDK != null) {
            hiSearchSDK.Wol_WakeUpStop();
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // The state goes in arg1 so handSessionState can switch on it on the handler's looper.
        Message msg = mHandler.obtainMessage(
                0x90000001, state, 0, hiCamera);
        mHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int avIOCtrlMsgType, byte[] data, int result) {
        // The payload travels in the Bundle; the command goes in arg1 and the result in arg2,
        // which the handler tests for 0.
        Bundle bd = new Bundle();
        bd.putByteArray("data", data);
        Message msg = mHandler.obtainMessage(
                0x90000003, avIOCtrlMsgType, result, hiCamera);
        msg.setData(bd);
        mHandler.sendMessage(msg);
    }

    /**
     * State 3 opens EditCameraActivity for this uid and finishes. State 4 stops the wake loop,
     * hides the overlay and sends the first request. State 0 finishes at once unless the overlay
     * is still shown.
     */
    private void handSessionState(Message msg) {
        switch (msg.arg1) {
            case 3:// wrong password
                HiToast.showToast(OsLogActivity.this, getString(R.string.tips_old_password_is_wrong));
                Intent intent = new Intent(this, EditCameraActivity.class);
                intent.putExtra("uid", mMyCamera.getUid());
                startActivity(intent);
                finish();
                break;
            case 4:// connected
                if (hiSearchSDK != null) {
                    hiSearchSDK.Wol_WakeUpStop();
                }
                loadView.setVisibility(View.GONE);
                rl_loading.setVisibility(View.GONE);
                showjuHuaDialog();
                requestLogData();
                break;
            case 0:// disconnected
                // During wake-up a drop is expected, so the check runs 10 seconds later and
                // finishes only if the camera is still not in state 4.
                if (rl_loading.getVisibility() == View.VISIBLE) {
                    // still waking up, give the device some time before giving up
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mMyCamera.getConnectState() != 4) {
                                HiToast.showToast(OsLogActivity.this, getString(R.string.disconnect));
                                dismissjuHuaDialog();
                                finish();
                            }
                        }
                    }, 10000);
                } else {
                    HiToast.showToast(OsLogActivity.this, getString(R.string.disconnect));
                    dismissjuHuaDialog();
                    finish();
                }
                break;
            default:
                break;
        }
    }

    private HiLitosSDK hiLitosSDK;

    /**
     * A failed log request ends both pull indicators and re-enables clicks; the list is left as it
     * was.
     */
    private void handIOCTRLFail(Message msg) {
        if (msg.arg1 == 18460) {// 日志信息
            dismissjuHuaDialog();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            isRefreshOrLoading = false;
            HiToast.showToast(this, getString(R.string.netword_abnormal));
        }

    }

    /**
     * Each packet adds its items; the merge, empty-view choice and adapter update wait for the
     * packet with endflag 1.
     */
    private void handIOCTRLSuccess(Message msg) {
        byte[] data = msg.getData().getByteArray("data");
        if (msg.arg1 == 18460) {// 日志信息
            dismissjuHuaDialog();
            OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP logResp = new OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP(data);
            sNextDate = logResp.sNextDate;
            // The loop trusts count, but the check below skips any slot that does not fit. Item k
            // spans bytes 24+56k to 24+56k+55. For example, with count 3 and 136 bytes of data,
            // k=2 leaves 136-24-112=0 bytes, so that item is dropped.
            for (int k = 0; k < logResp.count; k++) {
                // log items follow a 24 byte header, 56 bytes each
                int sizePerStruct = 56;
                byte[] logItemData = new byte[sizePerStruct];
                if (data.length - 24 - k * sizePerStruct >= sizePerStruct) {
                    System.arraycopy(data, 24 + k * sizePerStruct, logItemData, 0, sizePerStruct);
                    OSCamHiDefines.HI_P2P_LOG_INFO log = new OSCamHiDefines.HI_P2P_LOG_INFO(logItemData);
                    HiChipDefines.STimeDay mlogStartDay1 = new HiChipDefines.STimeDay(log.sStartTime, 0);
                    String[] mlogStartDay = mlogStartDay1.toString().split(" ");
                    log.setmHeaderName(mlogStartDay[0]);
                    // This first-of-day mark is only provisional; the full pass at endflag
                    // recomputes it over the merged list.
                    if (!mListTime.contains(mlogStartDay[0])) {//获取红点标志
                        mListTime.add(mlogStartDay[0]);
                        log.isFirstTime = true;
                    }

                    if(flag.equals("refresh")){
                        // Adding at index 0 reverses the reply order. The merge below also inserts
                        // at index 0, so the order is reversed back: replies a,b,c become [c,b,a]
                        // here and end up as a,b,c in front of the old list.
                        refreshData.add(0,log);
                    }else {
                        mListLogInfos.add(log);
                    }

                    mAllListTime.add(mlogStartDay1.toString());
                    Log.e("==日志返回数据==", mlogStartDay1.toString() + "--" + System.currentTimeMillis());
                }
            }
            // Packets with any other endflag value only accumulate items and leave the view
            // unchanged.
            if (logResp.endflag == 1) {

                dismissLoadingProgress();
                if (mListLogInfos == null) return;
                Log.e("==日志返回数据==", mListLogInfos.size() + "");
                // When nothing came back, the empty view replaces the refresh layout.
                if (mListLogInfos != null && mListLogInfos.size() < 1) {
                    rl_nothing.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    if(flag.equals("refresh") && refreshData.size() > 0){
                        for (int i = 0; i < refreshData.size(); i++) {
                            mListLogInfos.add(0,refreshData.get(i));
                        }
                    }
                    refreshData.clear();

                    //采用下拉刷新 或者 上滑部分更新 重新计算 时注意
                    mListTime.clear();
                    for (OSCamHiDefines.HI_P2P_LOG_INFO log : mListLogInfos) {
                        HiChipDefines.STimeDay mlogStartDay1 = new HiChipDefines.STimeDay(log.sStartTime, 0);
                        String[] mlogStartDay = mlogStartDay1.toString().split(" ");
                        if (!mListTime.contains(mlogStartDay[0])) {//获取红点标志
                            mListTime.add(mlogStartDay[0]);
                            log.isFirstTime = true;
                        } else {
                            log.isFirstTime = false;
                        }
                    }

                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    // A final load-more packet with count 0 means the camera had nothing older.
                    if (flag.equals("loadMore")) {//加载更多 无更多日志了提示一下
                        if (logResp.count == 0) {
                            HiToast.showToast(OsLogActivity.this, getString(R.string.no_more_log));
                        }
                    }
                    isRefreshOrLoading = false;
                    // Positions changed after items were put in front, so the cached header and
                    // the decoration state are reset.
                    if(flag.equals("refresh")){
                        mHead = null;
                        headView = null;
                        decoration.reSet();
                    }
                    mAdapter.notifyDataSetChanged();
                }


            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isRefreshOrLoading) {
            return;
        }
        //回放页面
        OSCamHiDefines.HI_P2P_LOG_INFO bean = mListLogInfos.get(position);
        String mFileName = Packet.getString(bean.sRecFileName);
        if (!TextUtils.isEmpty(mFileName)) {
            Bundle bd = new Bundle();
            if (!TextUtils.isEmpty(mFileName)) {
                String substring = mFileName.substring(2, mFileName.length());
                String[] st = substring.split("_");
                if (st.length > 2) {
                    String startTime = st[0] + st[1];
                    String endTime = st[0] + st[2].split("\\.")[0];
                    long longStartTime = 0, longEndTime = 0;
                    try {
                        longStartTime = sdf.parse(startTime).getTime();
                        longEndTime = sdf.parse(endTime).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    bd.putLong("VIDEO START TIME", longStartTime);
                    bd.putLong("VIDEO END TIME", longEndTime);
                }
            }
            // The file name, uid and raw start-time bytes are always passed; the two times only
            // when the name split into three parts.
            Intent intent = new Intent(OsLogActivity.this, PlaybackOnlineActivity.class);
            bd.putString("filename", mFileName);
            bd.putString("uid", mMyCamera.getUid());
            bd.putByteArray("st", bean.sStartTime);
            intent.putExtras(bd);
            startActivity(intent);
        }

    }
}
