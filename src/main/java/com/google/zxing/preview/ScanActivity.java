/*
 * Shows a confirmation page for a scanned login code. On confirm, it sends the scanned text with
 * credentials through ScanCaptureUtil on a background thread, then closes. When the text contains
 * a particular login path, the page switches to alternate title and texts, and the request carries
 * a client tag, the current user's id and an MD5 token over id, tag and a salt. Otherwise the
 * request carries a DES-encrypted, Base64-encoded customer number and the open token. A
 * main-thread Handler shows a progress dialog before the request and dismisses it after.
 */
package com.google.zxing.preview;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ch.boye.httpclientandroidlib.NameValuePair;
import ch.boye.httpclientandroidlib.message.BasicNameValuePair;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.eas.eclite.ui.utils.DESUtils;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.ScanCaptureUtil;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.galvonex.utils.YZJLog;

import java.util.LinkedList;
import java.util.List;

public class ScanActivity extends SwipeBackActivity {

    private ImageView scan_background;
    private Button web_pager_submit, web_pager_cancel;
    private String result;
    private TextView web_pager_text;
    private int identity = 0;

    /**
     * Message codes for mHandler; DISMISS is defined as SHOW + 1, so the two codes stay distinct.
     */
    static final int OPERATION_DIALOG_SHOW = 16;
    static final int OPERATION_DIALOG_DISMISS = OPERATION_DIALOG_SHOW + 1;
    private ProgressDialog loadingDialog = null;

    /**
     * Shared singleton that supplies the current customer number for the default request.
     */
    private static ShellContextParamsModule shellContext = ShellContextParamsModule
            .getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_scan_web_page);
        initActionBar(this);
        initControls();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.login_yzj_web));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initControls() {
        scan_background = (ImageView) findViewById(R.id.scan_background);
        web_pager_submit = (Button) findViewById(R.id.web_pager_submit);
        web_pager_cancel = (Button) findViewById(R.id.web_pager_cancel);
        web_pager_text = (TextView) findViewById(R.id.web_pager_text);
        // The scanned text arrives as the "result" intent extra and may be null, which selects the
        // default branch on confirm.
        result = getIntent().getStringExtra("result");
        if (result != null
                && result.indexOf("login.vendor.example/qrcode") != -1) {
            mTitleBar.setTopTitle(AndroidUtils.s(R.string.login_mykingdee));
            web_pager_text.setText(getResources().getString(
                    R.string.scan_web_pager_mykingdee_txt));
            web_pager_submit.setText(R.string.scan_web_pager_submit_kingdee);
        }

        web_pager_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Posted through the main-thread handler so the dialog is shown on the UI
                    // thread while the worker runs.
                    mHandler.obtainMessage(OPERATION_DIALOG_SHOW).sendToTarget();
                    if (result != null
                            && result.indexOf("login.vendor.example/qrcode") != -1) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                List<NameValuePair> nvps = new LinkedList<NameValuePair>();
                                nvps.add(new BasicNameValuePair("client", "xt"));

                                String oId = Me.get().oId;
                                nvps.add(new BasicNameValuePair(
                                        "userName",oId));
                                // The token input is the user id, then "xt", then the salt, joined
                                // with no separator, hashed and lowercased.
                                String token = String.format("%s%s%s",
                                        oId,
                                        "xt", "YOUR_TOKEN_SALT");
                                token = MD5.toMD5(token).toLowerCase();
                                nvps.add(new BasicNameValuePair("token", token));
                                nvps.add(new BasicNameValuePair("dc", "1"));
                                ScanCaptureUtil.getSuccessful(result,
                                        nvps);
                                // Dismissal goes through the handler because this code runs on the
                                // worker thread; finish follows once getSuccessful returns.
                                mHandler.obtainMessage(OPERATION_DIALOG_DISMISS).sendToTarget();
                                finish();
                            }
                        }).start();

                    } else {
                        // Encrypts the customer number on the UI thread before the worker starts,
                        // and reads openToken now, so the worker uses the value current at the
                        // click.
                        final String cust3gNo = Base64.encode(DESUtils.encrypt(shellContext.getCurCust3gNo().getBytes("UTF-8"), "YOUR_DES_KEY"));
                        final String token = HttpRemoter.openToken;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Looper.prepare gives this worker thread a Looper, so code it
                                // calls can create Handlers or Toasts on it.
                                Looper.prepare();
                                List<NameValuePair> nvps = new LinkedList<NameValuePair>();
                                nvps.add(new BasicNameValuePair("type", "2"));
                                nvps.add(new BasicNameValuePair("3gNo", cust3gNo));
                                nvps.add(new BasicNameValuePair("token", token));
                                ScanCaptureUtil.getSuccessful(result,
                                        nvps);
                                mHandler.obtainMessage(OPERATION_DIALOG_DISMISS).sendToTarget();
                                finish();
                            }
                        }).start();
                    }

                } catch (Exception e) {
                    // Catches only exceptions thrown while starting the request on the UI thread;
                    // failures inside the worker threads never reach this catch.
                    YZJLog.e("ScanActivity", e.getMessage(),e);
                }

            }
        });

        web_pager_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, from the title-bar back button, cancel or a finished request, plays the
        // slide-out-to-right animation.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                case OPERATION_DIALOG_SHOW:
                    // The dialog is created lazily and reused by later SHOW messages until a
                    // DISMISS clears it.
                    if (loadingDialog == null)
                        loadingDialog = DialogFactory.getProgressDlg(ScanActivity.this,
                                AndroidUtils.s(R.string.gzit_loading_dialog_content));
                    loadingDialog.show();
                    break;
                case OPERATION_DIALOG_DISMISS:
                    if (loadingDialog != null)
                    {
                        loadingDialog.dismiss();
                        // Clearing the field makes the next SHOW build a new dialog.
                        loadingDialog = null;
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                YZJLog.d(getClass().getName(),"Handler Exception");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending dialog messages so none runs against a destroyed activity.
        if(mHandler !=null){
            mHandler.removeMessages(OPERATION_DIALOG_DISMISS);
            mHandler.removeMessages(OPERATION_DIALOG_SHOW);
        }
    }
}
