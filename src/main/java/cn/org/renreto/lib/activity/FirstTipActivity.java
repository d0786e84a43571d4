/*
 * Confirmation overlay with no header and a transparent background: cancel or back closes it with
 * a fade, and confirm opens SignUpCenterActivity and then closes it.
 */
package cn.org.renreto.lib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;

public class FirstTipActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_cancel;
    private Button btn_confirm;
    private String mCourseId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        setHeadVisibility(View.GONE);
        // The transparent background lets the previous screen show through behind the dialog-like
        // layout.
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        initView();
        // getStringExtra returns null when the extra is absent, which replaces the empty default.
        mCourseId = getIntent().getStringExtra("courseId");
    }

    private void initView() {
        btn_cancel = (Button) getViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_confirm = (Button) getViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            closeActivity();
        } else if (id == R.id.btn_confirm) {
            startActivity(new Intent(mThis, SignUpCenterActivity.class));
            closeActivity();
        }
    }

    /**
     * Back closes the overlay with the same fade as the buttons, and the event still goes on to
     * super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                closeActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void closeActivity() {
        finish();
        // The fade applies because the transition is overridden right after finish.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
