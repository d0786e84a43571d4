/*
 * Waiting screen for an outgoing call. On creation it asks the server for call info and then makes
 * one of three choices: a direct call request (smart call), a callback request through freeCall,
 * or an arrears notice. When the call cannot be placed it shows a failure panel with a retry
 * button. The call() chain switches between worker and main threads, keeping the chosen mode in
 * dealStatus and the returned landline number in landlineNum for later steps. Five dots pulse
 * while it waits, and either a FreeCallEvent from the bus or any pause closes the screen.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.FreeCallEvent;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AutoAnswerTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ContactUploadUtil;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetUcsCallBackRequest;
import com.dornemex.eas.eclite.message.openserver.GetUcsCallBackResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.CallInfoRequest;
import com.galvonex.request.CallRequest;
import com.galvonex.response.CallResponse;
import com.galvonex.utils.StatusBarCompat;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class FreeCallWaitingActivity extends KDBaseActivity {

    private View viewCallFailed;

    private TextView callTips;

    private TextView tvPhone, tvFailCause;

    /**
     * Intent keys shared by actionCallingFree, which writes them, and onCreate, which reads them
     * into extraPhone and extraReceiverId.
     */
    private static final String EXTRA_PHONE = "extra_calling_phone";
    private static final String EXTRA_RECEIVER_ID = "extra_calling_receiverid";
    private String extraPhone;//来个本次通话号码
    private String extraReceiverId;

    private View point1;
    private View point2;
    private View point3;
    private View point4;
    private View point5;
    private Context mContext;

    /**
     * Modes written to dealStatus by call(). STATUS_OWE also travels as the text of a Throwable,
     * so the error handler recognises it by comparing the message with String.valueOf(STATUS_OWE).
     */
    private static final int STATUS_OWE = -1;
    private static final int STATUS_FAIL = -100;
    private static final int STATUS_FREE_CALL = 0;
    private static final int STATUS_SMART_CALL = 1;
    /**
     * Starts as STATUS_FREE_CALL and is overwritten by every run of call(), including a retry.
     */
    int dealStatus = STATUS_FREE_CALL;

    /**
     * Starts the screen for a phone number and/or receiver id. If both are empty, call() still
     * fetches call info but places no call.
     */
    public static void actionCallingFree(Activity context, String phone, String receiverid) {
        Intent it = new Intent(context, FreeCallWaitingActivity.class);
        it.putExtra(EXTRA_PHONE, phone);
        it.putExtra(EXTRA_RECEIVER_ID, receiverid);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_freecall_waiting);
        // Pairs with the unregister in onDestroy; onFreeCall only receives events between the two.
        BusProvider.register(this);
        mContext = this;
        // Views must be bound before call(), because its main-thread steps write to callTips,
        // tvPhone and the failure panel.
        initLayout();
        StatusBarCompat.compat(this);
        // Extras are read before call(), whose third step decides on them.
        extraPhone = getIntent().getStringExtra(EXTRA_PHONE);
        extraReceiverId = getIntent().getStringExtra(EXTRA_RECEIVER_ID);
        call();
    }

    protected void initLayout() {
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        viewCallFailed = findViewById(R.id.layout_call_failed);
        viewCancel = findViewById(R.id.tv_cancel);
        viewRecall = findViewById(R.id.tv_recall);
        tvFailCause = (TextView) findViewById(R.id.tv_call_failed_reason);
        callTips = (TextView) findViewById(R.id.head_tv);

        viewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FreeCallWaitingActivity.this.finish();
            }
        });
        // Retries only when the device reports a network connection; otherwise the tap does
        // nothing and the failure panel stays visible.
        viewRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (DeviceTool.isNetworkConnected(mContext)) {
                    viewCallFailed.setVisibility(View.GONE);
                    call();
                }
            }
        });
        // Placeholder number text; a smart call later replaces it with the landline number from
        // the server.
        tvPhone.setText(MelvenixConfiguration.FREECALL_PHONE_FORMAT);
        startAnimation();
    }

    /**
     * Each dot's tag holds its fade direction as a Boolean: false means brightening and true means
     * dimming. Every dot starts out brightening.
     */
    private void startAnimation() {
        point1 = findViewById(R.id.point_1);
        point1.setTag(false);
        point2 = findViewById(R.id.point_2);
        point2.setTag(false);
        point3 = findViewById(R.id.point_3);
        point3.setTag(false);
        point4 = findViewById(R.id.point_4);
        point4.setTag(false);
        point5 = findViewById(R.id.point_5);
        point5.setTag(false);

        viewAlphaChg(point1);
        viewAlphaChg(point2);
        viewAlphaChg(point3);
        viewAlphaChg(point4);
        viewAlphaChg(point5);
    }

    /**
     * One fade step: moves alpha by 0.1 in the tag's direction, clamps at 1.0 or 0.2 and flips the
     * tag there, then schedules the next step, so each dot keeps bouncing between 0.2 and full
     * opacity. For example, a brightening dot at 0.95 reaches 1.05, is clamped to 1.0 and its tag
     * turns true, so the next step gives 0.9.
     */
    private void setAlpha(View view) {
        boolean isRevert = (boolean) view.getTag();
        float alpha;
        if (isRevert) {
            alpha = view.getAlpha() - 0.1f;
        } else {
            alpha = view.getAlpha() + 0.1f;
        }
        if (!isRevert && alpha >= 1.0f) {
            alpha = 1.0f;
            view.setTag(true);
        }
        if (isRevert && alpha <= 0.2f) {
            alpha = 0.2f;
            view.setTag(false);
        }
        view.setAlpha(alpha);
        viewAlphaChg(view);
    }

    /**
     * Posts the next step 50 ms later on the view's own queue, so steps run on the main thread and
     * chain through setAlpha for as long as the posted runnables run.
     */
    private void viewAlphaChg(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAlpha(view);
            }
        }, 50);
    }

    /**
     * landlineNum is written on the network thread in the first step of call() and read on the
     * main thread in the second.
     */
    private View viewCancel, viewRecall;
    private String landlineNum;

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause ends the screen, so it never comes back to the foreground once another
        // activity covers it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same instance that onCreate registered through BusProvider.register.
        BusProvider.getInstance().unregister(FreeCallWaitingActivity.this);
    }

    /**
     * Bus callback: state 0 closes the screen, and any other state leaves it as it is.
     */
    @Subscribe
    public void onFreeCall(FreeCallEvent event) {
        if (event.state == 0) {
            finish();
        } else if (1 == event.state){
        }
    }


    /**
     * Chain of four steps: fetch call info and map its status to a mode, update the header for a
     * smart call on the main thread, place the call on a new thread, and report the outcome on the
     * main thread. Only the smart-call path delivers a Response to the success consumer. The
     * callback path reports through freeCall's own callback, and the empty-input path emits
     * nothing.
     */
    private void call() {
        CallInfoRequest request = new CallInfoRequest(null);
        NetManager.getInstance().rxRequest(request)
                .flatMap(new Function<Response<CallInfoRequest.Response>, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Response<CallInfoRequest.Response> response) throws Exception {
                        // Server status 0 selects a smart call and 1 selects the arrears mode. Any
                        // other status, a null result or an unsuccessful response falls back to
                        // the callback call. Example: status 1 sets dealStatus to -1, which later
                        // surfaces as the arrears dialog.
                        if (response.isSuccess()) {
                            if (response.getResult() != null) {
                                FreeCallWaitingActivity.this.landlineNum = response.getResult().landlineNum;
                                if (response.getResult().status == 0) {
                                    dealStatus = STATUS_SMART_CALL;
                                } else if (response.getResult().status == 1) {
                                    dealStatus = STATUS_OWE;
                                } else {
                                    dealStatus = STATUS_FREE_CALL;
                                }
                            } else {
                                dealStatus = STATUS_FREE_CALL;
                            }
                        } else {
                            dealStatus = STATUS_FREE_CALL;
                        }
                        return Observable.just(dealStatus);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Function<Integer, ObservableSource<Integer>>() {
                    @Override
                    public ObservableSource<Integer> apply(Integer dealStatus) throws Exception {
                        if (STATUS_SMART_CALL == dealStatus) {
                            callTips.setText(R.string.act_freecall_waiting_head_tv_text_new);
                            tvPhone.setText(TextUtils.isEmpty(landlineNum) ? "" : landlineNum);
                            // The landline number is added to contacts under the company name only
                            // when both are present.
                            if (!TextUtils.isEmpty(landlineNum) && !TextUtils.isEmpty(Me.get().open_companyName)) {
                                ContactUploadUtil.getInstance(mContext).addCompanyCall(mContext, Me.get().open_companyName, landlineNum);
                            }
                        }
                        return Observable.just(dealStatus);
                    }
                })
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<Integer, ObservableSource<? extends Response<CallResponse>>>() {

                    @Override
                    public ObservableSource<? extends Response<CallResponse>> apply(Integer status) throws Exception {
                        Observable observable;
                        // With neither a phone nor a receiver id there is nothing to dial, so the
                        // chain completes without calling either consumer and the waiting screen
                        // stays up.
                        if (TextUtils.isEmpty(extraPhone) && TextUtils.isEmpty(extraReceiverId)) {
                            observable = Observable.empty();
                        } else if (status == STATUS_SMART_CALL) {
                            CallRequest callRequest = new CallRequest(null);
                            callRequest.setParam(extraPhone, extraReceiverId);
                            observable = NetManager.getInstance().rxRequest(callRequest);
                        } else if (status == STATUS_FREE_CALL) {
                            // freeCall runs its own asynchronous request and handles its result,
                            // so this branch returns an empty stream and the consumers below stay
                            // silent.
                            freeCall(extraPhone, extraReceiverId);
                            observable = Observable.empty();
                        } else {
                            // The remaining mode is STATUS_OWE. The error carries the mode as
                            // text, read from the dealStatus field, which the first step set to
                            // the same value as status.
                            observable = Observable.create(new ObservableOnSubscribe<Response<CallResponse>>() {
                                @Override
                                public void subscribe(ObservableEmitter<Response<CallResponse>> e) throws Exception {
                                    e.onError(new Throwable(String.valueOf(dealStatus)));
                                }
                            });
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<CallResponse>>() {
                    @Override
                    public void accept(Response<CallResponse> response) throws Exception {
                        // A successful response hands over to auto answer; a failed one shows the
                        // panel with the server's code and message.
                        if (response.isSuccess()) {
                            freeCallSuccessed();
                        } else {
                            freeCallFailed(response.getError().getErrorCode(), response.getError().getErrorMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // UI work is skipped once the screen is closing, since onPause finishes it
                        // as soon as it is covered.
                        if (ActivityUtils.isActivityFinishing(FreeCallWaitingActivity.this)) {
                            return;
                        }
                        // The arrears error shows a one-button notice. Every other error,
                        // including one thrown by a step above, shows the failure panel with code
                        // 0 and no message.
                        if (TextUtils.equals(throwable.getMessage(), String.valueOf(STATUS_OWE))) {
                            DialogFactory.showMyDialog1Btn(FreeCallWaitingActivity.this,
                                    AndroidUtils.s(R.string.warm_tips_im),
                                    AndroidUtils.s(R.string.smart_call_owe_tips),
                                    AndroidUtils.s(R.string.smart_call_owe_sure), new MyDialogBase.onBtnClickListener() {
                                        @Override
                                        public void onBtnClick(View view) {
                                        }
                                    });
                        } else {
                            freeCallFailed(0, "");
                        }
                    }
                });
    }


    /**
     * Runs only while the screen is live: it dismisses the loading dialog and starts
     * AutoAnswerTools for this context.
     */
    private void freeCallSuccessed() {
        if (!ActivityUtils.isActivityFinishing(this)) {
            LoadingDialog.getInstance().dismissLoading();
            AutoAnswerTools.startAutoAnswer(mContext);
        }
    }

    /**
     * 虚拟呼叫失败时的提示，点击提示册重新呼叫
     */
    private void freeCallFailed(int code, String errorMsg) {
        // Message choice, with later rules winning: a code in the TOKEN_FAILED to
        // APPLY_ACCOUNT_FAILED range shows the server message, three specific codes replace it
        // with local texts, and text that isStickBlank flags falls back to freecall_failed_tips.
        if (!ActivityUtils.isActivityFinishing(this)) {
            LoadingDialog.getInstance().dismissLoading();
            viewCallFailed.setVisibility(View.VISIBLE);
            String errorTips = null;
            if (code >= ExceptionCodeMessage.ERR_CODE_FREECALL_TOKEN_FAILED && code <= ExceptionCodeMessage.ERR_CODE_FREECALLL_APPLY_ACCOUNT_FAILED) {
                errorTips = errorMsg;
            }
            if (code == ExceptionCodeMessage.ERR_CODE_FREECALLL_CALLER_DISPLAYNUM_STATE_ERROR) {
                errorTips = getString(R.string.freecall_error_1);
            }
            if (code == ExceptionCodeMessage.ERR_CODE_FREECALL_AREA_ERROR) {
                errorTips = getString(R.string.freecall_error_2);
            }
            if (code == ExceptionCodeMessage.ERR_CODE_FREECALL_MAX_CALLING) {
                errorTips = getString(R.string.freecall_error_3);
            }
            if (StringUtils.isStickBlank(errorTips)) {
                errorTips = getResources().getString(R.string.freecall_failed_tips);
            }
            tvFailCause.setText(errorTips);
        }
    }

    /**
     * Callback-style call, used when the server did not select a smart call. It sends the current
     * user id with the target phone and receiver id. On the response it either starts auto answer
     * or shows the failure panel, using the server message only for codes in the TOKEN_FAILED to
     * APPLY_ACCOUNT_FAILED range and the default tips when that leaves the text blank.
     */
    private void freeCall(String phone, String receiverId) {
        GetUcsCallBackRequest req = new GetUcsCallBackRequest();
        String userId = Me.get().getUserId();
        req.userId = userId;
        req.toPhone = phone;
        req.toReceiverId = receiverId;
        GetUcsCallBackResponse response = new GetUcsCallBackResponse();
        NetInterface.doSimpleHttpRemoter(req, response, new AsynCallback<com.dornemex.eas.eclite.support.net.Response>() {

            @Override
            public void callback(com.dornemex.eas.eclite.support.net.Response result) {
                // The response may arrive after onPause has finished the screen, so UI updates are
                // skipped then.
                if (!ActivityUtils.isActivityFinishing(FreeCallWaitingActivity.this)) {
                    LoadingDialog.getInstance().dismissLoading();
                    if (result.isOk()) {
                        AutoAnswerTools.startAutoAnswer(mContext);
                    } else {
                        viewCallFailed.setVisibility(View.VISIBLE);
                        String errorTips = null;
                        if (result.getErrorCode() >= ExceptionCodeMessage.ERR_CODE_FREECALL_TOKEN_FAILED && result
                                .getErrorCode() <= ExceptionCodeMessage.ERR_CODE_FREECALLL_APPLY_ACCOUNT_FAILED) {
                            errorTips = result.getError();
                        }
                        if (StringUtils.isStickBlank(errorTips)) {
                            errorTips = getResources().getString(R.string.freecall_failed_tips);
                        }
                        tvFailCause.setText(errorTips);
                    }
                }
            }
        });
    }

}
