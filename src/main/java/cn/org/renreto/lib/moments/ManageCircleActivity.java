/*
 * Management menu for a circle, started for a result with the circle detail and the class-circle
 * flag as intent extras. Its two entries open the circle editor or the member manager and pass
 * those values on. Each entry sets RESULT_OK before launching, so the caller sees OK under
 * EDIT_LEARNING_CRICLE once either entry is tapped.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.moments.entity.LearningCircleDetailVo;

/**
 * 管理圈
 *
 */

public class ManageCircleActivity extends BaseActivity implements View.OnClickListener {

    public static String CIRCLE_DETAIL = "circle_detail";
    public static String CLASS_CIRCLE = "class_circle";
    /**
     * Request code used with startActivityForResult in open; the detail screen matches incoming
     * request codes against it.
     */
    public static int EDIT_LEARNING_CRICLE = 303;

    private LearningCircleDetailVo detailVo;
    private boolean classCircle;

    public static void open(Activity activity, LearningCircleDetailVo detailVo, boolean classCircle) {
        Intent intent = new Intent(activity, ManageCircleActivity.class);
        intent.putExtra(CIRCLE_DETAIL, detailVo);
        intent.putExtra(CLASS_CIRCLE, classCircle);
        activity.startActivityForResult(intent, EDIT_LEARNING_CRICLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_circle);
        initView();
        initData();
    }

    private void initView() {
        tv_title.setText(R.string.manage_management);
        getViewById(R.id.manage_circle).setOnClickListener(this);
        getViewById(R.id.manage_people).setOnClickListener(this);
    }

    private void initData() {
        // The detail arrives as a Serializable extra, and classCircle falls back to false when its
        // extra is absent.
        detailVo = (LearningCircleDetailVo) getIntent().getSerializableExtra(CIRCLE_DETAIL);
        classCircle = getIntent().getBooleanExtra(CLASS_CIRCLE,false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.manage_circle) {
            setResult(RESULT_OK);
            EditLearningCricleActivity.open(mThis,detailVo,classCircle);
        } else if (i == R.id.manage_people) {
            setResult(RESULT_OK);
            MemberManagerActivity.open(mThis,detailVo.id,classCircle);
        }
    }
}
