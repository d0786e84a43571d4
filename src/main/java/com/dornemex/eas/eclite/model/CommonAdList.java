/*
 * Parses groups of ads, each with an id, a module name and its ads, and picks ads out of a list of
 * such groups by module. Module names are compared ignoring case, whether they are one of the
 * MODULE_ constants or any other string.
 */
package com.dornemex.eas.eclite.model;

import android.text.TextUtils;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonAdList implements Serializable,IProguardKeeper{

    
    private static final long serialVersionUID = 1L;

    public static final String MODULE_CONTACT = "contact";  //联系人发现页
    public static final String MODULE_MESSAGE = "message";    //消息发现页
    public static final String MODULE_ME = "me";        //我发现页
    public static final String MODULE_POP = "pop";        //弹出框类型
    public static final String MODULE_APPLICATION = "application";        //应用中心
    
    public String id ; //广告组id
    public String module; //广告所属模块
    public List<CommonAd> ads = new ArrayList<CommonAd>(); //广告详细信息
    public CommonAdList(){
        
    }
    /**
     * ads is replaced by the result of CommonAd.getAds. It therefore becomes null when "ads" is
     * missing or empty, even though the field starts as an empty list.
     */
    public CommonAdList(JSONObject obj){
        if(obj != null){
            id = obj.optString("id"); 
            module = obj.optString("module"); 
            ads = CommonAd.getAds(module,obj.optJSONArray("ads"));
        }
    }
    
    /**
     * Follows the same rule as CommonAd.getAds: a null or empty array gives null, and entries that
     * are not objects are skipped.
     */
    public static List<CommonAdList> getAdList(JSONArray list){
        List<CommonAdList> result = null;
        if(list != null && list.length() > 0){
            result = new ArrayList<CommonAdList>();
            for(int i = 0 ; i < list.length();i++){
                JSONObject objItem = list.optJSONObject(i); 
                if(objItem != null){
                    CommonAdList item = new CommonAdList(objItem);
                    result.add(item);
                }
            }
        }
        return result;
    }
    
    
    /**
     * 获取某个模块第一组广告
     * @param list:广告列表
     * @param module： 某个模块
     * @return
     */
    public static List<CommonAd> getCommonAdsByModule(List<CommonAdList> list,String module) {
    	// Returns the ads list object of the first matching group itself, not a copy, and that
    	// list may be null. A blank module, a null or empty list, or no match gives null.
    	List<CommonAd> commonAds = null;
    	if(TextUtils.isEmpty(module)) {
    		return null;
    	}
    	if(list!=null&&!list.isEmpty()) {
    		for(CommonAdList commonAdlist : list) {
    			if(module.equalsIgnoreCase(commonAdlist.module)) {
    				commonAds = commonAdlist.ads;
    				return commonAds;
    			}
    		}  
    	}
		return null;
    }
    /**
     * 获取某个模块全部广告
     * @param list:广告列表
     * @param module： 某个模块
     * @return
     */
	public static List<CommonAd> getAllCommonAdsByModule(
			List<CommonAdList> list, String module) {
		// A blank module or a null or empty list gives null. Otherwise the result is a new list,
		// which is empty when no group matches.
		List<CommonAd> commonAds = null;
		if (TextUtils.isEmpty(module)) {
			return null;
		}
		if (list != null && !list.isEmpty()) {
			// Example: groups message:[A,B] and Message:[C] with module "message" give [A,B,C],
			// while getCommonAdsByModule gives only [A,B].
			commonAds = new ArrayList<>();
			for (CommonAdList commonAdlist : list) {
				if (module.equalsIgnoreCase(commonAdlist.module)) {
					List<CommonAd> ads = commonAdlist.ads;
					if(ads!=null && !ads.isEmpty()){
						for(int i =0; i<ads.size(); i++){
							CommonAd ad = ads.get(i);
							// Null entries inside a group's ads are left out.
							if(ad != null){
								commonAds.add(ad);
							}
						}
					}
				}
			}
		}
		return commonAds;
	}
}
