/*
 * Request body for Api.ShowAllGoodsGroup, carrying a save-days count and a date string; with no
 * constructor, they start as 0 and null until set.
 */
package com.nornetor.thecamhi.cloud.bean;

/**
 * 获取所有商品分组
 */
public class GoodsGroupRequ {

    private int SaveDays;
    private String Date;

    public int getSaveDays() {
        return SaveDays;
    }

    public void setSaveDays(int SaveDays) {
        this.SaveDays = SaveDays;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }
}
