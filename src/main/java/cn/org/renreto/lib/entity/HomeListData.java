/*
 * Pairs a HomeNews item with a flag for showing a category.
 */
package cn.org.renreto.lib.entity;

public class HomeListData {
    public HomeNews news;
    public boolean showCategory;

}
