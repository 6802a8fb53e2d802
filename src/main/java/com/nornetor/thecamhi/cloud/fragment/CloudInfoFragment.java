/*
 * Shows the cloud storage package of one camera: the used and free space, the package period and
 * how many days remain. initView finds the camera whose uid was passed in as param1 and registers
 * this fragment as a listener on the camera's HiPlayOSSSDK object. It then asks the SDK whether
 * "<uid>/space.db" exists, first fetching OSS info if the SDK has none. SDK callbacks become
 * Messages on mHandler. If the file exists, 64 bytes of it are downloaded into cloudSizeInfo and
 * decoded into useSpace, and message 1110 then runs initData. initData fetches the package over
 * HTTP, and initPieChart draws the progress bar, the pie chart and the texts.
 */
package com.nornetor.thecamhi.cloud.fragment;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hichip.callback.PlayOSSFileCallback;
import com.hichip.sdk.HiPlayOSSSDK;
import com.nornetor.R;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.CloudPlaybackActivity;
import com.nornetor.thecamhi.cloud.api.ApiFactory;
import com.nornetor.thecamhi.cloud.bean.CurrentItem;
import com.nornetor.thecamhi.cloud.bean.PieData;
import com.nornetor.thecamhi.cloud.bean.ServiceRequ;
import com.nornetor.thecamhi.cloud.bean.ServiceResp;
import com.nornetor.thecamhi.cloud.re.HttpThrowable;
import com.nornetor.thecamhi.cloud.re.MyCallBack;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.cloud.view.MyChart;
import com.nornetor.thecamhi.main.HiFragment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements PlayOSSFileCallback so the SDK can deliver request results through callbackOSSReq and
 * downloaded bytes through callbackOSSData.
 */
public class CloudInfoFragment extends HiFragment implements PlayOSSFileCallback {


    /**
     * Argument keys for newInstance; onCreate copies them into mParam1 and mParam2, and initView
     * takes mParam1 as the camera uid.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.ll_cloud_info)
    LinearLayout llCloudInfo;
    @BindView(R.id.tv_go_fee)
    TextView tvGoFee;
    @BindView(R.id.tv_total_space)
    TextView tvTotalSpace;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_order_list)
    TextView tvOrderList;
    @BindView(R.id.tv_use_space)
    TextView tvUseSpace;
    @BindView(R.id.tv_use_space_per)
    TextView tvUseSpacePer;
    @BindView(R.id.tv_last_space)
    TextView tvLastSpace;
    @BindView(R.id.tv_last_space_pre)
    TextView tvLastSpacePre;
    @BindView(R.id.tv_lave_days)
    TextView tvLaveDays;


    /**
     * Stays null when no camera in HiDataValue.CameraList has the uid, and initView then stops
     * before any query.
     */
    private MyCamera mCamera;

    @BindView(R.id.tv_lave_time)
    TextView tvLaveTime;
    @BindView(R.id.rl_times_info)
    RelativeLayout rlTimesInfo;
    @BindView(R.id.pie_chart)
    MyChart pieChart;
    @BindView(R.id.ll_days_info)
    LinearLayout llDaysInfo;
    @BindView(R.id.process)
    ProgressBar process;
    @BindView(R.id.ll_use_space)
    LinearLayout llUseSpace;
    @BindView(R.id.tv_search_time)
    TextView tvSearchTime;
    @BindView(R.id.tv_info_no)
    TextView tvInfoNo;
    @BindView(R.id.tv_nothing)
    TextView tv_nothing;
    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    private String mParam1;
    private String mParam2;
    Unbinder unbinder;
    /**
     * Filled from the service reply; initPieChart uses it as the total in GB for the pie chart and
     * texts, and skips drawing unless it is above 0.
     */
    int videoSaveDays = 0;
    /**
     * Used space in GB, decoded in callbackOSSData. It is forced to 0 when space.db is absent and
     * to videoSaveDays when the package has expired.
     */
    float useSpace = 0.0f;


