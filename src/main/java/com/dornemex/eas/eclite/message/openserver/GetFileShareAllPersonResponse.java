/*
 * Turns the "data" array of user ids into PersonDetail objects, resolving each id locally.
 * External groups use XTPersonDataHelper, and all others use Cache. Ids that resolve to no person
 * are skipped, so list can be shorter than the array.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看读过文件人员分页
 *
 */
public class GetFileShareAllPersonResponse extends Response {
    /**
     * Set once in the constructor, it chooses the lookup source for every id in the array.
     */
    private final boolean isExtGroup;
    public ArrayList<PersonDetail> list = new ArrayList<>();

    public GetFileShareAllPersonResponse(boolean isExtGroup) {
        this.isExtGroup = isExtGroup;
    }

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (bodyJSON.has("data") && !bodyJSON.isNull("data")) {
            JSONArray users = bodyJSON.optJSONArray("data");
            for (int i = 0; i < users.length(); i++) {
                PersonDetail p;
                if (isExtGroup) {
                    p = XTPersonDataHelper.getInstance().queryByWbUserId(users.optString(i), true);
                } else {
                    p = Cache.getPersonByWbUserId(users.optString(i));
                }
                if (p != null) {
                    list.add(p);
                }
            }
        }
    }
}
