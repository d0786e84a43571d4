/*
 * Builds an update-check URL for the given request method. "version" or "install" selects a
 * template, which is filled with the app id and user token constants, and any other method,
 * including null, yields an empty string.
 */
package com.dornemex.eas.eclite.message.openserver;

public class FirUpdateRequest {
    public final static String FIRAPPID = "YOUR_FIR_APP_ID";
    public final static String FIRUSERTOKEN = "YOUR_FIR_USER_TOKEN";
    private String requestMethod;
    private String versionUrl = "http://fir.im/api/v2/app/version/%s?token=%s";
    private String installUrl = "http://fir.im/api/v2/app/install/%s?token=%s";

    public FirUpdateRequest(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getUrl() {
        // Calling equals on the literal keeps a null requestMethod from throwing.
        if ("version".equals(this.requestMethod)) {
            return String.format(versionUrl, FIRAPPID, FIRUSERTOKEN);
        } else if ("install".equals(this.requestMethod)) {
            return String.format(installUrl, FIRAPPID, FIRUSERTOKEN);
        }
        return "";
    }
}
