/*
 * Public-field holder for a department's secrecy settings; isSecret is a String, while isFeeStart
 * is a boolean.
 */
package com.galvonex.response;

import java.util.List;

/**
 * 部门保密设置：对谁隐藏、谁可见（类型与人员），是否保密部门、提示文字与是否收费功能
 */
public class SecretNavOrgInfo {
    public String hidetype;
    public List<HidePersonInfo> hidePerson;
    public String visitype;
    public List<HidePersonInfo> visiPerson;
    public String isSecret;
    public String msgNew;
    public boolean isFeeStart;
}
