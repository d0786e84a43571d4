/*
 * Wraps each element of the batch-creation reply array in an UnverifiedUserBean, keeping the
 * array's order.
 */
package com.galvonex.response;

import com.galvonex.domain.UnverifiedUserBean;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量创建未验证外部用户的结果：[{extId,name,phone,status}]
 */
public class CreateBatchUnverifiedUserInfo {

    private final List<UnverifiedUserBean> extIds = new ArrayList<>();

    public CreateBatchUnverifiedUserInfo(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            // A non-object element throws JSONException out of the constructor; getExtIds returns
            // this same list, not a copy.
            extIds.add(new UnverifiedUserBean(array.getJSONObject(i)));
        }
    }

    public List<UnverifiedUserBean> getExtIds() {
        return extIds;
    }
}
