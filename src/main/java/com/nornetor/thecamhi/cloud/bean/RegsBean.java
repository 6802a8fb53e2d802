/*
 * Gathers a token, user name, encoded password, its repeat, a check code and a date as strings,
 * all supplied by the six-argument constructor.
 */
package com.nornetor.thecamhi.cloud.bean;

public class RegsBean {
    private String Token;

    public RegsBean(String token, String userName, String userEncodePwd, String userEncodePwdAgin, String checkCode, String date) {
        // Nothing here compares the two passwords; both are stored as passed.
        Token = token;
        UserName = userName;
        UserEncodePwd = userEncodePwd;
        // The userEncodePwdAgin argument is stored in UserEncodePwdAgain, which
        // getUserEncodePwdAgin and setUserEncodePwdAgin read and write.
        UserEncodePwdAgain = userEncodePwdAgin;
        CheckCode = checkCode;
        Date = date;
    }

    private String UserName;
    private String UserEncodePwd;
    private String UserEncodePwdAgain;
    private String CheckCode;
    /**
     * Set only through the constructor; the class has no getter or setter for it.
     */
    private String Date;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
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

    public String getUserEncodePwdAgin() {
        return UserEncodePwdAgain;
    }

    public void setUserEncodePwdAgin(String userEncodePwdAgin) {
        UserEncodePwdAgain = userEncodePwdAgin;
    }


    public String getCheckCode() {
        return CheckCode;
    }

    public void setCheckCode(String checkCode) {
        CheckCode = checkCode;
    }


}
