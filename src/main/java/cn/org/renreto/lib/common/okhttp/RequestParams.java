package cn.org.renreto.lib.common.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one OkHttpHelper request: key/value pairs (query for GET/DELETE, form for
 * POST/PUT), or a JSON body set by setJsonParams.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();
    private String jsonParams;

    public void put(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void setJsonParams(String json) {
        this.jsonParams = json;
    }

    public String getJsonParams() {
        return jsonParams;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
