/*
 * Holds one page of homework results: this page's items in pageData and a total that is stored
 * apart from the list, not derived from its size.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A page of homework.
 */
public class HomeWorkData extends BaseModel {

    public List<HomeworkResponse> pageData;
    public int total;

    public List<HomeworkResponse> getPageData() {
        return pageData;
    }

    public void setPageData(List<HomeworkResponse> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
