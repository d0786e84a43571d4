/*
 * Holds one homework entry: its name text and one boolean flag.
 */
package cn.org.renreto.lib.model;

/**
 * Des: 作业条目
 */
public class HomeworkItem extends BaseModel {
    private String item; // 作业名称
    /**
     * Read through isValue and defaults to false.
     */
    private boolean value;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
