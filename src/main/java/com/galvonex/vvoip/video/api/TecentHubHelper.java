/*
 * Static network calls for a live room, keyed by the room id. heartBeat posts the room id to the
 * room heartbeat endpoint through NetManager. When the reply shows status 0, it tells the rest of
 * the app over the event bus that the room is gone.
 */
package com.galvonex.vvoip.video.api;

import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.XVideoRequest;
import com.galvonex.vvoip.video.bean.XVideoGroup;

public class TecentHubHelper {

    public static void sendCmdMsg(int cmd, String destId, String yzjRoomId){
    }

    /**
     * Asynchronous: the request is queued by NetManager and the listener runs later, so the caller
     * gets no result directly.
     */
    public static void heartBeat(String yzjRoomId) {
        XVideoRequest request = new XVideoRequest(UrlUtils.
                createDefaultUrl("openapi/client/v1/livestream/api/room/heartbeat"), new Response.Listener<XVideoGroup>() {
            @Override
            protected void onSuccess(XVideoGroup info) {
                // A reply with status 0 means the room has ended, so subscribers get a
                // TYPE_ROOM_DELETE event with a null payload on the main thread. A null reply or
                // any other status posts nothing.
                if (info != null && info.videoStatus == 0) {
                    BusProvider.getInstance().postOnMain(new TecentRoomEvent
                            (TecentRoomEvent.TYPE_ROOM_DELETE, null));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                exception.printStackTrace();
            }
        });
        request.addParam("yzjRoomId", yzjRoomId);

        NetManager.getInstance().sendRequest(request);
    }

    public static void upToVideoMember() {
    }

    public static void downToVideoMember() {
    }
}
