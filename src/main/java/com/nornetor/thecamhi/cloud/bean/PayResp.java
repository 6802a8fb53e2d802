/*
 * Carries a single PayInfo string with a getter and setter; it is null until set.
 */
package com.nornetor.thecamhi.cloud.bean;

public class PayResp {

    private String PayInfo;

    public String getPayInfo() {
        return PayInfo;
    }

    public void setPayInfo(String PayInfo) {
        this.PayInfo = PayInfo;
    }

}
