/*
 * String keys for intent extras: country name and code, and a follow-on intent.
 */
package com.galvonex.utils;

public final class IntentConst {


    public static final String KEY_COUNTRY_NAME = "countryName";
    public static final String KEY_COUNTRY_CODE = "countryCode";
    public static final String EXTRA_NEXT_INTENT = "nextIntent";
}
