/*
 * Asks the cloud queryUserAppList action for the user's app list. The user is identified by the
 * current user's id and open_eid, both taken from Me when getParams runs.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class AppQueryUserListRequest extends Request {

    private String personId;
    @Override
    public Pair[] getParams() {
        return Pair.p("personId", Me.get().id)
                .p("mID", Me.get().open_eid)
                .get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_CLOUD,  "/queryUserAppList.action");
    }
}
