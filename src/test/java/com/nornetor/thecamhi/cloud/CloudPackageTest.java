/*
 * Covers the cloud package view, shown both as CloudInfoFragment inside the
 * CloudStorageInformationActivity hub and as CloudPackageInfoActivity. Each test sets up a
 * logged-in camera and its storage through CloudShopSupport, may place orders or packages on the
 * server rule, opens a screen and waits for the package query's answer to show. An error reply
 * shows the no-package state, while a network failure closes the screen with a toast unless the
 * hub was already left. tearDown destroys the last screen and resets the camera list, the storage
 * property and the static refresh flag.
 */
package com.nornetor.thecamhi.cloud;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nornetor.R;
import com.nornetor.thecamhi.ReplacementServer;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.cloud.fragment.CloudInfoFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.nornetor.thecamhi.cloud.CloudShopSupport.DAY;
import static com.nornetor.thecamhi.cloud.CloudShopSupport.GOODS_30_DAYS;
import static com.nornetor.thecamhi.cloud.CloudShopSupport.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The current package: CloudInfoFragment in the hub and CloudPackageInfoActivity, the same view. */
@RunWith(RobolectricTestRunner.class)
public class CloudPackageTest {
    /**
     * A second camera lets one test hold an active package and an expired one at the same time.
     */
    private static final String UID = "HXAA-100002-PACKA";
    private static final String EXPIRED_UID = "HXAA-100003-PACKB";

