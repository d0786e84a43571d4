/*
 * decodeBody reads nothing, so this type adds no decoded fields to the base Response.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetAllOutsideFriendsListResponse extends Response {


    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {

    }
}
