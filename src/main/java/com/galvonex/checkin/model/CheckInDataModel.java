/*
 * Loads today's check-in records for a registered ICheckInDataCallback. getLocalSignData reads
 * them from the local database on the calling thread, because no subscribeOn is set, and delivers
 * them on the Android main thread. getOnlineSign fetches the list from the server, writes it into
 * the database, then reloads through getLocalSignData, so a successful fetch reaches the callback
 * as database contents. requestCheckinRole separately fetches whether the user may set attendance
 * points and stores that flag in team preferences. register must come before any load, because the
 * callback is called without a null check.
 */
package com.galvonex.checkin.model;

import android.content.Context;

import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.checkin.dao.SignDaoHelper;
import com.galvonex.checkin.domain.Sign;
import com.galvonex.checkin.domain.SignList;
import com.galvonex.checkin.request.CheckinListRequest;
import com.galvonex.checkin.request.CheckinRoleRequest;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

public class CheckInDataModel {
    private static final String TAG = "CheckInDataModel";

    private Context mCtx;
    /**
     * Last list read from the database; the success consumer passes this field rather than its own
     * argument, and both hold the same list.
     */
    private List<Sign> mListDatas;
    private SignDaoHelper mSignDaoHelper;

    /**
     * Single callback, replaced by each register call and used without null checks.
     */
    private ICheckInDataCallback mCallBack;


    public CheckInDataModel(Context ctx) {
        mCtx = ctx;
        mSignDaoHelper = new SignDaoHelper("");
    }

    public void register(ICheckInDataCallback callback) {
        mCallBack = callback;
    }

    /**
     * Leaves mCallBack set, so the last registered callback keeps receiving results.
     */
    public void unregister(ICheckInDataCallback callback) {
    }

    /**
     * 获取本地数据
     */
    public void getLocalSignData() {
        // The body runs synchronously when subscribe is called below, before any thread switch.
        Observable.create(new ObservableOnSubscribe<List<Sign>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Sign>> oe) throws Exception {
                try {
                    mListDatas = mSignDaoHelper.queryTodayAll();
                    oe.onNext(mListDatas);
                    oe.onComplete();
                } catch (Exception e) {
                    // On a database error the failure is signalled, so the callback reports it.
                    e.printStackTrace();
                    oe.onError(e);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Sign>>() {
                    @Override
                    public void accept(List<Sign> signs) throws Exception {
                        mCallBack.onSignListGet(true, mListDatas);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mCallBack.onSignListGet(false, null);
                    }
                });
    }

    /**
     * 获取线上数据
     */
    public void getOnlineSign() {
        CheckinListRequest request = new CheckinListRequest(new Response.Listener<JSONObject>() {
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(mCtx);
            }

            @Override
            protected void onSuccess(JSONObject json) {
                SignList signList = null;
                try {
                    if (json != null) {
                        signList = new SignList(json);
                    }
                    // A null json leaves signList null, so nothing is stored and no callback fires
                    // at all.
                    if (signList != null) {
                        //更新数据库
                        mSignDaoHelper.bulkInsert(signList.signs);
                        //加载数据
                        getLocalSignData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse or database failure is reported as false with no list.
                    mCallBack.onSignListGet(false, null);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                mCallBack.onSignListGet(false, null);
            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * 获取签到功能权限配置
     */
    public void requestCheckinRole() {
        CheckinRoleRequest request = new CheckinRoleRequest(new Response.Listener<JSONObject>() {
            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(mCtx);
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                try {
                    // getBoolean throws when "success" is absent, and a missing "data" makes
                    // optJSONObject return null so the next line throws; both are caught and leave
                    // the stored flag unchanged.
                    if (jsonObject != null && jsonObject.getBoolean("success")) {
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        // A missing isCanSetAttPoint key reads as false.
                        boolean isCanSetUp = jsonData.optBoolean("isCanSetAttPoint");
                        TeamPrefs.setBooleanTeamParam("CAN_SET_ATTPOINT", isCanSetUp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the previous CAN_SET_ATTPOINT value stays.
            @Override
            protected void onFail(NetworkException exception) {

            }
        });
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * result is null whenever bSuccess is false.
     */
    public interface ICheckInDataCallback {
        void onSignListGet(boolean bSuccess, List<Sign> result);
    }
}
