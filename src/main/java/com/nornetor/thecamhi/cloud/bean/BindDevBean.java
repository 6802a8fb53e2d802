/*
 * Describes one device: its UUID, login name and password, display name, brand, description, video
 * and audio code strings, resolution, actions, six filter slots and a date, plus a token.
 * Api.DvBind sends it as the request body, and DevInfo reuses it as the element type of the device
 * list that Api.DvList returns. Every field is a nullable String with no validation, and the class
 * only stores and returns values.
 */
package com.nornetor.thecamhi.cloud.bean;

public class BindDevBean {

    private String Token;
    private String UUID;
    private String LoginName;
    private String LoginPwd;
    private String DeviceName;
    private String Brand;
    private String Description;
    private String VideoCode;
    private String AudioCode;
    private String Resolution;
    private String Actions;
    /**
     * The six filter fields are stored and returned independently; nothing here relates them to
     * each other.
     */
    private String Filter0;
    private String Filter1;
    private String Filter2;
    private String Filter3;
    private String Filter4;
    private String Filter5;
    private String Date;

    /**
     * All 18 arguments are Strings taken by position, so swapping two of them still compiles and
     * silently stores each value in the wrong field. The order is token, UUID, login name, login
     * password, device name, brand, description, video code, audio code, resolution, actions,
     * filter0 to filter5, then date. No argument is checked, so nulls are stored as given.
     */
    public BindDevBean(String token, String UUID, String loginName, String loginPwd, String deviceName, String brand, String description, String videoCode, String audioCode, String resolution, String actions, String filter0, String filter1, String filter2, String filter3, String filter4, String filter5, String date) {
        Token = token;
        // Only UUID needs the this. prefix, because its parameter has the same name and a bare
        // assignment would assign the parameter to itself.
        this.UUID = UUID;
        LoginName = loginName;
        LoginPwd = loginPwd;
        DeviceName = deviceName;
        Brand = brand;
        Description = description;
        VideoCode = videoCode;
        AudioCode = audioCode;
        Resolution = resolution;
        Actions = actions;
        Filter0 = filter0;
        Filter1 = filter1;
        Filter2 = filter2;
        Filter3 = filter3;
        Filter4 = filter4;
        Filter5 = filter5;
        Date = date;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getLoginName() {
        return LoginName;
    }

    public void setLoginName(String LoginName) {
        this.LoginName = LoginName;
    }

    public String getLoginPwd() {
        return LoginPwd;
    }

    public void setLoginPwd(String LoginPwd) {
        this.LoginPwd = LoginPwd;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String Brand) {
        this.Brand = Brand;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getVideoCode() {
        return VideoCode;
    }

    public void setVideoCode(String VideoCode) {
        this.VideoCode = VideoCode;
    }

    public String getAudioCode() {
        return AudioCode;
    }

    public void setAudioCode(String AudioCode) {
        this.AudioCode = AudioCode;
    }

    public String getResolution() {
        return Resolution;
    }

    public void setResolution(String Resolution) {
        this.Resolution = Resolution;
    }

    public String getActions() {
        return Actions;
    }

    public void setActions(String Actions) {
        this.Actions = Actions;
    }

    public String getFilter0() {
        return Filter0;
    }

    public void setFilter0(String Filter0) {
        this.Filter0 = Filter0;
    }

    public String getFilter1() {
        return Filter1;
    }

    public void setFilter1(String Filter1) {
        this.Filter1 = Filter1;
    }

    public String getFilter2() {
        return Filter2;
    }

    public void setFilter2(String Filter2) {
        this.Filter2 = Filter2;
    }

    public String getFilter3() {
        return Filter3;
    }

    public void setFilter3(String Filter3) {
        this.Filter3 = Filter3;
    }

    public String getFilter4() {
        return Filter4;
    }

    public void setFilter4(String Filter4) {
        this.Filter4 = Filter4;
    }

    public String getFilter5() {
        return Filter5;
    }

    public void setFilter5(String Filter5) {
        this.Filter5 = Filter5;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    /**
     * Prints every field in declaration order, LoginPwd and Token included; a null field prints as
     * null.
     */
    @Override
    public String toString() {
        return "BindDevBean{" +
                "Token='" + Token + '\'' +
                ", UUID='" + UUID + '\'' +
                ", LoginName='" + LoginName + '\'' +
                ", LoginPwd='" + LoginPwd + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", Brand='" + Brand + '\'' +
                ", Description='" + Description + '\'' +
                ", VideoCode='" + VideoCode + '\'' +
                ", AudioCode='" + AudioCode + '\'' +
                ", Resolution='" + Resolution + '\'' +
                ", Actions='" + Actions + '\'' +
                ", Filter0='" + Filter0 + '\'' +
                ", Filter1='" + Filter1 + '\'' +
                ", Filter2='" + Filter2 + '\'' +
                ", Filter3='" + Filter3 + '\'' +
                ", Filter4='" + Filter4 + '\'' +
                ", Filter5='" + Filter5 + '\'' +
                ", Date='" + Date + '\'' +
                '}';
    }
}
