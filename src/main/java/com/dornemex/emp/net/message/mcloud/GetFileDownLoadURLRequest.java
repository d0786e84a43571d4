/*
 * Sends a form-encoded POST to the docrest getFileDownLoadURL action, with the file ids as "fids"
 * and a type that defaults to "0".
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/**
 * 获取文档下载路径请求参数封装
 */
public class GetFileDownLoadURLRequest extends Request {

    /**
     * Passed through under "fids" as one string; nothing here splits or checks it.
     */
    private String mFileIds;

    /**
     * Sent as "type" and stays "0" unless setMType is called.
     */
    private String mType = "0";

    public void setMFileIds(String mFileIds) {
        this.mFileIds = mFileIds;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    @Override
    public Pair[] getParams() {
        return Pair.p("fids", mFileIds).p("type", mType).get();
    }

    @Override
    public void genMetaData() {
        this.setMethod("POST");
        setTypeAndAction(TYPE_NORMAL, "/docrest/doc/public/file/getFileDownLoadURL");
    }

    @Override
    public boolean isPureJSONRequestMode() {
        return false;
    }
}
