/*
 * Bundles a user name, an encoded password and a date as strings, filled by the three-argument
 * constructor. There is no no-argument constructor, so every instance starts with all three values
 * supplied.
 */
package com.nornetor.thecamhi.cloud.bean;

public class LoginBean {
    private String UserName;
    private String UserEncodePwd;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    private String Date;

    public LoginBean(String userName, String userEncodePwd, String date) {
        UserName = userName;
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

    @Override
    public String toString() {
        // Prints every field, the encoded password included, exactly as stored, with null strings
        // shown as null inside the quotes.
        return "LoginBean{" +
                "UserName='" + UserName + '\'' +
                ", UserEncodePwd='" + UserEncodePwd + '\'' +
                ", Date='" + Date + '\'' +
                '}';
    }
}
