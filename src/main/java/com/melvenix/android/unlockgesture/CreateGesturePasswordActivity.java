/*
 * Lets the user set a gesture unlock pattern by drawing it twice on a 3x3 LockPatternView. A Stage
 * value drives the screen: updateStage sets the header text, enables or disables input and
 * performs the stage's action, and the pattern listener picks the next stage from what was drawn.
 * The first pattern of at least four cells is copied into mChosenPattern and shown in the preview
 * grid. A matching second drawing saves it, turns the lock on in preferences and finishes with a
 * result. The stage and the chosen pattern survive activity recreation through the saved instance
 * state.
 */
package com.melvenix.android.unlockgesture;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class CreateGesturePasswordActivity extends
        MelveNixFragmentActivity {

    /**
     * Used as the result code in setResult when a pattern has been saved.
     */
    public static int ACTIVITYFORRESULT = 1;

    private static final String ID_EMPTY_MESSAGE = "empty";
    /**
     * Bundle keys for the stage ordinal and the pattern string, written in onSaveInstanceState and
     * read back in onCreate.
     */
    private static final String KEY_UI_STAGE = "uiStage";
    private static final String KEY_PATTERN_CHOICE = "chosenPattern";
    protected TextView mHeaderText;
    private LockPatternView mLockPatternView;
    /**
     * Holds the first valid drawing. It is compared against the confirmation drawing and is the
     * pattern that gets saved.
     */
    protected List<LockPatternView.Cell> mChosenPattern = null;
    private LockPatternUtils mLockPatternUtils;
    private EditText mEditText;
    private Stage mUiStage = Stage.Introduction;
    /**
     * Preview cells in row-major order, so the cell at row 1, column 2 maps to preview view 5.
     */
    private View[][] mPreviewViews = new View[3][3];

    /**
     * Restoring uses the ordinal, so reordering these constants changes which stage a saved state
     * resumes in. The header texts are resolved once, when the enum is first initialised.
     */
    protected enum Stage {

        Introduction(AndroidUtils.s(R.string.gesture_password_4), CreateGestureMode.Cancel,
                ID_EMPTY_MESSAGE, true),
        ChoiceTooShort(AndroidUtils
                .s(R.string.gesture_password_5), CreateGestureMode.Retry,
                ID_EMPTY_MESSAGE, true),
        /**
         * Input is off in this stage and in ChoiceConfirmed, because updateStage moves on from
         * both without waiting for a drawing.
         */
        FirstChoiceValid(AndroidUtils
                .s(R.string.gesture_password_6), CreateGestureMode.Retry,
                ID_EMPTY_MESSAGE, false),
        NeedToConfirm(AndroidUtils.s(R.string.gesture_password_7), CreateGestureMode.Cancel,
                ID_EMPTY_MESSAGE, true),
        ConfirmWrong(AndroidUtils.s(R.string.gesture_password_8), CreateGestureMode.Cancel,
                ID_EMPTY_MESSAGE, true),
        ChoiceConfirmed(AndroidUtils.s(R.string.gesture_password_9), CreateGestureMode.Cancel,
                ID_EMPTY_MESSAGE, false);

        private CreateGestureMode createMode;
        private String empty;
        private String suggestion;
        private boolean patternEnabled;

        private Stage(String suggestion,
                      CreateGestureMode createMode,
                      String empty, boolean patternEnabled) {
            this.empty = empty;
            this.createMode = createMode;
            this.suggestion = suggestion;
            this.patternEnabled = patternEnabled;
        }
    }

    /**
     * Posted with a delay after a wrong or too short drawing, so the error stays visible briefly
     * before the grid clears.
     */
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            mLockPatternView.clearPattern();
        }
    };

    enum CreateGestureMode {
        Cancel("cancel", true), CancelDisabled("cancel", false), Retry(
                "createagain", true),
        RetryDisabled("createagain", false),
        Gone(ID_EMPTY_MESSAGE, false);

        private String text;
        private boolean enabled;

        CreateGestureMode(String mode, boolean enabled) {
            this.text = mode;
            this.enabled = enabled;
        }
    }

    protected LockPatternView.OnPatternListener mChooseNewLockPatternListener = new LockPatternView.OnPatternListener() {

        // Removes any pending clear, so a new drawing started within the delay is not wiped.
        public void onPatternStart() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
            patternInProgress();
        }

        public void onPatternCleared() {
            mLockPatternView.removeCallbacks(mClearPatternRunnable);
        }

        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (pattern == null) {
                return;
            }
            if (mUiStage == Stage.NeedToConfirm
                    || mUiStage == Stage.ConfirmWrong) {
                // The confirmation stages are only reached after mChosenPattern is set, so a null
                // value here means the state is inconsistent and an exception is thrown.
                if (mChosenPattern == null)
                    throw new IllegalStateException(
                            "null chosen pattern in stage 'need to confirm");
                // List equality is used, so the second drawing must have the same cells in the
                // same order.
                if (mChosenPattern.equals(pattern)) {
                    updateStage(Stage.ChoiceConfirmed);
                } else {
                    updateStage(Stage.ConfirmWrong);
                }
            } else if (mUiStage == Stage.Introduction
                    || mUiStage == Stage.ChoiceTooShort) {
                // Fewer than four cells, for example a three-cell line, is rejected. Otherwise a
                // copy of the pattern is kept rather than the listener's list.
                if (pattern.size() < 4) {
                    updateStage(Stage.ChoiceTooShort);
                } else {
                    mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                    updateStage(Stage.FirstChoiceValid);
                }
            } else {
                throw new IllegalStateException("Unexpected stage "
                        + mUiStage
                        + " when entering the pattern.");
            }
        }

        private void patternInProgress() {
        }

        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesturepassword_create);
        initActionBar(this);
        mLockPatternUtils = LockPatternUtils.getInstance(this);
        mEditText = new EditText(this);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mLockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
        mHeaderText = (TextView) findViewById(R.id.gesturepwd_create_text);
        mLockPatternView.setOnPatternListener(mChooseNewLockPatternListener);
        mLockPatternView.setTactileFeedbackEnabled(true);
        // The preview views are looked up before the stage is restored, because restoring into
        // NeedToConfirm fills them.
        initPreviewViews();
        if (savedInstanceState == null) {
            // first launch
            updateStage(Stage.Introduction);
        } else {
            final String patternString = savedInstanceState
                    .getString(KEY_PATTERN_CHOICE);
            if (patternString != null) {
                mChosenPattern = LockPatternUtils.stringToPattern(patternString);
            }
            // A restored FirstChoiceValid passes straight on to NeedToConfirm through updateStage.
            updateStage(Stage.values()[savedInstanceState
                    .getInt(KEY_UI_STAGE)]);
        }
        // This runs after the stage is applied, so a restored error stage is shown in Correct mode
        // rather than Wrong.
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The back button goes through the overridden finish, so it may show the leave
        // confirmation.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (AppPrefs.islock()) {
            mTitleBar.setTopTitle(R.string.gesture_password_2);
        } else {
            mTitleBar.setTopTitle(R.string.gesture_password_3);
        }
    }

    private void initPreviewViews() {
        mPreviewViews = new View[3][3];
        mPreviewViews[0][0] = findViewById(R.id.gesturepwd_setting_preview_0);
        mPreviewViews[0][1] = findViewById(R.id.gesturepwd_setting_preview_1);
        mPreviewViews[0][2] = findViewById(R.id.gesturepwd_setting_preview_2);
        mPreviewViews[1][0] = findViewById(R.id.gesturepwd_setting_preview_3);
        mPreviewViews[1][1] = findViewById(R.id.gesturepwd_setting_preview_4);
        mPreviewViews[1][2] = findViewById(R.id.gesturepwd_setting_preview_5);
        mPreviewViews[2][0] = findViewById(R.id.gesturepwd_setting_preview_6);
        mPreviewViews[2][1] = findViewById(R.id.gesturepwd_setting_preview_7);
        mPreviewViews[2][2] = findViewById(R.id.gesturepwd_setting_preview_8);
    }

    /**
     * 更新预览界面
     */
    private void updatePreviewViews() {
        // Cells are only marked, never reset, so the preview keeps showing the chosen pattern.
        if (mChosenPattern != null) {
            for (LockPatternView.Cell cell : mChosenPattern) {
                mPreviewViews[cell.getRow()][cell.getColumn()]
                        .setVisibility(View.VISIBLE);
                mPreviewViews[cell.getRow()][cell.getColumn()]
                        .setBackgroundResource(R.drawable.bg_unlockivew_guidecircle_press);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as an ordinal, which onCreate turns back into a Stage through values().
        outState.putInt(KEY_UI_STAGE, mUiStage.ordinal());
        if (mChosenPattern != null) {
            outState.putString(KEY_PATTERN_CHOICE,
                    LockPatternUtils.patternToString(mChosenPattern));
        }
    }

    private void updateStage(Stage stage) {
        mUiStage = stage;
        if (stage == Stage.ChoiceTooShort) {
            mHeaderText
                    .setText(stage.suggestion);
        } else {
            mHeaderText.setText(stage.suggestion);
        }
        // whether the pattern input is enabled depends on the stage
        if (stage.patternEnabled) {
            mLockPatternView.enableInput();
        } else {
            mLockPatternView.disableInput();
        }
        // the rest of the stuff varies enough that it is easier just to handle
        // on a case by case basis.
        mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        switch (mUiStage) {
            case Introduction:
                mLockPatternView.clearPattern();
                break;
            case ChoiceTooShort:
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                postClearPatternRunnable();
                break;
            case FirstChoiceValid:
                // FirstChoiceValid is passed through at once: the recursive call switches to
                // NeedToConfirm, clears the grid and fills the preview.
                updateStage(Stage.NeedToConfirm);
                break;
            case NeedToConfirm:
                mLockPatternView.clearPattern();
                updatePreviewViews();
                break;
            case ConfirmWrong:
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                postClearPatternRunnable();
                break;
            case ChoiceConfirmed:
                saveChosenPatternAndFinish();
                break;
        }
    }

    private void postClearPatternRunnable() {
        // Removing first keeps at most one clear pending, and each new error restarts the 500 ms
        // delay.
        mLockPatternView.removeCallbacks(mClearPatternRunnable);
        mLockPatternView.postDelayed(mClearPatternRunnable,
                500L);
    }

    private void saveChosenPatternAndFinish() {
        if (!AppPrefs.islock()) {
            TrackUtil.traceEvent("settings_gesturepassword", "开启状态");
        }
        // If saving fails, the flow restarts at Introduction. The lock flags below are set only
        // after a successful save.
        if (!LockPatternUtils.saveLockPattern(mChosenPattern)) {
            ToastUtils.showMessage(this, R.string.save_failed);
            updateStage(Stage.Introduction);
            return;
        }
        Utils.cancelGestureTimer();
        // Setting the lock flag before finish makes the overridden finish skip its confirmation
        // dialog.
        AppPrefs.setIslock(true);
        // 设置隐私密码
        UserPrefs.saveEnableGesture(true);
        Intent mIntent = new Intent();
        mIntent.putExtra("string_safe_lock",
                AndroidUtils.s(R.string.gesture_password_2));
        setResult(ACTIVITYFORRESULT, mIntent);
        finish();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Switches the title to the lock-on text whenever the lock flag is set at start or resume.
        if (AppPrefs.islock()) {
            mTitleBar.setTopTitle(R.string.gesture_password_2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppPrefs.islock()) {
            mTitleBar.setTopTitle(R.string.gesture_password_2);
        }
    }

    @Override
    public void finish() {
        // Leaving from HomeMain while no lock is set asks for confirmation first. The negative
        // button does nothing, so the screen stays open; only the positive button calls the real
        // finish.
        if ("HomeMain".equals(getIntent().getStringExtra("from")) && !AppPrefs.islock()) {
            DialogFactory.showMyDialog2Btn(this, "", AndroidUtils.s(R.string.gesture_password_1),
                    AndroidUtils.s(R.string.btn_dialog_no), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                        }
                    }, AndroidUtils.s(R.string.btn_dialog_ok), new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            CreateGesturePasswordActivity.super.finish();
                        }
                    }, true, true);
        } else {
            super.finish();
        }
    }
}
