/*
 * Response holding a list of user info entries and a long timestamp.
 */
package cn.org.renreto.lib.entity;

import cn.org.renreto.common.ZlzUserInfo;

import java.util.List;

public class AddressBookRes {
    public long ts;
    public List<ZlzUserInfo> userList;
}
