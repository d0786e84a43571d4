/*
 * Holds one page of results of type T together with its paging counters.
 */
package cn.org.renreto.lib.entity;

import java.util.ArrayList;

public class PageResultTemplate<T> {
    public ArrayList<T> pageData;

    public int total;
    public int pageIndex;
    public int pageSize;
    public int pageCount;
    public int start;
}
