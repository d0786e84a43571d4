/*
 * Base for parsing a JSON reply. decode refuses replies already flagged as exceptions,
 * decodeHeader reads the bytes as UTF-8 JSON and fills success, error and errorCode, and a
 * subclass's decodeBody handles a non-empty "data" field. Callers set type, headers and the HTTP
 * failure status separately. isOk, isSessionTimeout and isServerEndPointMissing read that shared
 * state. The static getters give null, 0 or false for keys that are missing or JSON null.
 */
package com.dornemex.eas.eclite.support.net;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public abstract class Response {

    protected final String TAG = getClass().getSimpleName();

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1;
    public static final int CODE_CLIENT_ERROR = -1;
    /**
     * isOk needs success true and exception false, so either field alone can mark the reply as
     * failed.
     */
    public boolean success;
    protected int errorCode;
    protected String error = "";
    protected boolean exception;
    protected String exceptionMsg;
    protected JSONObject json = null;


    private Headers headers;

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public Headers getHeaders() {
        return headers;
    }

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFakeMessage() {
        return getType() == Request.TYPE_FAKE;
    }

    public boolean isEMPServerMessage() {
        return getType() == Request.TYPE_EMPServer ||
                getType() == Request.TYPE_EMPServer_COMMON;
    }

    private boolean isOpen = false;

    /**
     * HTTP status recorded by the caller when the call failed; 404 makes isServerEndPointMissing
     * true.
     */
    protected int exceptionStatusCode;

    public boolean isServerEndPointMissing() {
        return exceptionStatusCode == 404;
    }

    public OpResult validate() {
        return OpResult.OK;
    }

    public int getExceptionStatusCode() {
        return exceptionStatusCode;
    }


    public void setExceptionStatusCode(int exceptionStatusCode) {
        this.exceptionStatusCode = exceptionStatusCode;
    }

    /**
     * The exception flag is checked before any parsing, so after raiseException or
     * setException(true) decode throws with the stored error text and never reads the bytes.
     */
    public void decode(byte[] msgBytes) throws Exception {
        if (isException()) {
            throw new MessageException(AndroidUtils.s(R.string.search_response_msg_error) + error);
        }
        JSONObject json = decodeHeader(msgBytes);
        this.json = json;
        if (json == null) {
            throw new MessageException(AndroidUtils.s(R.string.search_response_msg_error) + error);
        }
        // A "data" field that is absent, JSON null or an empty string skips decodeBody, so
        // subclasses only see replies that carry data.
        if (!json.isNull("data") && !json.getString("data").equals("")) {
            decodeBody(json);
        }
    }

    public JSONObject decodeHeader(byte[] msgBytes) throws Exception {
        JSONObject json = null;
        try {
            String msgString = new String(msgBytes, "UTF-8");
            String tips = "返回消息(" + getClass().getSimpleName() + "):";
            YZJLog.i("HttpRemoter", tips + msgString);
            // Invalid JSON is caught and only logged. The method then returns null and leaves
            // success, error and errorCode as they were, which makes decode throw.
            json = new JSONObject(msgString);
            this.success = json.optBoolean("success");
            this.error = json.optString("error");
            this.errorCode = json.optInt("errorCode");
            // A missing "success" reads as false through optBoolean. For example,
            // {"success":false,"error":""} stores the generic localized error text instead of the
            // empty string, so a failed reply still has a message.
            if (!success && StringUtils.isStickBlank(error))
                error = AndroidUtils.s(R.string.search_response_error);
        } catch (Throwable e) {
            YZJLog.i("HttpRemoter", "返回消息(" + getClass().getSimpleName() + "):" + e.getMessage());
        }
        return json;
    }

    protected abstract void decodeBody(JSONObject json) throws Exception;

    /**
     * errorCode 2 counts as a session timeout only while isOk is false; for example, success false
     * with errorCode 2 gives true.
     */
    public boolean isSessionTimeout() {
        return !isOk() && errorCode == 2;
    }

    public boolean isOk() {
        return !exception && success;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }


    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    /**
     * Marks a client-side failure. errorCode becomes -1 and exception becomes true, so isOk turns
     * false and a later decode throws.
     */
    public void raiseException(String msg) {
        this.errorCode = CODE_CLIENT_ERROR;
        this.error = msg;

        this.exception = true;
        this.exceptionMsg = msg;
    }

    /**
     * Each helper checks both presence and JSON null first; a present value of another type is
     * still handed to the typed getter, which can throw.
     */
    public static String getString(JSONObject o, String key)
            throws Exception {
        return o.has(key) && !o.isNull(key) ? o.getString(key) : null;
    }

    public static long getLong(JSONObject o, String key) throws Exception {
        return o.has(key) && !o.isNull(key) ? o.getLong(key) : 0;
    }

    public static int getInt(JSONObject o, String key) throws Exception {
        return o.has(key) && !o.isNull(key) ? o.getInt(key) : 0;
    }

    public static double getDouble(JSONObject o, String key) throws Exception {
        return o.has(key) && !o.isNull(key) ? o.getDouble(key) : 0;
    }

    public static boolean getBoolean(JSONObject o, String key)
            throws Exception {
        // optBoolean is used here, so a present value that can't be read as a boolean yields false
        // instead of throwing.
        return o.has(key) && !o.isNull(key) ? o.optBoolean(key) : false;
    }

    public static JSONArray getJSONArray(JSONObject o, String key)
            throws Exception {
        return o.has(key) && !o.isNull(key) ? o.getJSONArray(key) : null;
    }


}
