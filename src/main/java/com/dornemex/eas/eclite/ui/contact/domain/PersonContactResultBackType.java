/*
 * Serializable set of four flags, all false by default, saying which results a caller wants back:
 * a person list, operation business data, group data, and whether the person list carries person
 * ids. The int constructor given DEFAULT_BackType turns on only the person-list flag; any other
 * value leaves every flag false, and setters called afterwards override either form.
 */
package com.dornemex.eas.eclite.ui.contact.domain;

import java.io.Serializable;

public class PersonContactResultBackType implements Serializable {
    /**
     * The result type that makes the int constructor request the person list.
     */
    public static final int DEFAULT_BackType = 1;
    /**
     * 是否需要返回PersonList
     */
    private boolean needPersonListBack = false;

    /**
     * 操作类型业务是否需要数据返回
     */
    private boolean needOperateBusinessBack = false;
    /**
     * 群数据是否需要回传
     */
    private boolean needGroupBack = false;

    /**
     * 员工联系人列表需要返回的是否是personId
     */
    private boolean needSelectPersonId = false;

    public PersonContactResultBackType() {
    }

    // 下面有设值会覆盖
    public PersonContactResultBackType(int resultType) {
        // Only the value 1 changes anything; for example, new PersonContactResultBackType(2) is
        // the same as the no-arg form.
        if (resultType == DEFAULT_BackType) {
            setNeedPersonListBack(true);
        }
    }

    public boolean isNeedPersonListBack() {
        return needPersonListBack;
    }

    public void setNeedPersonListBack(boolean needPersonListBack) {
        this.needPersonListBack = needPersonListBack;
    }

    public boolean isNeedOperateBusinessBack() {
        return needOperateBusinessBack;
    }

    public void setNeedOperateBusinessBack(boolean needOperateBusinessBack) {
        this.needOperateBusinessBack = needOperateBusinessBack;
    }

    public boolean isNeedGroupBack() {
        return needGroupBack;
    }

    public void setNeedGroupBack(boolean needGroupBack) {
        this.needGroupBack = needGroupBack;
    }

    public boolean isNeedSelectPersonId() {
        return needSelectPersonId;
    }

    public void setNeedSelectPersonId(boolean needSelectPersonId) {
        this.needSelectPersonId = needSelectPersonId;
    }
}
