/*
 * Holds one page of learning records: this page's entries in pageData and a total held separately,
 * not derived from the list size; pageData stays null if never set.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A page of learning records.
 */
public class LearnRecordModel extends BaseModel {

    public List<LearnRecordPO> pageData;
    public int total;

    public List<LearnRecordPO> getPageData() {
        return pageData;
    }

    public void setPageData(List<LearnRecordPO> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
