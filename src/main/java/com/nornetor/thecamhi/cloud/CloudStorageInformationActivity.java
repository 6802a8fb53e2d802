/*
 * Shows cloud storage details for one camera in three swipeable tabs: current package, product
 * information and order list. onCreate registers with EventBus, sets the layout, binds views, and
 * resolves the camera by matching the "uid" extra against HiDataValue.CameraList; with no match it
 * finishes before any tab is built. initViewAndData depends on mMyCamera being set, since every
 * tab fragment is created with its uid. Posted CurrentItem events switch the visible tab and can
 * first raise refresh flags on two fragments.
 */
package com.nornetor.thecamhi.cloud;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nornetor.R;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.adapter.VpVideoAdapter;
import com.nornetor.thecamhi.cloud.bean.CurrentItem;
import com.nornetor.thecamhi.cloud.fragment.CloudInfoFragment;
import com.nornetor.thecamhi.cloud.fragment.CommodityListFragment;
import com.nornetor.thecamhi.cloud.fragment.OrderListFragment;
import com.nornetor.thecamhi.main.HiActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudStorageInformationActivity extends HiActivity {
    @BindView(R.id.btn_return)
    ImageView btnReturn;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.view)
    View view;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;


    /**
     * The tab titles and the fragment list are index-aligned, so position 0 is the current-package
     * page, 1 products and 2 orders; reordering one list requires reordering the other.
     */
    private void initViewAndData() {
        tablayout.addTab(tablayout.newTab().setText("当前套餐"));
        tablayout.addTab(tablayout.newTab().setText(R.string.product_information));
        tablayout.addTab(tablayout.newTab().setText(R.string.order_list));

        List<String> tabTitle = new ArrayList<>();
        tabTitle.add("当前套餐");
        tabTitle.add(getString(R.string.product_information));
        tabTitle.add(getString(R.string.order_list));
        List<Fragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(CloudInfoFragment.newInstance(mMyCamera.getUid(), ""));
        mFragmentList.add(CommodityListFragment.newInstance(mMyCamera.getUid(), ""));
        mFragmentList.add(OrderListFragment.newInstance(mMyCamera.getUid(), ""));
        VpVideoAdapter vpAdapter = new VpVideoAdapter(getSupportFragmentManager(), mFragmentList, tabTitle);
        viewPager.setAdapter(vpAdapter);
        // A limit of 3 on a three-page pager keeps every fragment alive, so jumping tabs from
        // checkItem does not recreate any of them.
        viewPager.setOffscreenPageLimit(3);
        tablayout.setupWithViewPager(viewPager);
    }

    private MyCamera mMyCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early finish below, and onDestroy still runs in that case, so the
        // subscription is removed either way.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_cloud_info);
        ButterKnife.bind(this);
        String uid = getIntent().getStringExtra("uid");
        // A missing or empty uid skips the search and leaves mMyCamera null.
        if (!TextUtils.isEmpty(uid)) {
            for (MyCamera camera : HiDataValue.CameraList) {
                if (uid.equals(camera.getUid())) {
                    mMyCamera = camera;
                    break;
                }
            }

        }
        // Returning here stops before initViewAndData, which would otherwise call getUid on a null
        // camera.
        if (mMyCamera == null) {
            finish();
            return;
        }
        initViewAndData();

    }

    @OnClick({R.id.btn_return})
    public void onClick() {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkItem(CurrentItem currentItem) {
        Log.e("pay", "success");
        // Skips null events and events arriving while the activity is finishing.
        if (currentItem != null && !isFinishing()) {
            if (currentItem.isNeedFresh()) {
                // These static flags are set here but never reset here; the fragments read them
                // when the page below becomes visible, so they are set first.
                OrderListFragment.isRefresh = true;
                CloudInfoFragment.isRefresh = true;
            }
            viewPager.setCurrentItem(currentItem.getIndex());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from holding and calling a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
