/*
 * Pays an existing order, taken from the launching intent's "orderSN", through WeChat or Alipay,
 * then polls the server until the order reports paid and tells the matching camera to turn on its
 * cloud service. A pay click asks the server for payment info. For WeChat it is URL-decoded into a
 * WxPayOrder and sent through IWXAPI, and success arrives later as a sticky PaySuccees event.
 * Alipay runs on a worker thread and posts its result to mHandler. Both paths end in startCheck,
 * whose timer calls checkPayResult, and camera replies are re-posted through mIOHandler.
 */
package com.nornetor.thecamhi.cloud;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.thecamhi.base.CrashApplication;
import com.nornetor.thecamhi.bean.CamHiDefines;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.api.ApiFactory;
import com.nornetor.thecamhi.cloud.bean.CurrentItem;
import com.nornetor.thecamhi.cloud.bean.GetOrderRe;
import com.nornetor.thecamhi.cloud.bean.GetOrderRes;
import com.nornetor.thecamhi.cloud.bean.PayOrder;
import com.nornetor.thecamhi.cloud.bean.PayResp;
import com.nornetor.thecamhi.cloud.bean.PayResult;
import com.nornetor.thecamhi.cloud.bean.PaySuccees;
import com.nornetor.thecamhi.cloud.bean.WxPayOrder;
import com.nornetor.thecamhi.cloud.fragment.CommodityListFragment;
import com.nornetor.thecamhi.cloud.re.MyCallBack;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.cloud.utils.URLEncodeing;
import com.nornetor.thecamhi.main.HiActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends HiActivity  implements ICameraIOSessionCallback {

    @BindView(R.id.iv_choose_wx)
    ImageView ivChooseWx;
    @BindView(R.id.iv_choose_zfb)
    ImageView ivChooseZfb;
    @BindView(R.id.tv_recharge_pay)
    TextView tvRechargePay;
    @BindView(R.id.btn_return)
    ImageView ivback;
    @BindView(R.id.title_middle)
    TextView tvTitle;

    /**
     * Channel sent as-is to the server. "Wxpay" and "Alipay" are the only values set, and it
     * starts as WeChat before any click.
     */
    String payType = "Wxpay";

    /**
     * what codes for mHandler: the Alipay SDK result, and payment confirmed by the server.
     */
    private static final int SDK_PAY_FLAG = 3;
    private static final int SERVER_PAY_FLAG = 4;
    // mIOHandler 的消息类型
    private static final int HANDLE_SESSION_STATE = -1879048191;
    private static final int HANDLE_IOCTRL_DATA = -1879048189;
    // 摄像机云参数指令
    private static final int HI_P2P_SET_CLOUD_PARAM = 16808;
    private static final int HI_P2P_GET_CLOUD_PARAM = 16809;
    /**
     * Order number from the intent. If it is empty or null, the pay button does nothing.
     */
    private String order_no;
    private boolean isReceiveOneKeyPaySuccess;

    /**
     * Polling timer from startCheck. It is set to null once the order is found paid, so a later
     * reply does not cancel it twice.
     */
    CountDownTimer timer;

    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; //APP_ID 是应用的标识
    public static final String PARTNER_ID = "YOUR_WECHAT_PARTNER_ID";
    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI msgApi;
    /**
     * Camera uid from the intent, matched against HiDataValue.CameraList once payment is
     * confirmed.
     */
    private String uuid;
    /**
     * Set only when that camera is found. onDestroy uses it to unregister this listener.
     */
    private MyCamera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        ButterKnife.bind(this);
        initView();

    }

    protected void initView() {
        // Registering also delivers any pending sticky PaySuccees to rePaySuccees. It is
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        msgApi = WXAPIFactory.createWXAPI(CrashApplication.getInstance(), APP_ID, false);
        //将该app注册到微信,将appid注册到微信
        msgApi.registerApp(APP_ID);
        order_no = getIntent().getStringExtra("orderSN");
        isFromOneKey = getIntent().getBooleanExtra("isFromOneKey", false);
        company = getIntent().getStringExtra("company");
        uuid = getIntent().getStringExtra("uid");
        tvTitle.setText(getString(R.string.pay_title));
        tvTitle.setVisibility(View.VISIBLE);
        ivback.setVisibility(View.VISIBLE);
    }

    /**
     * 发起微信支付请求
     */
    private void startWxPay(WxPayOrder order){
        // Every field comes from the server's prepay order except the app and partner ids, which
        // are constants.
        PayReq request = new PayReq();
        request.appId = APP_ID;
        request.partnerId = PARTNER_ID;
        request.prepayId = order.getPrepayid();
        request.packageValue = order.getPackageX();
        request.nonceStr = order.getNoncestr();
        request.timeStamp = order.getTimestamp();
        request.sign = order.getSign();

        // Without WeChat installed, only a toast is shown and no request is sent.
        if (!msgApi.isWXAppInstalled()){
            Toast.makeText(this,getString(R.string.wx_app_not_installed),Toast.LENGTH_SHORT).show();
        }else {
            msgApi.sendReq(request);
        }

    }
    /**
     * Sticky, so a success event posted before this screen subscribed is still delivered. Only the
     * type "succees" starts polling.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void rePaySuccees(PaySuccees succees){
        Log.e("Wx","succees");
        if ("succees".equals(succees.getType())){
            startCheck();
        }
    }

    private void startCheck() {

        showLoadDialog(getResources().getString(R.string.tips_loading), false, false);
        // 30s 内每 2s 查询一次订单状态
        timer = new CountDownTimer(30000, 1000 * 2){

            @Override
            public void onTick(long millisUntilFinished) {
                checkPayResult(order_no);
            }

            @Override
            public void onFinish() {
                dismissLoadDialog();
                EventBus.getDefault().post(new CurrentItem(2,true));

                finish();
            }
        };
        timer.start();
    }

    /**
     * Each tick sends its own request, so replies can overlap or arrive after the timer has been
     * cancelled.
     */
    private void checkPayResult(String orderSN) {
        GetOrderRe re = new GetOrderRe();
        re.setOrderSN(orderSN);
        re.setDate(DateUtils.getDate());
        ApiFactory.getApi().GetOrder(re).enqueue(new MyCallBack<GetOrderRes>(){
            @Override
            protected void onSuccess(GetOrderRes data) {
                Log.e("pay",data.toString());
                // Only status 99 ends polling. Any other status leaves the timer running.
                if (data.getStatus()==99){
                    // Several in-flight replies can each report 99, so the null check keeps later
                    // ones from touching a cleared timer.
                    if (timer!=null) {
                        timer.cancel();
                        timer = null;
                    }
                    //通知对应摄像机更新云服务状态
                    if (!TextUtils.isEmpty(uuid)){
                        // Only the first camera with a matching uid is used.
                        for (MyCamera camera : HiDataValue.CameraList) {
                            if (uuid.equals(camera.getUid())) {
                                mCamera = camera;
                                //注册ICameraIOSessionCallback回调
                                mCamera.registerIOSessionListener(PayActivity.this);
                                //发送开启云服务命令
                                camera.sendIOCtrl(HI_P2P_SET_CLOUD_PARAM, CamHiDefines.HI_P2P_CLOUD_UPDATE.parseContent(1, 1));
                                break;
                            }
                        }
                    }
                    // mCamera stays null when uid is empty or not found, and then the flag is
                    // skipped.
                    if (mCamera!=null) {
                        mCamera.setNeedSend41a8(true);
                    }
                    Message message = Message.obtain();
                    message.what =SERVER_PAY_FLAG;
                    // Closing waits two seconds after confirmation. onDestroy removes this message
                    // if the screen goes first.
                    mHandler.sendMessageDelayed(message,2000);
                }

            }
        });
    }

    @OnClick({R.id.rl_wx, R.id.rela_zfb, R.id.tv_recharge_pay,R.id.btn_return})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                finish();
                break;
            case R.id.rl_wx:
                ivChooseWx.setImageResource(R.drawable.payment_press);
                ivChooseZfb.setImageResource(R.drawable.payment_default);
                payType = "Wxpay";
                break;

            case R.id.rela_zfb:
                ivChooseZfb.setImageResource(R.drawable.payment_press);
                ivChooseWx.setImageResource(R.drawable.payment_default);
                payType = "Alipay";
                break;

            case R.id.tv_recharge_pay:
                if (TextUtils.isEmpty(order_no)){
                  return;//没有订单号时不发起支付
                }

                // Every request carries the current date from DateUtils.
                PayOrder payOrder = new PayOrder(payType, order_no, DateUtils.getDate());
                ApiFactory.getApi().payOrder(payOrder).enqueue(new MyCallBack<PayResp>(){
                    @Override
                    protected void onSuccess(PayResp data) {
                        // payType is read when the reply arrives, not when the click happened, so
                        // switching channel mid-request changes which branch runs.
                        if ("Wxpay".equals(payType)){
                            // For WeChat, payInfo is URL-encoded JSON holding the prepay fields.
                            WxPayOrder order = new Gson().fromJson(URLEncodeing.toURLDecoder(data.getPayInfo()), WxPayOrder.class);
                            startWxPay(order);
                        }else{
                            // PayTask.payV2 blocks until the Alipay flow ends, so it runs off the
                            // main thread and returns its result map through mHandler.
                            Runnable payRunnable = () -> {

                                    PayTask alipay = new PayTask(PayActivity.this);
                                    // Removing "amp;" turns HTML-escaped separators back into
                                    // plain ones, e.g. "a=1&amp;b=2" becomes "a=1&b=2".
                                    Map<String, String> result = alipay.payV2(data.getPayInfo().replace("amp;", ""), true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);

                            };

                            // 在子线程中发起支付宝支付
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }
                    @Override
                    protected void onError(Throwable e, String errorMsg) {
                        super.onError(e, errorMsg);
                    }
                });

                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startCheck();
                    } else {
                        // 除"6001"外的其他值提示返回的状态码
                        if (!resultStatus.equals("6001")) {
                            Toast.makeText(PayActivity.this, ""+resultStatus, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                }
                case SERVER_PAY_FLAG: {
                        // Sets the static refresh flag and posts CurrentItem(2, true) before
                        // closing. The timer's onFinish posts the same event without setting the
                        // flag.
                        dismissjuHuaDialog();
                        CommodityListFragment.isRefreshInfo = true;
                        EventBus.getDefault().post(new CurrentItem(2, true));
                        finish();
                    break;
                }

                default:
                    break;
            }
        }
    };
    boolean isFromOneKey = false;
    String company;

    @SuppressLint("HandlerLeak")
    private Handler mIOHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyCamera camera = (MyCamera) msg.obj;
            switch (msg.what) {

                case HANDLE_SESSION_STATE:
                    handSessionState(msg, camera);
                    break;
                case HANDLE_IOCTRL_DATA:
                    // arg2 carries the callback's result; only 0 counts as success.
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg, camera);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling polling and dropping queued messages keeps finish and camera commands from
        // running after destroy.
        EventBus.getDefault().unregister(this);
        if (timer!=null){
            timer.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mIOHandler != null) {
            mIOHandler.removeCallbacksAndMessages(null);
        }
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Forwarded so the state is handled on mIOHandler's thread rather than the caller's.
        Message msg = mIOHandler.obtainMessage();
        msg.what = HANDLE_SESSION_STATE;
        msg.arg1 = state;
        msg.obj = hiCamera;
        mIOHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
        // The payload travels in a Bundle under "data" because the arg fields only hold ints.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = mIOHandler.obtainMessage();
        msg.what = HANDLE_IOCTRL_DATA;
        msg.obj = hiCamera;
        // The handlers compare arg1 against command codes.
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        mIOHandler.sendMessage(msg);
    }
    private void handIOCTRLFail(Message msg) {
        switch (msg.arg1) {
            case HI_P2P_SET_CLOUD_PARAM:
                Log.i("tedu", "SET PRI CLOUD PARAM FAIL ");
                break;
            case HI_P2P_GET_CLOUD_PARAM:
                Log.i("tedu", "GET PRI CLOUD PARAM FAIL ");
                // When reading the parameters fails, a zeroed 10-byte struct is built with both
                // flags forced to 1, so the camera still receives enable and update.
                CamHiDefines.HI_P2P_CLOUD_UPDATE param = new CamHiDefines.HI_P2P_CLOUD_UPDATE(new byte[10]);
                param.u32CloudEnable = 1;
                param.u32CloudUpdate = 1;
                // Uses mCamera rather than the callback's camera. mCamera is assigned before the
                // listener is registered.
                mCamera.sendIOCtrl(HI_P2P_SET_CLOUD_PARAM, param.parseContent());
                break;
        }
    }

    /**
     * 处理摄像机云参数指令的成功回应
     * @param msg
     * @param camera
     */
    private void handIOCTRLSuccess(Message msg, MyCamera camera) {
        // A missing payload ends handling without logging.
        byte[] bytes = msg.getData().getByteArray("data");
        if (bytes == null) {
            return;
        }
        switch (msg.arg1) {
            case HI_P2P_SET_CLOUD_PARAM:
                Log.i("tedu", "SET PRI CLOUD PARAM SUCCESS ");
                break;
            case HI_P2P_GET_CLOUD_PARAM:
                Log.i("tedu", "GET PRI CLOUD PARAM SUCCESS ");
                CamHiDefines.HI_P2P_CLOUD_UPDATE param = new CamHiDefines.HI_P2P_CLOUD_UPDATE(bytes);
                // A camera with cloud off gets enable 1 and update 0. One already enabled gets
                // enable 1 and update 1.
                if (param.u32CloudEnable == 0) {
                    param.u32CloudEnable = 1;
                    param.u32CloudUpdate = 0;
                } else {
                    param.u32CloudEnable = 1;
                    param.u32CloudUpdate = 1;
                }
                camera.sendIOCtrl(HI_P2P_SET_CLOUD_PARAM, param.parseContent());
                break;
        }
    }

    private void handSessionState(Message msg, MyCamera camera) {

    }


}
