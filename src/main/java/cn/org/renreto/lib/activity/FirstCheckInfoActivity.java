/*
 * Runs the automatic login step behind a non-cancelable progress dialog over a transparent,
 * headerless screen. onCreate shows the dialog and starts checkInfo, which posts the current
 * user's phone number. A null reply leads to FirstFillInfoActivity, a user object is saved and
 * leads to IntroActivity, and an error shows a toast. Every outcome ends in finish, which
 * dismisses the dialog first.
 */
package cn.org.renreto.lib.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.CurUser;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.db.UserDbHelper;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.intro.IntroActivity;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;

import com.alibaba.fastjson.JSON;

public class FirstCheckInfoActivity extends BaseActivity {

    private ProgressDialog mProDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView.setBackgroundResource(R.color.transparent);
        setHeadVisibility(View.GONE);

        showDialog();
    }

    @Override
    public void finish() {
        // mProDialog is created during onCreate, so this override depends on onCreate having run
        // first.
        mProDialog.dismiss();
        super.finish();
    }

    private void showDialog() {
        mProDialog = new ProgressDialog(this);
        mProDialog.setMessage("登录致良知...");
        // Not cancelable, so the user can't dismiss it before the request finishes.
        mProDialog.setCancelable(false);
        mProDialog.show();
        checkInfo();
    }

    private void checkInfo() {
        String url = UrlConst.getUrl("/zlz/user/loginAuto");
        RequestParams params = new RequestParams();
        CurUser u = ZlzBase.ins().mKdAction.getCurUser();
        params.put("telephone", u.phone);
        // Called with the current user's personId before the request is enqueued.
        UserDbHelper.getInstance(mThis, u.personId);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // A null data string sends the user to fill in their details instead of to the
                // intro screen.
                if (data == null) {
                    FirstCheckInfoActivity.this.startActivity(new Intent(mThis, FirstFillInfoActivity.class));
                    FirstCheckInfoActivity.this.finish();
                } else {
                    ZlzUser u = JSON.parseObject(data, ZlzUser.class);
                    // The parsed user is saved through SpUtils before the intro screen starts.
                    SpUtils.saveUser(u);
                    FirstCheckInfoActivity.this.startActivity(new Intent(mThis, IntroActivity.class));
                    FirstCheckInfoActivity.this.finish();
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, "登录失败." + msg);
                FirstCheckInfoActivity.this.finish();
            }
        });
    }
}
