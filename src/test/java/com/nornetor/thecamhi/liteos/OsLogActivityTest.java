/*
 * Robolectric tests that drive OsLogActivity, the screen that lists a camera's log newest first
 * under date headers. Each test first puts the camera in the shared HiDataValue.CameraList, then
 * opens the screen with only its uid. Two tests run a real MyCamera through WakeUpDevService. The
 * others use a camera that keeps each request payload, feed hand-built 18460 answers through
 * receiveIOCtrlData, and read the request fields back by byte offset. Clearing the list after each
 * test keeps one test's cameras out of the next.
 */
package com.nornetor.thecamhi.liteos;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hichip.content.HiChipDefines;
import com.hichip.tools.Packet;
import com.nornetor.R;
import com.nornetor.thecamhi.CameraScreens;
import com.nornetor.thecamhi.activity.PlaybackOnlineActivity;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.liteos.adapter.NormalDecoration;
import com.nornetor.thecamhi.service.WakeUpDevService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.nornetor.thecamhi.liteos.OsAlarmActionActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OsLogActivityTest {

    /** A logged-in camera that keeps the log requests instead of sending them. */
    private static class RequestKeepingCamera extends MyCamera {
        final List<byte[]> requests = new ArrayList<>();

        RequestKeepingCamera(String uid) {
            super(RuntimeEnvironment.getApplication(), "Yard", uid, "admin", "pw");
        }

        @Override
        public int getConnectState() {
            // Reports 4 without connecting. The other tests wait for this same state after
            // connect(), so the screen sends its requests at once.
            return 4;
        }

        @Override
        public void sendIOCtrl(int type, byte[] data) {
            requests.add(data);
        }

        /**
         * Reads a little-endian int at the given byte offset of the newest request. It fails with
         * an index error if nothing has been sent yet.
         */
        int last(int offset) {
            return Packet.byteArrayToInt_Little(requests.get(requests.size() - 1), offset);
        }
    }

    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
    }

    /**
     * The camera must be in CameraList before the activity is built, because the intent carries
     * only the uid.
     */
    private static OsLogActivity open(MyCamera camera) {
        camera.saveInCameraList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsLogActivity.class).putExtra("uid", camera.getUid());
        return Robolectric.buildActivity(OsLogActivity.class, intent).setup().get();
    }

    /**
     * Lays out a 480 by 4000 pixel list so its rows exist. Without a layout pass,
     * findViewByPosition returns null and rows can be neither clicked nor measured.
     */
    private static RecyclerView laidOut(OsLogActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /**
     * Reads the top decoration height of a laid-out row. A nonzero value means a date header is
     * drawn above that row.
     */
    private static int headerSpace(RecyclerView list, int position) {
        RecyclerView.LayoutManager manager = list.getLayoutManager();
        return manager.getTopDecorationHeight(manager.findViewByPosition(position));
    }

    /** An 18460 answer: the 24-byte head, then 56-byte entries {y, M, d, H, m, s, index} with their file names. */
    private static byte[] answer(int nextDate, int count, int endflag, int[][] entries, String... files) {
        // The array is sized to hold every entry exactly. For example, two entries give 24 + 2 *
        // 56 = 136 bytes.
        byte[] data = new byte[24 + entries.length * 56];
        // The head's three ints sit at offsets 0, 4 and 8. Bytes 12 to 23 stay zero.
        System.arraycopy(Packet.intToByteArray_Little(nextDate), 0, data, 0, 4);
        System.arraycopy(Packet.intToByteArray_Little(count), 0, data, 4, 4);
        System.arraycopy(Packet.intToByteArray_Little(endflag), 0, data, 8, 4);
        // There must be at least as many names as entries, or files[k] throws. Entry k starts at
        // 24 + k * 56, so the second entry starts at 80.
        for (int k = 0; k < entries.length; k++) {
            HiChipDefines.STimeDay time = new HiChipDefines.STimeDay(new byte[0], 0);
            time.year = (short) entries[k][0];
            time.month = (byte) entries[k][1];
            time.day = (byte) entries[k][2];
            time.hour = (byte) entries[k][3];
            time.minute = (byte) entries[k][4];
            time.second = (byte) entries[k][5];
            // The eight STimeDay bytes open the entry. The index goes 12 bytes in and the name 16
            // bytes in, which leaves 40 bytes for a name within its 56-byte entry.
            System.arraycopy(time.parseContent(), 0, data, 24 + k * 56, 8);
            System.arraycopy(Packet.intToByteArray_Little(entries[k][6]), 0, data, 24 + k * 56 + 12, 4);
            System.arraycopy(files[k].getBytes(), 0, data, 24 + k * 56 + 16, files[k].length());
        }
        return data;
    }

    @Test
    public void wakesTheCameraThenLoadsRefreshesAndPagesTheLogAndOpensARecording() throws Exception {
        String uid = "ALOG-000001-ABCDE";
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Yard", uid, "admin", "pw");
        OsLogActivity activity = open(camera);
        // The loading view is shown while the camera is still being woken.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_loading).getVisibility());
        // Robolectric only records started services. The test therefore builds and starts
        // WakeUpDevService itself, and that is what makes the camera connect.
        Intent wake = shadowOf(activity).getNextStartedService();
        assertEquals(WakeUpDevService.class.getName(), wake.getComponent().getClassName());
        Robolectric.buildService(WakeUpDevService.class, wake).create().startCommand(0, 1);

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first request asks for 30 entries, so the initial load ends at 30 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_loading).getVisibility());
        // newest first: this login and the power-on today, then the SD card's alarm recordings of the days before
        NormalDecoration headers = (NormalDecoration) list.getItemDecorationAt(0);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, headers.getHeaderName(1));
        assertNotEquals(today, headers.getHeaderName(2));
        laidOut(activity);
        // Row 0 gets a header. Row 1 shares its date and gets none. Row 2 starts an earlier day
        // and gets a header again.
        assertTrue(headerSpace(list, 0) > 0);
        assertEquals(0, headerSpace(list, 1));
        assertTrue(headerSpace(list, 2) > 0);

        list.getLayoutManager().findViewByPosition(2).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackOnlineActivity.class.getName(), play.getComponent().getClassName());
        // The recording runs from 18:40:00 to 18:40:15. The start and end extras therefore differ
        // by 15000 ms.
        assertTrue(play.getStringExtra("filename").endsWith("_184000_184015.h264"));
        assertEquals(uid, play.getStringExtra("uid"));
        assertEquals(8, play.getByteArrayExtra("st").length);
        assertEquals(15000, play.getLongExtra("VIDEO END TIME", 0) - play.getLongExtra("VIDEO START TIME", 0));

        // another phone logs in: refresh puts its entry on top; load-more brings the 4 oldest, then no more
        MyCamera other = new MyCamera(RuntimeEnvironment.getApplication(), "Yard", uid, "admin", "pw");
        // A second connection with the same uid creates the new log entry that the refresh is
        // expected to bring.
        other.connect();
        waitFor(() -> other.getConnectState() == 4);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        waitFor(() -> list.getAdapter().getItemCount() == 31);
        assertTrue(refresh.autoLoadMore());
        waitFor(() -> list.getAdapter().getItemCount() == 35);
        assertTrue(refresh.autoLoadMore());
        // The second load-more returns nothing new. It only raises the no-more-log toast, so the
        // count stays 35.
        waitFor(() -> activity.getString(R.string.no_more_log).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(35, list.getAdapter().getItemCount());
        // Both connections are closed so they don't outlive the test.
        other.disconnect(1);
        camera.disconnect(1);
    }

    @Test
    public void aLoginWhileTheScreenIsAwayLoadsTheLogOnReturn() throws Exception {
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Yard", "ALOG-000006-ABCDE", "admin", "pw");
        camera.saveInCameraList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OsLogActivity.class).putExtra("uid", camera.getUid());
        // The screen is paused right after setup, so the camera's connection arrives while it is
        // in the background.
        ActivityController<OsLogActivity> controller = Robolectric.buildActivity(OsLogActivity.class, intent).setup().pause();
        Robolectric.buildService(WakeUpDevService.class, shadowOf(controller.get()).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> camera.getConnectState() == 4);
        // Only resuming the screen triggers the load. The count of 30 then proves it ran once the
        // camera was already connected.
        controller.resume();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        assertEquals(View.GONE, controller.get().findViewById(R.id.rl_loading).getVisibility());
        camera.disconnect(1);
    }

    @Test
    public void answersAreParsedAcrossMessagesAndTheNextRequestsCarryTheirDateAndIndex() throws Exception {
        RequestKeepingCamera camera = new RequestKeepingCamera("ALOG-000002-ABCDE");
        OsLogActivity activity = open(camera);
        // The first request holds 30 at offset 16, today's date as yyyyMMdd at 28, 0xFFFF at 32
        // and 1 at 36.
        assertEquals(30, camera.last(16));
        assertEquals(Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())), camera.last(28));
        assertEquals(0xFFFF, camera.last(32));
        assertEquals(1, camera.last(36));

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Its end flag is 0, so the screen keeps reading. The second entry is given an empty name.
        activity.receiveIOCtrlData(camera, 18460, answer(20240301, 2, 0,
                new int[][]{{2024, 3, 5, 10, 0, 0, 9}, {2024, 3, 4, 20, 0, 0, 8}}, "A_20240305_100000_100030.h264", ""), 0);
        // the last message says 2 entries but holds 1: the missing one is skipped
        activity.receiveIOCtrlData(camera, 18460, answer(20240301, 2, 1,
                new int[][]{{2024, 3, 4, 8, 0, 0, 7}}, "A_20240304_080000_080015.h264"), 0);
        // Two entries plus one make 3 rows. Their dates put headers over rows 0 and 2.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        NormalDecoration headers = (NormalDecoration) list.getItemDecorationAt(0);
        assertEquals("2024-03-05", headers.getHeaderName(0));
        assertEquals("2024-03-04", headers.getHeaderName(2));
        laidOut(activity);
        assertEquals(View.VISIBLE, list.getLayoutManager().findViewByPosition(1).findViewById(R.id.view_log_dot).getVisibility());
        assertEquals(View.INVISIBLE, list.getLayoutManager().findViewByPosition(2).findViewById(R.id.view_log_dot).getVisibility());

        // Row 1's entry has no file name, so clicking it starts nothing. Row 0's name gives the
        // playback start and end times.
        list.getLayoutManager().findViewByPosition(1).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getLayoutManager().findViewByPosition(0).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        assertEquals(format.parse("20240305100000").getTime(), play.getLongExtra("VIDEO START TIME", 0));
        assertEquals(format.parse("20240305100030").getTime(), play.getLongExtra("VIDEO END TIME", 0));

        // load-more: older than the last entry, with the next date of the answer
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // Load-more asks for 50 entries. It uses the answer's next date, 20240301, and the last
        // entry's index, 7, and puts 2 at offset 36.
        assertEquals(50, camera.last(16));
        assertEquals(20240301, camera.last(28));
        assertEquals(7, camera.last(32));
        assertEquals(2, camera.last(36));
        // Request 1 is this load-more, and at offset 8 it carries the time of the last listed
        // entry.
        assertEquals("2024-03-04 08:00:00", new HiChipDefines.STimeDay(camera.requests.get(1), 8).toString());
        // A final answer with no entries ends load-more with the no-more-log toast.
        activity.receiveIOCtrlData(camera, 18460, answer(0, 0, 1, new int[0][]), 0);
        waitFor(() -> activity.getString(R.string.no_more_log).equals(ShadowToast.getTextOfLatestToast()));

        // refresh: newer than the first entry, from its date; a failure ends it with a toast, the next one adds
        assertTrue(refresh.autoRefresh());
        // Refresh starts from the first entry's date, 20240305, and index, 9, with 1 at offset 36.
        assertEquals(20240305, camera.last(28));
        assertEquals(9, camera.last(32));
        assertEquals(1, camera.last(36));
        // A result of -1 ends the refresh with the network toast and adds nothing.
        activity.receiveIOCtrlData(camera, 18460, new byte[0], -1);
        waitFor(() -> activity.getString(R.string.netword_abnormal).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(refresh.autoRefresh());
        // The next refresh succeeds. Its newer entry becomes row 0 and takes the top header.
        activity.receiveIOCtrlData(camera, 18460, answer(0, 1, 1, new int[][]{{2024, 3, 6, 7, 0, 0, 10}}, ""), 0);
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("2024-03-06", headers.getHeaderName(0));
    }

    @Test
    public void aLoadMoreBeforeTheFirstAnswerAndAFailedRefreshLeaveTheLogInUse() throws Exception {
        RequestKeepingCamera camera = new RequestKeepingCamera("ALOG-000004-ABCDE");
        OsLogActivity activity = open(camera);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        // No answer has come yet, so load-more sends index 0 rather than the 0xFFFF of the first
        // request.
        assertEquals(0, camera.last(32));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        activity.receiveIOCtrlData(camera, 18460, answer(0, 1, 1,
                new int[][]{{2024, 3, 5, 10, 0, 0, 9}}, "A_20240305_100000_100030.h264"), 0);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(refresh.autoRefresh());
        activity.receiveIOCtrlData(camera, 18460, new byte[0], -1);
        waitFor(() -> activity.getString(R.string.netword_abnormal).equals(ShadowToast.getTextOfLatestToast()));
        // Even after the failed refresh, the entry loaded earlier still opens playback.
        laidOut(activity).getLayoutManager().findViewByPosition(0).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWifiNameWithoutADashOpensTheLog() {
        // The screen is opened after joining a Wi-Fi network whose name has no dash. It must still
        // send its first request for 30 entries.
        CameraScreens.joinWifi(RuntimeEnvironment.getApplication(), "IPCAMERA");
        RequestKeepingCamera camera = new RequestKeepingCamera("ALOG-000005-ABCDE");
        open(camera);
        assertEquals(30, camera.last(16));
    }

    @Test
    public void anEmptyLogShowsTheEmptyViewAndADisconnectCloses() throws Exception {
        RequestKeepingCamera camera = new RequestKeepingCamera("ALOG-000003-ABCDE");
        OsLogActivity activity = open(camera);
        // An answer with a count of 0 and the end flag set means the log is empty.
        activity.receiveIOCtrlData(camera, 18460, answer(0, 0, 1, new int[0][]), 0);
        waitFor(() -> activity.findViewById(R.id.rl_nothing).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.refreshLayout).getVisibility());

        // A session state of 0 closes the screen with the disconnect toast.
        activity.receiveSessionState(camera, 0);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.disconnect), ShadowToast.getTextOfLatestToast());
    }
}
