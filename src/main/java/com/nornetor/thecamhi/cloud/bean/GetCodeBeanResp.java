/*
 * Reply of Api.GetCheckCode that echoes the check type and value and carries the check code;
 * fields are filled only by setters or by deserialization.
 */
package com.nornetor.thecamhi.cloud.bean;

public class GetCodeBeanResp {

    private String CheckType;
    private String CheckValue;
    private String CheckCode;

    public String getCheckType() {
        return CheckType;
    }

    public void setCheckType(String CheckType) {
        this.CheckType = CheckType;
    }

    public String getCheckValue() {
        return CheckValue;
    }

    public void setCheckValue(String CheckValue) {
        this.CheckValue = CheckValue;
    }

    public String getCheckCode() {
        return CheckCode;
    }

    public void setCheckCode(String CheckCode) {
        this.CheckCode = CheckCode;
    }

    @Override
    public String toString() {
        // Output is labelled CodeBackInfo rather than with this class's name, which matters when
        // searching logs.
        return "CodeBackInfo{" +
                "CheckType='" + CheckType + '\'' +
                ", CheckValue='" + CheckValue + '\'' +
                ", CheckCode='" + CheckCode + '\'' +
                '}';
    }
}
