/*
 * Request body for Api.createOrder, naming the goods by integer id together with a token, a device
 * UUID, a YunServerNo string and a date.
 */
package com.nornetor.thecamhi.cloud.bean;

public class CreateOrder {

    private String Token;
    private String UUID;
    private int GoodsId;
    private String YunServerNo;
    private String Date;

    public String getToken() {
        return Token;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int GoodsId) {
        this.GoodsId = GoodsId;
    }

    public String getYunServerNo() {
        return YunServerNo;
    }

    public void setYunServerNo(String YunServerNo) {
        this.YunServerNo = YunServerNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    /**
     * Arguments are positional: token, UUID, goodsId, yunServerNo, date. Four of the five are
     * Strings, so swapping two of them compiles without error.
     */
    public CreateOrder(String token, String UUID, int goodsId, String yunServerNo, String date) {
        Token = token;
        this.UUID = UUID;
        GoodsId = goodsId;
        YunServerNo = yunServerNo;
        Date = date;
    }
}
