/*
 * Shows that a password-reset email went to the address in the Extra_Sent_Email extra. The user
 * can send it again by tapping a highlighted phrase, or continue with the next button. That button
 * returns the address to the caller with RESULT_OK and closes with a slide-right animation.
 * sendEmail is static so other screens can also start a reset for an address.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.view.HightLightTaskClickSpan;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.net.message.mcloud.SendEmailToResetPasswordRequest;

public class LoginEmailSentActivity extends MelveNixFragmentActivity {


    public static final String Extra_Sent_Email = "login_sent_email";

    private Button btn_login_next;
    private String mEmail;
    private TextView mHeadTv;

    private TextView tv_resend;

    private Activity mAct;

    /**
     * Sends the reset request asynchronously and reports on act: a failed response shows its error
     * as a short toast. A success shows a one-button dialog whose message includes the address.
     */
    public static void sendEmail(final Activity act, final String email) {
        SendEmailToResetPasswordRequest request = new SendEmailToResetPasswordRequest();
        request.email = email;
        NetInterface.doHttpRemote(act, request, new OpenResponse(),
                new AsynCallback<Response>() {
                    @Override
                    public void callback(Response r) {
                        if (!r.isOk()) {
                            com.dornemex.eas.eclite.ui.utils.T.
                                    showShort(act, r.getError());
                        } else {
                            DialogFactory.showMyDialog1Btn(act, AndroidUtils.s(R.string.account_40),
                                    AndroidUtils.s(R.string.account_41, email), AndroidUtils.s(R.string.btn_dialog_ok), null);
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_email_sent);

        // Read before initLayout, which puts the address into the header text.
        mEmail = getIntent().getStringExtra(Extra_Sent_Email);

        mAct = this;
        initActionBar(this);
        initLayout();
        initListener();
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("");
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
    }

    protected void initLayout() {
        btn_login_next = (Button) findViewById(R.id.btn_next);
        mHeadTv = (TextView) findViewById(R.id.tv_hint);
        tv_resend = (TextView) findViewById(R.id.tv_resend_email);
        // With no address the header keeps the text from the layout.
        if (mEmail != null) {
            mHeadTv.setText(AndroidUtils.s(R.string.account_42, mEmail));
        }

        String text = tv_resend.getText().toString();
        SpannableStringBuilder style = new SpannableStringBuilder(text);

        // Makes only the resend phrase inside the existing text clickable. For example, in "Didn't
        // get it? Resend" with phrase "Resend", start is 15 and end is 21. If the phrase is
        // absent, start is -1 and the text stays plain.
        int start = text.indexOf(AndroidUtils.s(R.string.dialog_resend_sure));
        int end = start + AndroidUtils.s(R.string.dialog_resend_sure).length();
        if (start >= 0 && end > 0) {
            HightLightTaskClickSpan.HightLightTaskClickListener listener = new HightLightTaskClickSpan.HightLightTaskClickListener() {
                @Override
                public void onClick(String text) {
                    // Resends to the same address through the shared static request.
                    sendEmail(mAct, mEmail);
                }
            };
            style.setSpan(new HightLightTaskClickSpan(text, getResources().getColor(R.color.high_text_color), listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A TextView passes taps to its spans only with a link movement method set.
            tv_resend.setMovementMethod(LinkMovementMethod.getInstance());
            tv_resend.setText(style);
        }

    }

    protected void initListener() {
        btn_login_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                // The caller reads the address back under the key "extra_email".
                it.putExtra("extra_email", mEmail);
                setResult(RESULT_OK, it);
                finish();

            }
        });
    }


    @Override
    public void finish() {
        // The transition override comes after super.finish so this screen's exit uses the left-in,
        // right-out slide instead of the default.
        super.finish();
        // ---定义Activity跳转时候的动画---
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

}
