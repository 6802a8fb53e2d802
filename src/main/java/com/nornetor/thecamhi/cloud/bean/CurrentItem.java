/*
 * Mutable pair of a position index and a needs-refresh flag; neither is validated, so a negative
 * index is kept as given.
 */
package com.nornetor.thecamhi.cloud.bean;

public class CurrentItem {
    private int index;
    private boolean needFresh;

    public CurrentItem(int index, boolean needFresh) {
        this.index = index;
        this.needFresh = needFresh;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isNeedFresh() {
        return needFresh;
    }

    public void setNeedFresh(boolean needFresh) {
        this.needFresh = needFresh;
    }
}
