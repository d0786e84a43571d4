/*
 * Converts the reply's "data" array into IndustryBean items via getIndustryBeanList. A null body
 * leaves industryBeanList null, and a missing array reaches that helper as null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.IndustryBean;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

/**
 * 获取下级行业逻辑类
 */
public class GetunderlinebycodeResponse extends Response {

    public List<IndustryBean> industryBeanList;

    @Override
    protected void decodeBody(JSONObject jso) throws Exception {
        if (jso != null) {
            industryBeanList = IndustryBean.getIndustryBeanList(jso.optJSONArray("data"));
        }

    }

}
