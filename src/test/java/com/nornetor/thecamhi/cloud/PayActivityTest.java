package com.nornetor.thecamhi.cloud;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.control.HiCamera;
import com.nornetor.R;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.bean.CamHiDefines;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.bean.PaySuccees;
import com.nornetor.thecamhi.cloud.fragment.CloudInfoFragment;
import com.nornetor.thecamhi.cloud.fragment.CommodityListFragment;
import com.nornetor.thecamhi.cloud.fragment.OrderListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.nornetor.thecamhi.cloud.CloudPackageTest.tab;
import static com.nornetor.thecamhi.cloud.CloudPackageTest.text;
import static com.nornetor.thecamhi.cloud.CloudShopSupport.GOODS_30_DAYS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Paying an order: the payment stand-ins answer unpaid; an order the test marks paid ends the polling. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * One uid serves the camera login, the order and the intent extras in both tests.
     */
    private static final String UID = "HXAC-100006-PAYAA";

    @Rule
    public ReplacementServer server = new ReplacementServer();
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private ActivityController<CloudStorageInformationActivity> hub;
    private ActivityController<PayActivity> pay;

    @After
    public void tearDown() {
        // PayActivity is torn down before the hub, and each only if the test built it.
        if (pay != null) pay.pause().stop().destroy();
        if (hub != null) hub.pause().stop().destroy();
        // PaySuccees is posted sticky, so without this it would stay on the default EventBus and
        // reach subscribers in later tests.
        EventBus.getDefault().removeAllStickyEvents();
        HiDataValue.CameraList.clear();
        System.clearProperty("cloud.storage.dir");
        CommodityListFragment.isRefreshInfo = false;
        CloudInfoFragment.isRefresh = false;
        OrderListFragment.isRefresh = false;
    }

    @Test
    public void weChatAndAlipayAnswerUnpaidAndTheScreenSaysSo() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        String orderSN = CloudShopSupport.createOrder(UID, GOODS_30_DAYS);
        pay = Robolectric.buildActivity(PayActivity.class, payIntent(orderSN)).setup();
        PayActivity activity = pay.get();
        assertEquals("Payment", ((TextView) activity.findViewById(R.id.title_middle)).getText().toString());

        // Paying before any method is chosen goes the WeChat way, which answers with the
        // not-installed toast.
        CloudShopSupport.click(activity.findViewById(R.id.tv_recharge_pay));
        CloudShopSupport.waitFor(() -> "WeChat is not installed".equals(ShadowToast.getTextOfLatestToast()));
        // rela_zfb switches the method to Alipay before paying again.
        CloudShopSupport.click(activity.findViewById(R.id.rela_zfb));
        CloudShopSupport.click(activity.findViewById(R.id.tv_recharge_pay));
        CloudShopSupport.waitFor(() -> "4000".equals(ShadowToast.getTextOfLatestToast()));

        // Status 1 is the code the orders list shows as Unpaid, and the activity stays open
        // because the order never became paid.
        assertEquals(1, CloudShopSupport.serverOrder(server, orderSN).get("Status").getAsInt());
        assertEquals("Alipay", CloudShopSupport.serverOrder(server, orderSN).get("PayName").getAsString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPaidOrderEnablesCloudOnTheCameraAndShowsTheOrdersThenThePackage() throws Exception {
        MyCamera camera = CloudShopSupport.loggedInCamera(UID);
        CloudShopSupport.cloudStorage(storage.getRoot(), UID, 0);
        hub = Robolectric.buildActivity(CloudStorageInformationActivity.class, new Intent().putExtra("uid", UID)).setup();
        // The hub is opened before the order exists, so this list starts empty and only later
        // shows the paid order.
        RecyclerView orders = tab(hub.get(), OrderListFragment.class).getView().findViewById(R.id.rec_order);
        String orderSN = CloudShopSupport.createOrder(UID, GOODS_30_DAYS);
        pay = Robolectric.buildActivity(PayActivity.class, payIntent(orderSN)).setup();

        // The order is marked paid before PaySuccees is posted, so whatever checks the order after
        // the event finds it paid.
        server.get().markPaid(orderSN);
        EventBus.getDefault().postSticky(new PaySuccees("succees"));
        CloudShopSupport.waitFor(() -> pay.get().isFinishing());
        ViewPager pager = hub.get().findViewById(R.id.viewPager);
        CloudShopSupport.waitFor(() -> orders.getChildCount() == 1);

        // After payment the hub has moved its pager to index 2, the Orders tab, without the test
        // switching it.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Completed", text(orders.getChildAt(0), R.id.tv_item_order_status));
        // The payment turned cloud storage on in the camera's own setting, which is read back over
        // the IO channel.
        assertEquals(1, cloudSetting(camera).u32CloudEnable);
        assertTrue(CommodityListFragment.isRefreshInfo);

        pager.setCurrentItem(0);
        View info = tab(hub.get(), CloudInfoFragment.class).getView();
        CloudShopSupport.waitFor(() -> "30-day loop, 1 month".equals(text(info, R.id.tv_desc)));
        // The 30-save-day goods runs for 30 days, so the new package shows 30 days left.
        assertEquals("30 days", text(info, R.id.tv_lave_days));
    }

    private static Intent payIntent(String orderSN) {
        return new Intent().putExtra("orderSN", orderSN).putExtra("uid", UID);
    }

    /** The camera's cloud storage setting, as it answers the query 16809. */
    private static CamHiDefines.HI_P2P_CLOUD_UPDATE cloudSetting(MyCamera camera) throws InterruptedException {
        // The blocking queue lets the test thread wait up to five seconds for the reply that the
        // callback delivers.
        LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        ICameraIOSessionCallback listener = new ICameraIOSessionCallback() {
            @Override
            public void receiveSessionState(HiCamera hiCamera, int state) {
            }

            @Override
            public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int result) {
                // Only successful replies to query 16809 are kept; other IO traffic on the camera
                // is ignored.
                if (type == 16809 && result == 0) replies.add(data);
            }
        };
        // The listener is registered before the query is sent, so the reply cannot arrive unheard.
        camera.registerIOSessionListener(listener);
        camera.sendIOCtrl(16809, new byte[0]);
        byte[] reply = replies.poll(5, TimeUnit.SECONDS);
        // The listener is removed so it does not stay on the camera after the query.
        camera.unregisterIOSessionListener(listener);
        return new CamHiDefines.HI_P2P_CLOUD_UPDATE(reply);
    }
}