    @Rule
    public ReplacementServer server = new ReplacementServer();
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * Holds the screen opened last so tearDown can destroy it; tests that open a second screen
     * destroy the first one themselves.
     */
    private ActivityController<?> screen;

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();
        HiDataValue.CameraList.clear();
        // System properties and CloudInfoFragment.isRefresh are static, so values left here would
        // leak into the next test.
        System.clearProperty("cloud.storage.dir");
        CloudInfoFragment.isRefresh = false;
    }

    @Test
    public void noPackageShowsTheBuyPromptWhichOpensTheProductsTab() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        CloudShopSupport.cloudStorage(storage.getRoot(), UID, 0);
        screen = Robolectric.buildActivity(CloudStorageInformationActivity.class, new Intent().putExtra("uid", UID)).setup();
        CloudStorageInformationActivity hub = (CloudStorageInformationActivity) screen.get();
        View info = tab(hub, CloudInfoFragment.class).getView();
        // tv_info_no becoming visible means the query was answered with no package.
        CloudShopSupport.waitFor(() -> visible(info.findViewById(R.id.tv_info_no)));
        ViewPager pager = hub.findViewById(R.id.viewPager);
        // With no package the hub opens on page 1; the test moves to page 0 so the buy prompt can
        // be shown bringing the user back there.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertTrue(visible(info.findViewById(R.id.ll_content)));
        assertFalse(visible(info.findViewById(R.id.ll_days_info)));
        assertEquals("Buy a package now", text(info, R.id.tv_go_fee));

        CloudShopSupport.click(info.findViewById(R.id.tv_go_fee));

        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aPaidOrderShowsThePackageWithItsDaysAndSpace() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        // 3 GB used of the package's 30 GB gives 3 / 30 = 10.00%, and 30 − 3 leaves 27.00 GB.
        CloudShopSupport.cloudStorage(storage.getRoot(), UID, 3L * 1024 * 1024 * 1024);
        // The order is marked paid before the screen opens, so the first query already finds the
        // package.
        server.get().markPaid(CloudShopSupport.createOrder(UID, GOODS_30_DAYS));

        View view = openPackage(UID);

        assertEquals("30-day loop, 1 month", text(view, R.id.tv_desc));
        assertEquals("30 days", text(view, R.id.tv_lave_days));
        assertEquals("3.00 GB", text(view, R.id.tv_use_space));
        assertEquals("10.00%", text(view, R.id.tv_use_space_per));
        assertEquals("27.00 GB", text(view, R.id.tv_last_space));
        assertEquals("Total 30 GB", text(view, R.id.tv_total_space));
    }

    /** The server's Date is UTC; the app adds 8 h to compare it with the package's China-time end. */
    @Test
    public void expiryAgainstTheServersDateAndDaysLeft() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        CloudShopSupport.loggedInCamera(EXPIRED_UID);
        CloudShopSupport.cloudStorage(storage.getRoot(), UID, 0);
        CloudShopSupport.cloudStorage(storage.getRoot(), EXPIRED_UID, 0);
        // UID's last offset is 20 days plus 3600000 ms (one hour) and shows as 20 days, so the
        // extra hour is not rounded up to a day. EXPIRED_UID's last offset is one hour negative
        // and shows as expired with 0 days.
        CloudShopSupport.packages(server, UID, 7, -10 * DAY, 20 * DAY + 3600_000L, EXPIRED_UID, 7, -30 * DAY, -3600_000L);

        View active = openPackage(UID);
        // openPackage overwrites screen, so the first screen is destroyed here; otherwise tearDown
        // could not reach it.
        screen.pause().stop().destroy();
        View expired = openPackage(EXPIRED_UID);

        assertEquals("7-day loop", text(active, R.id.tv_desc));
        assertEquals("20 days", text(active, R.id.tv_lave_days));
        assertEquals("(Expired) 7-day loop", text(expired, R.id.tv_desc));
        assertEquals("0 days", text(expired, R.id.tv_lave_days));
        // An expired package hides the used-space block altogether.
        assertFalse(visible(expired.findViewById(R.id.ll_use_space)));
    }

    @Test
    public void anErrorReplyShowsNoPackageButANetworkFailureCloses() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        CloudShopSupport.cloudStorage(storage.getRoot(), UID, 0);
        View noPackage = openPackage(UID);
        assertTrue(visible(noPackage.findViewById(R.id.tv_info_no)));
        // A reply with no package is a normal state: the latest dialog is dismissed and the screen
        // stays open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.get().isFinishing());
        screen.pause().stop().destroy();

        // With the server stopped, the next query ends in a network failure instead of a reply.
        server.get().stop();
        screen = Robolectric.buildActivity(CloudPackageInfoActivity.class, new Intent().putExtra("uid", UID)).setup();
        CloudShopSupport.waitFor(() -> screen.get().isFinishing());

        assertEquals(screen.get().getString(R.string.netword_abnormal), ShadowToast.getTextOfLatestToast());
    }

    /** A network failure closes the hub after 2 s; a hub left before then stays closed quietly. */
    @Test
    public void aNetworkFailureAfterTheHubWasLeftIsDropped() throws Exception {
        CloudShopSupport.loggedInCamera(UID);
        CloudShopSupport.cloudStorage(storage.getRoot(), UID, 0);
        server.get().stop();
        // isRefresh is set before the hub starts; waiting for it to turn false is how the test
        // knows the hub's query was handled.
        CloudInfoFragment.isRefresh = true;
        ActivityController<CloudStorageInformationActivity> hub = Robolectric.buildActivity(
                CloudStorageInformationActivity.class, new Intent().putExtra("uid", UID)).setup();
        CloudShopSupport.waitFor(() -> !CloudInfoFragment.isRefresh);
        hub.pause().stop().destroy();

        // Advancing 3 s passes the 2 s close delay, so any toast from the dropped failure would
        // have shown by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aCameraNoLongerListedClosesThePackageScreen() {
        // No loggedInCamera call here, so UID is not in CameraList when the screen starts.
        screen = Robolectric.buildActivity(CloudPackageInfoActivity.class, new Intent().putExtra("uid", UID)).setup();

        assertTrue(screen.get().isFinishing());
    }

    /** Opens CloudPackageInfoActivity for the camera; gives its content once the package query is answered. */
    private View openPackage(String uid) throws Exception {
        // The screen is stored in the field so tearDown or the caller can destroy it later.
        screen = Robolectric.buildActivity(CloudPackageInfoActivity.class, new Intent().putExtra("uid", uid)).setup();
        View content = screen.get().findViewById(R.id.ll_content);
        CloudShopSupport.waitFor(() -> visible(content));
        return content;
    }

    /**
     * Returns the first of the hub's fragments that is of the given type. If none matches, it
     * throws an AssertionError naming the type, so a missing tab fails with a clear message.
     */
    static Fragment tab(CloudStorageInformationActivity hub, Class<? extends Fragment> type) {
        for (Fragment fragment : hub.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The id must name a TextView; any other view makes the cast throw ClassCastException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
