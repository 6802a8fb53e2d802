package com.nornetor.thecamhi.bean;

/** A camera group as the screens use it. */
public class GroupBeanUse {
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
