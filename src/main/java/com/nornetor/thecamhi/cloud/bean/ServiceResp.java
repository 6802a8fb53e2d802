/*
 * Describes a service record: user token, UUID, IPCID, start and end dates, YunServerNo, a video
 * save-days count, a description, five filter strings and a date. Every field is private with a
 * plain getter and setter. The fields are declared in three separate places in the class, which
 * has no effect on how they behave. toString prints all fourteen of them in one line.
 */
package com.nornetor.thecamhi.cloud.bean;

public class ServiceResp {
    private String UserToken;
    private String UUID;

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    private String IPCID;

    public String getIPCID() {
        return IPCID;
    }

    public void setIPCID(String IPCID) {
        this.IPCID = IPCID;
    }
    /**
     * StartDate and EndDate are kept as strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getYunServerNo() {
        return YunServerNo;
    }

    public void setYunServerNo(String yunServerNo) {
        YunServerNo = yunServerNo;
    }

    /**
     * An int, so it reads 0 until set, unlike the string fields, which read null.
     */
    public int getVideoSaveDays() {
        return VideoSaveDays;
    }

    public void setVideoSaveDays(int videoSaveDays) {
        VideoSaveDays = videoSaveDays;
    }

    public String getServiceDesc() {
        return ServiceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        ServiceDesc = serviceDesc;
    }

    /**
     * Filter0 to Filter4 are five independent strings with no shared logic; each is read and
     * written only through its own accessor pair.
     */
    public String getFilter0() {
        return Filter0;
    }

    public void setFilter0(String filter0) {
        Filter0 = filter0;
    }

    public String getFilter1() {
        return Filter1;
    }

    public void setFilter1(String filter1) {
        Filter1 = filter1;
    }

    public String getFilter2() {
        return Filter2;
    }

    public void setFilter2(String filter2) {
        Filter2 = filter2;
    }

    public String getFilter3() {
        return Filter3;
    }

    public void setFilter3(String filter3) {
        Filter3 = filter3;
    }

    public String getFilter4() {
        return Filter4;
    }

    public void setFilter4(String filter4) {
        Filter4 = filter4;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    private String StartDate;
    private String EndDate;
    private String YunServerNo;
    private int VideoSaveDays;
    private String ServiceDesc;
    private String Filter0;

    @Override
    public String toString() {
        // Nulls print as 'null' inside the quotes, and VideoSaveDays prints as a bare number.
        return "ServiceResp{" +
                "UserToken='" + UserToken + '\'' +
                ", UUID='" + UUID + '\'' +
                ", IPCID='" + IPCID + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", YunServerNo='" + YunServerNo + '\'' +
                ", VideoSaveDays=" + VideoSaveDays +
                ", ServiceDesc='" + ServiceDesc + '\'' +
                ", Filter0='" + Filter0 + '\'' +
                ", Filter1='" + Filter1 + '\'' +
                ", Filter2='" + Filter2 + '\'' +
                ", Filter3='" + Filter3 + '\'' +
                ", Filter4='" + Filter4 + '\'' +
                ", Date='" + Date + '\'' +
                '}';
    }

    /**
     * The remaining four filters and Date are declared after toString, yet toString still reads
     * them, since field position within the class does not matter.
     */
    private String Filter1;
    private String Filter2;
    private String Filter3;
    private String Filter4;
    private String Date;


}
