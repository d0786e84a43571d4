/*
 * Handles an external launch in one of two ways. When the intent's is_from_yzj_file_open extra is
 * true, it shows a one-button dialog and closes when the button is pressed. Otherwise it retargets
 * the incoming intent to PersonContactsSelectActivity and finishes. A receiver registered in
 * onCreate and removed in onDestroy lets a "finish_thirstIntent_to_personcontactivity" broadcast
 * close it from elsewhere.
 */
package com.dornemex.eas.eclite.ui.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/**
 * 第三方应用打开云之家
 */
public class ThirstIntentToPersonContactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        gotoPersonContactSelectActivity(intent);
        // Registration runs even after finish() above, because finish only schedules destruction
        // and onDestroy always unregisters. Unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter
                .addAction("finish_thirstIntent_to_personcontactivity");
        registerReceiver(myBroadcastReceiver, intentFilter);
    }

    private void gotoPersonContactSelectActivity(Intent intent) {
        if (intent != null) {
            boolean isFromYZJ = intent.getBooleanExtra("is_from_yzj_file_open", false);
            if (isFromYZJ) {
                // The activity stays open behind the dialog until its button is pressed.
                DialogFactory.showMyDialog1BtnNoTitle(this, getString(R.string.tips_not_open_file), AndroidUtils.s(R.string.ext_207), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View paramView) {
                        ThirstIntentToPersonContactActivity.this.finish();
                    }
                }).show();
            } else {
                // Clears the caller's launch flags, so the picker starts with default launch
                // behaviour while keeping the caller's extras, data and URI grant flags.
                intent.setFlags(intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                // Sends the same intent object on to the picker, and the finish() that follows
                // removes this pass-through screen from the back stack.
                intent.setClass(this, PersonContactsSelectActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("finish_thirstIntent_to_personcontactivity")) {
                ThirstIntentToPersonContactActivity.this.finish();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the unconditional registration in onCreate.
        unregisterReceiver(myBroadcastReceiver);
    }
}
