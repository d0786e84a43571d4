/*
 * Runs team actions on the server (quit, dissolve, hand over, set a common team) and reports each
 * outcome to registered ICallback clients. Quit, dissolve and hand over each build a request and
 * response pair and pass them to NetInterface.doSimpleHttpRemoter, whose callback checks isOk and
 * sends the matching success or fail UpdateType through notifyAllClients. setCommonTeam uses a
 * separate NetManager request whose listener maps onSuccess and onFail directly. No outcome
 * carries data or an error message, so clients learn only which action succeeded or failed.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.dornemex.eas.eclite.message.openserver.team.DissolveTeamRequest;
import com.dornemex.eas.eclite.message.openserver.team.DissolveTeamResponse;
import com.dornemex.eas.eclite.message.openserver.team.HandOverTeamRequest;
import com.dornemex.eas.eclite.message.openserver.team.HandOverTeamResponse;
import com.dornemex.eas.eclite.message.openserver.team.QuitTeamRequest;
import com.dornemex.eas.eclite.message.openserver.team.QuitTeamResponse;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.SetCommonTeamRequest;

public class TeamOperateModel extends BaseModel<TeamOperateModel.ICallback, TeamOperateModel.UpdateType> {

    /**
     * Has one success and one fail method for each action, and none takes arguments.
     */
    public interface ICallback {
        void quitTeamSuccess();

        void quitTeamFail();

        void dissolveTeamSuccess();

        void dissolveTeamFail();

        void handOverTeamSuccess();

        void handOverTeamFail();

        void setCommonTeamSuccess();

        void setCommonTeamFail();
    }

    public enum UpdateType {
        QUIT_TEAM_SUCCESS,
        QUIT_TEAM_FAIL,
        DISSOLVE_TEAM_SUCCESS,
        DISSOLVE_TEAM_FAIL,
        HAND_OVER_TEAM_SUCCESS,
        HAND_OVER_TEAM_FAIL,
        SET_COMMON_TEAM_SUCCESS,
        SET_COMMON_TEAM_FAIL
    }

    @Override
    protected void notifyClient(ICallback iCallback, UpdateType updateType, Object... args) {
        // Each UpdateType maps to exactly one callback, and args is never read.
        switch (updateType) {
            case QUIT_TEAM_SUCCESS:
                iCallback.quitTeamSuccess();
                break;
            case QUIT_TEAM_FAIL:
                iCallback.quitTeamFail();
                break;
            case DISSOLVE_TEAM_SUCCESS:
                iCallback.dissolveTeamSuccess();
                break;
            case DISSOLVE_TEAM_FAIL:
                iCallback.dissolveTeamFail();
                break;
            case HAND_OVER_TEAM_SUCCESS:
                iCallback.handOverTeamSuccess();
                break;
            case HAND_OVER_TEAM_FAIL:
                iCallback.handOverTeamFail();
                break;
            case SET_COMMON_TEAM_SUCCESS:
                iCallback.setCommonTeamSuccess();
                break;
            case SET_COMMON_TEAM_FAIL:
                iCallback.setCommonTeamFail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMsg(Message msg) {

    }

    /**
     * Leaves the team identified by networkId, and the result arrives through the callback rather
     * than as a return value.
     */
    public void quitTeam(String networkId) {
        QuitTeamRequest request = new QuitTeamRequest();
        request.setNetworkId(networkId);
        QuitTeamResponse response = new QuitTeamResponse();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // Any response that is not ok becomes QUIT_TEAM_FAIL, with no detail passed on.
                if (r.isOk()) {
                    notifyAllClients(UpdateType.QUIT_TEAM_SUCCESS);
                } else {
                    notifyAllClients(UpdateType.QUIT_TEAM_FAIL);
                }
            }
        });
    }

    public void dissolveTeam(String networkId) {
        DissolveTeamRequest request = new DissolveTeamRequest();
        request.setNetworkId(networkId);
        DissolveTeamResponse response = new DissolveTeamResponse();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // Follows the same isOk mapping as quitTeam, using the dissolve update types.
                if (r.isOk()) {
                    notifyAllClients(UpdateType.DISSOLVE_TEAM_SUCCESS);
                } else {
                    notifyAllClients(UpdateType.DISSOLVE_TEAM_FAIL);
                }
            }
        });
    }

    /**
     * Hands the team identified by networkId over to the person identified by personId.
     */
    public void handOverTeam(String networkId, String personId) {
        HandOverTeamRequest request = new HandOverTeamRequest();
        request.setNetworkId(networkId);
        request.setHandPersonId(personId);
        HandOverTeamResponse response = new HandOverTeamResponse();
        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // Follows the same isOk mapping as quitTeam, using the hand-over update types.
                if (r.isOk()) {
                    notifyAllClients(UpdateType.HAND_OVER_TEAM_SUCCESS);
                } else {
                    notifyAllClients(UpdateType.HAND_OVER_TEAM_FAIL);
                }
            }
        });
    }

    /**
     * Unlike the other actions, the listener is given to the request's constructor and eid is set
     * as params before NetManager sends the request, so both must be in place before sendRequest.
     */
    public void setCommonTeam(String eid) {
        SetCommonTeamRequest request = new SetCommonTeamRequest(new com.galvonex.network.Response.Listener() {
            @Override
            protected void onSuccess(Object response) {
                // The response object is ignored, so any onSuccess counts as success.
                notifyAllClients(UpdateType.SET_COMMON_TEAM_SUCCESS);
            }

            @Override
            protected void onFail(NetworkException exception) {
                notifyAllClients(UpdateType.SET_COMMON_TEAM_FAIL);
            }
        });
        request.setParams(eid);
        NetManager.getInstance().sendRequest(request);
    }
}
