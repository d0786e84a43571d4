/*
 * Immutable pair holding a department's total head count and the person list returned with it.
 */
package com.galvonex.domain;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 部门下的人员（可能只是前 count 个）与部门总人数
 */
public class GetPersonsByOrgIdInfo {
    /**
     * Can be larger than the list size when only the first part of the department was fetched.
     */
    private final int total;
    private final List<PersonDetail> personsList;

    public GetPersonsByOrgIdInfo(int total, List<PersonDetail> personsList) {
        this.total = total;
        this.personsList = personsList;
    }

    public int getTotal() {
        return total;
    }

    public List<PersonDetail> getPersonsList() {
        return personsList;
    }
}
