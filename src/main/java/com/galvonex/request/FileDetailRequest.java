/*
 * Requests details for one file message and turns the JSON reply into a FileDetail whose user ids
 * are resolved to PersonDetail objects. addParameter fills the shared body object that getPureJSON
 * serialises. The isExtPerson flag from the constructor decides, in parse, which local store
 * resolves each user.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.network.Response;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileDetailRequest extends PureJSONRequest<FileDetail> {
    public static final String InterfaceUrl = "docrest/doc/user/finddetailinfo";

    private JSONObject mJsonObject;
    private boolean mExtPerson = false;

    public FileDetailRequest(Response.Listener<FileDetail> listener, boolean isExtPerson) {
        super(UrlUtils.createNormalUrl(InterfaceUrl), listener);
        mJsonObject = new JSONObject();
        mExtPerson = isExtPerson;
    }

    public void addParameter(String networkId, String dedicatorId,String threadId,String messageId,String fileId) {
        try {
            mJsonObject.put("networkId", networkId);
            mJsonObject.put("dedicatorId", dedicatorId);
            mJsonObject.put("threadId", threadId);
            mJsonObject.put("messageId", messageId);
            mJsonObject.put("fileId", fileId);
            // Paging is fixed at the first page of 20, in descending order. A JSONException stops
            // the remaining puts and is only printed.
            mJsonObject.put("pageIndex",0);
            mJsonObject.put("pageSize",20);
            mJsonObject.put("desc",true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        return mJsonObject.toString();
    }

    @Override
    protected FileDetail parse(String dataResult) throws ParseException {
        FileDetail feed = null;
        // Empty or null text yields null without any parsing.
        if (StringUtils.isEmpty(dataResult)) {
            return null;
        }
        Gson gson = new Gson();
        feed = gson.fromJson(dataResult, FileDetail.class);

        if (feed.uploadCount <= 0) {
            feed.uploadCount = 1;
        }

        if(feed.users != null) {
            feed.personDetailList = new ArrayList<>();
            // LinkedHashSet drops repeated ids but keeps first-seen order, so [a, b, a] is looked
            // up as a, b. Ids with no local person are skipped, so personDetailList can be shorter
            // than users.
            LinkedHashSet<String> hashSet = new LinkedHashSet<>(feed.users);
            for (String user : hashSet){
                PersonDetail p = null;
                if(mExtPerson){
                    // External persons come from XTPersonDataHelper and the rest from Cache, and
                    // both lookups are keyed by the wb user id.
                    p = XTPersonDataHelper.getInstance().queryByWbUserId(user,true);
                } else {
                    p = Cache.getPersonByWbUserId(user);
                }
                if(p != null){
                    feed.personDetailList.add(p);
                }
            }
        }

        return feed;
    }
}
