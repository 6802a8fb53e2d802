package com.nornetor.thecamhi.bean;

import java.io.Serializable;

/** An RF sensor already paired with a camera, handed to the scanner in "list_rf_info"; code is its code without the type prefix. */
public class RFDevice implements Serializable {
    public String code;
}
