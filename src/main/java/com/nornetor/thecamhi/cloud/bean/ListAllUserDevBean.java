/*
 * Carries a token, page index, page size and date, all as strings. The one constructor sets all
 * four together, and setters can change them afterwards.
 */
package com.nornetor.thecamhi.cloud.bean;

public class ListAllUserDevBean {
    private String Token;
    /**
     * The paging values are strings, so no numeric range is checked; "0" or "-1" is kept exactly
     * as passed.
     */
    private String PageIndex;
    private String PageSize;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    private String Date;

    public ListAllUserDevBean(String token, String pageIndex, String pageSize, String date) {
        Token = token;
        PageIndex = pageIndex;
        PageSize = pageSize;
        Date = date;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(String pageIndex) {
        PageIndex = pageIndex;
    }

    public String getPageSize() {
        return PageSize;
    }

    public void setPageSize(String pageSize) {
        PageSize = pageSize;
    }
}
