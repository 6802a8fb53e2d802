/*
 * Checks the cloud storage hub under Robolectric against the replacement server. The first test
 * logs in a simulated camera, creates two orders on the server and marks one of them paid. It then
 * opens the hub for that uid, posts a CurrentItem event to switch tabs, and waits for the orders
 * list to fill. The second test skips the activity: it binds OrderListAdapter directly for three
 * status codes and reads back each label and text colour. HiDataValue.CameraList and the
 * cloud.storage.dir property are process-wide, so tearDown resets them after every test.
 */
package com.nornetor.thecamhi.cloud;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.nornetor.R;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.cloud.adapter.OrderListAdapter;
import com.nornetor.thecamhi.cloud.bean.CurrentItem;
import com.nornetor.thecamhi.cloud.bean.OrderQueryResp;
import com.nornetor.thecamhi.cloud.fragment.OrderListFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.nornetor.thecamhi.cloud.CloudShopSupport.GOODS_30_DAYS;
import static com.nornetor.thecamhi.cloud.CloudShopSupport.GOODS_7_DAYS;
import static org.junit.Assert.assertEquals;

/** The cloud storage hub: its three tabs, the CurrentItem event, and the orders tab. */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageInformationActivityTest {
    /**
     * One uid serves the camera login, its storage folder, both orders and the hub's intent extra,
     * so all of them refer to the same camera.
     */
    private static final String UID = "HXAA-100001-HUBAA";

    @Rule
    public ReplacementServer server = new ReplacementServer();
    /**
     * cloudStorage points cloud.storage.dir at this folder; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private ActivityController<CloudStorageInformationActivity> hub;

    @After
    public void tearDown() {
        // The hub is built only by the first test, so this null check lets orderStatusLabels tear
        // down too.
        if (hub != null) hub.pause().stop().destroy();
        HiDataValue.CameraList.clear();
        System.clearProperty("cloud.storage.dir");
    }

    @Test
    public void threeTabsSwitchedByCurrentItemAndTheCamerasOrders() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        CloudShopSupport.cloudStorage(storage.getRoot(), UID, 0);
        // Only the 7-save-day order is marked paid, so the list should show one paid order and one
        // unpaid order.
        String paid = CloudShopSupport.createOrder(UID, GOODS_7_DAYS);
        CloudShopSupport.createOrder(UID, GOODS_30_DAYS);
        server.get().markPaid(paid);

        hub = Robolectric.buildActivity(CloudStorageInformationActivity.class,
                new Intent().putExtra("uid", UID)).setup();
        CloudStorageInformationActivity activity = hub.get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // CurrentItem(2, false) asks the hub to move its pager to index 2, the Orders tab, which
        // the getCurrentItem assertion below confirms.
        EventBus.getDefault().post(new CurrentItem(2, false));
        RecyclerView orders = orderTab(activity).getView().findViewById(R.id.rec_order);
        // Orders arrive from the server asynchronously, so the test runs the looper until both
        // rows are laid out.
        CloudShopSupport.waitFor(() -> orders.getChildCount() == 2);

        assertEquals(3, tabs.getTabCount());
        assertEquals("Packages", tabs.getTabAt(1).getText().toString());
        assertEquals("Orders", tabs.getTabAt(2).getText().toString());
        assertEquals(2, pager.getCurrentItem());
        // Row 0 is the unpaid 30-save-day order that was created second, and row 1 is the paid
        // 7-save-day order.
        assertEquals("Unpaid", status(orders, 0).getText().toString());
        assertEquals("30-day loop, 1 month", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_item_order_remark)).getText().toString());
        assertEquals("¥30.00", ((TextView) orders.getChildAt(0).findViewById(R.id.tv_item_order_price)).getText().toString());
        assertEquals("Completed", status(orders, 1).getText().toString());
    }

    @Test
    public void orderStatusLabels() {
        List<OrderQueryResp.OrdersBean> orders = new ArrayList<>();
        // Per the assertions below, 99 binds as Completed in gray, 1 as Unpaid in red, and 0 as
        // Closed in gray.
        for (int status : new int[]{99, 1, 0}) {
            OrderQueryResp.OrdersBean order = new OrderQueryResp.OrdersBean();
            order.setStatus(status);
            orders.add(order);
        }
        OrderListAdapter adapter = new OrderListAdapter(R.layout.item_order_list, orders, RuntimeEnvironment.getApplication());
        // The parent only gives onCreateViewHolder something to inflate the item layout against.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        String[] labels = new String[3];
        int[] colours = new int[3];
        for (int i = 0; i < 3; i++) {
            // Each position gets a fresh holder so no row's text or colour carries over to the
            // next.
            BaseViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            TextView status = holder.getView(R.id.tv_item_order_status);
            labels[i] = status.getText().toString();
            colours[i] = status.getCurrentTextColor();
        }

        assertEquals("Completed|Unpaid|Closed", String.join("|", labels));
        assertEquals(Color.GRAY, colours[0]);
        assertEquals(Color.RED, colours[1]);
        assertEquals(Color.GRAY, colours[2]);
    }

    /**
     * The row is a child index among the laid-out views, not an adapter position.
     */
    private static TextView status(RecyclerView orders, int row) {
        return orders.getChildAt(row).findViewById(R.id.tv_item_order_status);
    }

    /**
     * Finds the orders fragment by type among the hub's fragments; it fails the test with an
     * AssertionError if none is attached.
     */
    static OrderListFragment orderTab(CloudStorageInformationActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OrderListFragment) return (OrderListFragment) fragment;
        }
        throw new AssertionError("no orders tab");
    }
}
