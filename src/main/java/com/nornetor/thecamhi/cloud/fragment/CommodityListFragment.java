/*
 * Shows a device's cloud-storage goods in a two-column grid, lets the user pick one, and turns
 * that pick into an order that opens PayActivity. On view creation it finds the camera whose uid
 * matches the first argument and asks the server for the current service. The service's end date
 * and save days decide whether the package counts as timed out and which goods can be tapped, and
 * the goods list is fetched after that reply. Paying first sends a camera IO command. Its reply
 * arrives through the session callbacks and is moved onto mIOHandler, and its vendor string, or a
 * fixed value on failure, becomes the serviceId of the order.
 */
package com.nornetor.thecamhi.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.PayActivity;
import com.nornetor.thecamhi.cloud.adapter.GoodsGroupItemAdapter;
import com.nornetor.thecamhi.cloud.api.ApiFactory;
import com.nornetor.thecamhi.cloud.bean.CreateOrder;
import com.nornetor.thecamhi.cloud.bean.GoodsBean;
import com.nornetor.thecamhi.cloud.bean.GoodsGroupRequ;
import com.nornetor.thecamhi.cloud.bean.GoodsGroupResp;
import com.nornetor.thecamhi.cloud.bean.RsOrder;
import com.nornetor.thecamhi.cloud.bean.ServiceRequ;
import com.nornetor.thecamhi.cloud.bean.ServiceResp;
import com.nornetor.thecamhi.cloud.re.HttpThrowable;
import com.nornetor.thecamhi.cloud.re.MyCallBack;
import com.nornetor.thecamhi.cloud.utils.DateUtils;
import com.nornetor.thecamhi.main.HiFragment;
import com.nornetor.thecamhi.utils.DialogUtilsAgreements;
import com.nornetor.thecamhi.utils.RecyclerViewSpacesItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Use the {@link CommodityListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CommodityListFragment extends HiFragment implements ICameraIOSessionCallback {

    LinearLayout llCloudInfo;
    LinearLayout llBottom;
    TextView tvInfoNo;
    TextView tv_package_timeout;
    TextView tvPrice;
    TextView tvGoPay;
    TextView tvDesc;
    RecyclerView recCategory;
    NestedScrollView scrollView;
    TextView tvTime;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private View layoutView;
    private String mParam1;
    private String mParam2;
    Unbinder unbinder;
    GoodsBean goodsBean;
    String uuid;
    /**
     * Set true when a goods item is tapped; onClick needs it together with a non-null goodsBean.
     */
    private boolean isSelectGoods;
    private MyCamera mCamera;
    /**
     * Timeout posted on tvDesc by getDevID; createOrder removes it so no error toast follows a
     * reply.
     */
    private Runnable runnable;
    List<GoodsGroupResp> data;
    GoodsGroupItemAdapter groupItemAdapter;
    /**
     * One list shared with the adapter and refilled in place by each goods response.
     */
    List<GoodsBean> listData = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance; a successful service reply sets it back to
     * false.
     */
    public static boolean isRefreshInfo; //表示是否成功结束刷新开关
    /**
     * Stays 0 until a service reply arrives; 0 lets onClick skip the confirmation dialog.
     */
    int videoSaveDays = 0;//套餐可覆盖录像天数

    public static CommodityListFragment newInstance(String param1, String param2) {
        CommodityListFragment fragment = new CommodityListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding comes first: setPrice writes tvPrice, and initData returns early when tvInfoNo
        // is null.
        layoutView = inflater.inflate(R.layout.activity_commodity_list, container, false);
        unbinder = ButterKnife.bind(this, layoutView);
        initView();
        // The price reads "¥0" until a goods item is chosen.
        setPrice("0");
        initData();
        return layoutView;
    }

    private void initView() {
        // uuid is only replaced when the argument is non-empty.
        if (!TextUtils.isEmpty(mParam1)) {
            uuid = mParam1;
        }
        if (!TextUtils.isEmpty(uuid)) {
            // Takes the first camera with a matching uid. Registering routes its IO callbacks here
            // until onDestroyView. With no match, mCamera stays null and getDevID does nothing.
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uuid.equals(camera.getUid())) {
                    mCamera = camera;
                    mCamera.registerIOSessionListener(this);
                    break;
                }
            }
        }
    }

    /**
     * all is the timed-out state; bought is true after a successful service reply and false after
     * an HttpThrowable. Each call builds a new adapter over listData and sets up the grid, then
     * fetches the goods groups asynchronously.
     */
    private void getListData(boolean all, boolean bought) {//是否全部都是过期套餐
        if (listData == null || recCategory == null) return;
        // Cleared first, so the grid shows nothing until the goods response arrives.
        listData.clear();
        groupItemAdapter = new GoodsGroupItemAdapter(R.layout.item_goods_two, listData, videoSaveDays);
        groupItemAdapter.setTimeout(all);
        groupItemAdapter.setBought(bought);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recCategory.setLayoutManager(manager);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        HashMap<String, Integer> map = new HashMap<>();
        map.put("bottom_decoration", 30);
        // Added once: each refresh builds the list again on the same RecyclerView.
        if (recCategory.getItemDecorationCount() == 0) recCategory.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        recCategory.setAdapter(groupItemAdapter);
        recCategory.setNestedScrollingEnabled(false);
        groupItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                List<GoodsBean> data = adapter.getData();
                // A goods item with 1 save day can never be chosen once a service exists. With a
                // live package, goods with fewer save days than the current one are refused.
                // Example: current 7, item 3 → ignored. A refused tap keeps the current choice.
                if (data.get(i).getVideoSaveDays() == 1 && bought) return;
                if (!all && videoSaveDays > data.get(i).getVideoSaveDays()) return;
                // Selection is exclusive. The tapped item is selected and becomes goodsBean and
                // the shown price, and every other item is unselected.
                for (int j = 0; j < data.size(); j++) {
                    if (all) {
                        if (j == i) {
                            data.get(j).setSelect(true);
                            isSelectGoods = true;
                            goodsBean = data.get(j);
                            setPrice(data.get(j).getPrice());
                        } else {
                            data.get(j).setSelect(false);
                        }
                    } else {
                        if (j == i) {
                            data.get(j).setSelect(true);
                            isSelectGoods = true;
                            goodsBean = data.get(j);
                            setPrice(data.get(j).getPrice());
                        } else {
                            data.get(j).setSelect(false);
                        }
                    }
                }
                // A full refresh is needed because the select flags were changed in place.
                groupItemAdapter.notifyDataSetChanged();
            }
        });
        GoodsGroupRequ requ = new GoodsGroupRequ();
        requ.setDate(DateUtils.getDate());
        ApiFactory.getApi().ShowAllGoodsGroup(requ).enqueue(new MyCallBack<List<GoodsGroupResp>>() {
            @Override
            protected void onSuccess(List<GoodsGroupResp> goodsGroupResps) {
                if (groupItemAdapter == null)return;
                data = goodsGroupResps;
                // Groups are flattened in response order. For example, groups holding 2 and 3
                // goods give a 5-item grid.
                if (listData != null) {
                    listData.clear();
                    for (GoodsGroupResp resp : goodsGroupResps) {
                        listData.addAll(resp.getGoodses());
                    }
                }
                groupItemAdapter.setNewData(listData);
                // The loading dialog shown by setUserVisibleHint is closed here, and the scroll
                // view hidden while the page was off screen is shown again.
                dismissjuHuaDialog();
                if (null != scrollView) {
                    scrollView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(Throwable e, String errorMsg) {
                super.onError(e, errorMsg);
                if (null != tvDesc) {
                    // After 2 s the activity shows a network toast and is finished. If the
                    // fragment has no context by then, nothing happens.
                    tvDesc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() == null) return;
                            Toast.makeText(getContext(), getString(R.string.netword_abnormal), Toast.LENGTH_LONG).show();
                            Objects.requireNonNull(getActivity()).finish();
                        }
                    }, 2000);
                }
            }
        });
    }

    private void initData() {
        // With no bound view, no request is sent.
        if (null == tvInfoNo) return;
        // Hidden until a failure with an HttpThrowable shows it.
        tvInfoNo.setVisibility(View.INVISIBLE);
        ServiceRequ requ = new ServiceRequ(uuid, DateUtils.getDate());
        ApiFactory.getApi().GetService(requ).enqueue(new MyCallBack<ServiceResp>() {
            @Override
            protected void onSuccess(ServiceResp serviceResp) {
                try {
                    // Cleared so that the next time the page becomes visible it does not reload.
                    isRefreshInfo = false;
                    tvTime.setText(serviceResp.getStartDate() + "—" + serviceResp.getEndDate());
                    tvDesc.setText(serviceResp.getServiceDesc());
                    videoSaveDays = serviceResp.getVideoSaveDays();
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date endTime = null, date = null;
                    try {
                        endTime = format.parse(serviceResp.getEndDate());
                        date = format.parse(serviceResp.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (endTime != null && date != null) {
                        // Counts as timed out when the end time is at or before the server time
                        // plus 8 hours (28,800,000 ms). Example: server time 10:00, end 17:00 →
                        // 17:00 ≤ 18:00 → timed out; end 19:00 → active.
                        if (endTime.getTime() <= date.getTime() + 8 * 60 * 60 * 1000) {
                            tv_package_timeout.setVisibility(View.VISIBLE);
                        } else {
                            tv_package_timeout.setVisibility(View.GONE);
                        }
                    } else {
                        // If either date fails to parse, the goods list is never requested for
                        // this reply.
                        return;
                    }
                    // The visibility set just above is passed as the timed-out flag; bought is
                    // true because a service exists.
                    getListData(tv_package_timeout.getVisibility() == View.VISIBLE, true);
                } catch (Exception e) {
                    // Any failure while handling the reply is printed and ignored, and the list is
                    // left unbuilt.
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(Throwable e, String errorMsg) {
                try {
                    // An HttpThrowable is treated as having no service. The goods still load with
                    // bought false, so 1-day goods stay selectable. Any other error shows the
                    // network toast and finishes the activity after 2 s.
                    if (e instanceof HttpThrowable) {
                        if (tvInfoNo != null)
                            tvInfoNo.setVisibility(View.VISIBLE);
                        getListData(tv_package_timeout.getVisibility() == View.VISIBLE, false);
                    } else {
                        if (null != tvDesc) {
                            tvDesc.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (getContext() == null) return;
                                    Toast.makeText(getContext(), getString(R.string.netword_abnormal), Toast.LENGTH_LONG).show();
                                    Objects.requireNonNull(getActivity()).finish();
                                }
                            }, 2000);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    private void setPrice(String price) {
        tvPrice.setText("¥" + price);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_pay:
                if (isSelectGoods && goodsBean != null) {//选择套餐
                    // The order proceeds directly when the current save days are at least the
                    // chosen goods' save days, when there is no current value (0), or when the
                    // timeout label is not GONE. Otherwise a dialog asks first. Example: current
                    // 7, chosen 30 → dialog; chosen 7 → direct.
                    if (videoSaveDays >= goodsBean.getVideoSaveDays() || videoSaveDays == 0 || tv_package_timeout.getVisibility() != View.GONE) {
                        getDevID();
                    } else {
                        new DialogUtilsAgreements(getActivity()).title(getString(R.string.tip_hint)).message(getString(R.string.product_last_time_valid))
                                .cancelText(getString(R.string.cancel)).sureText(getString(R.string.sure))
                                .setSureOnClickListener(v -> getDevID()).build().show();
                    }
                } else {
                    HiToast.showToast(getActivity(), getString(R.string.choose_product));
                }
                break;
        }
    }

    private void createOrder(String serviceId) {
        if (tvDesc != null) {
            // Called when the IO reply arrives, so the pending 10 s error toast must not fire.
            tvDesc.removeCallbacks(runnable);
        }
        Log.e("==cloud", "createOrder:  当前设备ID: " + serviceId);
        // goodsBean is non-null here because onClick checked it before getDevID. The order carries
        // the fixed first value, the device uid, the goods id, the serviceId and the current date.
        CreateOrder order = new CreateOrder("0320", uuid, goodsBean.getGoodsId(), serviceId, DateUtils.getDate());
        ApiFactory.getApi().createOrder(order).enqueue(new MyCallBack<RsOrder>() {
            @Override
            protected void onSuccess(RsOrder rsOrder) {
                // The dialog is closed before navigating. A failure to start PayActivity is
                // printed and ignored.
                dismissjuHuaDialog();
                try {
                    Intent intent = new Intent(getActivity(), PayActivity.class);
                    intent.putExtra("orderSN", rsOrder.getOrderSN());
                    intent.putExtra("uid", uuid);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError(Throwable e, String errorMsg) {
                // On error only the dialog is closed; the user stays on the page and can tap pay
                // again.
                super.onError(e, errorMsg);
                dismissjuHuaDialog();
            }
        });
    }


    private void getDevID() {
        // Without a matched camera nothing happens: no dialog, no request and no order.
        if (mCamera != null) {
            showjuHuaDialog();
            // Sent with an empty payload; the reply returns through receiveIOCtrlData and then
            // handIOCTRLSuccess or handIOCTRLFail.
            mCamera.sendIOCtrl(0x7114, new byte[0]);
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Skipped once the fragment is detached, so no toast is shown over another
                    // screen.
                    if (isAdded()) {
                        dismissjuHuaDialog();
                        Toast.makeText(getActivity(), getString(R.string.netword_abnormal), Toast.LENGTH_LONG).show();
                    }
                }
            };
            if (null != tvDesc) {
                // Only posted when tvDesc exists; otherwise no timeout guards the dialog.
                tvDesc.postDelayed(runnable, 10000);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
        // Queued camera replies are dropped so they cannot reach views that are now unbound.
        mIOHandler.removeCallbacksAndMessages(null);
        if (mCamera != null) {
            mCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads the service when isRefreshInfo is set; otherwise it only shows
        // the content. Becoming hidden hides the scroll view.
        if (isVisibleToUser) {
            if (isRefreshInfo) {//若详情页面下拉刷新，则本页面也需要刷新
                showjuHuaDialog();
                initData();
            } else if (null != scrollView) {
                scrollView.setVisibility(View.VISIBLE);
            }
        } else {//用于下拉刷新
            if (null != scrollView) {
                scrollView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Created with no looper argument, so it runs on the thread that constructs the fragment.
     * Camera session callbacks are handed to that thread through this handler.
     */
    private Handler mIOHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MyCamera camera = (MyCamera) msg.obj;
            switch (msg.what) {
                case 0x90000001:
                    handSessionState(msg, camera);
                    break;
                case 0x90000003:
                    // arg2 carries the IO result; 0 means success.
                    if (msg.arg2 == 0) {
                        handIOCTRLSuccess(msg, camera);
                    } else {
                        handIOCTRLFail(msg);
                    }
                    break;
            }
        }
    };

    private void handSessionState(Message msg, MyCamera camera) {
    }

    private void handIOCTRLSuccess(Message msg, MyCamera camera) {
        // Reads the payload stored under "data" by receiveIOCtrlData; a missing payload is
        // ignored.
        byte[] byteArray = msg.getData().getByteArray("data");
        if (byteArray == null) return;
        if (msg.arg1 == 0x7114) {
            HiChipDefines.HI_P2P_S_VENDOR vendor = new HiChipDefines.HI_P2P_S_VENDOR(byteArray);
            // trim also strips any NUL padding, since String.trim removes leading and trailing
            // characters up to U+0020.
            createOrder(new String(vendor.strVendor).trim());
        }
    }

    private void handIOCTRLFail(Message msg) {
        // A failed reply still creates an order, using the fixed serviceId "hx".
        if (msg.arg1 == 0x7114)//获取设备ID失败
            createOrder("hx");
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // The state goes in arg1, but handSessionState does nothing with it.
        Message msg = mIOHandler.obtainMessage();
        msg.what = 0x90000001;
        msg.arg1 = state;
        msg.obj = hiCamera;
        mIOHandler.sendMessage(msg);
    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
        // The type and result are copied into arg1 and arg2 so the handler can dispatch on them.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        Message msg = mIOHandler.obtainMessage();
        msg.what = 0x90000003;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = result;
        msg.setData(bundle);
        mIOHandler.sendMessage(msg);
    }
}
