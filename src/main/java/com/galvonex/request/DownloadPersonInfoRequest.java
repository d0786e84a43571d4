/*
 * Posts the open token and a caller-supplied update time as JSON, signed with the appkey and
 * environment signature headers. It saves the raw response body to a file instead of parsing it.
 * setParams and setTargetFilePath must both be called before sending. parseNetworkResponse copies
 * the input stream to mTargetFilePath and returns that File, and no listener is passed to the
 * superclass.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.network.NetworkResponse;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.utils.YZJLog;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人通讯录数据增量更新
 */
public class DownloadPersonInfoRequest extends PureJSONRequest<File> {
    private static final String TAG = "DownloadPersonInfoRequest";

    /**
     * 用户的更新时间
     */
    private String mUpdateTime;

    /**
     * 文件要存入的地址
     */
    private String mTargetFilePath;

    public DownloadPersonInfoRequest() {
        super(UrlUtils.createDefaultUrl("/openaccess/contacts/getChangedAddress"), null);
    }

    public void setParams(String updateTime){
        mUpdateTime = updateTime;
    }

    public void setTargetFilePath(String path){
        mTargetFilePath = path;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String,String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The token is read when the body is built, not when the request is created, so it
        // reflects the value stored at send time.
        jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
        jsonObject.put("updateTime",mUpdateTime);
        return jsonObject.toString();
    }

    @Override
    protected File parse(String result) throws ParseException {
        return null;
    }

    @Override
    public Response<File> parseNetworkResponse(NetworkResponse networkResponse) {
        InputStream is = null;
        try {
            is = networkResponse.getInputStream();
            File targetFile = new File(mTargetFilePath);
            // copyInputStreamToFile creates missing parent folders and overwrites an existing
            // file. Any failure, including a target path that was never set, is logged and
            // returned as an error response.
            FileUtils.copyInputStreamToFile(is, targetFile);
            return Response.success(targetFile);
        } catch (Exception e) {
            YZJLog.e(TAG, "写文件失败：", e);
            return Response.error(new NetworkException(e));
        } finally {
            IOUtils.closeQuietly(is);
        }

    }
}
