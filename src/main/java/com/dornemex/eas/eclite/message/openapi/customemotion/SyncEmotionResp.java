/*
 * Holds the decoded reply to the emoji sync request. decodeBody maps the body's data member with
 * Gson into SyncEmotionParams. That object carries a new last-modified time and two lists of emoji
 * details, one for additions and one for removals. A list absent from the data stays null rather
 * than empty, since the fields have no initial value.
 */
package com.dornemex.eas.eclite.message.openapi.customemotion;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class SyncEmotionResp extends Response {

    private SyncEmotionParams mData;

    public SyncEmotionParams getData() {
        return mData;
    }

    @Override
    protected void decodeBody(JSONObject bodyjson) throws Exception {
        Gson gson = new Gson();
        mData = gson.fromJson(bodyjson.optString("data"), SyncEmotionParams.class);
    }

    public class SyncEmotionParams {
        private String lastModifiedTime;
        private List<EmotionDetail> add;
        private List<EmotionDetail> remove;

        public String getLastModifiedTime() {
            return lastModifiedTime;
        }

        public List<EmotionDetail> getAdd() {
            return add;
        }

        public List<EmotionDetail> getRemove() {
            return remove;
        }
    }
}
