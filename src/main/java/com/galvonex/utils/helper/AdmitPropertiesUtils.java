/*
 * Per-field permission checks over a map from property name to Boolean. Every is...Allow method
 * looks up one of the constant keys. When the key is missing it returns false, so a field counts
 * as allowed only when the map says so.
 */
package com.galvonex.utils.helper;

import java.util.Map;

public class AdmitPropertiesUtils {

    /**
     * These strings are the exact map keys; renaming one changes which entry its check reads.
     */
    public static final String JOB_TITLE = "jobTitle";
    public static final String GENDER = "gender";
    public static final String BIRTHDAY = "birthday";
    public static final String IDENTITY_ID = "identityId";
    public static final String NAME = "name";
    public static final String DEPARTMENT = "department";
    public static final String HIRE_DATE = "hireDate";

    /**
     * For example, {"jobTitle": true} gives true, {"jobTitle": false} gives false, and an empty
     * map gives false.
     */
    public static boolean isJobTitleAllow(Map<String, Boolean> admitPropertiesMap) {
        if (!admitPropertiesMap.containsKey(JOB_TITLE)) {
            return false;
        } else {
            return admitPropertiesMap.get(JOB_TITLE);
        }
    }

    public static boolean isGenderAllow(Map<String, Boolean> admitPropertiesMap) {
        if (!admitPropertiesMap.containsKey(GENDER)) {
            return false;
        } else {
            return admitPropertiesMap.get(GENDER);
        }
    }

    public static boolean isBirthdayAllow(Map<String, Boolean> admitPropertiesMap) {
        if (!admitPropertiesMap.containsKey(BIRTHDAY)) {
            return false;
        } else {
            return admitPropertiesMap.get(BIRTHDAY);
        }
    }

    public static boolean isIdentityIdAllow(Map<String, Boolean> admitPropertiesMap) {
        if (!admitPropertiesMap.containsKey(IDENTITY_ID)) {
            return false;
        } else {
            return admitPropertiesMap.get(IDENTITY_ID);
        }
    }

    public static boolean isNameAllow(Map<String, Boolean> admitPropertiesMap) {
        if (!admitPropertiesMap.containsKey(NAME)) {
            return false;
        } else {
            return admitPropertiesMap.get(NAME);
        }
    }

    public static boolean isDepartmentAllow(Map<String, Boolean> admitPropertiesMap) {
        if (!admitPropertiesMap.containsKey(DEPARTMENT)) {
            return false;
        } else {
            return admitPropertiesMap.get(DEPARTMENT);
        }
    }

    public static boolean isHireDateAllow(Map<String, Boolean> admitPropertiesMap) {
        if (!admitPropertiesMap.containsKey(HIRE_DATE)) {
            return false;
        } else {
            return admitPropertiesMap.get(HIRE_DATE);
        }
    }
}
