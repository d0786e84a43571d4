/*
 * Wraps the live-room REST endpoints under openapi/client/v1/livestream/api. Each method builds an
 * XVideoRequest, or an XVideoListRequest for the user listing, adds its parameters and sends it
 * through the NetManager singleton. Results come back asynchronously through Callback<T> as a
 * success flag, a result and an error message. Methods that take a callback accept null, while
 * quit, invite and startLive take none and only log failures.
 */
package com.galvonex.vvoip.video.model;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.XVideoListRequest;
import com.galvonex.request.XVideoRequest;
import com.galvonex.vvoip.video.bean.XVideoGroup;

import java.util.List;

import org.json.JSONArray;

public class XVideoGroupModel {

    /**
     * On success errorMsg is null. On failure result is null and errorMsg comes from
     * NetworkException.getErrorMessage().
     */
    public interface Callback<T>{
        void onCallback(boolean success,T result,String errorMsg);
    }

    /**
     * Creates a room with privacy "0" and hands the created group to the callback.
     */
    public void createVideoLive(final Callback<XVideoGroup> callback) {
        XVideoRequest request = new XVideoRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/room/create"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup info) {
                if(callback!=null){
                    callback.onCallback(true,info,null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();
                if(callback!=null){
                    callback.onCallback(false,null,exception.getErrorMessage());
                }
            }
        });
        request.addParam("privacy", "0");
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Success passes a null result, so callers learn only that the destroy worked.
     * TecentHubPresenter.closeLive passes a null callback, so the outcome is dropped there.
     */
    public void closeVideoLive(String yzjRoomId, final Callback<XVideoGroup> callback) {
        XVideoRequest request = new XVideoRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/room/destroy"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup response) {
                if (callback != null) {
                    callback.onCallback(true, null, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (callback != null) {
                    callback.onCallback(false, null, exception.getErrorMessage());
                }
            }
        });
        request.addParam("yzjRoomId", yzjRoomId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Fetches a room by yzjRoomId and passes the parsed group to the callback.
     */
    public void getVideoLiveInfo(String yzjRoomId, final Callback<XVideoGroup> callback) {
        XVideoRequest request = new XVideoRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/room/get"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup info) {
                if(callback!=null){
                    callback.onCallback(true,info,null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();
                if(callback!=null){
                    callback.onCallback(false,null,exception.getErrorMessage());
                }
            }
        });
        request.addParam("yzjRoomId", yzjRoomId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Joins the room by yzjRoomId, and the server's group is returned on success.
     */
    public void joinVideoLive(String yzjRoomId, final Callback<XVideoGroup> callback) {
        XVideoRequest request = new XVideoRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/room/join"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup info) {
                if(callback!=null){
                    callback.onCallback(true,info,null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();
                if(callback!=null){
                    callback.onCallback(false,null,exception.getErrorMessage());
                }
            }
        });
        request.addParam("yzjRoomId", yzjRoomId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Fire-and-forget: the response is ignored and a failure is only printed.
     */
    public void quitVideoLive(String yzjRoomId) {
        XVideoRequest request = new XVideoRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/room/quit"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup info){
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();

            }
        });
        request.addParam("yzjRoomId", yzjRoomId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * The ids are sent as a JSON array. privacy is "1" here, unlike the "0" used by
     * createVideoLive and startLive.
     */
    public void inviteLive(String yzjRoomId,String liveTitle, List<String> ids) {
        XVideoRequest request = new XVideoRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/room/invite"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup info){
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();

            }
        });
        request.addParam("yzjRoomId", yzjRoomId);
        request.addParam("title", liveTitle);
        request.addParam("inviteeIds", new JSONArray(ids));
        request.addParam("privacy", "1");
        NetManager.getInstance().sendRequest(request);
    }

    public void startLive(String yzjRoomId, String liveTitle) {
        // Updates the attributes of an existing room instead of creating one, setting the title
        // and privacy "0".
        XVideoRequest request = new XVideoRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/room/attrs/update"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup info){
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();

            }
        });
        request.addParam("yzjRoomId", yzjRoomId);
        request.addParam("title", liveTitle);
        request.addParam("privacy", "0");
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Only participantIds from the response is handed to the callback. On failure the exception is
     * logged and the callback is called with the error.
     */
    public void getLiveInvitees(String yzjRoomId, final Callback<List<String>> callback) {
        XVideoRequest request = new XVideoRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/room/invitations"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup info){
                if(callback!=null){
                    callback.onCallback(true,info.participantIds,null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();
                if(callback!=null){
                    callback.onCallback(false,null,exception.getErrorMessage());
                }
            }
        });
        request.addParam("yzjRoomId", yzjRoomId);
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * Lists the current user's room invitations. On failure the callback is called with the error too.
     */
    public void checkLiveRooms(final Callback<List<XVideoGroup>> callback) {
        // No parameters are added, and the response is parsed as a list of groups by
        // XVideoListRequest.
        XVideoListRequest request = new XVideoListRequest(UrlUtils.createDefaultUrl("openapi/client/v1/livestream/api/user/invitations"), new Response.Listener<List<XVideoGroup>>() {
            @Override
            protected void onSuccess(List<XVideoGroup> response){
                if(callback!=null){
                    callback.onCallback(true,response,null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();
                if(callback!=null){
                    callback.onCallback(false,null,exception.getErrorMessage());
                }
            }
        });

        NetManager.getInstance().sendRequest(request);
    }
}
