/*
 * Static predicates on group data: external-group detection from a settings bit or an ID suffix,
 * whether to show departments, and group type.
 */
package com.galvonex.utils;

import com.melvenix.android.config.MelvenixConfiguration;

import java.util.List;

public class GroupUtils {

    public static boolean isShowDepartment(int setting, String groupId,List<String> participantIds){
        //外部组或人数少于 10 时不显示部门
        return (!isExtGroup(setting,groupId))
                && (participantIds != null && participantIds.size() >= 10);
    }

    public static boolean isExtGroup(int setting, String groupId) {
        // Tests bit 4 of setting: 16 gives (16>>4)&1 = 1, external; 15 gives 0, leaving only the
        // ID suffix to mark it.
        return (((setting>> 4) & 0x01) == 1) || isExtGroupByGroupId(groupId);
    }

    public static boolean isExtGroupByGroupId(String groupId){
        return groupId != null && groupId.endsWith(MelvenixConfiguration.OUTER_ENDING);
    }
    public static boolean isChatNormal(int groupType){
        return groupType == 1 || groupType == 2 ;
    }
}
