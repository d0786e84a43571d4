/*
 * Holds the label of the single row that expands or collapses a truncated member list.
 */
package com.galvonex.ui.activity.navorg.items;

public class OrganStructLoadMoreViewItem {

    //加载更多按钮显示的文字
    private String loadMoreText;

    public String getLoadMoreText() {
        return loadMoreText;
    }

    public void setLoadMoreText(String loadMoreText) {
        this.loadMoreText = loadMoreText;
    }
}
