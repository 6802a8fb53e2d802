/*
 * Holds a token, UUID and date set together by the three-argument constructor, each with a getter
 * and setter.
 */
package com.nornetor.thecamhi.cloud.bean;

public class UnbindDevBean {
    private String Token;
    private String UUID;
    private String Date;

    public UnbindDevBean(String token, String UUID, String date) {
        Token = token;
        // this. is needed because the parameter UUID has the same name as the field and would
        // otherwise be assigned to itself.
        this.UUID = UUID;
        Date = date;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
