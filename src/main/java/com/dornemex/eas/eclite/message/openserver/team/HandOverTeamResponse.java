/*
 * Response to the hand-over request: decodeBody ignores the body, so there are no extra fields.
 */
package com.dornemex.eas.eclite.message.openserver.team;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class HandOverTeamResponse extends Response {
    @Override
    protected void decodeBody(JSONObject bodyJSON) throws Exception {

    }
}
