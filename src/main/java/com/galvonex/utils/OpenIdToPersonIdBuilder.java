/*
 * Resolves an open id into the person id used by the app by asking the server for that person's
 * details, caching the returned record locally and reporting the id through a BuilderCallBack.
 * start() fails at once on a blank id; otherwise the request runs asynchronously and all results
 * arrive in the response callback. The context is only used to drop the response when its activity
 * is finishing, and in that case neither callback method is called. A person counts as internal
 * only when the returned eid equals the current user's open_eid; every other person gets a
 * rewritten external id.
 */
package com.galvonex.utils;

import android.content.Context;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsByOidsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

public class OpenIdToPersonIdBuilder {

    /**
     * Results of a lookup; buildFail is always called with true by the code here, so its argument
     * carries no extra information.
     */
    public interface BuilderCallBack {
        public void buildSuccess(String personId);

        public void buildFail(boolean isFail);
    }

    private BuilderCallBack callBack;
    private Context context;

    public OpenIdToPersonIdBuilder(Context context, BuilderCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * A blank oid calls buildFail synchronously, before any network request, so callers must be
     * ready for the callback during this call.
     */
    public void start(String oid) {
        if ((StringUtils.isStickBlank(oid))) {
            callBack.buildFail(true);
            return;
        }
        GetPersonsByOidsRequest request = new GetPersonsByOidsRequest();
        request.setOId(oid);
        request.setToken(HttpRemoter.openToken);
        NetInterface.doSimpleHttpRemoter(request, new GetPersonsByOidsResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        // A finishing activity makes the response be ignored entirely, so the
                        // caller gets neither success nor failure.
                        if (ActivityUtils.isActivityFinishing(context)) {
                            return;
                        }
                        if (r.isOk()) {
                            GetPersonsByOidsResponse response = (GetPersonsByOidsResponse) r;
                            final PersonDetail person = response.getPersonDetail();
                            // A successful response without a person detail is treated the same as
                            // a failed request.
                            if (person != null) {
                                String wbUserId = person.wbUserId;
                                String personId = person.id;
                                String eid = person.eid;
                                //eid为空则是外部人员
                                if (StringUtils.isStickBlank(eid)) {
                                    // The cached record's id is rewritten before insertOrUpdate so
                                    // the stored person and the returned id match, e.g. wbUserId
                                    // "u1" is stored and returned as "u1" followed by
                                    // OUTER_ENDING.
                                    person.id = person.wbUserId + MelvenixConfiguration.OUTER_ENDING;
                                    XTPersonDataHelper.getInstance().insertOrUpdate(person);
                                    callBack.buildSuccess(wbUserId + MelvenixConfiguration.OUTER_ENDING);
                                    //我的eid跟返回的eid一致就是内部人员
                                } else if (Me.get().open_eid.equals(eid)) {
                                    XTPersonDataHelper.getInstance().insertOrUpdate(person);
                                    callBack.buildSuccess(personId);
                                    //我的eid跟返回的eid不一致就是外部人员
                                } else {
                                    // Same rewrite as for a blank eid, so external people from
                                    // another eid are keyed by wbUserId plus OUTER_ENDING.
                                    person.id = person.wbUserId + MelvenixConfiguration.OUTER_ENDING;
                                    XTPersonDataHelper.getInstance().insertOrUpdate(person);
                                    callBack.buildSuccess(wbUserId + MelvenixConfiguration.OUTER_ENDING);
                                }
                            } else {
                                callBack.buildFail(true);
                            }
                        } else {
                            callBack.buildFail(true);
                        }
                    }
                });
    }
}
