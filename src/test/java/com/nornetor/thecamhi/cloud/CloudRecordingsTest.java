/*
 * Tests the cloud recordings flow of one camera against files laid out in a temporary folder,
 * which setUp hands to HiPlayOSSSDK through a system property. It covers the list and its
 * calendar, sorting, downloading with the cache, cancel and network loss, playback, cache
 * cleaning, the local videos screen with conversion, and file records fed straight to the list's
 * callbacks. Every activity is started through start, which records its controller so tearDown can
 * destroy it. The SDK answers on other threads, so tests poll with waitFor and use idleFor to run
 * delayed main-thread work.
 */
package com.nornetor.thecamhi.cloud;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hichip.sdk.HiPlayOSSSDK;
import com.nornetor.R;
import com.nornetor.thecamhi.activity.VideoLocalActivity;
import com.nornetor.thecamhi.base.MyPlaybackGLMonitor;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.adapter.VideoInfoAdapter;
import com.nornetor.thecamhi.cloud.bean.VideoInfo;
import com.nornetor.thecamhi.cloud.service.DeleteCloudCacheFileService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cloud recordings of a camera served by the cloud storage stand-in from a temporary folder: 2024-01-15 holds one
 * recording, 2024-02-20 two.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRecordingsTest {
    private static final String UID = "CLOUD-000001-ABCDE";
    /**
     * Each path is relative to a day folder. The part before the slash becomes the first character
     * of a downloaded file's name. The time span gives the duration: 101500_101820 lasts from
     * 10:15:00 to 10:18:20, which is 200 s.
     */
    private static final String JAN = "0/093000_093010.rec";
    private static final String FEB_EARLY = "0/101500_101820.rec";
    private static final String FEB_LATE = "2/183000_183005.hx";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Every screen lives in this one Robolectric application, so shadowOf(app) sees all their
     * popups, services and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;
    private MyCamera camera;
    /**
     * The controllers are kept in start order. Tests that end a screen early remove it by index so
     * tearDown does not destroy it twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        storage = temp.newFolder("cloud");
        // The property must be set before any screen is started, because the SDK reads its storage
        // folder from it.
        System.setProperty(HiPlayOSSSDK.STORAGE_DIR_PROPERTY, storage.getPath());
        record("20240115/" + JAN, 10 * 1024);
        record("20240220/" + FEB_EARLY, 200 * 1024);
        record("20240220/" + FEB_LATE, 5 * 1024);
        // space.db holds one little-endian long: 215 KB, the sum of the three recordings (10 + 200
        // + 5 KB).
        Files.write(new File(storage, UID + "/space.db").toPath(), ByteBuffer.allocate(8)
                .order(ByteOrder.LITTLE_ENDIAN).putLong(215 * 1024).array());
        // Storage is set as mounted and both storage permissions are granted before any screen
        // starts, since the screens read and write external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera = new MyCamera(app, "Garden", UID, "admin", "pw");
        // The screens look the camera up by uid in this list; CloudPackageTest shows that an
        // unlisted camera closes its screen.
        HiDataValue.CameraList.add(camera);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        HiDataValue.CameraList.clear();
        System.clearProperty(HiPlayOSSSDK.STORAGE_DIR_PROPERTY);
    }

    private void record(String path, int size) throws Exception {
        File file = new File(storage, UID + "/" + path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the size makes each file's content repeat from run to run and differ
        // between files of different sizes.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Opens the recordings list of the camera and waits until the last day's files are listed. */
    private CloudPlaybackActivity openList() {
        CloudPlaybackActivity activity = start(CloudPlaybackActivity.class,
                new Intent(app, CloudPlaybackActivity.class).putExtra("uid", UID));
        // The list shows a footer while loading, so a footer count of 0 means the day's answer has
        // been shown.
        waitFor(() -> activity.list_video_online.getFooterViewsCount() == 0);
        return activity;
    }

    /** Runs the main looper until done holds (the stand-in answers on its own threads), at most 10 s. */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper is idled before each check so results posted by other threads reach the
            // views.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // The 20 ms real-time sleep gives the SDK's threads time to progress between
                // idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Advances the main looper's clock, running work posted with a delay that plain idle() would
     * leave pending.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static List<String> names(VideoInfoAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // filename is the full storage path, such as UID + "/20240220/" + FEB_LATE.
            names.add(((VideoInfo) adapter.getItem(i)).filename);
        }
        return names;
    }

    /** Taps a row (past the list's 1 s repeated-tap guard) and then one choice of its popup. */
    private static void tapRow(CloudPlaybackActivity activity, int position, int choice) throws Exception {
        Thread.sleep(1100);
        View row = activity.adapter.getView(position, null, activity.list_video_online);
        activity.list_video_online.performItemClick(row, position, position);
        // popup() returns the app's latest popup window, which here is the one the row tap opened.
        popup().getContentView().findViewById(choice).performClick();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private File cached(String name) {
        // The cache name is the uid without hyphens followed by the name, for example
        // "CLOUD000001ABCDE20240220-101500_101820.ch26x".
        return new File(HiDataValue.getPathCameraVideoOSSDownLoadcache(app), UID.replace("-", "") + name);
    }

    @Test
    public void listShowsTheLastDayNewestFirst() {
        CloudPlaybackActivity activity = openList();

        // The list opens on the newest day, 2024-02-20, and shows FEB_LATE (18:30) before
        // FEB_EARLY (10:15).
        assertEquals("2024-02-20", text(activity.getWindow().getDecorView(), R.id.txtSearchTimeDuration));
        assertEquals(Arrays.asList(UID + "/20240220/" + FEB_LATE, UID + "/20240220/" + FEB_EARLY),
                names(activity.adapter));
        View row = activity.adapter.getView(1, null, activity.list_video_online);
        // Row 1 is FEB_EARLY, and its 200 s span is shown as 00:03:20.
        assertEquals("10:15:00 - 10:18:20", text(row, R.id.txt_time));
        assertEquals("00:03:20", text(row, R.id.tv_video_duration));
        assertEquals(View.GONE, activity.tv_nothing.getVisibility());
    }

    /** Opens the list of a camera whose storage folder holds only an empty day. */
    private CloudPlaybackActivity openEmptyList() {
        // Only an empty record folder is created for the day, so the camera has a storage folder
        // but no recordings.
        new File(storage, "EMPTY-000002-ABCDE/20240301/0").mkdirs();
        HiDataValue.CameraList.add(new MyCamera(app, "Door", "EMPTY-000002-ABCDE", "admin", "pw"));
        CloudPlaybackActivity activity = start(CloudPlaybackActivity.class,
                new Intent(app, CloudPlaybackActivity.class).putExtra("uid", "EMPTY-000002-ABCDE"));
        waitFor(() -> activity.tv_nothing.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aCameraWithoutRecordingsShowsNoRecordFile() {
        CloudPlaybackActivity activity = openEmptyList();

        assertEquals(app.getString(R.string.no_record_file), activity.tv_nothing.getText().toString());
        // With nothing listed, back closes the screen straight away.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The days of the grid page that are marked as holding recordings. */
    private static List<Integer> markedDays(GridView grid) {
        List<Integer> days = new ArrayList<>();
        for (int position = 0; position < grid.getAdapter().getCount(); position++) {
            View cell = grid.getAdapter().getView(position, null, grid);
            TextView day = cell.findViewById(R.id.stc_cal_grid_item_day);
            // A cell counts as marked when its layout is visible and its day text colour is not
            // 0xff8f8f8f.
            if (cell.findViewById(R.id.stc_cal_grid_item_layout).getVisibility() == View.VISIBLE
                    && day.getCurrentTextColor() != 0xff8f8f8f) {
                days.add(Integer.valueOf(day.getText().toString()));
            }
        }
        return days;
    }

    @Test
    public void calendarMarksTheDaysWithRecordingsAndListsAPickedDay() throws Exception {
        CloudPlaybackActivity activity = openList();
        activity.iv_choose_data.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.rl_calendar.getVisibility());
        assertEquals("2024-2", activity.tv_years_month.getText().toString());
        // The page with id 999 holds February, the month the calendar first shows; one step left
        // brings up the page with id 998, January.
        assertEquals(Arrays.asList(20), markedDays((GridView) activity.viewpager.findViewById(999)));

        activity.iv_left.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-1", activity.tv_years_month.getText().toString());
        GridView january = activity.viewpager.findViewById(998);
        assertEquals(Arrays.asList(15), markedDays(january));

        // 2024-01-01 is a Monday: with Sunday first, the 15th is cell 15
        january.performItemClick(january.getAdapter().getView(15, null, january), 15, 15);
        // The picked day's query starts after a delay, so the clock is moved on 600 ms before
        // waiting for its answer.
        idleFor(600);
        waitFor(() -> activity.list_video_online.getFooterViewsCount() == 0);
        assertEquals(View.GONE, activity.rl_calendar.getVisibility());
        assertEquals("2024-01-15", text(activity.getWindow().getDecorView(), R.id.txtSearchTimeDuration));
        assertEquals(Arrays.asList(UID + "/20240115/" + JAN), names(activity.adapter));
    }

    @Test
    public void sortReversesTheDayAndItsLabel() {
        CloudPlaybackActivity activity = openList();
        View sort = activity.findViewById(R.id.ll_sort);

        sort.performClick();
        assertEquals(app.getString(R.string.asce), text(activity.getWindow().getDecorView(), R.id.tv_sort));
        assertEquals(Arrays.asList(UID + "/20240220/" + FEB_EARLY, UID + "/20240220/" + FEB_LATE),
                names(activity.adapter));
        sort.performClick();
        assertEquals(app.getString(R.string.desc), text(activity.getWindow().getDecorView(), R.id.tv_sort));
        assertEquals(UID + "/20240220/" + FEB_LATE, names(activity.adapter).get(0));
    }

    @Test
    public void downloadCopiesTheRecordingAndGoesToTheLocalVideos() throws Exception {
        CloudPlaybackActivity activity = openList();
        // The download name is built from the rec folder "0", the day and the time span, with
        // .ch26x in place of .rec.
        File local = new File(HiDataValue.getPathCameraVideoOnLineDownLoad(UID, app), "020240220-101500_101820.ch26x");

        tapRow(activity, 1, R.id.tv_downlinad_video_online);
        // The popup's content becomes a progress view, and the first wait is for popu_tips_down to
        // exist in it.
        waitFor(() -> popup().getContentView().findViewById(R.id.popu_tips_down) != null);
        View progress = popup().getContentView();
        // Waiting for both the file and the done text avoids reading the file while the copy is
        // still being written.
        waitFor(() -> local.exists() && text(progress, R.id.popu_tips_down).equals(app.getString(R.string.download_done)));
        assertArrayEquals(Files.readAllBytes(new File(storage, UID + "/20240220/" + FEB_EARLY).toPath()),
                Files.readAllBytes(local.toPath()));
        // The download is also left in the cache under the uid-prefixed name.
        assertTrue(cached("20240220-101500_101820.ch26x").exists());

        // a recording already in the cache is copied at once
        progress.findViewById(R.id.tv_cancel_downloading_video).performClick();
        // FEB_LATE sits in rec folder "2", so its name starts with 2.
        File late = new File(local.getParent(), "220240220-183000_183005.ch26x");
        tapRow(activity, 0, R.id.tv_downlinad_video_online);
        waitFor(late::exists);
        assertTrue(local.delete());
        // With the local copy deleted, the cached file is copied at once, so the size and the done
        // text hold without any wait.
        tapRow(activity, 1, R.id.tv_downlinad_video_online);
        assertEquals(200 * 1024, local.length());
        assertEquals(app.getString(R.string.download_done), text(popup().getContentView(), R.id.popu_tips_down));

        // The goto button starts VideoLocalActivity for this uid with "goto" set to true.
        popup().getContentView().findViewById(R.id.tv_goto_downloading_video).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoLocalActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, next.getStringExtra("uid"));
        assertTrue(next.getBooleanExtra("goto", false));

        // both show there, newest first, and a tap on each plays it
        VideoLocalActivity videos = start(VideoLocalActivity.class, next);
        ListView list = videos.findViewById(R.id.list_video_local);
        // local was written again after late, so it is newer and comes first.
        assertEquals(Arrays.asList(local.getName(), late.getName()), names((VideoInfoAdapter) list.getAdapter()));
        // 03:20 is FEB_EARLY's 200 s and 00:05 is FEB_LATE's 5 s, in list order.
        String[] lengths = {"03:20", "00:05"};
        for (int i = 0; i < 2; i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.rl_transcoding).performClick();
            OSSPlaybackLocalActivity player = start(OSSPlaybackLocalActivity.class, shadowOf(videos).getNextStartedActivity());
            idleFor(400);
            String length = lengths[i];
            waitFor(() -> length.equals(text(player.getWindow().getDecorView(), R.id.tv_total)));
            // Each player is destroyed before the next one is opened, and it is removed from
            // started so tearDown skips it.
            started.remove(started.size() - 1).pause().stop().destroy();
        }
    }

    @Test
    public void cancelStopsTheDownloadAndDeletesThePartialFile() throws Exception {
        CloudPlaybackActivity activity = openList();
        File partial = cached("20240220-101500_101820.rec");

        tapRow(activity, 1, R.id.tv_downlinad_video_online);
        // The partial .rec in the cache growing past 0 shows the transfer has begun before cancel
        // is tapped.
        waitFor(() -> partial.length() > 0 && popup().isShowing());
        popup().getContentView().findViewById(R.id.tv_cancel_downloading_video).performClick();
        // The download runs on other threads, so 1.5 s of real time passes before the looper runs
        // what they posted.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(partial.exists());
        assertFalse(cached("20240220-101500_101820.ch26x").exists());
        // Cancelling leaves neither the cached .rec nor the .ch26x, and nothing in the downloads
        // folder.
        assertEquals(0, new File(HiDataValue.getPathCameraVideoOnLineDownLoad(UID, app)).list().length);
    }

    @Test
    public void networkLossStopsTheDownload() throws Exception {
        CloudPlaybackActivity activity = openList();
        File partial = cached("20240220-101500_101820.rec");
        tapRow(activity, 1, R.id.tv_downlinad_video_online);
        waitFor(() -> partial.length() > 0);

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Both mobile and wifi are set disconnected, so the broadcast finds no network at all.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The partial file is deleted as soon as the broadcast is handled on the main looper.
        assertFalse(partial.exists());
        // a download left running would end in its failure callback (the partial file is gone)
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.tips_network_disconnect), ShadowToast.getTextOfLatestToast());
        assertFalse(cached("20240220-101500_101820.ch26x").exists());
    }

    @Test
    public void playDownloadsTheRecordingAndReportsItsTime() throws Exception {
        CloudPlaybackActivity list = openList();
        tapRow(list, 0, R.id.tv_play_video_online);
        idleFor(200);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(OSSPlaybackLocalActivity.class.getName(), intent.getComponent().getClassName());
        // Index 0 is the list screen, which is ended before the player starts.
        started.remove(0).pause().stop().destroy();

        OSSPlaybackLocalActivity player = start(OSSPlaybackLocalActivity.class, intent);
        idleFor(400);
        TextView total = player.findViewById(R.id.tv_total);
        TextView current = player.findViewById(R.id.tv_current);
        // FEB_LATE spans 183000 to 183005, so its total is 00:05; a current time other than 00:00
        // shows that playback is moving.
        waitFor(() -> "00:05".equals(total.getText().toString()));
        waitFor(() -> !"00:00".equals(current.getText().toString()));
        assertTrue(cached("20240220-183000_183005.ch26x").exists());

        player.findViewById(R.id.iv_oss_snapshot).performClick();
        assertEquals(app.getString(R.string.tips_snapshot_success), ShadowToast.getTextOfLatestToast());
        // One snapshot tap writes exactly one file to the camera's snapshot folder.
        assertEquals(1, new File(HiDataValue.getPathCameraSnapshot(UID, app)).list().length);
        View pausePlay = player.findViewById(R.id.iv_pause_play);
        // The pause-play button's selected state flips on each tap.
        pausePlay.performClick();
        assertTrue(pausePlay.isSelected());
        pausePlay.performClick();
        assertFalse(pausePlay.isSelected());
        player.findViewById(R.id.pb_local_exit).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aWallMountedCameraPlaysInItsOwnPlayer() throws Exception {
        camera.isWallMounted = true;
        CloudPlaybackActivity list = openList();
        tapRow(list, 0, R.id.tv_play_video_online);
        idleFor(200);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(OSSWallMountedPlayLocalActivity.class.getName(), intent.getComponent().getClassName());
        // The wall-mounted player gets the same storage path and the file's size, 5 KB for
        // FEB_LATE.
        assertEquals(UID + "/20240220/" + FEB_LATE, intent.getStringExtra(CloudPlaybackActivity.FILE_PATH));
        assertEquals(5 * 1024, intent.getIntExtra("filesize", 0));
    }

    @Test
    public void cacheOverItsLimitIsCleanedOldestFirst() throws Exception {
        File cache = new File(HiDataValue.getPathCameraVideoOSSDownLoadcache(app));
        for (int i = 0; i < 8; i++) {
            File file = new File(cache, "cached" + i + ".ch26x");
            // setLength makes each file 50 MB without writing data, so the eight files report 400
            // MB in all.
            try (RandomAccessFile sparse = new RandomAccessFile(file, "rw")) {
                sparse.setLength(50L * 1024 * 1024);
            }
            // Modified times are one minute apart, with file 0 the oldest.
            assertTrue(file.setLastModified(1700000000000L + i * 60000L));
        }
        CloudPlaybackActivity activity = openList();
        // Opening the list starts the cleaning service; its intent is then run synchronously
        // through handleIntent.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(DeleteCloudCacheFileService.class.getName(), service.getComponent().getClassName());

        Robolectric.buildIntentService(DeleteCloudCacheFileService.class, service).create().handleIntent();

        List<String> left = Arrays.asList(cache.list());
        // File.list gives no set order, so the names are sorted before comparing.
        left.sort(null);
        // The five oldest files are removed, leaving the newest three, 150 MB.
        assertEquals(Arrays.asList("cached5.ch26x", "cached6.ch26x", "cached7.ch26x"), left);
    }

    @Test
    public void localVideosAreListedNewestFirst() throws Exception {
        File downloads = new File(HiDataValue.getPathCameraVideoOnLineDownLoad(UID, app));
        File recordings = new File(HiDataValue.getPathCameraVideoLocalRecord(UID, app));
        String[] names = {"020240115-093000_093010.ch26x", "220240220-183000_183005.ch26x", "20240301_120000.h264"};
        File[] folders = {downloads, downloads, recordings};
        for (int i = 0; i < names.length; i++) {
            File file = new File(folders[i], names[i]);
            Files.write(file.toPath(), new byte[1024 * (i + 1)]);
            // Modified times are one hour apart, so the h264 recording (index 2) is the newest.
            assertTrue(file.setLastModified(1700000000000L + i * 3600000L));
        }

        VideoLocalActivity activity = start(VideoLocalActivity.class,
                new Intent(app, VideoLocalActivity.class).putExtra("uid", UID).putExtra("goto", true));
        VideoInfoAdapter adapter = (VideoInfoAdapter) ((ListView) activity.findViewById(R.id.list_video_local)).getAdapter();

        // The list mixes both folders and orders them by modified time, newest first.
        assertEquals(Arrays.asList(names[2], names[1], names[0]), names(adapter));
        // Item 0 comes from the recordings folder and item 1 from the downloads folder; its name
        // starts with 2, which gives its rec type.
        assertEquals(1, ((VideoInfo) adapter.getItem(0)).getType());
        assertEquals(2, ((VideoInfo) adapter.getItem(1)).getRecType());
    }

    @Test
    public void aLocalRecordingIsConvertedToMp4() throws Exception {
        byte[] bytes = new byte[5 * 1024];
        new Random(5).nextBytes(bytes);
        Files.write(new File(HiDataValue.getPathCameraVideoLocalRecord(UID, app), "20240301_120000.h264").toPath(), bytes);
        VideoLocalActivity activity = start(VideoLocalActivity.class,
                new Intent(app, VideoLocalActivity.class).putExtra("uid", UID));
        ListView list = activity.findViewById(R.id.list_video_local);

        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_transcoding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // The wait ends once a popup exists and its rate text reads 100%.
        waitFor(() -> popup() != null && "100%".equals(text(popup().getContentView(), R.id.rate_loading_trances)));
        // Exactly one window holds the progress view, so conversion shows a single progress popup.
        assertEquals(1, WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(window -> window.findViewById(R.id.rate_loading_trances) != null).count());
        byte[] mp4 = Files.readAllBytes(new File(HiDataValue.getConvertPath(app) + UID + "/20240301_120000.mp4").toPath());
        // The mp4 ends with the h264 bytes exactly as they were written.
        assertArrayEquals(bytes, Arrays.copyOfRange(mp4, mp4.length - bytes.length, mp4.length));
    }

    /** 148-byte file records: a 128-byte name, then size, record type, start and end (ms of the day), little-endian. */
    private static byte[] fileRecord(String name, int size, int recType, int start, int end) {
        // Arrays.copyOf pads a shorter name with zero bytes to 128 and would cut a longer one.
        return ByteBuffer.allocate(148).order(ByteOrder.LITTLE_ENDIAN)
                .put(Arrays.copyOf(name.getBytes(StandardCharsets.US_ASCII), 128))
                .putInt(size).putInt(recType).putInt(start).putInt(end).array();
    }

    @Test
    public void fileRecordsAreJoinedAcrossChunks() {
        CloudPlaybackActivity activity = openEmptyList();
        // Three records take 444 bytes, and the 10 extra bytes form no whole record.
        ByteBuffer data = ByteBuffer.allocate(3 * 148 + 10);
        data.put(fileRecord(UID + "/20240301/1/070000_070130.rec", 92160, 1, 25200000, 25290000));
        data.put(fileRecord("short/name.rec", 1, 0, 0, 0));
        data.put(fileRecord(UID + "/20240301/0/080000_080010.hx", 10240, 0, 28800000, 28810000));
        byte[] all = data.array();

        // The total length, 454, is announced before any data arrives.
        activity.CallBackOSSDownLoadExt(0x61ff, 0, all.length, "");
        for (int offset = 0; offset < all.length; offset += 100) {
            byte[] chunk = Arrays.copyOfRange(all, offset, Math.min(all.length, offset + 100));
            // The data is sent in 100-byte chunks, the last one 54 bytes, so every 148-byte record
            // is split across a chunk border.
            activity.callbackOSSData(0x6205, chunk, chunk.length, 0, chunk.length, 0, all.length, 1, "");
        }
        // An empty call with 2 in place of 1 ends the transfer, and the records are then handed to
        // the list.
        activity.callbackOSSData(0x6205, new byte[0], 0, 0, 0, 0, all.length, 2, "");
        shadowOf(Looper.getMainLooper()).idle();

        // The record named short/name.rec is absent, and the 08:00 file comes before the 07:00
        // one.
        assertEquals(Arrays.asList(UID + "/20240301/0/080000_080010.hx", UID + "/20240301/1/070000_070130.rec"),
                names(activity.adapter));
        VideoInfo later = (VideoInfo) activity.adapter.getItem(1);
        assertEquals("20240301-070000_070130.rec", later.start_time);
        // (25290000 − 25200000) / 1000 gives the 90 s length.
        assertEquals("90", later.getTimeLength());
        assertEquals(92160, later.fileLen);
        assertEquals(1, later.getRecType());
    }

    /**
     * A transfer of 100 bytes holds no 148-byte record, yet the loading footer must still go away.
     */
    @Test
    public void aFileListWithNoWholeRecordStillEndsTheLoading() {
        CloudPlaybackActivity activity = openEmptyList();
        activity.CallBackOSSDownLoadExt(0x61ff, 0, 100, "");
        activity.callbackOSSData(0x6205, new byte[100], 100, 0, 100, 0, 100, 1, "");
        activity.callbackOSSData(0x6205, new byte[0], 0, 0, 0, 0, 100, 2, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.list_video_online.getFooterViewsCount());
    }

    @Test
    public void aDayPickedAfterAnOssErrorKeepsTheErrorAndClosingReleasesTheMonthPages() {
        CloudPlaybackActivity activity = openList();
        activity.iv_choose_data.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView february = activity.viewpager.findViewById(999);
        Object pageAdapter = february.getAdapter();
        // An error code of -101 makes the list show an error text in tv_nothing, which is kept to
        // compare later.
        activity.callbackOSSReq(UID, 2, -101, -1, null);
        shadowOf(Looper.getMainLooper()).idle();
        String error = activity.tv_nothing.getText().toString();

        // 2024-02-01 is a Thursday: the 20th is cell 23
        february.performItemClick(february.getAdapter().getView(23, null, february), 23, 23);
        idleFor(600);
        assertEquals(View.VISIBLE, activity.tv_nothing.getVisibility());
        assertEquals(error, activity.tv_nothing.getText().toString());
        // The month page's adapter stays registered on EventBus while the screen is open and is
        // unregistered when the screen is destroyed.
        assertTrue(EventBus.getDefault().isRegistered(pageAdapter));
        started.remove(0).pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(pageAdapter));
    }

    /** Opens the player on no file: only what a test reports reaches it. */
    private OSSPlaybackLocalActivity player() {
        return start(OSSPlaybackLocalActivity.class, new Intent(app, OSSPlaybackLocalActivity.class)
                .putExtra("uid", UID).putExtra(CloudPlaybackActivity.FILE_PATH, ""));
    }

    private static void touch(View view, int action, float x) {
        // Each event is placed at the given x and y = 100, and the looper is idled so the handlers
        // run before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnTheVideoTogglesTheControlsAndADragDoesNot() {
        OSSPlaybackLocalActivity player = player();
        MyPlaybackGLMonitor monitor = player.findViewById(R.id.monitor_playback_local);
        touch(monitor, MotionEvent.ACTION_DOWN, 100);
        touch(monitor, MotionEvent.ACTION_UP, 100);
        assertEquals(View.GONE, player.mLlPlay.getVisibility());

        touch(monitor, MotionEvent.ACTION_DOWN, 100);
        touch(monitor, MotionEvent.ACTION_MOVE, 200);
        // A 100 px move from x 100 to 200 makes the monitor count it as a drag.
        assertEquals(1, monitor.getTouchMove());
        touch(monitor, MotionEvent.ACTION_UP, 200);
        // The controls hidden by the first tap stay hidden, so the UP that ends a drag does not
        // toggle them.
        assertEquals(View.GONE, player.mLlPlay.getVisibility());
    }

    @Test
    public void theLoadingBarStopsWhenPlaybackStarts() throws Exception {
        OSSPlaybackLocalActivity player = player();
        player.callbackplaylocalExt(0, 0, 0, 0, 0, 0, 21, "");
        player.callbackplaylocalExt(0, 0, 0, 0, 0, 0, 22, "");
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar loading = player.findViewById(R.id.prs_loading);
        // After the reports 21 and 22, the bar's progress must not change over 300 ms.
        int progress = loading.getProgress();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(progress, loading.getProgress());
    }

    @Test
    public void durationsAreRightInAHalfHourTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is offset by a half hour, so a duration that depended on the zone would be
        // off by 30 minutes.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            CloudPlaybackActivity list = openList();
            assertEquals("00:03:20", text(list.adapter.getView(1, null, list.list_video_online), R.id.tv_video_duration));
            OSSPlaybackLocalActivity player = player();
            player.callbackplaylocalExt(320, 180, 90, 0, 0, 0, 1, "");
            shadowOf(Looper.getMainLooper()).idle();
            // A report of 90 is shown as a total of 01:30.
            assertEquals("01:30", text(player.getWindow().getDecorView(), R.id.tv_total));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Taps the transcoding button of a local video's row, then the sure button of the dialog it opens. */
    private static void transcode(ListView list, String name) {
        VideoInfoAdapter adapter = (VideoInfoAdapter) list.getAdapter();
        // The row is found by file name, since the list's order follows modified times.
        int position = names(adapter).indexOf(name);
        adapter.getView(position, null, list).findViewById(R.id.rl_transcoding).performClick();
        ArrayList<View> sure = new ArrayList<>();
        // The sure button is found by its text in the dialog's window and the first match is
        // tapped.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(sure,
                RuntimeEnvironment.getApplication().getString(R.string.sure), View.FIND_VIEWS_WITH_TEXT);
        sure.get(0).performClick();
    }

    @Test
    public void aLocalVideoIsCopiedToTheAlbumAndAFailedConversionLeavesNoMp4() throws Exception {
        File downloads = new File(HiDataValue.getPathCameraVideoOnLineDownLoad(UID, app));
        File recordings = new File(HiDataValue.getPathCameraVideoLocalRecord(UID, app));
        Files.write(new File(downloads, "clip.mp4").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(recordings, "20240302_080000").toPath(), new byte[1024]);
        Files.write(new File(recordings, "20240302_090000.h264").toPath(), new byte[0]);
        VideoLocalActivity activity = start(VideoLocalActivity.class,
                new Intent(app, VideoLocalActivity.class).putExtra("uid", UID));
        ListView list = activity.findViewById(R.id.list_video_local);
        VideoInfoAdapter adapter = (VideoInfoAdapter) list.getAdapter();

        // a name without an extension offers nothing
        adapter.getView(names(adapter).indexOf("20240302_080000"), null, list).findViewById(R.id.rl_transcoding).performClick();
        // An mp4 is copied to the album as it is, so its three bytes reappear unchanged.
        transcode(list, "clip.mp4");
        waitFor(() -> app.getString(R.string.success_to_album).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[]{1, 2, 3},
                Files.readAllBytes(new File(HiDataValue.getConvertPath(app) + UID, "clip.mp4").toPath()));

        transcode(list, "20240302_090000.h264");
        // An empty h264 fails with data_parsing_error and leaves no mp4 behind.
        waitFor(() -> app.getString(R.string.data_parsing_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(HiDataValue.getConvertPath(app) + UID, "20240302_090000.mp4").exists());
    }
}
