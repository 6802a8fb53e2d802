/*
 * Describes one goods entry: an integer id, name, serial string, price text, a video save day
 * count, use days as text, a short description and an integer status. It also has an isSelect flag
 * that toString leaves out.
 */
package com.nornetor.thecamhi.cloud.bean;

public class GoodsBean {
    private int GoodsId;
    private String GoodsName;
    private String GoodsSN;
    /**
     * Price is text, not a number, so ordering or summing goods needs parsing; e.g. "10" sorts
     * before "9" as a string.
     */
    private String Price;
    private int VideoSaveDays;
    /**
     * VideoSaveDays is an int while UseDays is a String, so the two day counts cannot be compared
     * directly.
     */
    private String UseDays;
    private String ShortDesc;
    private int Status;
    /**
     * The flag's accessors are isSelect() and setSelect(boolean), following the boolean property
     * naming pattern; it defaults to false.
     */
    private boolean isSelect;


    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int GoodsId) {
        this.GoodsId = GoodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getGoodsSN() {
        return GoodsSN;
    }

    public void setGoodsSN(String GoodsSN) {
        this.GoodsSN = GoodsSN;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public int getVideoSaveDays() {
        return VideoSaveDays;
    }

    public void setVideoSaveDays(int VideoSaveDays) {
        this.VideoSaveDays = VideoSaveDays;
    }

    public String getUseDays() {
        return UseDays;
    }

    public void setUseDays(String UseDays) {
        this.UseDays = UseDays;
    }

    public String getShortDesc() {
        return ShortDesc;
    }

    public void setShortDesc(String ShortDesc) {
        this.ShortDesc = ShortDesc;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    @Override
    public String toString() {
        return "GoodsBean{" +
                "GoodsId=" + GoodsId +
                ", GoodsName='" + GoodsName + '\'' +
                ", GoodsSN='" + GoodsSN + '\'' +
                ", Price='" + Price + '\'' +
                ", VideoSaveDays=" + VideoSaveDays +
                ", UseDays=" + UseDays +
                ", ShortDesc='" + ShortDesc + '\'' +
                ", Status=" + Status +
                '}';
    }
}
