/*
 * Describes one HTTP call and turns its response into a typed result. OkHttpUtil builds the
 * outgoing call from getMethod, getUrl, getHeaders and getParams. parseNetworkResponse decodes the
 * raw bytes on a worker thread, checks the JSON success envelope, and hands the payload to the
 * subclass's parse. deliverResponse and deliverError pass results to the listener together with
 * the tag from setTag. After finish they are ignored, and cancel only sets a flag that callers
 * read through isCanceled.
 */
package com.galvonex.network.request;

import android.support.annotation.CallSuper;
import android.support.annotation.WorkerThread;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.network.NetworkResponse;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.exception.ServerException;
import com.galvonex.utils.YZJLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class Request<T> {

    private static final String TAG = Request.class.getSimpleName();

    private Response.Listener<T> mListener;

    private int mMethod;
    private String mUrl;

    /**
     * Set by cancel and read back through isCanceled; nothing in this class stops work when it is
     * set.
     */
    private boolean mCanceled;

    /**
     * Handed to the listener with each success or failure callback.
     */
    private Object mTag;

    public Request(int method, String url, Response.Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    /**
     * For subclasses that compute their own URL. initUrl runs inside this constructor, before the
     * subclass's field initializers, so an override must not depend on subclass fields.
     */
    public Request(int method, Response.Listener<T> listener) {
        mMethod = method;
        mListener = listener;
        mUrl = initUrl();
    }

    /**
     * Throws unless overridden, so the two-argument constructor only works for subclasses that
     * supply a URL.
     */
    protected String initUrl() {
        throw new IllegalArgumentException("initUrl method must be override by subclass!");
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }


    public void setTag(Object tag) {
        mTag = tag;
    }

    /**
     * The openToken header is added only when needOpenTokenInHeader returns true and the stored
     * token is non-empty. Overrides should call super and add to the returned map, or that header
     * is lost.
     */
    @CallSuper
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (needOpenTokenInHeader()) {
            String openToken = AppSPConfigModule.getInstance().getOpenToken();
            if (openToken != null && !openToken.isEmpty()) {
                headers.put("openToken", openToken);
            }
        }
        return headers;
    }

    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    public void deliverResponse(T response) {
        if (mListener != null) {
            mListener.success(mTag, response);
        }
    }

    public void deliverError(NetworkException ex) {
        if (mListener != null) {
            mListener.fail(mTag, ex);
        }
    }

    /**
     * Clearing the listener makes any later deliverResponse or deliverError call do nothing.
     */
    public void finish() {
        mListener = null;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    protected boolean needOpenTokenInHeader() {
        return true;
    }

    @WorkerThread
    protected boolean handleRawResultData() {
        return false;
    }

    @WorkerThread
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        YZJLog.i(TAG, "请求成功，开始解析结果");
        Response<T> result = null;
        try {
            String jsonString = new String(response.getData(), "UTF-8");
            // parseExtras sees the full decoded body before either branch, so a ParseException
            // thrown there ends parsing as an error.
            parseExtras(jsonString);
            if (handleRawResultData()) {
                T data = parse(jsonString);

                result = Response.success(data);
            } else {
                JSONObject jsonObject = new JSONObject(jsonString);
                // getBoolean throws a JSONException when success is missing, and the generic catch
                // below wraps it in a NetworkException.
                boolean success = jsonObject.getBoolean("success");
                Object errorCodeObj = jsonObject.opt("errorCode");
                int errorCode;
                // A missing code, JSON null or an empty string becomes 0. Anything else is parsed
                // from its string form, so "401" and 401 both give 401, while a non-numeric code
                // throws NumberFormatException and ends as a generic NetworkException.
                if (errorCodeObj == null || errorCodeObj == JSONObject.NULL || errorCodeObj instanceof String && ((String) errorCodeObj).isEmpty()) {
                    errorCode = 0;
                } else {
                    errorCode = Integer.valueOf(errorCodeObj.toString());
                }
                String errorMsg = null;
                // error takes precedence over errorMessage when both keys are present.
                if (jsonObject.has("error")) {
                    errorMsg = jsonObject.getString("error");
                } else if (jsonObject.has("errorMessage")) {
                    errorMsg = jsonObject.getString("errorMessage");
                }
                // When StringUtils.isStickBlank holds for the message of a failed response, a
                // localized default message is used instead.
                if (!success && StringUtils.isStickBlank(errorMsg)) {
                    errorMsg = AndroidUtils.s(R.string.ext_265);
                }
                if (!success) {
                    // Caught by the ServerException handler below, which turns it into the error
                    // response.
                    throw new ServerException(errorCode, errorMsg);
                } else {
                    String dataJson;
                    // A missing or null data field reaches parse as an empty string, so parse must
                    // accept an empty string. Objects and arrays arrive as their JSON text.
                    if (jsonObject.isNull("data")) {
                        dataJson = "";
                    } else {
                        dataJson = jsonObject.optString("data");
                    }
                    T data = parse(dataJson);

                    YZJLog.i(TAG, "解析结果成功：" + (data == null ? "Void" : data.getClass().getSimpleName()));
                    result = Response.success(data);
                }
            }
        } catch (ParseException e) {
            YZJLog.e(TAG, "解析结果失败：", e);
            result = Response.error(e);
        } catch (ServerException e) {
            YZJLog.e(TAG, "服务端返回失败：errorCode=" + e.getErrorCode() + "errorMsg=" + e.getErrorMessage());
            result = Response.error(e);
        } catch (Exception e) {
            YZJLog.e(TAG, "处理数据失败：", e);
            result = Response.error(new NetworkException(e));
        }
        return result;
    }

    protected void parseExtras(String rawData) throws ParseException {
    }

    @WorkerThread
    protected abstract T parse(String result) throws ParseException;

    /**
     * Numeric method codes; OkHttpUtil builds only GET and POST and rejects the rest.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }
}
