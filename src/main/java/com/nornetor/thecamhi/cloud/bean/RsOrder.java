/*
 * Holds an order id and an order serial number with plain accessors and only the default
 * constructor, so the id reads 0 until set.
 */
package com.nornetor.thecamhi.cloud.bean;

public class RsOrder {

    private int OrderId;
    private String OrderSN;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public String getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(String OrderSN) {
        this.OrderSN = OrderSN;
    }

}
