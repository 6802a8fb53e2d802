/*
 * Holds a generic reply envelope: a numeric code, a message, timeout and date strings, and an
 * untyped payload, with plain accessors and a toString that prints all five.
 */
package com.nornetor.thecamhi.cloud.api;

public class BaseEntity {

    private int Code;
    private String Msg;
    private String Timeout;
    private Object Package;
    private String Date;

    public String getTimeout() {
        return Timeout;
    }

    public void setTimeout(String Timeout) {
        this.Timeout = Timeout;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int Code) {
        this.Code = Code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String Msg) {
        this.Msg = Msg;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public Object getPackage() {
        return Package;
    }

    /**
     * Package is typed Object, so getPackage returns whatever was stored, but this setter accepts
     * only a String.
     */
    public void setPackage(String aPackage) {
        this.Package = aPackage;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "Code=" + Code +
                ", Msg='" + Msg + '\'' +
                ", Timeout='" + Timeout + '\'' +
                ", Package=" + Package +
                ", Date='" + Date + '\'' +
                '}';
    }
}
