/*
 * Turns one JSON ad entry into a serializable record tagged with the module it belongs to, and
 * getAds maps a JSON array into a list of such records. Missing keys fall back to the org.json
 * defaults or to the defaults passed in the constructor.
 */
package com.dornemex.eas.eclite.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAd implements Serializable,IProguardKeeper {

    
    private static final long serialVersionUID = 1L;
    public static final int CLOSE_TYPE_NEVER = 1;   //永久关闭
    public static final int CLOSE_TYPE_TEMP = 2;   //暂时性关闭
    
    public String key;
    public String description;
    public String pictureUrl;
    public String detailUrl;
    public String imageUrl;
    public boolean canClose;
    public int closeType;
    public String title;
    public int type;//1-全屏广告
    public boolean bFullScreen;
    public String location;
    public int resouceType;//资源类型
    public int adminRead; //企业联系人可见标示，1-可见
    public int personZone;//个人空间可见标示，1-可见
    public String adsItemJson;//每条广告数据json字符串
    public int transtime;
    public long startTime;//广告开始时间
    public long endTime;//广告终止时间
    
    public CommonAd(){
    	startTime = 0;
    	endTime = 0;
    	bFullScreen = false;
    }
    
    /**
     * A null obj leaves every field at its default, with start and end times 0 and bFullScreen
     * false. The module argument fills location; no JSON key does.
     */
    public CommonAd(String module,JSONObject obj){
    	startTime = 0;
    	endTime = 0;
    	bFullScreen = false;
        if(obj != null){
            key = obj.optString("key");
            description = obj.optString("description");
            pictureUrl = obj.optString("pictureUrl");
            detailUrl = obj.optString("detailUrl");
            imageUrl = obj.optString("imageUrl");
            // When the keys are absent, an ad can be closed and closing it is permanent.
            canClose = obj.optBoolean("canClose",true);
            closeType = obj.optInt("closeType",CLOSE_TYPE_NEVER);
            title = obj.optString("title");
            type = obj.optInt("type");
            resouceType = obj.optInt("resourceType");
            // Only type 1 counts as full screen, so a missing "type" key (read as 0) gives false.
            bFullScreen = (type==1)? true : false;
            
            location = module;
            // The JSON booleans are stored as 1 or 0, so a missing key gives 0.
            adminRead = obj.optBoolean("adminRead", false)? 1 : 0;
            personZone = obj.optBoolean("personZone", false)? 1 : 0;
            transtime = obj.optInt("transtime");
            // Keeps the whole entry as JSON text, including keys this class does not read.
            adsItemJson = obj.toString();
            
            startTime = obj.optLong("startTime");
            endTime = obj.optLong("endTime");
        }
    }
    
    /**
     * Returns null, not an empty list, when the array is null or empty. Entries that are not JSON
     * objects are skipped, so the list can be shorter than the array.
     */
    public static List<CommonAd> getAds(String module , JSONArray list){
        List<CommonAd> result = null;
        if(list != null && list.length() > 0){
            result = new ArrayList<CommonAd>();
            for(int i = 0 ; i < list.length();i++){
                JSONObject objItem = list.optJSONObject(i); 
                if(objItem != null){
                    CommonAd item = new CommonAd(module,objItem);
                    result.add(item);
                }
            }
        }
        return result;
    }
}
