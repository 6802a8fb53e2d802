/*
 * Reply of Api.GetOrder describing one order. It holds numeric order and user ids, the order
 * number, the owning user's name and token, and the total amount. It also holds a payment name,
 * trade number, remark, an integer status, and add, pay and finish time strings. It only stores
 * values, and toString prints all thirteen fields.
 */
package com.nornetor.thecamhi.cloud.bean;

public class GetOrderRes {

    /**
     * Ids are int, so an unset id reads as 0 rather than null.
     */
    private int OrderId;
    private String OrderSN;
    private int UserId;
    private String UserName;
    private String UserToken;
    /**
     * The amount is kept as text, so any arithmetic or comparison needs parsing first; e.g. "9.90"
     * and "9.9" are different strings.
     */
    private String OrderTotalAmount;
    private String PayName;
    private String TradeNo;
    private String Remark;
    /**
     * Status values are not defined here; an unset status reads as 0, the same as a reply that
     * sends 0.
     */
    private int Status;
    private String AddTime;
    /**
     * PayTime and FinishTime are plain strings with no format enforced here, and they stay null
     * when never set.
     */
    private String PayTime;
    private String FinishTime;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public String getOrderSN() {
        return OrderSN;
    }

    public void setOrderSN(String OrderSN) {
        this.OrderSN = OrderSN;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int UserId) {
        this.UserId = UserId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserToken() {
        return UserToken;
    }

    public void setUserToken(String UserToken) {
        this.UserToken = UserToken;
    }

    public String getOrderTotalAmount() {
        return OrderTotalAmount;
    }

    public void setOrderTotalAmount(String OrderTotalAmount) {
        this.OrderTotalAmount = OrderTotalAmount;
    }

    public String getPayName() {
        return PayName;
    }

    public void setPayName(String PayName) {
        this.PayName = PayName;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String TradeNo) {
        this.TradeNo = TradeNo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String PayTime) {
        this.PayTime = PayTime;
    }

    public String getFinishTime() {
        return FinishTime;
    }

    public void setFinishTime(String FinishTime) {
        this.FinishTime = FinishTime;
    }

    @Override
    public String toString() {
        // UserToken appears in the output alongside the other fields.
        return "GetOrderRes{" +
                "OrderId=" + OrderId +
                ", OrderSN='" + OrderSN + '\'' +
                ", UserId=" + UserId +
                ", UserName='" + UserName + '\'' +
                ", UserToken='" + UserToken + '\'' +
                ", OrderTotalAmount='" + OrderTotalAmount + '\'' +
                ", PayName='" + PayName + '\'' +
                ", TradeNo='" + TradeNo + '\'' +
                ", Remark='" + Remark + '\'' +
                ", Status=" + Status +
                ", AddTime='" + AddTime + '\'' +
                ", PayTime='" + PayTime + '\'' +
                ", FinishTime='" + FinishTime + '\'' +
                '}';
    }
}
