/*
 * Holds one page of course questions, each carrying its answers. total counts items over all
 * pages, the figure paging compares with pageNo * pageSize, as in BaseResponse.doPageInfo.
 */
package cn.org.renreto.lib.model;

import java.util.List;

/**
 * A page of questions.
 */
public class CourseQAData extends BaseModel {

    public List<CourseQAResponse> pageData;
    public int total;

    public List<CourseQAResponse> getPageData() {
        return pageData;
    }

    public void setPageData(List<CourseQAResponse> pageData) {
        this.pageData = pageData;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
