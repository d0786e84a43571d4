/*
 * Lets the user edit a group name that arrives in the "groupname" extra, and hands the edited name
 * back under the same key as the activity result. onCreate fills the editor and, after a short
 * delay, focuses it and shows the keyboard. A text watcher keeps the clear icon in step with the
 * text. The title bar's right button only returns the name when it is not blank; otherwise a
 * one-button dialog is shown. onPause and onResume report foreground state to EContactApplication.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * 编辑群名称activity
 */
public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity {
    EditText groupNameEditor;
    private View clearIcon;

    /**
     * Every way of leaving, including the save path that calls finish(), plays the slide-out
     * animation set here.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting_groupname_editor_activity);
        initActionBar(this);
        // The caller supplies the current name under "groupname", which is the same key the result
        // uses.
        String groupname = this.getIntent().getExtras().getString("groupname");
        groupNameEditor = (EditText) findViewById(R.id.group_name_editor);
        groupNameEditor.setText(groupname);
        // Focus and keyboard are requested 200 ms after onCreate rather than at once; the keyboard
        // is only asked for if requestFocus reports success.
        groupNameEditor.postDelayed(new Runnable() {
            public void run() {
                // The text is read again instead of reusing the extra, so the caret index always
                // matches what the editor holds when the runnable fires.
                String groupname = groupNameEditor.getText().toString();
                groupNameEditor.setSelection(groupname.length());
                boolean checkFocus = groupNameEditor.requestFocus();
                if (checkFocus) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(groupNameEditor, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);

        clearIcon = findViewById(R.id.search_header_clear);
        // The watcher is added after setText, so the initial name does not trigger it, and the
        // icon keeps its layout visibility until the first edit; afterwards it shows for one or
        // more characters and hides for zero.
        groupNameEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = groupNameEditor.getText().toString();
                if (keyword != null && keyword.length() > 0) {
                    clearIcon.setVisibility(View.VISIBLE);
                } else {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The watcher would also hide the icon when setText("") leaves zero characters;
                // hiding it here first just does it directly.
                clearIcon.setVisibility(View.GONE);
                groupNameEditor.setText("");
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_522);
        mTitleBar.setRightBtnText(getString(R.string.ext_523));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check trims, but the result keeps the raw text: "   " is refused and opens
                // the dialog, while " Team " is returned with its spaces.
                if (!StringUtils.isBlank(groupNameEditor.getText().toString().trim())) {
                    Intent result = new Intent();
                    result.putExtra("groupname", groupNameEditor.getText().toString());
                    setResult(RESULT_OK, result);
                    finish();
                } else {
                    DialogFactory.showMyDialog1Btn(ChatSettingGroupNameModifyActivity.this,
                            null,
                            getString(R.string.ext_524),
                            getString(R.string.sure),
                            null);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with activityResumed below, this keeps the application's foreground flag accurate
        // while this screen is open.
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }
}
