/*
 * Requests team app parameters from the cloud appParamsXT action. The only value sent, as mID, is
 * the current user's open_eid looked up from Me; the public mID field is not read.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class AppParamsXTRequest extends Request {
    public String  mID;
    @Override
    public Pair[] getParams() {
        return Pair.p("mID", Me.get().open_eid)
                .get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_CLOUD, "appParamsXT.action");
    }
}
