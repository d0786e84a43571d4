/*
 * Wraps the meeting server's call endpoints: starting and ending a voice call, changing its mic
 * mode, joining and leaving, and fetching a group's call info. Each method builds an XCallReuqest
 * for one endpoint with an inline listener, adds its params and hands it to NetManager, so results
 * arrive later through the listener, not as return values. Methods that take Callback1 report
 * success, the XCallGroup parsed from the response's data, and an error code. closeVoiceCall
 * reports only a flag through Callback2, and joinSession and quitSession ignore the outcome. The
 * class holds no state of its own.
 */
package com.galvonex.vvoip.audio.model;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.XCallReuqest;
import com.galvonex.vvoip.audio.bean.XCallGroup;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XCallGroupModel {

    /**
     * errorCode is the server's code only when a parsed response says it failed. Success,
     * unparsable responses and network failures all pass 0.
     */
    public interface Callback1 {
        void onCallback(boolean isOk, XCallGroup callGroup, int errorCode);
    }

    public interface Callback2 {
        void onCallback(boolean isOk);
    }

    /**
     * 创建语音电话
     */
    public void createVoiceCall(String groupId, List<String> personIds, final Callback1 callback) {
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/start.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            // data is parsed before success is checked, so a refused start still
                            // passes its data. If data is absent, toString throws and the catch
                            // reports false, null, 0.
                            XCallGroup info = new Gson().fromJson(response.opt("data").toString(), XCallGroup.class);
                            if (response.optBoolean("success")) {
                                if (callback != null) {
                                    callback.onCallback(true, info, 0);
                                }
                            } else {
                                if (callback != null) {
                                    // optInt gives 0 when the response has no errorCode, so a 0
                                    // here does not by itself mean success.
                                    callback.onCallback(false, info, response.optInt("errorCode"));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onCallback(false, null, 0);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        exception.printStackTrace();
                        if (callback != null) {
                            callback.onCallback(false, null, 0);
                        }
                    }
                });
        request.addParam("groupId", groupId);
        // personIds is optional: when it is null, the request carries only groupId.
        if (personIds != null) {
            request.addParam("personIds", new JSONArray(personIds));
        }
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 结束当前的通话
     */
    public void closeVoiceCall(String channelId, final Callback2 callback) {
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/end.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            // A missing success field reads as false and is reported as a failed
                            // close.
                            if (response.optBoolean("success")) {
                                if (callback != null) {
                                    callback.onCallback(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onCallback(false);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onCallback(false);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        // A network failure reports false just like a refusal, so the caller
                        // cannot tell the two apart.
                        if (callback != null) {
                            callback.onCallback(false);
                        }
                    }
                });
        request.addParam("channelId", channelId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 改变麦上模式
     */
    public void changeVoiceCallMicType(String channelId, int micType, final Callback1 callback) {
        // Example: micType 1 sends channelId plus attrs {"micType":1}. The reply is handled like
        // createVoiceCall's and passes the group parsed from data.
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/updateChannelAttrs.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            XCallGroup info = new Gson().fromJson(response.opt("data").toString(), XCallGroup.class);
                            if (response.optBoolean("success")) {
                                if (callback != null) {
                                    callback.onCallback(true, info, 0);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onCallback(false, info, response.optInt("errorCode"));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onCallback(false, null, 0);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        exception.printStackTrace();
                        if (callback != null) {
                            callback.onCallback(false, null, 0);
                        }
                    }
                });
        request.addParam("channelId", channelId);
        try {
            JSONObject attrs = new JSONObject();
            attrs.put("micType", micType);
            request.addParam("attrs", attrs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 加入到会话中
     */
    public void joinSession(String channelId) {
        // Fire and forget: the join response is discarded, so nothing here confirms the join.
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/join.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {

                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                });
        request.addParam("channelId", channelId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 离开会话
     */
    public void quitSession(String channelId) {
        // Same as joinSession but on the quit endpoint; its result is also discarded.
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/quit.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {

                    }

                    @Override
                    protected void onFail(NetworkException exception) {

                    }
                });
        request.addParam("channelId", channelId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 获取群组拓展信息
     */
    public void getCallGroupInfo(String groupId, final Callback1 callback) {
        XCallReuqest request = new XCallReuqest(UrlUtils.createDefaultUrl("openapi/client/v1/meeting/api/mobile/channelInfo.json"),
                new Response.Listener<JSONObject>() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        try {
                            // Keyed by groupId rather than the channelId that the running-call
                            // methods take. The reply is parsed like createVoiceCall's.
                            XCallGroup info = new Gson().fromJson(response.opt("data").toString(), XCallGroup.class);
                            if (response.optBoolean("success")) {
                                if (callback != null) {
                                    callback.onCallback(true, info, 0);
                                }
                            } else {
                                if (callback != null) {
                                    // As in createVoiceCall, a failure response reports the
                                    // server's errorCode here.
                                    callback.onCallback(false, info, response.optInt("errorCode"));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (callback != null) {
                                callback.onCallback(false, null, 0);
                            }
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        exception.printStackTrace();
                        if (callback != null) {
                            callback.onCallback(false, null, 0);
                        }
                    }
                });
        request.addParam("groupId", groupId);
        NetManager.getInstance().sendRequest(request);
    }
}
