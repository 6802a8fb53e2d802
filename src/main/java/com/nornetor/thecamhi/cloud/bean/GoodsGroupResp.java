/*
 * Holds a save-days string, a total count and a list of GoodsBean entries, each in a private field
 * behind a plain getter and setter. toString prints all three in one line.
 */
package com.nornetor.thecamhi.cloud.bean;

import java.util.List;

public class GoodsGroupResp {
    private String SaveDays;
    /**
     * Stored as given; nothing here ties it to the size of Goodses.
     */
    private int TotalCount;

    /**
     * getGoodses returns this same list object rather than a copy, and it stays null until
     * setGoodses is called.
     */
    private List<GoodsBean> Goodses;

    public String getSaveDays() {
        return SaveDays;
    }

    public void setSaveDays(String saveDays) {
        SaveDays = saveDays;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }


    public List<GoodsBean> getGoodses() {
        return Goodses;
    }

    public void setGoodses(List<GoodsBean> goodses) {
        Goodses = goodses;
    }

    @Override
    public String toString() {
        return "GoodsGroupResp{" +
                "SaveDays='" + SaveDays + '\'' +
                ", TotalCount=" + TotalCount +
                ", Goodses=" + Goodses +
                '}';
    }
}
