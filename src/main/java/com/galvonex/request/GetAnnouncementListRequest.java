/*
 * Loads a page of a group's announcements. The caller sets the group id and a noticeId, and may
 * also set a count that otherwise stays at 10 or at its last set value. getPureJSON sends all
 * three values, and parse maps each array element to an AnnouncementEntity.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.exception.ParseException;
import com.galvonex.network.request.PureJSONRequest;
import com.galvonex.ui.activity.announcement.AnnouncementEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群公告
 */
public class GetAnnouncementListRequest extends PureJSONRequest<GetAnnouncementListRequest.Response>{

    private String groupId;
    private String noticeId;
    /**
     * The two-argument setParam leaves this value unchanged, so a count set by an earlier
     * three-argument call carries over.
     */
    private int count = 10;

    public GetAnnouncementListRequest(com.galvonex.network.Response.Listener<Response> listener) {
        super(UrlUtils.createDefaultUrl("openapi/client/v1/groupassist/notice/list"), listener);
    }

    public void setParam(String groupId, String noticeId, int count) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.count = count;
    }

    public void setParam(String groupId, String noticeId) {
        this.groupId = groupId;
        this.noticeId = noticeId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        // A null noticeId is omitted from the body by org.json.
        json.put("noticeId", noticeId);
        json.put("count", count);
        return json.toString();
    }

    @Override
    protected Response parse(String data) throws ParseException {
        Response response = new Response();
        try {

            List<AnnouncementEntity> announcementEntityList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(data);
            // Every element must be an object; a non-object element makes getJSONObject throw, and
            // the whole page fails.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject =  jsonArray.getJSONObject(i);
                AnnouncementEntity announcementEntity = new AnnouncementEntity();
                // Wire names differ from entity names: noticeId becomes id, and creator becomes
                // publisher.
                announcementEntity.setId(jsonObject.optString("noticeId"));
                announcementEntity.setPublisher(jsonObject.optString("creator"));
                announcementEntity.setTitle(jsonObject.optString("title"));
                announcementEntity.setContent(jsonObject.optString("content"));
                // optLong turns a missing or non-numeric createTime into 0.
                announcementEntity.setPublishTime(jsonObject.optLong("createTime"));
                announcementEntityList.add(announcementEntity);
            }
            response.announcementEntityList = announcementEntityList;
            return response;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Wraps the parsed list, which may be empty but is not null after a successful parse.
     */
    public class Response {
        public List<AnnouncementEntity> announcementEntityList;
    }
}
