/*
 * Holds a user name, an encoded password and a date as strings, set by the constructor and
 * replaceable through setters.
 */
package com.nornetor.thecamhi.cloud.bean;

public class UserdelBean {
    private String UserName;
    private String UserEncodePwd;
    private String Date;

    public UserdelBean(String registerAccount, String userEncodePwd, String date) {
        // The constructor's registerAccount argument becomes UserName, which getUserName reads
        // back.
        UserName = registerAccount;
        UserEncodePwd = userEncodePwd;
        Date = date;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserEncodePwd() {
        return UserEncodePwd;
    }

    public void setUserEncodePwd(String userEncodePwd) {
        UserEncodePwd = userEncodePwd;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
