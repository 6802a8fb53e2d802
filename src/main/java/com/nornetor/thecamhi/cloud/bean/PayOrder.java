/*
 * Holds a pay type, an order serial number and a date as strings, all supplied by the only
 * constructor and replaceable later through setters.
 */
package com.nornetor.thecamhi.cloud.bean;

public class PayOrder {
    private String PayType;

    public String getPayType() {
        return PayType;
    }

    public void setPayType(String payType) {
        PayType = payType;
    }

    public String getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(String orderSN) {
        OrderSN = orderSN;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    /**
     * Declared below the accessors that use them, which has no effect on how they behave.
     */
    private String OrderSN;
    private String Date;

    public PayOrder(String payType, String orderSN, String date) {
        PayType = payType;
        OrderSN = orderSN;
        Date = date;
    }
}
