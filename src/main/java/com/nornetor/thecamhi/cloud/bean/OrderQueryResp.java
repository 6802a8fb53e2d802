/*
 * Describes one page of order results as four int paging fields plus a list of nested OrdersBean
 * records. Each value is held exactly as set, with plain accessors. Nothing in the class computes
 * or cross-checks the paging numbers against each other or against the list. OrdersBean is static,
 * so it can be built and filled without an outer instance, and its toString writes out all
 * thirteen of its fields.
 */
package com.nornetor.thecamhi.cloud.bean;

import java.util.List;

public class OrderQueryResp {
    /**
     * Ints default to 0, so an instance that was never filled reports page 0 with a count of 0.
     */
    private int PageIndex;
    private int PageSize;
    private int TotalCount;
    /**
     * Stored as received; it is not derived from TotalCount and PageSize here.
     */
    private int TotalPage;
    /**
     * getOrders returns this same list object, so changes made through it show up in this
     * response; it stays null until setOrders is called.
     */
    private List<OrdersBean> Orders;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        TotalPage = totalPage;
    }

    public List<OrdersBean> getOrders() {
        return Orders;
    }

    public void setOrders(List<OrdersBean> orders) {
        Orders = orders;
    }

    /**
     * One order's record: ids, serial number, user data, amount, payment details, remark, status
     * and three time strings, all private with matching accessors.
     */
    public static class OrdersBean {
        private int OrderId;
        private String OrderSN;
        private int UserId;
        private String UserName;
        private String UserToken;
        /**
         * Kept as a string, so no rounding or number parsing happens in this class.
         */
        private String OrderTotalAmount;
        private String PayName;
        private String TradeNo;
        private String Remark;
        /**
         * A raw int with no checked range; no names are given to its values here.
         */
        private int Status;
        /**
         * The three time fields are plain strings; nothing here parses them or checks their order.
         */
        private String AddTime;
        private String PayTime;
        private String FinishTime;

        public int getOrderId() {
            return OrderId;
        }

        public void setOrderId(int orderId) {
            OrderId = orderId;
        }

        public String getOrderSN() {
            return OrderSN;
        }

        public void setOrderSN(String orderSN) {
            OrderSN = orderSN;
        }

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserName(String userName) {
            UserName = userName;
        }

        public String getUserToken() {
            return UserToken;
        }

        public void setUserToken(String userToken) {
            UserToken = userToken;
        }

        public String getOrderTotalAmount() {
            return OrderTotalAmount;
        }

        public void setOrderTotalAmount(String orderTotalAmount) {
            OrderTotalAmount = orderTotalAmount;
        }

        public String getPayName() {
            return PayName;
        }

        public void setPayName(String payName) {
            PayName = payName;
        }

        public String getTradeNo() {
            return TradeNo;
        }

        public void setTradeNo(String tradeNo) {
            TradeNo = tradeNo;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String remark) {
            Remark = remark;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String addTime) {
            AddTime = addTime;
        }

        public String getPayTime() {
            return PayTime;
        }

        public void setPayTime(String payTime) {
            PayTime = payTime;
        }

        public String getFinishTime() {
            return FinishTime;
        }

        public void setFinishTime(String finishTime) {
            FinishTime = finishTime;
        }

        @Override
        public String toString() {
            // Quoted string fields show null as 'null' inside the quotes, while int fields print
            // bare.
            return "OrdersBean{" +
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
}
