/*
 * Sends id, sn and extras as key-value parameters to the open server's intent endpoint for an
 * undertaker URL; the fields are set through Lombok-generated setters and read by getParams.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import lombok.Data;

@SuppressWarnings("WeakerAccess")
@Data
public class GetUnderTakerUrlReq extends Request {

    private String mId;
    private String mSn;
    private String mExtras;

    @Override
    public Pair[] getParams() {
        return Pair.p("id", mId)
                .p("sn", mSn)
                .p("extras", mExtras)
                .get();
    }

    @Override
    public void genMetaData() {
        setMode(MODE_KEY_VALUE);
        setTypeAndAction(TYPE_OPENServer,
                "openapi/client/v1/intent/getundertakerurl");
    }
}
