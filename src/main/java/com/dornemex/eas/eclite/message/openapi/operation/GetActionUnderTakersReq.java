/*
 * Sends the action, eid and appId fields as key-value parameters to the open server's
 * action-undertaker endpoint; the fields are filled through Lombok-generated setters.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import lombok.Data;

@SuppressWarnings("WeakerAccess")
@Data
public class GetActionUnderTakersReq extends Request {

    private String mAction;
    private String mEid;
    private String mAppId;

    @Override
    public Pair[] getParams() {
        // Keys are fixed strings; unset fields go in as null.
        return Pair.p("action", mAction)
                .p("eid", mEid)
                .p("appId", mAppId)
                .get();
    }

    @Override
    public void genMetaData() {
        setMode(MODE_KEY_VALUE);
        setTypeAndAction(TYPE_OPENServer,
                "openapi/client/v1/actionundertaker/getactionundertakers");
    }
}
