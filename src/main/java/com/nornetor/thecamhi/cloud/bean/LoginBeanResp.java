/*
 * Holds a user id, user name, two token strings and a date, each with a getter and setter. Nothing
 * links UserToken to Token, so each must be set and read on its own.
 */
package com.nornetor.thecamhi.cloud.bean;

public class LoginBeanResp {
    /**
     * An int, so it reads 0 until setUserId is called, while the string fields read null.
     */
    private int UserId;
    private String UserName;
    private String UserToken;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    private String Token;
    private String Date;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserToken() {
        return UserToken;
    }

    @Override
    public String toString() {
        // Lists all five fields in declaration order; ints print bare and strings print inside
        // quotes.
        return "LoginBeanResp{" +
                "UserId=" + UserId +
                ", UserName='" + UserName + '\'' +
                ", UserToken='" + UserToken + '\'' +
                ", Token='" + Token + '\'' +
                ", Date='" + Date + '\'' +
                '}';
    }

    public void setUserToken(String userToken) {
        UserToken = userToken;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
