package cn.org.renreto.common;

import cn.org.renreto.lib.entity.ZlzUser;

import java.io.Serializable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Name card of an education user as the address book (/zlz/user/addressbook/*) gives it; cached in
 * the per-user database keyed by the enterprise personId.
 */
@DatabaseTable
public class ZlzUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final String _userId = "userId";

    @DatabaseField(id = true)
    public String personId;
    @DatabaseField(columnName = _userId)
    public String userId;
    @DatabaseField
    public String name;
    @DatabaseField
    public String avatar;
    @DatabaseField
    public String oid;
    @DatabaseField
    public String eid;

    public static ZlzUserInfo fromUser(ZlzUser u) {
        ZlzUserInfo info = new ZlzUserInfo();
        info.personId = u.personId;
        info.userId = u.userId;
        info.name = u.name;
        info.avatar = u.avatar;
        return info;
    }
}