    private String uuid;                          //从参数中获取的uuid

    /**
     * callbackOSSReq maps sType 1 and 2 to these two codes; any other sType becomes msg.what
     * unchanged and falls into the numeric cases of mHandler.
     */
    private static final int ECS_CALL_BACK = 0x045A;//OSS回调事件ECS
    private static final int OSS_CALL_BACK = 0x045B;//OSS回调事件OSS

    private String endTime;
    private String startTime;

    /**
     * The server check time plus 8 hours in milliseconds; initPieChart formats it as the shown
     * check time.
     */
    private long serviceTime;
    /**
     * Makes only the first successful OSS_CALL_BACK issue the space.db existence query, so
     * repeated callbacks do not start it again.
     */
    private boolean mFirst = true;
    /**
     * Receives the downloaded bytes of space.db in chunks; copyStartPosition is the next write
     * offset and is reset to 0 when a download ends.
     */
    byte[] cloudSizeInfo = new byte[64];
    private int copyStartPosition;
    /**
     * Parses the end date and the check date of the service reply and formats serviceTime; all
     * three use the same pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private DecimalFormat numberFormat = new DecimalFormat("#0.00");
    /**
     * Static, so it is shared by every instance; each service reply clears it. If it is set when
     * the fragment becomes visible, setUserVisibleHint queries the space again.
     */
    public static boolean isRefresh = false;

