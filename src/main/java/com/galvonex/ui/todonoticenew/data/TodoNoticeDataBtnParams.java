package com.galvonex.ui.todonoticenew.data;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.client.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeDataBtnParams implements Serializable {

    /**
     * Every field is a string that stays "" when its key is missing or the object is null, so
     * equalsIgnoreCase checks on it never see null.
     */
    public static class BtnParam implements Serializable {
        public String btnText = "";
        public String btnDoneText = "";
        public String btnUrl = "";
        public String btnIsDeal = "";//按钮点击之前，是否会调用url,1：会调用，0：不会调用
        public String btnIsDoneDeal = "";//按钮点击之后，是否会调用url,2：不可点击，1：会调用，0：不会调用
        public String btnAction = "";//0:客户端操作，1：网络请求操作
        public String btnDoneAction = "";//0:客户端操作，1：网络请求操作,2:客户端操作去掉安卓端btnUrl里面definedaction的值

        public BtnParam() {
        }

        public BtnParam(JSONObject jsonObj) {
            if (jsonObj != null) {
                btnText = jsonObj.optString("btnText");
                btnDoneText = jsonObj.optString("btnDoneText");
                btnUrl = jsonObj.optString("btnUrl");
                btnIsDeal = jsonObj.optString("btnIsDeal");
                btnIsDoneDeal = jsonObj.optString("btnIsDoneDeal");
                btnAction = jsonObj.optString("btnAction");
                btnDoneAction = jsonObj.optString("btnDoneAction");
            }
        }
    }

    /**
     * These are shared single objects: every list that receives a default holds this same
     * instance, so changing a returned default changes it for all items.
     */
    private static BtnParam _defaultBtnParamLater = new BtnParam();//应用消息稍后处理的默认按钮
    private static BtnParam _defaultBtnAtParamLater = new BtnParam();//@消息稍后处理的默认按钮

    public List<BtnParam> btnParamList = null;

    // 每次创建实例时填充默认按钮的内容
    public TodoNoticeDataBtnParams() {
        // The defaults are rewritten on every construction. Their text comes from the application
        // context, which must already be available.
        _defaultBtnParamLater.btnAction = "1";
        _defaultBtnParamLater.btnDoneAction = "1";
        _defaultBtnParamLater.btnIsDeal = "0";
        _defaultBtnParamLater.btnIsDoneDeal = "0";
        _defaultBtnParamLater.btnText = MelvenixApplication.getContext().getString(R.string.todo_notice_item_later);
        _defaultBtnParamLater.btnDoneText = MelvenixApplication.getContext().getString(R.string.todo_notice_item_later_done);
        _defaultBtnParamLater.btnUrl = "";
        _defaultBtnAtParamLater.btnAction = "1";
        _defaultBtnAtParamLater.btnDoneAction = "2";
        _defaultBtnAtParamLater.btnIsDeal = "0";
        _defaultBtnAtParamLater.btnIsDoneDeal = "1";
        _defaultBtnAtParamLater.btnText = MelvenixApplication.getContext().getString(R.string.todo_notice_item_later);
        _defaultBtnAtParamLater.btnDoneText = MelvenixApplication.getContext().getString(R.string.todo_notice_item_finish);
        _defaultBtnAtParamLater.btnUrl = "";
    }

    /**
     * For example, the array [{"btnAction":"1"}, {"btnAction":"0","btnText":"Open"}] with appid
     * "5" gives the later default followed by the "Open" entry as sent.
     */
    public static List<BtnParam> getBtnParams(JSONArray jsonArray, String appid) {
        List<BtnParam> list = new ArrayList<BtnParam>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                BtnParam item = new BtnParam(jsonArray.optJSONObject(i));
                // btnAction "1" discards the server's own text and URL and uses the standard later
                // button instead.
                if (item.btnAction.equalsIgnoreCase("1"))
                    list.add(_defaultBtnParamLater);
                else if (TextUtils.isEmpty(item.btnAction) && "-1".equalsIgnoreCase(appid)) {
                    list.add(_defaultBtnAtParamLater);
                } else
                    list.add(item);
            }
        } else {
            // A null or empty array still yields exactly one button, chosen by appid.
            if ("-1".equalsIgnoreCase(appid))
                list.add(_defaultBtnAtParamLater);
            else
                list.add(_defaultBtnParamLater);
        }

        return list;
    }

    /**
     * A JSONException, or an object without a btnParams array, falls through to the single default
     * below. An empty array is passed on and gets the same default from the array overload.
     */
    public static List<BtnParam> getBtnParams(String data, String appid) {
        try {
            JSONObject jo = new JSONObject(data);
            if (jo == null) {
                List<BtnParam> list = new ArrayList<BtnParam>();
                if ("-1".equalsIgnoreCase(appid))
                    list.add(_defaultBtnAtParamLater);
                else
                    list.add(_defaultBtnParamLater);
                return list;
            }
            JSONArray jsonArray = jo.optJSONArray("btnParams");
            if (jsonArray != null) {
                return getBtnParams(jsonArray, appid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<BtnParam> list = new ArrayList<BtnParam>();
        if ("-1".equalsIgnoreCase(appid))
            list.add(_defaultBtnAtParamLater);
        else
            list.add(_defaultBtnParamLater);
        return list;
    }
}
