/*
 * getPartnerInfos returns the list field as is, which is null if nothing has set it.
 */
package com.galvonex.response;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * 推荐外部联系人的一页
 */
public class GetRecommendPartnerInfo {

    private List<RecommendPartnerInfo> list;

    public List<RecommendPartnerInfo> getPartnerInfos() {
        return list;
    }
}
