/*
 * Groups a search type, a search value and a date, all strings set by the one constructor and
 * changeable through setters.
 */
package com.nornetor.thecamhi.cloud.bean;

public class UserSearchBean {
    private String SearchType;
    private String SearchValue;
    private String Date;

    /**
     * Values are stored as passed; no check is made on the type or the value.
     */
    public UserSearchBean(String searchType, String searchValue, String date) {
        SearchType = searchType;
        SearchValue = searchValue;
        Date = date;
    }

    public String getSearchType() {
        return SearchType;
    }

    public void setSearchType(String searchType) {
        SearchType = searchType;
    }

    public String getSearchValue() {
        return SearchValue;
    }

    public void setSearchValue(String searchValue) {
        SearchValue = searchValue;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }
}
