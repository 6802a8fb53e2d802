/*
 * Shows a camera's cloud storage package: its days, its space use and a pie chart. The camera is
 * found by the "uid" intent extra. initView registers the activity as a listener on the camera's
 * shared HiPlayOSSSDK. It then either checks for "<uid>/space.db" directly or first requests OSS
 * info. SDK results from callbackOSSReq are turned into Messages for mHandler, which chooses the
 * next step: an existence check, a download of space.db, initData, or an error toast and finish.
 * callbackOSSData gathers the downloaded bytes into sizeInfo, decodes them into useSpace in GB and
 * posts 1110 so that initData runs. initData fetches the service record, and initPieChart then
 * renders it from the shared fields videoSaveDays, useSpace, startTime, endTime and serviceTime.
 */
package com.nornetor.thecamhi.cloud;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hichip.callback.PlayOSSFileCallback;
import com.hichip.sdk.HiPlayOSSSDK;
import com.nornetor.R;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.api.ApiFactory;
import com.nornetor.thecamhi.cloud.bean.PieData;
import com.nornetor.thecamhi.cloud.bean.ServiceRequ;
import com.nornetor.thecamhi.cloud.bean.ServiceResp;
import com.nornetor.thecamhi.cloud.re.HttpThrowable;
import com.nornetor.thecamhi.cloud.re.MyCallBack;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.cloud.view.MyChart;
import com.nornetor.thecamhi.main.HiActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CloudPackageInfoActivity extends HiActivity implements PlayOSSFileCallback {

    /**
     * callbackOSSReq maps request id 1 to ECS_CALL_BACK and id 2 to OSS_CALL_BACK; any other id is
     * used as the message code unchanged.
     */
    private static final int ECS_CALL_BACK = 1114;
    private static final int OSS_CALL_BACK = 1115;

    @BindView(R.id.btn_return)
    ImageView btn_return;

    @BindView(R.id.ll_content)
    LinearLayout ll_content;

    @BindView(R.id.process)
    ProgressBar process;

    @BindView(R.id.tv_go_fee)
    TextView tvGoFee;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_search_time)
    TextView tvSearchTime;
    @BindView(R.id.tv_lave_days)
    TextView tvLaveDays;

    @BindView(R.id.tv_last_space)
    TextView tvLastSpace;
    @BindView(R.id.tv_last_space_pre)
    TextView tvLastSpacePre;

    @BindView(R.id.tv_use_space)
    TextView tvUseSpace;
    @BindView(R.id.tv_use_space_per)
    TextView tvUseSpacePer;

    @BindView(R.id.tv_total_space)
    TextView tvTotalSpace;

    @BindView(R.id.tv_desc)
    TextView tvDesc;

    @BindView(R.id.tv_order_list)
    TextView tvOrderList;

    @BindView(R.id.tv_info_no)
    TextView tvInfoNo;
    @BindView(R.id.ll_days_info)
    LinearLayout llDaysInfo;
    @BindView(R.id.ll_use_space)
    LinearLayout llUseSpace;
    @BindView(R.id.pie_chart)
    MyChart pieChart;


    /**
     * Created on the main thread with the default constructor, so SDK callbacks sent through
     * sendMessage are handled on the UI thread, where views can be touched. In every case arg1
     * carries the SDK event and arg2 its result.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case ECS_CALL_BACK:
                    if(msg.arg1 == 0){
                        Log.i("==cloud", "ECS_CALL_BACK: SUCCESS");
                    }else {
                        showEcsError(msg.arg1,msg.arg2);
                    }
                    break;
                case OSS_CALL_BACK:
                    if(msg.arg1 == 0){
                        Log.i("==cloud", "OSS_CALL_BACK: SUCCESS");

                        // mFirst limits the space.db existence check to one request from this
                        // path, even if OSS success is reported again.
                        if (mFirst) {
                            mCamera.mPlayOSS.GetOSSdoesObjectExt(uuid + "/space.db", 1);
                            mFirst = false;
                        }
                    }else {
                        showOssError(msg.arg1,msg.arg2);
                    }
                    break;
                case 28930:
                    Log.e("==cloud", "有DB文件");
                    noDBFile = false;
                    // Passes sizeInfo.length (64) as the size argument; the data then arrives in
                    // callbackOSSData.
                    mCamera.mPlayOSS.StartOSSDownCustomFile(uuid + "/space.db",sizeInfo.length,1);
                    break;
                case 28931:
                    Log.e("==cloud", "没有DB文件");
                    // Without the file, useSpace keeps its current value (0 unless it was set
                    // earlier) and the package info still loads.
                    noDBFile = true;
                    initData();
                    break;

                // Each of these codes ends the screen with its own fixed toast text.
                case 24834:
                    dismissjuHuaDialog();
                    Toast.makeText(CloudPackageInfoActivity.this, "Error03_-1", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 25090:
                    dismissjuHuaDialog();
                    Toast.makeText(CloudPackageInfoActivity.this, "Error03_-2", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 25346:
                    dismissjuHuaDialog();
                    Toast.makeText(CloudPackageInfoActivity.this, "Error03_-3", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 25602:
                    dismissjuHuaDialog();
                    Toast.makeText(CloudPackageInfoActivity.this, "Error03_-4", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 25858:
                    dismissjuHuaDialog();
                    Toast.makeText(CloudPackageInfoActivity.this, "Error03_-5", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 26114:
                    dismissjuHuaDialog();
                    Toast.makeText(CloudPackageInfoActivity.this, "Error03_-6", Toast.LENGTH_LONG).show();
                    finish();
                    break;

                case 24835:
                case 25091:
                case 25347:
                case 25603:
                case 25859:
                case 26115:
                case 24836:
                case 25092:
                case 25348:
                case 25604:
                case 25860:
                case 26116:
                    dismissjuHuaDialog();
                    // The code is shown as lowercase hex, left-padded with zeros to six digits by
                    // toHex.
                    Toast.makeText(CloudPackageInfoActivity.this,"Error"+toHex(msg.what,6) , Toast.LENGTH_LONG).show();
                    finish();
                    break;

                case 24833:
                case 25089:
                case 25345:
                case 25601:
                case 25857:
                case 26113:
                case 28929:
                    // Only 24833 gets the localized message; the other codes in this group show
                    // their padded hex through ShowError type 1.
                    if(msg.what==24833){
                        ShowError(0, getString(R.string.no_record_file));
                    }else{
                        ShowError(1, msg.what + "");
                    }
                    break;
                case 24832:
                case 25088:
                case 25344:
                case 25600:
                case 25856:
                case 26112:
                case 28928:
                    ShowError(1, msg.what + "");
                    break;

                // Posted by callbackOSSData once the used size has been decoded.
                case 1110:
                    initData();
                    break;
            }

        }
    };

    /**
     * The SDK instance lives on the shared camera object, so this activity only registers and
     * unregisters itself as its listener.
     */
    private MyCamera mCamera;
    private boolean mFirst = true;
    /**
     * initPieChart also treats this value as the package's total size in GB and divides by it, so
     * it must be positive before that math runs.
     */
    int videoSaveDays = 0;// 套餐天数
    float useSpace = 0;//已使用容量

    /**
     * Receives the downloaded space.db bytes; copyStartPosition is the next write offset and is
     * reset to 0 when a download completes.
     */
    byte[] sizeInfo = new byte[64];
    private int copyStartPosition;
    /**
     * Server "now" in epoch milliseconds plus eight hours; initPieChart formats it as the check
     * time and counts the days left from it.
     */
    private long serviceTime;
    private String startTime,endTime,uuid;
    /**
     * Server dates must match this pattern, or parse throws ParseException.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Always two decimals with at least one integer digit, e.g. 0.5 becomes "0.50".
     */
    private DecimalFormat numberFormat = new DecimalFormat("#0.00");
    private boolean noDBFile=false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_package_info);
        ButterKnife.bind(this);
        initView();

    }

    /**
     * Looks up the camera, attaches to the SDK and starts the request chain; all later progress
     * comes back through callbackOSSReq.
     */
    private void initView() {
        uuid = this.getIntent().getStringExtra("uid");

        if (!TextUtils.isEmpty(uuid)) {
            // The first camera whose uid matches wins.
            for (MyCamera device : HiDataValue.CameraList) {
                if(uuid.equals(device.getUid())) {
                    mCamera = device;
                    break;
                }
            }
        }
        if(mCamera == null) {
            finish();
            return;
        }
        //云请求服务器
        if(mCamera.mPlayOSS == null) {
            mCamera.mPlayOSS = new HiPlayOSSSDK();
            mCamera.mPlayOSS.registerPlayOSSStateListener(this);
        }else{
            mCamera.mPlayOSS.registerPlayOSSStateListener(this);
        }
        showjuHuaDialog();
        // When the SDK already holds OSS info, the existence check is sent at once; otherwise the
        // answer to GetOSSInfo arrives as OSS_CALL_BACK, and on success the handler sends the
        // check.
        if(mCamera.mPlayOSS.GetOSSisInfo()){
            mCamera.mPlayOSS.GetOSSdoesObjectExt(uuid + "/space.db", 1);
        }else{
            mCamera.mPlayOSS.SetContext(CloudPackageInfoActivity.this,mCamera.getUid());
            mCamera.mPlayOSS.GetOSSInfo(mCamera.getUsername(), mCamera.getPassword(), 1);
        }



    }


    /**
     * Requests the service record for uuid and today's date. It returns without a request when the
     * bound view is null.
     */
    private void initData() {
        if(tvInfoNo == null){
            return;
        }
        tvInfoNo.setVisibility(View.INVISIBLE);
        ServiceRequ requ = new ServiceRequ(uuid, DateUtils.getDate());
        ApiFactory.getApi().GetService(requ).enqueue(new MyCallBack<ServiceResp>() {
            @Override
            protected void onSuccess(ServiceResp data) {
                Log.e("==cloud", data.toString());
                if (tvDesc == null) return;

                Date endDate = null;
                Date nowDate = null;

                videoSaveDays = data.getVideoSaveDays();
                startTime = data.getStartDate();
                endTime = data.getEndDate();
                try {
                    endDate = format.parse(data.getEndDate());
                    nowDate = format.parse(data.getDate());

                } catch (ParseException e) {
                    e.printStackTrace();
                    tvDesc.setText(data.getServiceDesc());
                }
                // When either date fails to parse, only the description is shown and nothing else
                // is rendered.
                if(endDate == null|| nowDate == null) return;
                //与本地时间差8小时
                serviceTime = nowDate.getTime()+8*60*60*1000;
                // The package is still valid only while its end is later than the shifted server
                // time; otherwise the description is tinted and prefixed with the timeout title.
                if(endDate.getTime() > nowDate.getTime()+8*60*60*1000){
                    //套餐没过期
                    tvDesc.setText(data.getServiceDesc());

                    if(noDBFile){
                        useSpace = 0;
                        initPieChart();
                    }else{
                        initPieChart();
                    }

                }else{
                    tvDesc.setTextColor(Color.parseColor("#d38487"));
                    tvDesc.setText(getString(R.string.package_timeout_title)+data.getServiceDesc());
                    useSpace = videoSaveDays;//套餐失效容量用完
                    initPieChart();
                }
            }

            @Override
            protected void onError(Throwable throwable, String msg) {
                // An HttpThrowable is shown as "no package": the info and buy texts appear and the
                // day and space rows are hidden. Any other error shows a network toast after 2 s
                // and closes the screen.
                if (throwable instanceof HttpThrowable) {
                    tvInfoNo.setVisibility(View.VISIBLE);
                    tvOrderList.setVisibility(View.GONE);
                    llDaysInfo.setVisibility(View.GONE);
                    llUseSpace.setVisibility(View.GONE);
                    tvGoFee.setText(getString(R.string.buy_package_now));
                    dismissjuHuaDialog();
                    ll_content.setVisibility(View.VISIBLE);
                } else {
                    tvDesc.postDelayed(() -> {
                        dismissjuHuaDialog();
                        Toast.makeText(CloudPackageInfoActivity.this,getString(R.string.netword_abnormal),Toast.LENGTH_LONG).show();
                        finish();
                    },2000);
                }
            }


        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending SDK results are dropped rather than handled while paused; onResume registers the
        // listener again but does not resend them.
        if(mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if(mCamera != null && mCamera.mPlayOSS != null){
            mCamera.mPlayOSS.unregisterPlayOSSStateListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mCamera != null && mCamera.mPlayOSS != null){
            mCamera.mPlayOSS.registerPlayOSSStateListener(this);
        }
    }

    /**
     * Fills the day progress bar and the space figures. Example: a 30-day package with 20 days
     * left gives daysUsed 10 and f 0.33, so the bar animates to 10000 out of 30000. When daysLeft
     * is not positive, including the -1 kept after a parse failure, the bar turns red, fills
     * completely and the space row is hidden.
     */
    private void initPieChart() {
        llDaysInfo.setVisibility(View.VISIBLE);
        llUseSpace.setVisibility(View.VISIBLE);
        // This early return also keeps the divisions by videoSaveDays below away from zero or
        // negative totals.
        if (videoSaveDays <= 0) {
            Log.e("==cloud", "videoSaveDays==0");
            return;
        }

        dismissjuHuaDialog();
        ll_content.setVisibility(View.VISIBLE);
        tvTime.setText(getString(R.string.package_start_time) + startTime + "—" + endTime);

        //服务器时间跟本地时间差8小时：
        String currentTime = format.format(new Date(serviceTime));
        tvSearchTime.setText(getString(R.string.package_check_time) + currentTime);

        int daySum = 0;//总时长
        int daysLeft = -1;
        int daysUsed = -1;

        try {
            daySum = DateUtils.daysBetween(startTime, endTime);
            daysLeft = DateUtils.daysBetween(currentTime, endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The bar is scaled by 1000 per day so the animation moves in small steps rather than
        // whole days.
        process.setMax(daySum * 1000);
        if (daysLeft > 0) {
            daysUsed = daySum - daysLeft;

            Double num=Double.valueOf(daysUsed);
            Double total=Double.valueOf(daySum);
            BigDecimal a = new BigDecimal(num.toString());
            BigDecimal b = new BigDecimal(total.toString());
            // The ratio is rounded to two decimals HALF_UP; below 0.02 (e.g. 0 used days) the bar
            // is set to 0 without animation.
            float f=a.divide(b,2, RoundingMode.HALF_UP).floatValue();

            if (f<0.02f) {
                process.setProgress(0);
            } else {
                setProcess(process, daysUsed * 1000);
            }

            tvLaveDays.setText(daysLeft + getString(R.string.day));
        } else {
            llUseSpace.setVisibility(View.GONE);
            tvLaveDays.setText("0" + getString(R.string.day));
            process.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_horizontal_list_red));
            setProcess(process, daySum * 1000);
        }

        // Two slices, used and remaining, in the order the chart draws them from a start angle of
        // 270.
        List<PieData> mData = new ArrayList<>();
        mData.add(new PieData(useSpace, R.color.use_color));
        mData.add(new PieData(videoSaveDays - useSpace, R.color.color_state_onling));
        pieChart.setmStartAngle(270);
        pieChart.setData(mData);

        // When the used size is larger than the total, the text figures switch to a fixed 1%/99%
        // split. Example: total 10 and used 12 become 0.1 used and 9.9 remaining. The pie data set
        // above keeps the original values.
        double surplus=videoSaveDays - useSpace;
        if(surplus<0){
            useSpace=videoSaveDays*0.01f;
            surplus=videoSaveDays*0.99f;
        }

        // Example: total 10 and used 2.5 give "25.00%" and "75.00%".
        String useSpacePercent = numberFormat.format(useSpace / (float) videoSaveDays * 100) + "%";
        String surplusSpacePercent = numberFormat.format((videoSaveDays - useSpace) / (float) videoSaveDays * 100) + "%";

        if(useSpace>=0.01f) {//至少0.01 GB时用GB表示

            tvUseSpace.setText(numberFormat.format(useSpace) + " GB");
            tvUseSpacePer.setText(useSpacePercent);

            tvLastSpace.setText(numberFormat.format(surplus) + " GB");
            tvLastSpacePre.setText(surplusSpacePercent);

            tvTotalSpace.setText(getString(R.string.total_size) + " " + videoSaveDays + " GB");

        }else{//否则M单位
            // Below 0.01 GB the used size is shown in MB, e.g. 0.005 GB gives "5.12 MB". The
            // remaining value (total*1024 - used*1024)/1024 equals total minus used, still in GB.
            tvUseSpace.setText(numberFormat.format(useSpace*1024) + " MB");
            tvUseSpacePer.setText(useSpacePercent);

            tvLastSpace.setText(numberFormat.format((videoSaveDays*1024-useSpace*1024)/1024) + " GB");
            tvLastSpacePre.setText(surplusSpacePercent);

            tvTotalSpace.setText(getString(R.string.total_size) + " " + videoSaveDays + " GB");
        }
    }


    @OnClick({R.id.btn_return})
    public void onClick(View v) {
        if (v.getId() == R.id.btn_return) {
            finish();
        }
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Animates the bar from 0 to the given value over 1000 ms, setting the progress on each frame.
     */
    private void setProcess(ProgressBar pb, int values) {
        ValueAnimator va = ValueAnimator.ofInt(0, values).setDuration(1000);
        va.addUpdateListener(valueAnimator -> {
            int value = (int) valueAnimator.getAnimatedValue();
            pb.setProgress(value);
        });
        va.start();
    }

    /**
     * The download and local-play callbacks are required by PlayOSSFileCallback and do nothing
     * here.
     */
    @Override
    public void CallBackOSSDownLoad(int event, int progress, int result, String failed) {

    }

    @Override
    public void CallBackOSSDownLoadExt(int event, long progress, long result, String failed) {

    }

    @Override
    public void callbackOSSReq(String failed,int id,int event, int result, String item) {
        // Wraps each request result into a Message so it can be handled on the handler's thread.
        // The failure text goes into obj, which the handler does not read.
        Message msg = Message.obtain();
        if(id == 1){
            msg.what = ECS_CALL_BACK;
        }else if(id == 2){
            msg.what = OSS_CALL_BACK;
        }else{
            msg.what = id;
        }

        msg.obj = failed;
        msg.arg1 = event;
        msg.arg2 = result;
        mHandler.sendMessage(msg);
    }

    @Override
    public void callbackplaylocal(int event, int result, int value, long file_size, int message, int notifcation_media) {

    }

    @Override
    public void callbackplaylocalExt(int event, int result, int value, long file_size, long timestamp, int message, int notifcation_media, String filifnfo) {

    }

    /**
     * Only type 5 is handled. Count 1 appends a chunk and count 2 ends the file.
     */
    @Override
    public void callbackOSSData(int type,byte[] data,int len,int stream,int keyframe,int frameserial,int frametype,int count,String cookie) {
        if(type == 5){
            if(count == 1){
                // Clamped to the space left in sizeInfo and to data.length, so at most 64 bytes
                // are kept and anything beyond that is dropped.
                int copyLen = Math.min(len, sizeInfo.length - copyStartPosition);
                if (data != null) {
                    copyLen = Math.min(copyLen, data.length);
                    if (copyLen > 0) {
                        System.arraycopy(data, 0, sizeInfo, copyStartPosition, copyLen);
                        copyStartPosition += copyLen;
                    }
                }
            }else if(count == 2){
                copyStartPosition = 0;
                Log.e("==cloud",Arrays.toString(sizeInfo));
                // The first 8 bytes are read as a little-endian byte count and converted to GB
                // with float division. Example: 1610612736 bytes gives 1.5 GB.
                BigDecimal bigDecimal=new BigDecimal(longFrom8Bytes(sizeInfo, 0, true)/1024f/1024f/1024f);

                // Truncated to four decimals; a negative count, e.g. one with the top bit set, is
                // clamped to 0.
                useSpace=bigDecimal.setScale(4,BigDecimal.ROUND_DOWN).floatValue();// GB
                if(useSpace<0){
                    useSpace=0;
                }

                Message message = Message.obtain();
                message.what=1110;
                mHandler.sendMessage(message);

                Log.e("==cloud", longFrom8Bytes(sizeInfo, 0, true)+"::"+useSpace);
            }
        }
    }


    /**
     * Builds a long from the 8 bytes starting at offset, least significant byte first when
     * littleEndian is true. Example: bytes {0x00, 0x04, 0, 0, 0, 0, 0, 0} give 0x400 = 1024.
     * offset + 8 must not exceed input.length, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static long longFrom8Bytes(byte[] input, int offset, boolean littleEndian) {
        long result = 0;
        for (int i = 0; i < 8; i++) {
            // Byte i goes to bit position 8*i for little-endian and 8*(7-i) for big-endian.
            int shift = (littleEndian ? i : 7 - i) << 3;
            // 掩码只保留当前字节,去掉符号扩展的高位
            result |= ((long) 0xff << shift) & ((long) input[offset + i] << shift);
        }
        return result;
    }


    /**
     * Shows the event and result numbers, then closes the screen.
     */
    private void showEcsError(int event ,int result){
        dismissjuHuaDialog();
        HiToast.showToast(this, "ECS-Error"+event+"_"+result);
        finish();
    }

    private void showOssError(int event ,int result){
        dismissjuHuaDialog();
        String error ="OSS-Error"+event+"_"+result;
        // Result -6 shows the localized password message. Results -7, -8 and -9 skip the space
        // data and load the package info without closing; any other result shows
        // "OSS-Error<event>_<result>".
        if (result == -6) {
            error = getString(R.string.tips_old_password_is_wrong);
        }else if (result == -8 || result == -7 || result== -9) {
            initData();
            return;
        }

        HiToast.showToast(this, error);
        finish();
    }

    /**
     * Type 1 treats msg as an integer code and shows it as six-digit hex, or "-10001" if it cannot
     * be parsed. Any other type shows msg as it is. Both paths close the screen.
     */
    private void ShowError(int type, String msg) {

        dismissjuHuaDialog();
        if (type == 1) {
            String error = "";
            try {
                error = "error: " + toHex(Integer.parseInt(msg), 6);

            } catch (Exception e) {
                error = "-10001";

            }
            HiToast.showToast(this, error);
            finish();
        } else {
            HiToast.showToast(this, msg);
            finish();
        }


    }


    /**
     * Integer.toHexString gives lowercase digits, and a negative value gives eight digits, so no
     * padding is added to it. Example: toHex(255, 6) returns "0000ff".
     */
    public static String toHex(int src, int lens) {
        String toHex = Integer.toHexString(src);
        return splicingZero(toHex, lens);
    }


    /**
     * 拼接lens-toHex个0
     */
    public static String splicingZero(String toHex, int lens) {
        int toHexlens = toHex.length();
        StringBuilder sb = new StringBuilder(toHex);
        // Adds no zeros when the string is already at least lens long, and never shortens it:
        // "1234567" with lens 6 is returned unchanged.
        for (int i = 0; i < lens - toHexlens; i++) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

}
