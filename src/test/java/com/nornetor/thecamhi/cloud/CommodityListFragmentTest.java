/*
 * Checks the hub's products tab against the goods and packages served by the replacement server.
 * openProducts builds the hub for a uid, switches to index 1 and waits until four goods cards and
 * the scroll view are shown. The first test reads the card texts, selects a card, taps pay, and
 * follows the started PayActivity intent back to the server's order. The second test gives two
 * cameras live packages with different save days. For the 30-save-day package it checks which
 * cards can be priced; for the 7-save-day package it checks that paying asks for confirmation
 * first.
 */
package com.nornetor.thecamhi.cloud;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornetor.R;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.cloud.fragment.CommodityListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.nornetor.thecamhi.cloud.CloudPackageTest.tab;
import static com.nornetor.thecamhi.cloud.CloudPackageTest.text;
import static com.nornetor.thecamhi.cloud.CloudShopSupport.DAY;
import static com.nornetor.thecamhi.cloud.CloudShopSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The products tab: the goods grid, choosing one, and ordering it for the camera. */
@RunWith(RobolectricTestRunner.class)
public class CommodityListFragmentTest {
    /**
     * Both uids start with HXAB, and the first test expects that prefix back as the order's
     * YunServerNo.
     */
    private static final String UID = "HXAB-100004-GOODS";
    private static final String OTHER_UID = "HXAB-100005-GOODS";

    @Rule
    public ReplacementServer server = new ReplacementServer();
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private ActivityController<CloudStorageInformationActivity> hub;

    @After
    public void tearDown() {
        if (hub != null) hub.pause().stop().destroy();
        HiDataValue.CameraList.clear();
        System.clearProperty("cloud.storage.dir");
        // isRefreshInfo is static, so it is reset here to keep one test's value out of the next.
        CommodityListFragment.isRefreshInfo = false;
    }

    @Test
    public void goodsFillTheGridAndPayOrdersWithTheCamerasVendorId() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        View products = openProducts(UID);
        RecyclerView grid = products.findViewById(R.id.rec_category);
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("7 day loop recording", text(grid.getChildAt(0), R.id.tv_item_average_price));
        // The first card is the 7-save-day goods at 12.00 for 30 days, and 12.00 / 30 = 0.40 per
        // day.
        assertEquals("(0.40/day)", text(grid.getChildAt(0), R.id.tv_item_average_price1));

        // Child 2 is the third card, and its ¥30.00 matches the 30.00 CloudShopSupport gives the
        // 30-save-day goods.
        CloudShopSupport.click(grid.getChildAt(2));
        assertEquals("¥30.00", text(products, R.id.tv_price));
        CloudShopSupport.click(products.findViewById(R.id.tv_go_pay));
        // The order is created on the server before PayActivity starts, so the test waits. Peeking
        // leaves the intent in place for getNextStartedActivity to read.
        CloudShopSupport.waitFor(() -> shadowOf(hub.get()).peekNextStartedActivity() != null);

        Intent pay = shadowOf(hub.get()).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(UID, pay.getStringExtra("uid"));
        // The order serial from the intent is looked up on the server, which stores the uid's
        // first group HXAB as YunServerNo.
        assertEquals("HXAB", CloudShopSupport.serverOrder(server, pay.getStringExtra("orderSN")).get("YunServerNo").getAsString());
    }

    /** A live package refuses goods with fewer save days; more save days than it has asks first. */
    @Test
    public void selectionAndPriceFollowTheCurrentPackage() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        CloudShopSupport.loggedInCamera(OTHER_UID);
        // Each group is uid, save days, start and end offsets; both packages started a day ago and
        // end in 20 days, so both are live.
        CloudShopSupport.packages(server, UID, 30, -DAY, 20 * DAY, OTHER_UID, 7, -DAY, 20 * DAY);
        View products = openProducts(UID);
        RecyclerView grid = products.findViewById(R.id.rec_category);

        CloudShopSupport.click(grid.getChildAt(0));
        // Under the 30-save-day package, the first card keeps the price at ¥0 and is dimmed to
        // alpha 0.4.
        assertEquals("¥0", text(products, R.id.tv_price));
        assertEquals(0.4f, grid.getChildAt(0).findViewById(R.id.ll_two_bg).getAlpha(), 0.001f);
        CloudShopSupport.click(grid.getChildAt(3));
        assertEquals("¥298.00", text(products, R.id.tv_price));
        assertFalse(visible(products.findViewById(R.id.tv_package_timeout)));
        // openProducts overwrites the hub field, so this first hub must be destroyed here;
        // tearDown only destroys the last one.
        hub.pause().stop().destroy();

        products = openProducts(OTHER_UID);
        grid = products.findViewById(R.id.rec_category);
        CloudShopSupport.click(grid.getChildAt(2));
        CloudShopSupport.click(products.findViewById(R.id.tv_go_pay));

        // Under the 7-save-day package, choosing the 30-save-day card and paying raises this
        // dialog instead of starting PayActivity.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("Your current package is still valid. Buy this package anyway?", text(confirm.getWindow().getDecorView(), R.id.message));
        assertNull(shadowOf(hub.get()).peekNextStartedActivity());
    }

    /** Opens the hub for the camera on its products tab; gives the tab's view once the goods are shown. */
    private View openProducts(String uid) throws Exception {
        hub = Robolectric.buildActivity(CloudStorageInformationActivity.class, new Intent().putExtra("uid", uid)).setup();
        ((ViewPager) hub.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        View products = tab(hub.get(), CommodityListFragment.class).getView();
        RecyclerView grid = products.findViewById(R.id.rec_category);
        // The goods load asynchronously; the test runs the looper until all four cards and the
        // scroll view are shown.
        CloudShopSupport.waitFor(() -> grid.getChildCount() == 4 && visible(products.findViewById(R.id.scrollView)));
        return products;
    }
}
