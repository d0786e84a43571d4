package com.dornemex.eas.eclite.message;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Read and unread users arrive as id arrays and are resolved into PersonDetail through the local
 * person store.
 */
public class MessageReadDetailResponse extends Response {
    private List<PersonDetail> unreadUsers = new ArrayList<PersonDetail>();
    private List<PersonDetail> readUsers = new ArrayList<PersonDetail>();
    private int unreadUserCount = 0;
    /**
     * These start true, but once "data" is present a missing key makes optBoolean return false.
     */
    public boolean phoneNotify = true;
    public boolean smsNotify = true;

    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
        if (bodyJSON.has("data") && !bodyJSON.isNull("data")) {
            JSONObject data = bodyJSON.getJSONObject("data");
            unreadUserCount = data.optInt("unreadUserCount");
            phoneNotify = data.optBoolean("phoneNotify");
            smsNotify = data.optBoolean("smsNotify");
            // Both lists are filled only when someone is unread. If everyone has read, readUsers
            // stays empty even if the server sent ids. When this branch runs, both arrays are
            // required.
            if (unreadUserCount > 0) {
                JSONArray unreads = data.getJSONArray("unreadUsers");
                JSONArray reads = data.getJSONArray("readUsers");

                List<String> unreadIds = new ArrayList<String>();
                for (int i = 0; i < unreads.length(); i++) {
                    unreadIds.add(unreads.getString(i));
                }
                // An empty id list skips the lookup and keeps the initial empty list.
                if (unreadIds.size() > 0) {
                    unreadUsers = XTPersonDataHelper.getInstance().getPersonsByIds(unreadIds);
                }

                List<String> readIds = new ArrayList<String>();
                for (int i = 0; i < reads.length(); i++) {
                    readIds.add(reads.getString(i));
                }

                if (readIds.size() > 0) {
                    readUsers = XTPersonDataHelper.getInstance().getPersonsByIds(readIds);
                }

            }
        }
    }

    public List<PersonDetail> getUnreadUsers() {
        return unreadUsers;
    }
    public void setUnreadUsers(List<PersonDetail> unreadUsers) {
        this.unreadUsers = unreadUsers;
    }

    public List<PersonDetail> getReadUsers() {
        return readUsers;
    }
    public void setReadUsers(List<PersonDetail> readUsers) {
        this.readUsers = readUsers;
    }

    public int getUnreadUserCount() {
        return unreadUserCount;
    }

    public void setUnreadUserCount(int unreadUserCount) {
        this.unreadUserCount = unreadUserCount;
    }
}
