/*
 * Uploads local files in one multipart POST. setFilePaths stores the paths, and getFilePaths puts
 * all of them under the single form field upload. parse maps the JSON array reply to one
 * KdFileInfo per element.
 */
package com.galvonex.request;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.MultipartRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 上传本地文件到文件服务器（字段 upload，可多个），data 为上传后的文件信息数组
 */
public class SendShareLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {

    private List<String> mFilePaths;

    public SendShareLocalFileRequest(Response.Listener<List<KdFileInfo>> listener) {
        super(Method.POST, UrlUtils.createNormalUrl("/docrest/file/uploadfile"), listener);
    }

    public void setFilePaths(List<String> filePaths) {
        mFilePaths = filePaths;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        // The returned map is immutable; if setFilePaths was never called, the upload field maps
        // to null.
        return Collections.singletonMap("upload", mFilePaths);
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        try {
            List<KdFileInfo> list = new ArrayList<>();
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object element, so one bad entry fails the whole
                // parse; an empty array yields an empty list.
                list.add(new KdFileInfo(array.getJSONObject(i)));
            }
            return list;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
