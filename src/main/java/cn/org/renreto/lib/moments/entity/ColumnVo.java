/*
 * Holds one column's id, name, default sort order and whether only admins may publish in it.
 */
package cn.org.renreto.lib.moments.entity;

import java.io.Serializable;

public class ColumnVo implements Serializable {

    public String id;
    //权限
    public boolean onlyAdminPublish;
    //名称
    public String name;
    //默认排序
    public int sort;

}
