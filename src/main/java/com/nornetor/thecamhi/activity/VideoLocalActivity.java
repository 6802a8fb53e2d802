/*
 * Finds the camera named by the uid extra, lists the files in its two video folders, sorts them
 * and shows them through VideoInfoAdapter. Without a matching camera the screen closes at once.
 * addFiles fills video_list before the adapter is built, and the row callback opens a downloaded
 * file in one of two players. onDestroy calls the adapter's unRegister.
 */
package com.nornetor.thecamhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.nornetor.R;
import com.nornetor.thecamhi.base.TitleView;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.CloudPlaybackActivity;
import com.nornetor.thecamhi.cloud.OSSPlaybackLocalActivity;
import com.nornetor.thecamhi.cloud.OSSWallMountedPlayLocalActivity;
import com.nornetor.thecamhi.cloud.adapter.VideoInfoAdapter;
import com.nornetor.thecamhi.cloud.bean.VideoInfo;
import com.nornetor.thecamhi.cloud.utils.TimeComparator;
import com.nornetor.thecamhi.main.HiActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A camera's videos on this phone (extra "uid"): the downloaded cloud recordings (type 0) and the
 * local recordings (type 1), newest first, in VideoInfoAdapter's local mode.
 */
public class VideoLocalActivity extends HiActivity {
    private MyCamera mMyCamera;
    private List<VideoInfo> video_list = new ArrayList<>();
    private VideoInfoAdapter adapter;
    /**
     * Formats each file's last-modified time for setStart_time; the time is not read from the file
     * name.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_local);
        TitleView title = (TitleView) findViewById(R.id.title_top);
        title.setTitle(getString(R.string.local_video));
        title.setButton(TitleView.NAVIGATION_BUTTON_LEFT);
        title.setNavigationBarButtonListener(which -> finish());

        String uid = getIntent().getStringExtra("uid");
        for (MyCamera camera : HiDataValue.CameraList) {
            // Checking isEmpty first keeps a null or empty uid from matching any camera.
            if (!TextUtils.isEmpty(uid) && uid.equals(camera.getUid())) {
                mMyCamera = camera;
                break;
            }
        }
        if (mMyCamera == null) {
            finish();
            // finish does not end onCreate, so this return stops the rest from running without a
            // camera.
            return;
        }
        addFiles(HiDataValue.getPathCameraVideoOnLineDownLoad(uid, this), 0);
        addFiles(HiDataValue.getPathCameraVideoLocalRecord(uid, this), 1);
        // Both folders are read before a single sort, so downloads and local recordings are
        // interleaved by time.
        Collections.sort(video_list, new TimeComparator());
        adapter = new VideoInfoAdapter(this, video_list, mMyCamera);
        adapter.SetListType(false);
        // A downloaded .ch26x row plays in the cloud player, as CloudPlaybackActivity.playbackRecording opens it.
        adapter.setsubClickListener((v, type, vname, action) -> {
            File file = new File(HiDataValue.getPathCameraVideoOnLineDownLoad(uid, this), vname);
            // isWallMounted selects the wall-mounted player or the plain one; both receive the
            // uid, the path and the size.
            Intent in = new Intent(this, mMyCamera.isWallMounted ? OSSWallMountedPlayLocalActivity.class : OSSPlaybackLocalActivity.class);
            // length() is 0 for a file that no longer exists.
            startActivity(in.putExtra("uid", uid).putExtra(CloudPlaybackActivity.FILE_PATH, file.getPath()).putExtra("filesize", (int) file.length()));
        });
        ((ListView) findViewById(R.id.list_video_local)).setAdapter(adapter);
    }

    /**
     * Adds the files of one folder, dated by their last change. A download is named
     * recType + "yyyyMMdd-HHmmss_HHmmss.ch26x" (CloudPlaybackActivity), so its record type is read
     * from the digits before the date.
     */
    private void addFiles(String folder, int type) {
        File[] files = new File(folder).listFiles();
        // listFiles returns null when the folder is missing or unreadable; nothing is then added
        // from it.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are skipped; only plain files become rows.
            if (!file.isFile()) {
                continue;
            }
            VideoInfo info = new VideoInfo(type);
            info.setFilename(file.getName());
            info.setFileLen((int) file.length());
            info.setStart_time(sdf.format(file.lastModified()));
            int dash = file.getName().indexOf('-');
            // dash > 8 requires at least one character before the eight date digits: a name with
            // one type digit and eight date digits has its dash at index 9, so substring(0, 1) is
            // the type. With the dash at 8 there is no prefix, and recType stays unset.
            if (type == 0 && dash > 8) {
                try {
                    info.setRecType(Integer.parseInt(file.getName().substring(0, dash - 8)));
                } catch (NumberFormatException e) {
                    // A non-numeric prefix leaves recType unset; the file is still listed.
                    e.printStackTrace();
                }
            }
            video_list.add(info);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is null when onCreate ended early because the camera was missing.
        if (adapter != null) {
            adapter.unRegister();
        }
    }
}
