/*
 * Sends mid, appid and urlParam as parameter pairs to the cloud-open
 * openapi/v1/ticket/acquire.json action. Each field is null until its setter runs.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class LightAppURLRequest extends Request{

    private String mid;
    private String appid;
    private String urlParam;
    
    @Override
    public Pair[] getParams() {
        // This class does not override getPureJSON, so these pairs are the only request data it
        // defines.
        return Pair.p("mid", mid).p("appid", appid).p("urlParam", urlParam).get();
    }

    @Override
    public void genMetaData() {
        setTypeAndAction(TYPE_CLOUDOPEN, "openapi/v1/ticket/acquire.json");
        
    }
    
    public void setMid(String mid){
        this.mid = mid;
    }
    
    public void setAppid(String appid){
        this.appid = appid;
    }
    
    public void setUrlParam(String urlParam){
        this.urlParam = urlParam;
    }
}
