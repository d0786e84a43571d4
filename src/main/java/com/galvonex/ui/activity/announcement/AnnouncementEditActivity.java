/*
 * Lets a user compose and publish an announcement for the group named in the intent's
 * AnnouncementParam. initView focuses the title and opens the keyboard after a delay. It also
 * keeps a live count of remaining content characters. Tapping publish validates the title and then
 * the content with checkText. Only if both pass does publishAnnouncement send
 * CreateAnnounceRequest. Success posts AnnouncementChangeEvent, sets RESULT_OK and finishes;
 * failure shows the server's error message.
 */
package com.galvonex.ui.activity.announcement;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.event.AnnouncementChangeEvent;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.request.CreateAnnounceRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 描述:公告编辑页面
 *
 */
public class AnnouncementEditActivity extends SwipeBackActivity {
    private AnnouncementParam intentParam;

    private EditText mTitleEdit;
    private EditText mContentEdit;
    private TextView mCountTips;
    private ProgressDialog mProgressDialog;

    /**
     * Limits are inclusive and counted with String.length. A title may have 4 to 40 characters and
     * the content 15 to 500.
     */
    private int TILTE_MIN_COUNT = 4;
    private int TITLE_MAX_COUNT = 40;

    private int CONTENT_MIN_COUNT = 15;
    private int CONTENT_MAX_COUNT = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_edit);
        initActionBar(this);
        initView();
        // intentParam is read after initView, which is enough because it is used only at publish
        // time.
        initIntentData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.group_announcement_edit));
        mTitleBar.setRightBtnText(getString(R.string.group_announcement_publish));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkAnnouncement()) {
                    publishAnnouncement();
                }
            }
        });
    }

    private void initView() {
        mTitleEdit = (EditText) findViewById(R.id.announcement_title);
        mContentEdit = (EditText) findViewById(R.id.announcement_content);
        mCountTips = (TextView) findViewById(R.id.count_tips);

        // Runs 500 ms after setup. The keyboard opens only if the title field actually took focus.
        mTitleEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean checkFocus = mTitleEdit.requestFocus();
                if (checkFocus) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(mTitleEdit, 0);
                }
            }
        }, 500);

        mContentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only the content field has a counter, and it blocks no input; checkText enforces the
            // limit at publish. For example, 480 characters shows "20" in the secondary color, and
            // 520 shows "-20" in the caution color.
            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    int len = s.length();
                    if (len > CONTENT_MAX_COUNT) {
                        mCountTips.setTextColor(getResources().getColor(R.color.caution_fc4));
                        int temp = len - CONTENT_MAX_COUNT;
                        mCountTips.setText("-" + temp);
                    } else {
                        int temp = CONTENT_MAX_COUNT - len;
                        mCountTips.setTextColor(getResources().getColor(com.melvenix.lib.R.color.secondary_fc2));
                        mCountTips.setText(temp + "");
                    }
                }
            }
        });
    }

    private void initIntentData() {
        intentParam = getIntent().getParcelableExtra(AnnouncementParam.class.getName());
    }

    private boolean checkAnnouncement() {
        // && short-circuits, so a failing title stops the content check and only one message is
        // shown.
        return checkText(true, mTitleEdit.getText().toString())
                && (checkText(false, mContentEdit.getText().toString()));
    }

    /**
     * Content limits and messages are the defaults, and isTitle swaps in the title set. A null or
     * empty text reports the empty-field message before any length check. For example, a
     * 3-character title gives the too-short message and returns false, while a 41-character title
     * gives the too-long message.
     */
    private boolean checkText(boolean isTitle, String text) {
        boolean result = false;
        int minCount = CONTENT_MIN_COUNT;
        int maxCount = CONTENT_MAX_COUNT;
        String minTips = getString(R.string.content_error_not_enough);
        String maxTips = getString(R.string.content_error_too_much);
        String nullTips = getString(R.string.content_error_null);
        if (isTitle) {
            minCount = TILTE_MIN_COUNT;
            maxCount = TITLE_MAX_COUNT;
            minTips = getString(R.string.title_error_not_enough);
            maxTips = getString(R.string.title_error_too_much);
            nullTips = getString(R.string.title_error_null);
        }
        int len;
        if (TextUtils.isEmpty(text)) {
            len = 0;
        } else {
            len = text.length();
        }
        String tips = "";
        if (len == 0) {
            tips = nullTips;
        } else if (len < minCount) {
            tips = minTips;
        } else if (len > maxCount) {
            tips = maxTips;
        }
        if (!TextUtils.isEmpty(tips)) {
            dealCheckError(isTitle);
            ToastUtils.showMessage(this, tips);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Puts the cursor at the end of the failing field and focuses it with the keyboard open. If
     * focus is refused, the keyboard is hidden instead.
     */
    private void dealCheckError(boolean isTitle) {
        EditText editText;
        if (isTitle) {
            editText = mTitleEdit;
        } else {
            editText = mContentEdit;
        }
        editText.setSelection(editText.length());

        if (editText.requestFocus()) {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText,0);
        }else{
            ActivityUtils.hideInputManager(this);
        }

    }

    private void publishAnnouncement() {
        TrackUtil.traceEvent("groupnotice_publish");
        showProgress(getString(R.string.publish_announcement_loading));
        CreateAnnounceRequest request = new CreateAnnounceRequest(null);
        // Sends the raw field text exactly as checkText validated it, with the group id from
        // intentParam.
        request.setParam(intentParam.getGroupId(), mTitleEdit.getText().toString(), mContentEdit.getText().toString());
        NetManager.getInstance().rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<CreateAnnounceRequest.Response>>() {
                    @Override
                    public void accept(Response<CreateAnnounceRequest.Response> response) throws Exception {
                        // A reply that arrives after the screen started finishing is ignored. A
                        // null response only closes the dialog.
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgress();
                        if (response != null) {
                            if (response.isSuccess()) {
                                BusProvider.postOnMain(new AnnouncementChangeEvent());
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showMessage(AnnouncementEditActivity.this, response.getError().getErrorMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    public void showProgress(String message) {
        // Only one dialog exists at a time. A repeated publish tap while it is showing keeps the
        // first dialog.
        if (mProgressDialog == null) {
            mProgressDialog = DialogFactory.getProgressDlg(this, message);
            mProgressDialog.show();
        }
    }

    public void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
