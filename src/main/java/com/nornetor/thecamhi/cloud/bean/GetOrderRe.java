/*
 * Request body for Api.GetOrder, selecting an order by its OrderSN string plus a date; with no
 * constructor, both start null and must be set.
 */
package com.nornetor.thecamhi.cloud.bean;

public class GetOrderRe {

    private String OrderSN;
    private String Date;

    public String getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(String OrderSN) {
        this.OrderSN = OrderSN;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }
}
