/*
 * Groups a token, UUID, page index, page size and date, all set by the five-argument constructor,
 * with a getter and setter for each.
 */
package com.nornetor.thecamhi.cloud.bean;

public class OrderQueryRequ {
    private String Token;
    private String UUID;
    private int PageIndex;


    /**
     * No check is made on the page values, so zero or negative numbers are stored as passed.
     */
    public OrderQueryRequ(String token, String UUID, int pageIndex, int pageSize, String date) {
        Token = token;
        // this. is needed because the parameter UUID shadows the field of the same name and would
        // otherwise be assigned to itself.
        this.UUID = UUID;
        PageIndex = pageIndex;
        PageSize = pageSize;
        Date = date;
    }

    private int PageSize;
    private String Date;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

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

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
