package com.nornetor.thecamhi.cloud.bean;

/**
 * One video file of a camera: a cloud recording (CloudPlaybackActivity), a downloaded recording
 * (type 0) or a local recording (type 1) in VideoLocalActivity.
 */
public class VideoInfo {
    /** The cloud object name ("uid/yyyyMMdd/recType/HHmmss_HHmmss.rec") or the local file name. */
    public String filename;
    /** Size in bytes. */
    public int fileLen;
    /** Cloud: "yyyyMMdd-HHmmss_HHmmss.rec"; local: "yyyy-MM-dd HH:mm:ss". */
    public String start_time;
    private final int type;
    private int recType;
    private String timeLength;
    private int time;
    private long startTime;
    private long endTime;
    private boolean checked;

    public VideoInfo(int type) {
        this.type = type;
    }

    /** 0 a cloud or downloaded recording, 1 a local recording. */
    public int getType() {
        return type;
    }

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    /** The length in whole seconds, as text. */
    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public void setFileLen(int fileLen) {
        this.fileLen = fileLen;
    }

    /** The start as ms of the day. */
    public void setTime(int time) {
        this.time = time;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isChecked() {
        return checked;
    }
}
