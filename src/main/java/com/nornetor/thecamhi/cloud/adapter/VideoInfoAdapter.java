/*
 * Backs a list of recorded camera videos: it binds each VideoInfo row and converts a row's file to
 * MP4 or copies it unchanged into the system album. getView fills each row and wires its transcode
 * button. By file extension, that button hands the file to the SubClickListener, opens a
 * conversion dialog or opens a copy dialog. Conversion runs in PlayLocal or in the camera's
 * mPlayOSS, and callbackplaylocal relays converter events as messages to mHandler, which drives a
 * progress popup and handles errors. The clicked row's folder (absolutePath) and the output file
 * (mConverFile) are fields shared by the click, dialog, callback and handler code, so a conversion
 * relies on its row's click having set them.
 */
package com.nornetor.thecamhi.cloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hichip.base.HiLog;
import com.hichip.callback.PlayLocalFileCallback;
import com.hichip.callback.PlayOSSFileCallback;
import com.hichip.sdk.PlayLocal;
import com.nornetor.R;
import com.nornetor.customview.dialog.NiftyDialogBuilder;
import com.nornetor.thecamhi.base.HiToast;
import com.nornetor.thecamhi.base.HiTools;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;
import com.nornetor.thecamhi.cloud.bean.VideoInfo;
import com.nornetor.thecamhi.utils.DialogUtilsAgreements;
import com.nornetor.thecamhi.utils.FileHelper;
import com.nornetor.thecamhi.utils.SharePreUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements both the local and the OSS callback interfaces, but only callbackplaylocal acts on
 * events; the other overrides have empty bodies.
 */
