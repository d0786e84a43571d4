/*
 * Holds one page of homework awaiting review. The page's entries are in pageData, and the total is
 * stored separately and never computed from the list; pageData stays null when unset.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A page of homework to review.
 */
public class HomeworkBaseInfoData extends BaseModel {

    public List<HomeworkBaseInfo> pageData;
    public int total;

    public List<HomeworkBaseInfo> getPageData() {
        return pageData;
    }

    public void setPageData(List<HomeworkBaseInfo> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
