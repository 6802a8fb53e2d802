package com.nornetor.thecamhi.cloud.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The WeChat payment info of OrderPay (PayInfo, URL-decoded JSON): what the WeChat app needs to pay
 * the prepaid order.
 */
public class WxPayOrder {
    private String prepayid;
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageX() {
        return packageX;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
