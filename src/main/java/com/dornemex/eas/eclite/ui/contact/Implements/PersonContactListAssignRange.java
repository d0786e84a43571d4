/*
 * Resolves the people named by the range string, which is parsed as a JSON array of ids and looked
 * up through XTPersonDataHelper.getPersonsByOids. The current letter is ignored. Any parse or
 * lookup exception is logged and yields null.
 */
package com.dornemex.eas.eclite.ui.contact.Implements;

import com.melvenix.android.dao.XTPersonDataHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.abstracts.IGetPersonContactList;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.galvonex.utils.YZJLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 获取指定范围联系人
 */
public class PersonContactListAssignRange implements IGetPersonContactList {
    private String range = null;

    public PersonContactListAssignRange(String range) {
        this.range = range;
    }

    /**
     * Holds the ids parsed from range. It is only created when the array is non-empty, so an empty
     * array leaves it null and skips the lookup.
     */
    List<String> rangeList;

    @Override
    public List<PersonDetail> getPersonContactPersonList(String currentLetter) {
        List<PersonDetail> personDetails = null;
        if (!StringUtils.isStickBlank(range)) {
            try {
                JSONArray jsonArray = new JSONArray(range);
                if (jsonArray != null && jsonArray.length() > 0) {
                    rangeList = new ArrayList<>();
                    // For example, a range of ["p1","p2"] gives rangeList [p1, p2], in array
                    // order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        rangeList.add(jsonArray.optString(i));
                    }
                }
                if (rangeList != null && rangeList.size() > 0) {
                    personDetails = XTPersonDataHelper.getInstance()
                            .getPersonsByOids(rangeList);
                }
            } catch (Exception e) {
                YZJLog.d(e.toString());
            }
        }
        return personDetails;
    }
}
