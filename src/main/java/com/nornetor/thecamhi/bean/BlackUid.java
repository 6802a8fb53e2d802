package com.nornetor.thecamhi.bean;

import java.util.List;

/** The table in assets/blackUid.json: {"uid": [[uid, value1, value2], ...]}. */
public class BlackUid {
    private List<List<String>> uid;

    public List<List<String>> getUid() {
        return uid;
    }
}
