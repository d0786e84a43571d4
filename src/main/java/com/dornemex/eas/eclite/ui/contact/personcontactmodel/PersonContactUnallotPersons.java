/*
 * Fetches the members not assigned to any department through one shared, lazily created instance.
 * It sends an org-persons request with a marker org id, then maps each returned person id to its
 * cached PersonDetail.
 */
package com.dornemex.eas.eclite.ui.contact.personcontactmodel;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPersonsRequest;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import java.util.ArrayList;
import java.util.List;

public class PersonContactUnallotPersons {
    /**
     * The field is volatile so that, under double-checked locking, a thread that sees it non-null
     * also sees a fully constructed object.
     */
    private static volatile PersonContactUnallotPersons mInstance = null;

    /**
     * 获取单例
     */
    public static PersonContactUnallotPersons getInstance() {
        if (mInstance == null) {
            synchronized (PersonContactUnallotPersons.class) {
                // The second check stops two threads that both passed the outer check from each
                // creating an instance. The outer check lets calls after the first skip the lock.
                if (mInstance == null) {
                    mInstance = new PersonContactUnallotPersons();
                }
            }
        }
        return mInstance;
    }

    /**
     * 加载未分配部门的成员数据
     */
    public List<PersonDetail> getUnallotPersons() {
        OrgPersonsRequest orgPersonsRequest = new OrgPersonsRequest();
        orgPersonsRequest.orgId = "unallotPersons";
        OrgPeronsResponse orgPeronsResponse = new OrgPeronsResponse();
        HttpRemoter.doRemote(orgPersonsRequest, orgPeronsResponse);
        List<PersonDetail> allPersonList = new ArrayList<PersonDetail>();
        // A failed response or an absent list gives back an empty list, never null.
        if (orgPeronsResponse.isOk()) {
            if (orgPeronsResponse.unallotPersons != null) {
                allPersonList = new ArrayList<PersonDetail>();
                for (OrgInfo org : orgPeronsResponse.unallotPersons) {
                    // Ids with no cached detail are skipped, so the result can be shorter than the
                    // server's list.
                    PersonDetail pd = Cache.getPersonDetail(org.personId);
                    if (pd != null) {
                        allPersonList.add(pd);
                    }
                }
            }
        }
        return allPersonList;
    }
}
