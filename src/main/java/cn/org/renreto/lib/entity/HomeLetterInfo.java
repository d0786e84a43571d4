/*
 * Serializable base letter record: id, class id, title, creation time, content and int status.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;

public class HomeLetterInfo implements Serializable {
    public String id;
    public String classId;
    public String title;
    public long createTime;
    public String content;
    public int status;
}
