package com.nornetor.thecamhi.bean;

/** EventBus event: the camera with this uid reports a low battery. */
public class LowElectricBean {
    private final String uid;

    public LowElectricBean(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
