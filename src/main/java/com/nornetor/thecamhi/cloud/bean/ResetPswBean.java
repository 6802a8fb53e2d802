/*
 * Holds a user name, a new encoded password and its repeat, a check code and a date, all set by
 * the five-argument constructor.
 */
package com.nornetor.thecamhi.cloud.bean;

public class ResetPswBean {
    private String UserName;

    public ResetPswBean(String userName, String newEncodePwd, String newEncodePwdAgin, String checkCode, String date) {
        UserName = userName;
        NewEncodePwd = newEncodePwd;
        // newEncodePwdAgin is stored in NewEncodePwdAgain, the field behind getNewEncodePwdAgin
        // and setNewEncodePwdAgin; no check is made that it equals NewEncodePwd.
        NewEncodePwdAgain = newEncodePwdAgin;
        CheckCode = checkCode;
        Date = date;
    }

    private String NewEncodePwd;
    private String NewEncodePwdAgain;
    private String CheckCode;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Declared after its accessors, it is still set by the constructor and can be changed later
     * only through setDate.
     */
    private String Date;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNewEncodePwd() {
        return NewEncodePwd;
    }

    public void setNewEncodePwd(String newEncodePwd) {
        NewEncodePwd = newEncodePwd;
    }

    public String getNewEncodePwdAgin() {
        return NewEncodePwdAgain;
    }

    public void setNewEncodePwdAgin(String newEncodePwdAgin) {
        NewEncodePwdAgain = newEncodePwdAgin;
    }

    public String getCheckCode() {
        return CheckCode;
    }

    public void setCheckCode(String checkCode) {
        CheckCode = checkCode;
    }

}
