/*
 * Holds one page of comments. pageData is this page's items, and total counts the items over all
 * pages, the figure BaseResponse.doPageInfo compares with pageNo * pageSize.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A page of comments.
 */
public class CommentListData extends BaseModel {

    public List<CommentInfo> pageData;
    public int total;

    public List<CommentInfo> getPageData() {
        return pageData;
    }

    public void setPageData(List<CommentInfo> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
