package com.nornetor.thecamhi.bean;

/** A camera group as it is saved. */
public class GroupBeanSave {
    private int groupId;

    public int getGroupId() {
        return groupId;
    }

    public GroupBeanSave setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }
}
