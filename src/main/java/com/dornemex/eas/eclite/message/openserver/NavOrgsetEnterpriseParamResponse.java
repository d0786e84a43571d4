package com.dornemex.eas.eclite.message.openserver;

/**
 * 修改组织与成员关系配置
 */
public class NavOrgsetEnterpriseParamResponse {
}
