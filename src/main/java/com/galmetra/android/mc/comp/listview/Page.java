/*
 * Used in both directions: getPage fills pageNo and pageSize for a request, and the page that
 * comes back supplies pageNo, total and rows. The adapter reads these to append rows and to decide
 * whether more remain.
 */
package com.galmetra.android.mc.comp.listview;

import java.util.List;

/**
 * 分页：页号从 1 开始，total 为总条数
 */
public class Page<T> {

    private int pageNo;
    private int pageSize;
    private int total;
    private List<T> rows;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