    public static CloudInfoFragment newInstance(String param1, String param2) {
        CloudInfoFragment fragment = new CloudInfoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public CloudInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    private View layoutView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_cloud_info, container, false);
        unbinder = ButterKnife.bind(this, layoutView);
        initView();
        return layoutView;
    }

    /**
     * Resolves the camera and starts the asynchronous chain; everything after it runs through SDK
     * callbacks and mHandler.
     */
    private void initView() {
        if (!TextUtils.isEmpty(mParam1)) {
            uuid = mParam1;
        }

        if (!TextUtils.isEmpty(uuid)) {
            for (MyCamera myCamera : HiDataValue.CameraList) {
                if (uuid.equals(myCamera.getUid())) {
                    this.mCamera = myCamera;
                    break;
                }
            }
        }
        // Returns before the loading dialog is shown, so a fragment without a matching camera
        // loads nothing.
        if (mCamera == null) return;

        // The SDK object is created lazily and kept on the camera, so other screens of that camera
        // share it; the listener is registered in both branches.
        if (mCamera.mPlayOSS == null) {
            mCamera.mPlayOSS = new HiPlayOSSSDK();
            mCamera.mPlayOSS.registerPlayOSSStateListener(this);
        } else {
            mCamera.mPlayOSS.registerPlayOSSStateListener(this);
        }
        showjuHuaDialog();
        // With OSS info already present, the existence query (refer 1) is sent now. Otherwise
        // SetContext and GetOSSInfo run first, and the OSS_CALL_BACK success case sends the query
        // once mFirst allows it.
        if (mCamera.mPlayOSS.GetOSSisInfo()) {
            mCamera.mPlayOSS.GetOSSdoesObjectExt(uuid + "/space.db", 1);

        } else {
            mCamera.mPlayOSS.SetContext(getContext(), mCamera.getUid());
            mCamera.mPlayOSS.GetOSSInfo(mCamera.getUsername(), mCamera.getPassword(), 1);
        }


    }


    /**
     * Handles on its Looper every result that callbackOSSReq and callbackOSSData post, so view
     * updates happen there and not inside the SDK callback.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Posted by callbackOSSData after useSpace has been decoded.
                case 1110:
                    initData();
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
                        if (mFirst) {
                            mCamera.mPlayOSS.GetOSSdoesObjectExt(uuid + "/space.db", 1);
                            mFirst = false;
                        }
                    } else {
                        showOssError(msg.arg1, msg.arg2);
                    }
                    break;
                // These codes are shown as a padded hex error: 0x6100 reaches ShowError as "24832"
                // and the toast reads "error: 006100".
                case 0x6100:
                case 0x6200:
                case 0x6300:
                case 0x6400:
                case 0x6500:
                case 0x6600:
                case 0x7100:
                    ShowError(1, "" + msg.what);
                    break;
                case 0x6101:
                case 0x6201:
                case 0x6301:
                case 0x6401:
                case 0x6501:
                case 0x6601:
                case 0x7101:
                    // Of this group, only 0x6101 shows the no_record_file text; the others are
                    // shown as hex like the group above.
                    if (msg.what == 0x6101)
                        ShowError(0, getString(R.string.no_record_file));
                    else
                        ShowError(1, "" + msg.what);
                    break;
                // Each of these six cases hides the loading dialog, shows tv_nothing and toasts
                // its own fixed text.
                case 0x6102:
                    dismissjuHuaDialog();
                    tv_nothing.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Error03_-1", Toast.LENGTH_LONG).show();
                    break;
                case 0x6202:
                    dismissjuHuaDialog();
                    tv_nothing.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Error03_-2", Toast.LENGTH_LONG).show();
                    break;
                case 0x6302:
                    dismissjuHuaDialog();
                    tv_nothing.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Error03_-3", Toast.LENGTH_LONG).show();
                    break;
                case 0x6402:
                    dismissjuHuaDialog();
                    tv_nothing.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Error03_-4", Toast.LENGTH_LONG).show();
                    break;
                case 0x6502:
                    dismissjuHuaDialog();
                    tv_nothing.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Error03_-5", Toast.LENGTH_LONG).show();
                    break;
                case 0x6602:
                    dismissjuHuaDialog();
                    tv_nothing.setVisibility(View.VISIBLE);
                    Toast.makeText(getContext(), "Error03_-6", Toast.LENGTH_LONG).show();
                    break;
                case 0x6103:
                case 0x6104:
                case 0x6203:
                case 0x6204:
                case 0x6303:
                case 0x6304:
                case 0x6403:
                case 0x6404:
                case 0x6503:
                case 0x6504:
                case 0x6603:
                case 0x6604:
                    dismissjuHuaDialog();
                    tv_nothing.setVisibility(View.VISIBLE);
                    // The code is padded to six hex digits, so 0x6103 gives "Error006103".
                    Toast.makeText(getContext(), "Error" + toHex(msg.what, 6), Toast.LENGTH_LONG).show();
                    break;
                // space.db exists: its first 64 bytes are downloaded, and the chunks arrive in
                // callbackOSSData.
                case 0x7102:
                    Log.e("==cloud", "查询DB文件存在");
                    noDBFile = false;
                    mCamera.mPlayOSS.StartOSSDownCustomFile(uuid + "/space.db", 64, 1);
                    break;
                // space.db is absent: no download is made, noDBFile makes initData show zero use,
                // and the package is fetched at once.
                case 0x7103: {
                    Log.e("==cloud", "查询DB文件不存在");
                    noDBFile = true;
                    initData();
                    break;
                }
                default:
                    break;
            }

        }
    };

    private boolean noDBFile = false;

    /**
     * Sends GetService with the uid and the current date from DateUtils. enqueue returns at once,
     * and the reply arrives in MyCallBack.
     */
    private void initData() {
        Log.e("==cloud", "查询套餐信息: ");
        // Views are null after onDestroyView unbinds them, so a late call stops here.
        if (tvInfoNo == null) return;
        tvInfoNo.setVisibility(View.INVISIBLE);
        ServiceRequ serviceRequ = new ServiceRequ(uuid, DateUtils.getDate());
        Log.e("==okhttp", "GetService");
        ApiFactory.getApi().GetService(serviceRequ).enqueue(new MyCallBack<ServiceResp>() {
            @Override
            protected void onSuccess(ServiceResp data) {
                if (tvDesc == null) return;
                isRefresh = false;
                videoSaveDays = data.getVideoSaveDays();
                startTime = data.getStartDate();
                endTime = data.getEndDate();
                Date end = null;
                Date check = null;
                try {
                    // If either date fails to parse, the description is still shown, and the check
                    // below returns without drawing the chart.
                    end = format.parse(data.getEndDate());
                    check = format.parse(data.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    dismissjuHuaDialog();
                    tvDesc.setTextColor(Color.BLACK);
                    tvDesc.setText(data.getServiceDesc());
                }
                if (end == null || check == null) return;

                // For example, a check time of 10:00 gives 18:00. The package counts as active
                // only while the end date is strictly later than that.
                serviceTime = check.getTime() + 8 * 3600 * 1000;
                if (end.getTime() > (check.getTime() + 8 * 3600 * 1000)) {

                    tvDesc.setTextColor(Color.BLACK);
                    tvDesc.setText(data.getServiceDesc());
                    // Both branches draw the chart; the no-file branch first resets useSpace so
                    // that no earlier value is shown.
                    if (noDBFile) {
                        useSpace = 0;
                        initPieChart();
                    } else
                        initPieChart();
                } else {
                    // Expired: the description turns red, and the pie chart shows all of the space
                    // as used.
                    tvDesc.setTextColor(Color.parseColor("#d38487"));
                    tvDesc.setText(getString(R.string.package_timeout_title) + data.getServiceDesc());
                    // 套餐过期后，空间显示为全部已用
                    useSpace = videoSaveDays;
                    initPieChart();
                }
            }

            @Override
            protected void onError(Throwable ex, String message) {
                isRefresh = false;
                // An HttpThrowable switches to the "no package" layout and posts CurrentItem(1,
                // false). Any other error shows a toast after 2 s and closes the activity, unless the
                // fragment has left it by then.
                if (ex instanceof HttpThrowable) {
                    dismissjuHuaDialog();
                    if (tvInfoNo == null || tvOrderList == null || llDaysInfo == null || llUseSpace == null || tvGoFee == null || ll_content == null)
                        return;
                    tvInfoNo.setVisibility(View.VISIBLE);
                    tvOrderList.setVisibility(View.GONE);
                    llDaysInfo.setVisibility(View.GONE);
                    llUseSpace.setVisibility(View.GONE);
                    tvGoFee.setText(getString(R.string.buy_package_now));
                    ll_content.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new CurrentItem(1, false));
                } else {
                    if (tvDesc == null) return;
                    tvDesc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) return;
                            dismissjuHuaDialog();
                            Toast.makeText(getContext(), getString(R.string.netword_abnormal), Toast.LENGTH_LONG).show();
                            Objects.requireNonNull(getActivity()).finish();
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Clears queued handler messages and unregisters from the shared SDK object so later callbacks
     * do not reach views that are no longer bound.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mCamera != null && mCamera.mPlayOSS != null) {
            mCamera.mPlayOSS.unregisterPlayOSSStateListener(this);
        }
    }

    /**
     * Needs videoSaveDays above 0; otherwise only the two sections become visible and the loading
     * dialog is not dismissed here.
     */
    @SuppressLint("SetTextI18n")
    private void initPieChart() {
        llDaysInfo.setVisibility(View.VISIBLE);
        llUseSpace.setVisibility(View.VISIBLE);
        if (videoSaveDays <= 0) return;
        dismissjuHuaDialog();
        tv_nothing.setVisibility(View.GONE);
        ll_content.setVisibility(View.VISIBLE);

        tvTime.setText(getString(R.string.package_start_time) + startTime + "—" + endTime);
        String search = format.format(new Date(serviceTime));
        tvSearchTime.setText(getString(R.string.package_check_time) + search);

        // If parsing fails, daysBetween stays -1, so the expired (red) branch is taken.
        int totalDays = 0;
        int daysBetween = -1;
        try {
            totalDays = DateUtils.daysBetween(startTime, endTime);
            daysBetween = DateUtils.daysBetween(search, endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Progress values are days times 1000, which setProcess animates from 0.
        process.setMax(totalDays * 1000);
        if (daysBetween > 0) {
            process.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_horizontal_list));
            llUseSpace.setVisibility(View.VISIBLE);
            // The bar shows elapsed days and the text shows remaining days. With totalDays 30 and
            // daysBetween 20, space is 10, onePer is 0.33 and the bar animates to 10000 of 30000.
            // With 100 and 99, onePer is 0.01, below 0.02, so progress is set to 0 without
            // animation.
            int space = totalDays - daysBetween;
            Double db1 = Double.valueOf(space);
            Double db2 = Double.valueOf(totalDays);
            BigDecimal b1 = new BigDecimal(db1.toString());
            BigDecimal b2 = new BigDecimal(db2.toString());
            BigDecimal onePer = b1.divide(b2, 2, RoundingMode.HALF_UP);

            float percent = onePer.floatValue();
            if (percent < 0.02f) {
                process.setProgress(0);
            } else
                setProcess(process, space * 1000);
            tvLaveDays.setText(daysBetween + getString(R.string.day));
            tvOrderList.setVisibility(View.VISIBLE);

        } else {
            // Expired: the used-space row is hidden, 0 days is shown and the bar fills completely
            // in red.
            llUseSpace.setVisibility(View.GONE);
            tvLaveDays.setText("0" + getString(R.string.day));
            process.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_horizontal_list_red));
            setProcess(process, totalDays * 1000);
        }

        // 饼状图
        List<PieData> data = new ArrayList<>();
        // Two slices, used and remaining, drawn from 270 degrees; they take the raw values before
        // the correction below.
        data.add(new PieData(useSpace, R.color.use_color));
        data.add(new PieData(videoSaveDays - useSpace, R.color.color_state_onling));
        pieChart.setmStartAngle(270);
        pieChart.setData(data);
        //剩余空间

        double lastSpace = videoSaveDays - useSpace;
        // When use exceeds the total, the texts show 1% used and 99% free. For example, 12 GB used
        // of 10 gives 0.1 GB used and 9.9 GB left. This also overwrites the useSpace field.
        if (lastSpace < 0) {
            useSpace = videoSaveDays * 0.01f;
            lastSpace = videoSaveDays * 0.99f;
        }
        // For example, 2.5 GB used of 10 gives "25.00%" used and "75.00%" left.
        String usePer = this.numberFormat.format((useSpace / videoSaveDays) * 100) + "%";
        float lastPer = 1.0f - useSpace / videoSaveDays;
        String leftPer = this.numberFormat.format(lastPer * 100) + "%";

        // Use below 0.01 GB is shown in MB: 0.005 GB gives "5.12 MB". The free amount is computed
        // via MB and divided back into GB.
        if (useSpace >= 0.01f) {
            tvUseSpace.setText(this.numberFormat.format(useSpace) + " GB");
            tvUseSpacePer.setText(usePer);
            tvLastSpace.setText(this.numberFormat.format(lastSpace) + " GB");
            tvLastSpacePre.setText(leftPer);
            tvTotalSpace.setText(getString(R.string.total_size) + " " + videoSaveDays + " GB");
        } else {
            tvUseSpace.setText(this.numberFormat.format(useSpace * 1024) + " MB");
            tvUseSpacePer.setText(usePer);
            tvLastSpace.setText(this.numberFormat.format(((videoSaveDays * 1024) - (useSpace * 1024)) / 1024.0f) + " GB");
            tvLastSpacePre.setText(leftPer);
            tvTotalSpace.setText(getString(R.string.total_size) + " " + videoSaveDays + " GB");
        }


    }

    @OnClick({R.id.tv_go_fee, R.id.tv_order_list})
    public void onClick(View v) {
        // tv_go_fee posts CurrentItem(1, false) on EventBus; tv_order_list opens
        // CloudPlaybackActivity with the camera uid.
        switch (v.getId()) {
            case R.id.tv_go_fee:
                EventBus.getDefault().post(new CurrentItem(1, false));
                break;
            case R.id.tv_order_list:
                if (mCamera == null || getContext() == null) return;
                Intent intent = new Intent(getContext(), CloudPlaybackActivity.class);
                intent.putExtra("uid", mCamera.getUid());
                getContext().startActivity(intent);
                break;
        }
    }


    /**
     * Can run before the views are bound, which is why ll_content and tvDesc are null-checked.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isRefresh) {
                showjuHuaDialog();
                if (mCamera != null && mCamera.mPlayOSS != null) {
                    // Clears the old usage and the buffer before the existence query starts the
                    // chain again.
                    useSpace = 0;
                    cloudSizeInfo = new byte[64];
                    mCamera.mPlayOSS.GetOSSdoesObjectExt(uuid + "/space.db", 1);
                } else {
                    if (tvDesc == null) return;
                    // Without an SDK object, the loading dialog is closed after 2 seconds and
                    // tv_nothing is shown.
                    tvDesc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissjuHuaDialog();
                            tv_nothing.setVisibility(View.VISIBLE);
                        }
                    }, 2 * 1000);
                }
            } else {
                if (ll_content != null)
                    ll_content.setVisibility(View.VISIBLE);
            }
        } else {
            if (ll_content != null)
                ll_content.setVisibility(View.INVISIBLE);


        }
    }

    @Override
    public void CallBackOSSDownLoad(int state, int cur, int total, String name) {

    }

    @Override
    public void CallBackOSSDownLoadExt(int state, long cur, long total, String name) {

    }

    @Override
    public void callbackplaylocal(int session, int channel, int length, long timestamp, int frameType, int what) {

    }

    @Override
    public void callbackplaylocalExt(int width, int height, int fileTimeSec, long playMs, long timestampMs, int frames, int state, String path) {

    }

    /**
     * Animates the progress from 0 to count over 1 second.
     */
    private void setProcess(final ProgressBar view, int count) {
        ValueAnimator animator = ValueAnimator.ofInt(0, count).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                view.setProgress(value);
            }
        });
        animator.start();
    }

    /**
     * OSS回调事件
     */
    @Override
    public void callbackOSSReq(String refer, int sType, int errType, int errCode, String token) {
        // arg1 carries errType and arg2 carries errCode; mHandler treats arg1 == 0 as success for
        // ECS_CALL_BACK and OSS_CALL_BACK.
        Message msg = Message.obtain();
        if (sType == 1) {
            msg.what = ECS_CALL_BACK;
        } else if (sType == 2) {
            msg.what = OSS_CALL_BACK;
        } else {
            msg.what = sType;
        }
        msg.obj = refer;
        msg.arg1 = errType;
        msg.arg2 = errCode;
        mHandler.sendMessage(msg);
        Log.e("oss", "arg1=" + errType + "::type==" + sType);
    }


    /**
     * OSS回调数据
     */
    @Override
    public void callbackOSSData(int refer, byte[] data, int iSize, int sType, int sFrameNum, int iTimeS, int iTimeuS, int flag, String UTCtime) {
        // refer 5 carries the space.db bytes. Flag 1 appends a chunk, and flag 2 marks the end and
        // decodes the buffer.
        if (refer == 5) {//查询空间信息成功
            if (flag == 1) {
                if (data == null) return;
                // Clamps the chunk to iSize, to the data array and to the room left in the 64-byte
                // buffer, so any bytes past 64 are dropped.
                int len = Math.min(iSize, Math.min(data.length, cloudSizeInfo.length - copyStartPosition));
                if (len > 0) {
                    System.arraycopy(data, 0, cloudSizeInfo, copyStartPosition, len);
                    copyStartPosition = copyStartPosition + len;
                }
            } else if (flag == 2) {
                copyStartPosition = 0;
                Log.e("==cloud", Arrays.toString(cloudSizeInfo));
                // The first 8 bytes are read as a little-endian byte count and turned into GB. For
                // example, bytes 00 00 00 40 00 00 00 00 give 1073741824, which is 1.0 GB. The
                // result is then cut down to 4 decimals.
                float useSpaceF = longFrom8Bytes(cloudSizeInfo, 0, true) / 1024.0f / 1024.0f / 1024.0f;
                BigDecimal useSpaceB = new BigDecimal(useSpaceF);
                useSpace = useSpaceB.setScale(4, RoundingMode.DOWN).floatValue();
                if (this.useSpace < 0.0f) {
                    this.useSpace = 0.0f;
                }
                // Hands control to mHandler, whose case 1110 runs initData.
                Message msg = Message.obtain();
                msg.what = 1110;
                mHandler.sendMessage(msg);
                Log.e("==cloud", longFrom8Bytes(cloudSizeInfo, 0, true) + "::" + useSpace);
            }

        }
    }

    //表示从指定array数组的index开始取8个字节的long
    public static long longFrom8Bytes(byte[] array, int i, boolean bLittle) {
        // Reads array[i] to array[i+7], so i + 8 must not exceed the array length. bLittle makes
        // byte j go to bits 8*j; without it, byte j goes to bits 8*(7-j).
        long value = 0;
        for (int j = 0; j < 8; j++) {
            int shift = ((bLittle ? j : (7 - j)) << 3); // 往高位游
            // ff默认是int 所以需要转成long否则只截取前32位放入value
            value |= ((0xffL << shift) & ((long) array[i + j] << shift));
        }
        return value;
    }

    /**
     * Shows the main and sub code as "ECS-Error<main>_<sub>" and shows tv_nothing.
     */
    private void showEcsError(int maincode, int subcode) {
        dismissjuHuaDialog();
        String msg = "ECS-Error" + maincode + "_" + subcode;
        HiToast.showToast(getContext(), msg);
        tv_nothing.setVisibility(View.VISIBLE);
    }

    private void showOssError(int mainCode, int subCode) {
        dismissjuHuaDialog();
        String msg;
        // A subCode of -6 shows the tips_old_password_is_wrong text instead of the codes.
        if (subCode == -6) {
            msg = getString(R.string.tips_old_password_is_wrong);
        } else {
            msg = "OSS-Error" + mainCode + "_" + subCode;
        }
        // For -7, -8 and -9 no toast is shown, and the package is fetched over HTTP instead.
        if (subCode == -8 || subCode == -7 || subCode == -9) {
            initData();
        } else {
            HiToast.showToast(getContext(), msg);
            tv_nothing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For type 1, msg must hold a decimal number, which is shown as six hex digits; text that is
     * not a number becomes "-10001". For type 0, msg is shown as it is.
     */
    private void ShowError(int type, String msg) {
        dismissjuHuaDialog();
        if (type == 1) {
            try {
                int code = Integer.parseInt(msg);
                msg = "error: " + toHex(code, 6);
            } catch (Exception e) {
                msg = "-10001";
            }
        }
        HiToast.showToast(getContext(), msg);
        tv_nothing.setVisibility(View.VISIBLE);
    }

    /**
     * Gives lowercase hex padded to n digits; toHex(0x7100, 6) gives "007100". A negative v
     * already has 8 digits and is not padded.
     */
    public static String toHex(int v, int n) {
        String s = Integer.toHexString(v);
        return splicingZero(s, n);
    }

    // 拼接字符串, 使字符串长度为n位
    public static String splicingZero(String s, int n) {
        int len = s.length();
        StringBuilder stringBuilder = new StringBuilder(s);
        for (int i = 0; i < n - len; i++) {
            stringBuilder.insert(0, "0");
        }
        return stringBuilder.toString();
    }
}
