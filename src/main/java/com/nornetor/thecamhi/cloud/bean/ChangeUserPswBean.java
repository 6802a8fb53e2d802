/*
 * Carries a password change for Api.ChangePwd: user name, old password, the new password entered
 * twice, and a date.
 */
package com.nornetor.thecamhi.cloud.bean;

public class ChangeUserPswBean {

    private String UserName;
    private String OldEncodePwd;
    private String NewEncodePwd;
    private String NewEncodePwdAgain;
    private String Date;

    /**
     * Arguments are positional Strings: user name, old, new, new again, then date. Both
     * new-password values are stored as given; nothing here checks that they match or that any
     * argument is non-null.
     */
    public ChangeUserPswBean(String userName, String oldEncodePwd, String newEncodePwd, String newEncodePwdAgain, String date) {
        UserName = userName;
        OldEncodePwd = oldEncodePwd;
        NewEncodePwd = newEncodePwd;
        NewEncodePwdAgain = newEncodePwdAgain;
        Date = date;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getOldEncodePwd() {
        return OldEncodePwd;
    }

    public void setOldEncodePwd(String OldEncodePwd) {
        this.OldEncodePwd = OldEncodePwd;
    }

    public String getNewEncodePwd() {
        return NewEncodePwd;
    }

    public void setNewEncodePwd(String NewEncodePwd) {
        this.NewEncodePwd = NewEncodePwd;
    }

    public String getNewEncodePwdAgain() {
        return NewEncodePwdAgain;
    }

    public void setNewEncodePwdAgain(String NewEncodePwdAgain) {
        this.NewEncodePwdAgain = NewEncodePwdAgain;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

}
