package cn.org.renreto.lib.model;

import java.util.List;

/**
 * Students of a class course (user ids) and the group name.
 */
public class StudentListResponse extends BaseModel {

    public String groupName;
    public List<String> userList;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<String> getUserList() {
        return userList;
    }

    public void setUserList(List<String> userList) {
        this.userList = userList;
    }
}
