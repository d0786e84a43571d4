/*
 * Holds one page of favourites. pageData holds FavorVo entries, which may be books or class
 * courses, and total is stored apart from the list rather than counted from it.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A page of favourite books.
 */
public class MineLibraryModel extends BaseModel {

    public List<FavorVo> pageData;
    public int total;

    public List<FavorVo> getPageData() {
        return pageData;
    }

    public void setPageData(List<FavorVo> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
