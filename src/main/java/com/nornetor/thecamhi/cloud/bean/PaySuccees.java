package com.nornetor.thecamhi.cloud.bean;

/**
 * EventBus event (posted sticky) telling PayActivity that a WeChat payment went through; type "succees"
 * starts its check of the order.
 */
public class PaySuccees {
    private String type;

    public PaySuccees(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
