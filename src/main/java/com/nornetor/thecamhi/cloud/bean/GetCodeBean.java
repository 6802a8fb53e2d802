/*
 * Request body for Api.GetCheckCode, carrying a check type, the value to check, an operation type
 * and a date, all as Strings.
 */
package com.nornetor.thecamhi.cloud.bean;

public class GetCodeBean {

    private String CheckType;
    private String CheckValue;
    private String OperateType;
    private String Date;

    /**
     * Arguments are positional Strings in field order; none is validated, so null or empty values
     * are stored unchanged.
     */
    public GetCodeBean(String checkType, String checkValue, String operateType, String date) {
        CheckType = checkType;
        CheckValue = checkValue;
        OperateType = operateType;
        Date = date;
    }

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

    public String getOperateType() {
        return OperateType;
    }

    public void setOperateType(String OperateType) {
        this.OperateType = OperateType;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }
}
