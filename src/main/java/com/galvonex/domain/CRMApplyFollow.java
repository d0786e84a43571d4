/*
 * Mutable holder for a CRM application's follow state. It keeps the application id, whether it has
 * been followed, two approval ids, and a nested ApplyMsgInfoBean with the message's title,
 * content, app id, URL parameter and logo URL. Every member is a plain accessor with no
 * validation, so any reference field may be null.
 */
package com.galvonex.domain;

public class CRMApplyFollow {

    private String applyOid;
    /**
     * Stays null until setApplyMsgInfo is called. Callers must check it before reading the nested
     * fields.
     */
    private ApplyMsgInfoBean applyMsgInfo;
    /**
     * Defaults to false until set.
     */
    private boolean hasFollowed;
    private String approvalOid;
    private String approvalPId;

    public String getApplyOid() {
        return applyOid;
    }

    public void setApplyOid(String applyOid) {
        this.applyOid = applyOid;
    }

    public String getApprovalOid() {
        return approvalOid;
    }

    public void setApprovalOid(String approvalOid) {
        this.approvalOid = approvalOid;
    }

    public ApplyMsgInfoBean getApplyMsgInfo() {
        return applyMsgInfo;
    }

    public void setApplyMsgInfo(ApplyMsgInfoBean applyMsgInfo) {
        this.applyMsgInfo = applyMsgInfo;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public String getApprovalPId() {
        return approvalPId;
    }

    public void setApprovalPId(String approvalPId) {
        this.approvalPId = approvalPId;
    }

    /**
     * Static, so it can be created without an outer CRMApplyFollow. The outer object holds it only
     * through applyMsgInfo.
     */
    public static class ApplyMsgInfoBean {
        private String title;
        private String content;
        private String appId;
        private String urlParam;
        private String logoUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public void setUrlParam(String urlParam) {
            this.urlParam = urlParam;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }

}
