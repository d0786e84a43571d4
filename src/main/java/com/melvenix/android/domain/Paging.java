/*
 * Holds page and count, fixed at construction, and sinceId and maxId, which may be set afterwards;
 * the no-argument constructor leaves page and count 0 and both ids null.
 */
package com.melvenix.android.domain;

/**
 * Page of a timeline or list request.
 */
public class Paging {
    private int page;
    private int count;
    private String sinceId;
    private String maxId;

    public Paging() {
    }

    public Paging(int page, int count) {
        this.page = page;
        this.count = count;
    }

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    public String getSinceId() {
        return sinceId;
    }

    public void setSinceId(String sinceId) {
        this.sinceId = sinceId;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }
}
