/*
 * Reply of Api.DvList: one page of BindDevBean devices plus the page index, page size, total
 * device count and total page count as they appear in the reply.
 */
package com.nornetor.thecamhi.cloud.bean;

import java.util.List;

public class DevInfo {

    private int PageIndex;
    private int PageSize;
    private int TotalCount;
    private int TotalPage;
    private List<BindDevBean> DvInfos;

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    /**
     * TotalPage is stored as received, not computed here; e.g. TotalCount 25 with PageSize 10
     * reads as 3 pages only if the reply says 3.
     */
    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int TotalPage) {
        this.TotalPage = TotalPage;
    }

    /**
     * Null until set; the stored list itself is returned, not a copy.
     */
    public List<BindDevBean> getDvInfos() {
        return DvInfos;
    }

    public void setDvInfos(List<BindDevBean> DvInfos) {
        this.DvInfos = DvInfos;
    }

    @Override
    public String toString() {
        return "DevInfo{" +
                "PageIndex=" + PageIndex +
                ", PageSize=" + PageSize +
                ", TotalCount=" + TotalCount +
                ", TotalPage=" + TotalPage +
                ", DvInfos=" + DvInfos +
                '}';
    }
}