public class VideoInfoAdapter extends BaseAdapter implements
        PlayLocalFileCallback, PlayOSSFileCallback {
    private Context mContext;

    /**
     * Local converter created in the constructor and created again wherever it is found null;
     * getView and the transcode click register this adapter on it so its events reach
     * callbackplaylocal.
     */
    public PlayLocal mPlayLocal;
    //是否是删除模式
    private boolean isDeleteMode = false;
    // 创建一个List对象
    private List<VideoInfo> video_list = new ArrayList<VideoInfo>();
    /**
     * Timestamp of the first progress event of the current conversion, so progress counts from
     * zero; the transcode click resets it to 0 so a new conversion does not measure from an old
     * start.
     */
    private long mFirstTime = 0;
    /**
     * The hour field is the literal text "00", and only minutes and seconds come from the time
     * value. For example, 95 seconds formats as "00:01:35". It formats in GMT, so no zone offset
     * shifts a length of time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("00:mm:ss");
    public boolean mFragmentIsOnPause = false;
    private MyCamera mMycamera;
    private TextView mTvTransRote;
    private SeekBar mSeekBarTrans;
    /**
     * Folder of the file whose transcode button was last clicked; the dialogs and the delayed
     * ch26x start join it with the file name, so that click must set it before they run.
     */
    private String absolutePath;
    /**
     * Position of the highlighted row; the default -10 matches no position, so no row is
     * highlighted until setClickItemPosition is called.
     */
    private int clickPosition = -10;
    /**
     * Output file of the latest conversion; the completion callback saves it to the album, while a
     * parse error or a cancelled popup deletes it.
     */
    private File mConverFile;
    // 行点击事件接口
    private SubClickListener subClickListener;

    /**
     * When true the rows show cloud items: no download icon or transcode button, the start time
     * passed through formatTime, and the duration taken from the item's own length.
     */
    private boolean isListOSS = false;

    // 设置监听
    public void setsubClickListener(SubClickListener subClickListener) {
        HiLog.e(subClickListener + "");
        this.subClickListener = subClickListener;
    }

    public void SetListType(boolean isOSS) {
        this.isListOSS = isOSS;
        HiLog.e("" + isListOSS);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so getCount and getView see later
     * changes made to it.
     */
    public VideoInfoAdapter(Context mContext, List<VideoInfo> list, MyCamera mMycamera) {
        super();
        this.mContext = mContext;
        this.video_list = list;
        this.mMycamera = mMycamera;
        this.mPlayLocal = new PlayLocal();
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public int getCount() {
        return video_list.size();
    }

    @Override
    public Object getItem(int position) {
        return video_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setClickItemPosition(int position) {
        this.clickPosition = position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final String[] nameParts;
        final VideoInfo vi = video_list.get(position);
        if (vi == null) {
            return null;
        }

        // View-holder pattern: a recycled row carries its looked-up children in its tag, so
        // findViewById runs only when a row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_video_local_cloud, null);
            holder = new ViewHolder();
            holder.cb_check = convertView.findViewById(R.id.cb_check);
            holder.txt_time = convertView.findViewById(R.id.txt_time);

            holder.iv_thumbnail = convertView.findViewById(R.id.iv_thumbnail);
            holder.iv_icon_download = convertView.findViewById(R.id.iv_icon_download);
            holder.size = convertView.findViewById(R.id.txt_size);
            holder.rl_transcoding = convertView.findViewById(R.id.rl_transcoding);
            holder.tv_video_type = convertView.findViewById(R.id.tv_video_type);
            holder.rl_root_view = convertView.findViewById(R.id.rl_root_view);
            holder.tv_video_duration = convertView.findViewById(R.id.tv_video_duration);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cb_check.setChecked(vi.isChecked());
        holder.iv_icon_download.setVisibility(vi.getType() == 1 ? View.GONE : View.VISIBLE);

        // Cloud lists hide the download icon and the transcode button; in other lists the icon
        // shows only for items whose type is not 1.
        if (isListOSS) {
            holder.iv_icon_download.setVisibility(View.GONE);
            holder.rl_transcoding.setVisibility(View.GONE); // 设置转码按钮不可见
        } else {
            holder.iv_icon_download.setVisibility(vi.getType() == 1 ? View.GONE : View.VISIBLE);
        }

        final String videoname;

        // 不是远程视频，（是本地视频）
        if (vi.getType() == 1) {
            // Type 1 items load their thumbnail from the snapshot folder, keyed by the file name
            // up to its first dot, so "clip.avi" looks for "clip". Glide shows the online drawable
            // if that load fails.
            String[] strings = vi.getFilename().split("\\.");
            File fileSnapshotLocalRecord = new File(HiDataValue.getPathCameraLocalRecordSnapShot(mMycamera.getUid(), mContext) + strings[0]);
            Glide.with(mContext).load(fileSnapshotLocalRecord).error(R.drawable.online).into(holder.iv_thumbnail);
            // videoname is the file's full path on disk, in the local-record folder here and in
            // the online-download folder for other types; the duration lookup below reads it.
            videoname = HiDataValue.getPathCameraVideoLocalRecord(mMycamera.getUid(), mContext) + vi.getFilename();

            holder.tv_video_type.setText(mContext.getString(R.string.title_search_video));
            if (isListOSS) {
                holder.tv_video_type.setTextColor(mContext.getResources().getColor(R.color.color_connecting));
            } else {
                holder.tv_video_type.setTextColor(mContext.getResources().getColor(R.color.font_normal));
            }
        } else {
            // Other item types get a fixed thumbnail, and their path points into the
            // online-download folder.
            holder.iv_thumbnail.setImageResource(R.drawable.online);
            videoname = HiDataValue.getPathCameraVideoOnLineDownLoad(mMycamera.getUid(), mContext) + vi.getFilename();
            nameParts = vi.getFilename().split("\\.");
            // The label index is read from the "cache" preferences under the file's base name. It
            // is used only when recType is 0 and the index is 0 to 3, and otherwise index 3 is
            // shown; recType 1 and 2 fix the index at 2 and 3, and recType 3 clears the label.
            int type = SharePreUtils.getInt("cache", mContext, nameParts[0]);
            String[] typeNames = mContext.getResources().getStringArray(R.array.online_recording_type);
            switch (vi.getRecType()) {
                case 0:
                    if (type >= 0 && type <= 3) {
                        holder.tv_video_type.setText(typeNames[type]);
                        holder.tv_video_type.setTextColor(mContext.getResources().getColor(R.color.font_normal));
                    } else {
                        holder.tv_video_type.setText(typeNames[3]);
                        holder.tv_video_type.setTextColor(mContext.getResources().getColor(R.color.font_normal));
                    }
                    break;
                case 1:
                    holder.tv_video_type.setText(typeNames[2]);
                    holder.tv_video_type.setTextColor(mContext.getResources().getColor(R.color.color_pass_word));
                    break;
                case 2:
                    holder.tv_video_type.setText(typeNames[3]);
                    holder.tv_video_type.setTextColor(mContext.getResources().getColor(R.color.color_connecting));
                    break;
                case 3:
                    holder.tv_video_type.setText("");
                    break;
            }
        }

        if (isListOSS) {
            // Cloud items carry their length in seconds, multiplied by 1000 for the Date that sdf
            // formats; 95 becomes 95000 ms and shows as 00:01:35. A null or non-positive length
            // leaves the field as it was.
            if (vi.getTimeLength() != null && Integer.parseInt(vi.getTimeLength()) > 0) {
                Date videoTime = new Date(Integer.parseInt(vi.getTimeLength()) * 1000);
                if (videoTime.getTime() > 0) {
                    holder.tv_video_duration.setText(sdf.format(videoTime));
                } else {
                    holder.tv_video_duration.setText("00:00:00");
                }
            }
        } else {
            // Paths containing ch26x are measured by the camera's mPlayOSS and other paths by
            // PlayLocal. Each result is treated as seconds and multiplied by 1000, and a result of
            // 0 or less shows 00:00:00.
            if (videoname.contains("ch26x")) {
                if (mMycamera.mPlayOSS != null) {
                    Date videoTime = new Date(mMycamera.mPlayOSS.GetFileTime(videoname) * 1000);
                    if (videoTime.getTime() > 0) {
                        holder.tv_video_duration.setText(sdf.format(videoTime));
                    } else {
                        holder.tv_video_duration.setText("00:00:00");
                    }
                }
            } else {
                if (mPlayLocal == null) {
                    mPlayLocal = new PlayLocal();
                }
                mPlayLocal.registerPlayLocalStateListener(this);
                Date videoTime = new Date(mPlayLocal.GetFileTime(videoname) * 1000);
                if (videoTime.getTime() > 0) {
                    holder.tv_video_duration.setText(sdf.format(videoTime));
                } else {
                    holder.tv_video_duration.setText("00:00:00");
                }
            }
        }


        holder.cb_check.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);

        // Cloud start times are raw names that formatTime rewrites as a time range, while local
        // items show start_time as stored.
        if (isListOSS) {
            holder.txt_time.setText(formatTime(vi.start_time));
        } else {
            holder.txt_time.setText(vi.start_time);
        }

        // 设置视频的大小
        holder.size.setText(HiTools.formetFileSize(vi.fileLen));
        // Dot-separated parts of the file name. The click handler picks its action from
        // strings[1], the text between the first and second dot, and does nothing for a name
        // without a dot.
        String[] strings = vi.filename.split("\\.");

        //转码
        holder.rl_transcoding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the progress base so the first event of the next conversion becomes its
                // zero point.
                mFirstTime = 0;

                HiLog.e("" + vi.filename);
                if (strings.length > 1) {
                    HiLog.e("" + strings[1]);

                    // ch26x files are not converted here: the listener receives the view, the item
                    // type, the file name and action 0.
                    if ("ch26x".equalsIgnoreCase(strings[1])) {
                        HiLog.e("");
                        if (subClickListener != null) {
                            HiLog.e("");
                            subClickListener.OntopicClickListener(v, vi.getType(), vi.filename, 0);
                        }
                        //实现列表播放接口
                    } else if ("h264".equalsIgnoreCase(strings[1]) || "avi".equalsIgnoreCase(strings[1]) || "h265".equalsIgnoreCase(strings[1]) || "ch26x".equalsIgnoreCase(strings[1])) {
                        // For conversion, type 0 reads from the online-download folder and every
                        // other type from the local-record folder.
                        if (vi.getType() == 0) {
                            absolutePath = HiDataValue.getPathCameraVideoOnLineDownLoad(mMycamera.getUid(), mContext);
                        } else {
                            absolutePath = HiDataValue.getPathCameraVideoLocalRecord(mMycamera.getUid(), mContext);
                        }
                        // Registration routes the converter's start, progress and done events to
                        // callbackplaylocal, which opens and updates the progress popup.
                        if (mPlayLocal != null) {
                            mPlayLocal.registerPlayLocalStateListener(VideoInfoAdapter.this);
                        }
                        HiLog.e("");
                        transDialogshow(vi);
                    } else {
                        // Any other extension is copied rather than converted; here type 1 reads
                        // from the local-record folder and every other type from the
                        // online-download folder.
                        if (vi.getType() == 1) {
                            absolutePath = HiDataValue.getPathCameraVideoLocalRecord(mMycamera.getUid(), mContext);
                        } else {
                            absolutePath = HiDataValue.getPathCameraVideoOnLineDownLoad(mMycamera.getUid(), mContext);
                        }
                        HiLog.e("");
                        DumpDialogshow(vi);
                    }
                }
            }
        });

        //设置点击行背景色改变
        if (clickPosition == position) {
            // The highlighted row gets a light tint with a low alpha byte; every other row is set
            // back to white because recycled views keep their last background.
            holder.rl_root_view.setBackgroundColor(Color.parseColor("#1746A8E8"));
        } else {
            holder.rl_root_view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        return convertView;
    }

    // 转换时间
    private String formatTime(String time) {
        // Turns a name such as "rec-120000_123015.rec" into "12:00:00 - 12:30:15". The part after
        // the first dash is split at the underscore, the .rec or .hx suffix is cut from the end
        // time, and a colon goes in after the second and fourth digit of each time.
        String timeStart = "";                     //截取时间的开始时间
        String timeEnd = "";                       //截取时间的结束时间
        String currentTime = "";
        if (time == null) return currentTime;     //判断string是否为空，为空直接返回空字符串
        String[] StringsTime = time.split("-");     //将string通过"-"进行分离出来时间的两部分

        if (StringsTime[1] != null) {
            StringBuilder startbuilder;
            StringBuilder endbuilder;
            try {
                String[] SplitTime = StringsTime[1].split("_");    //将时间段按照"_"进行分离出来开始和结束时间
                timeStart = SplitTime[0];                    //获取开始时间

                // An end part with neither suffix leaves timeEnd empty; inserting a colon into it
                // then throws, and the catch returns an empty string.
                if (SplitTime[1].endsWith(".rec")) {
                    timeEnd = SplitTime[1].substring(0, SplitTime[1].length() - 4);    //获取.rec格式结束时间截取的结束时间
                } else if (SplitTime[1].endsWith(".hx")) {
                    timeEnd = SplitTime[1].substring(0, SplitTime[1].length() - 3);    //获取.hx格式结束时间截取的结束时间
                }

                if (timeStart == null) {
                    return currentTime;                   //判断开始时间是否为空，为空直接返回空字符串
                } else {
                    startbuilder = new StringBuilder(timeStart);
                    startbuilder.insert(2, ":");
                    startbuilder.insert(5, ":");          //对时间格式进行转化

                    endbuilder = new StringBuilder(timeEnd);
                    endbuilder.insert(2, ":");
                    endbuilder.insert(5, ":");          //对时间格式进行转化
                    timeEnd = endbuilder.toString();
                }

                currentTime = startbuilder.toString() + " - " + timeEnd;
                return currentTime;               //返回转换好的时间

            } catch (Exception e) {
                e.printStackTrace();
            }

            return currentTime;
        }
        return currentTime;
    }

    /**
     * Asks before converting to MP4. On confirm, and only when external storage is present, the
     * output is the name before the first dot plus ".mp4" in the camera's folder under the convert
     * path. If that file exists the user is told it was already converted; otherwise it is created
     * empty and a converter writes into it.
     */
    protected void transDialogshow(final VideoInfo vi) {
        new DialogUtilsAgreements(mContext).title(mContext.getString(R.string.video_convert)).message(
                        mContext.getString(R.string.tips_about_video_vonert))
                .setCancelable(true).sureText(mContext.getString(R.string.sure)).cancelText(mContext.getString(R.string.cancel)).setSureOnClickListener(v -> {
                    //转码
                    HiLog.e(vi.filename + "");
                    if (HiTools.isSDCardExist()) {
                        String[] nameParts = vi.filename.split("\\.");
                        File convertDir = new File(HiDataValue.getConvertPath(mContext) + mMycamera.getUid() + "/");
                        if (!convertDir.exists()) {
                            convertDir.mkdirs();
                        }
                        this.savepath = (convertDir.getAbsolutePath() + "/" + nameParts[0] + ".mp4");
                        Log.e("==tedu77", savepath);
                        mConverFile = new File(convertDir.getAbsolutePath() + "/" + nameParts[0] + ".mp4");
                        HiLog.e("" + mConverFile);
                        if (!mConverFile.exists()) {
                            try {
                                mConverFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            HiLog.e(vi.filename);
                            // Names containing ch26x go to the camera's mPlayOSS through message
                            // 131073, sent one second later. Other files start converting in
                            // PlayLocal at once, and a new instance is registered first if there
                            // is none.
                            if (vi.filename.contains("ch26x")) {
                                Message amsg = Message.obtain();
                                amsg.what = 131073;
                                amsg.obj = vi;
                                mHandler.sendMessageDelayed(amsg, 1000);
                            } else {
                                if (mPlayLocal != null) {
                                    mPlayLocal.Start2Mp4(absolutePath + vi.filename, mConverFile.getAbsolutePath());
                                } else {
                                    mPlayLocal = new PlayLocal();
                                    mPlayLocal.registerPlayLocalStateListener(this);
                                    mPlayLocal.Start2Mp4(absolutePath + vi.filename, mConverFile.getAbsolutePath());
                                }
                            }
                        } else {
                            HiToast.showToast(mContext, mContext.getString(R.string.file_alearly_convert));
                        }
                    }
                }
        ).build().show();
    }

    /**
     * Asks before copying the file unchanged into the camera's convert folder under its own name.
     * When storage is present and a copy is already there, it is reported instead of copied again.
     * Otherwise a background thread copies the file and posts message 2184, so the album save runs
     * on the handler's thread.
     */
    protected void DumpDialogshow(final VideoInfo vi) {
        final NiftyDialogBuilder dialog = NiftyDialogBuilder.getInstance(mContext);
        dialog.isCancelable(false)
                .withTitle(mContext.getString(R.string.to_album))
                .withMessage(mContext.getString(R.string.tint_to_album))
                .withButton1Text(mContext.getString(R.string.cancel))
                .withButton2Text(mContext.getString(R.string.sure))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).setButton2Click(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                final File newfile = new File(HiDataValue.getConvertPath(mContext) + mMycamera.getUid() + "/", vi.filename);
                if (HiTools.isSDCardExist() && newfile.exists()) {
                    HiToast.showToast(mContext, mContext.getString(R.string.file_alearly_convert));
                } else {
                    if (!newfile.getParentFile().exists()) {
                        newfile.getParentFile().mkdirs();
                    }
                    if (newfile.isFile() && newfile.exists()) {
                        newfile.delete();
                    }
                    // The copy runs off the UI thread and reports back only through mHandler.
                    new Thread() {
                        public void run() {
                            copyFile(absolutePath + vi.filename, newfile.getAbsolutePath());
                            Message msg = Message.obtain();
                            msg.obj = newfile;
                            msg.what = 2184;
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                }
            }
        });
        dialog.show();
    }

    /**
     * Byte-for-byte copy that does nothing when oldPath does not exist. An error is printed and
     * the partial copy deleted, so callers see a failure as a missing file.
     */
    public void copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ((byteread = inStream.read(buffer)) != -1) {
                        fs.write(buffer, 0, byteread);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(newPath).delete();
        }
    }

    /**
     * Detaches this adapter from PlayLocal and stops any local conversion in progress; the
     * camera's mPlayOSS is not touched here.
     */
    public void unRegister() {
        if (mPlayLocal != null) {
            mPlayLocal.unregisterPlayLocalStateListener(this);
            mPlayLocal.Stop2Mp4();
        }
    }

    /**
     * Receives row actions that the adapter does not handle itself; the only call here passes the
     * row view, the item type, the file name and action 0 for ch26x files.
     */
    public interface SubClickListener {
        void OntopicClickListener(View v, int type, String vname, int action);
    }

    /**
     * Child views of one row, stored in the row's tag so getView can reuse them.
     */
    public final class ViewHolder {
        public CheckBox cb_check;
        public TextView txt_time;
        public ImageView iv_thumbnail;
        public ImageView iv_icon_download;
        public TextView size;
        public RelativeLayout rl_transcoding;
        public TextView tv_video_type, tv_video_duration;
        public LinearLayout rl_root_view; //点击的父布局
    }

    /**
     * Converter events are relayed to mHandler as messages with the same codes: 10 start, 12
     * progress, 13 done, -11 parse error. UI changes then happen on the handler's thread and not
     * inside the callback.
     */
    @Override
    public void callbackplaylocal(int Sessionid, int nChannel, int nLength, long nTimestamp, int nFrameType, int what) {
        Message message = Message.obtain();
        switch (what) {
            case 10:
                message.what = 10;
                message.arg1 = nLength;
                mHandler.sendMessage(message);
                break;
            case 12:
                // Progress is the distance from the first progress timestamp: with a first value
                // of 5000 and a current value of 35000, arg1 is 30000, and arg2 carries the total
                // length.
                if (mFirstTime == 0) {
                    mFirstTime = nTimestamp;
                }
                int currentLength = (int) (nTimestamp - mFirstTime);
                message.what = 12;
                message.arg1 = currentLength;
                message.arg2 = nLength;
                mHandler.sendMessage(message);
                break;
            case 13:
                // On completion both converters are stopped, the popup is told through message 13,
                // and the output is saved to the album inside the callback itself.
                if (mPlayLocal != null) {
                    mPlayLocal.Stop2Mp4();
                }
                if (mMycamera.mPlayOSS != null) {
                    mMycamera.mPlayOSS.Stop2Mp4();
                }

                mHandler.sendEmptyMessage(13);
                HiLog.e("" + mConverFile);
                if (mConverFile != null) {
                    FileHelper.saveVideoToSystemAlbum(mConverFile, mContext);
                }
                break;
            //parse decode error;
            case -11:
                mHandler.sendEmptyMessage(-11);
                break;
        }
    }

    /**
     * Built with the default constructor, so messages run on the Looper of the thread that created
     * the adapter; every popup and toast update goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // parse error
                case -11:
                    HiToast.showToast(mContext, mContext.getString(R.string.data_parsing_error));
                    if (mConverFile != null && mConverFile.exists()) {
                        mConverFile.delete();
                    }
                    break;
                case 10:
                    // 开始转码
                    showTransPupwindow(msg.arg1);
                    break;
                case 12:
                    // 开始转码,更新进度
                    int curlength = msg.arg1;
                    // arg1 is in milliseconds and arg2 in seconds, so 30000 ms of 60 s gives
                    // 30000/1000/60*100 = 50%. Values of 100 or more are not shown, because
                    // message 13 writes 100%. The seek bar takes milliseconds, which matches the
                    // maximum set in showTransPupwindow.
                    int percent = (int) Math.round(((double) msg.arg1 / 1000 / msg.arg2) * 100);
                    if (percent < 100) {
                        mTvTransRote.setText(percent + "%");
                    }
                    mSeekBarTrans.setProgress(curlength);
                    break;
                case 13:
                    mTvTransRote.setText("100%");
                    // Changing the button to the finish text tells the popup's dismiss listener
                    // that the output is complete and must be kept.
                    mTvCancel.setText(mContext.getString(R.string.finish));
                    break;
                // Deferred ch26x start: absolutePath and mConverFile are read when this message
                // runs, not when it was sent.
                case 131073:
                    VideoInfo vi = (VideoInfo) msg.obj;
                    if (mMycamera.mPlayOSS != null) {
                        mMycamera.mPlayOSS.Start2Mp4(absolutePath + vi.filename, mConverFile.getAbsolutePath());
                    }
                    break;
                case 2184:
                    File f = (File) msg.obj;
                    // copyFile leaves no file when the source is missing or the copy throws. This
                    // check keeps a missing file from being added to the album or reported as a
                    // success.
                    if (f != null && f.exists() && f.isFile()) {
                        FileHelper.saveVideoToSystemAlbum(f, mContext);
                        HiToast.showToast(mContext, mContext.getString(R.string.success_to_album));
                    }
                    break;
            }
        }

    };
    /**
     * Close button of the progress popup. Its text also records state: the cancel string while a
     * conversion runs and the finish string after message 13.
     */
    private TextView mTvCancel;
    /**
     * Output path of the last confirmed conversion; it is only written to the log.
     */
    private String savepath;

    /**
     * Opens a full-screen, focusable progress popup for a conversion whose length is in seconds.
     * It points mTvCancel, mTvTransRote and mSeekBarTrans at the popup's views, which messages 12
     * and 13 later update.
     */
    private void showTransPupwindow(int length) {
        final View view = View.inflate(mContext, R.layout.dialog_trans_pro, null);
        final PopupWindow mPopupWindow = new PopupWindow(view);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 转码未完成时关闭则停止转码并删除未完成的文件
                if (mContext.getString(R.string.cancel).equals(mTvCancel.getText().toString())) {
                    if (mPlayLocal != null) {
                        mPlayLocal.Stop2Mp4();
                    }
                    if (mMycamera.mPlayOSS != null) {
                        mMycamera.mPlayOSS.Stop2Mp4();
                    }

                    Log.e("==tedu", (mConverFile == null) + "::" + savepath);
                    if (mConverFile != null && mConverFile.exists()) {
                        mConverFile.delete();
                    }
                }
            }
        });
        mTvTransRote = view.findViewById(R.id.rate_loading_trances);
        mSeekBarTrans = view.findViewById(R.id.sb_transd_video);
        // The maximum is in milliseconds so that it matches the elapsed values set by message 12;
        // a length of 60 gives 60000.
        mSeekBarTrans.setMax(length * 1000);
    }


    /**
     * Extended playback events and the OSS download, data and request events below are ignored;
     * conversion state arrives only through callbackplaylocal.
     */
    @Override
    public void callbackplaylocalExt(int width, int height, int fileTimeSec, long playMs, long timestampMs, int frames, int state, String path) {

    }

    @Override
    public void CallBackOSSDownLoad(int state, int cur, int total, String name) {

    }

    @Override
    public void CallBackOSSDownLoadExt(int state, long cur, long total, String name) {

    }

    @Override
    public void callbackOSSData(int type, byte[] data, int len, int headLen, int dataLen, int timestamp, int fileLen, int status, String name) {

    }

    @Override
    public void callbackOSSReq(String uid, int what, int errType, int errCode, String token) {

    }

    @Override
    public void callbackOSSOCloudReq(String uid, int ext, int checkCode, int errType, int errCode, String token) {

    }
}
