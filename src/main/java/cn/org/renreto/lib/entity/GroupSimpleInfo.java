/*
 * Basic group fields: id, class id, name and cover photo URL.
 */
package cn.org.renreto.lib.entity;

public class GroupSimpleInfo {
    public String id;
    public String classId;
    public String name;
    public String coverPhotoUrl;
}
