/*
 * Describes a GET request for one user's file list in a group, sent in pure JSON mode to the
 * docrest group file list endpoint with group, sort, user and paging values as parameters and the
 * shared open token as a header.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 用户群文件Request
 */
public class UserGroupFilesRequest extends Request {
    /**文件类型 文档*/
    public static final int TYPE_DOC            = 0;
    /**文件类型 图片*/
    public static final int TYPE_IMAGE          = 1;
    /**文件类型 其他*/
    public static final int TYPE_OTHER          = 4;
    /**文件类型 所有文件(包括文件夹)*/
    public static final int TYPE_ALL_FOLDER     = 5;

    public String userId;
    public String groupId;
    /**
     * Paging defaults to the first 20 entries; offset and limit are sent as set.
     */
    public int offset = 0;
    public int limit = 20;
    public String sort;
    public int type;

    @Override
    public Pair[] getParams() {
        return Pair.p("groupId",groupId).
                p("sort",sort).
                p("userId",userId).
                p("offset",offset).
                p("limit",limit).
                get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_NORMAL, "docrest/v1/group/file/list/user");
        setMethod("GET");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return true;
    }

    @Override
    public Pair[] getHeaderParams() {
        // Reads HttpRemoter.openToken each time the headers are built, so the token value current
        // at send time is used.
        return Pair.p("openToken",HttpRemoter.openToken).get();
    }
}
