/*
 * Serializable named category with a deleted flag and a list of live entries.
 */
package cn.org.renreto.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeLiveCategory implements Serializable {
    public String id;
    public String name;
    public boolean deleted;
    public ArrayList<HomeLiveVo> liveList;

}
