/*
 * Moves group files between folders: four public fields are sent as key-value parameters to the
 * document move endpoint, with the shared HttpRemoter openToken in the header.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 移动文件到文件夹
 *
 */
public class MoveFile2DirectoryRequest extends Request {

    public String groupId;
    /**要移动文件的ID*/
    public String ids;
    /**移动到目标目录ID*/
    public String toFileId;
    /**原目录ID*/
    public String fromFileId;

    @Override
    public Pair[] getParams() {
        // ids is sent as a single string exactly as given; nothing here splits or checks it.
        return Pair.p("groupId", groupId).p("ids", ids).p("toFileId", toFileId).p("fromFileId", fromFileId).get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_NORMAL, "docrest/v1/group/file/move");
        setMode(MODE_KEY_VALUE);
    }

    @Override
    public Pair[] getHeaderParams() {
        // The token is read each time headers are built, so it reflects whatever HttpRemoter holds
        // at that moment.
        return Pair.p("openToken", HttpRemoter.openToken).get();
    }

}
