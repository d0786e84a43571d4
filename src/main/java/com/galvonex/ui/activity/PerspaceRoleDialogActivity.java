/*
 * Shows a two-stage dialog screen. An icon animation plays first, and when it ends the role-choice
 * content fades in. Choosing the boss, customer or HR card hides the choice panel and shows an
 * introduction panel filled with that role's strings and animations. The back button swaps the two
 * panels back, and either close button finishes the activity. The create-company text opens the
 * create-enterprise screen. The two root layouts are toggled with visibility, so only one is meant
 * to be visible at a time, and the introduction views are reused for every role.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

public class PerspaceRoleDialogActivity extends Activity implements View.OnClickListener {
    /**
     * These constants only need to be distinct: each role card passes one to initValue, whose
     * switch picks the strings.
     */
    public static final int TYPE_BOSS = 0X001;
    public static final int TYPE_CUSTOMER = 0X002;
    public static final int TYPE_HR = 0X003;

    /**
     * Role cards on the choice panel; each click leads to initValue.
     */
    RelativeLayout rl_to_bossDialog;
    RelativeLayout rl_to_customerDialog;
    RelativeLayout rl_to_hrDialog;
    private TextView tv_create_company;
    ImageView iv_close;

    //角色选择弹窗root_view
    LinearLayout ll_perspace_role_dialog_root;
    //角色介绍root_view
    LinearLayout ll_perspace_introduce_root;
    //云之家图标
    RelativeLayout rl_yzj_icon;
    /**
     * Revealed and animated only after the icon animation ends.
     */
    LinearLayout ll_dialog_content;

    private TextView tv_type_hello;
    private TextView tv_perspace_role_introduce1;
    private TextView tv_perspace_role_introduce2;
    private TextView tv_perspace_role_introduce3;
    private TextView tv_perspace_role_introduce4;
    private TextView tv_perspace_role_introduce5;

    /**
     * Fifth tip row, made visible only for the HR role.
     */
    private LinearLayout ll_role_introduce5;
    private LinearLayout ll_introduce_content;
    /**
     * The introduction's icon and bottom content block, each given its own entry animation in
     * initValue.
     */
    private ImageView iv_perspace_introduce_icon;

    private ImageView iv_perspace_role_introduce_back;//返回
    private ImageView personal_space_dialog_close;//关闭
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_perspace_role_dialog);

        // initFindDialogView also starts the opening animation. Both find methods must finish
        // before initListener, which attaches listeners to views from both panels, including
        // tv_create_company.
        initFindDialogView();
        initFindIntroduceView();
        initListener();
    }


    private void initFindDialogView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        rl_to_bossDialog = (RelativeLayout) findViewById(R.id.rl_to_bossDialog);
        rl_to_customerDialog = (RelativeLayout) findViewById(R.id.rl_to_customerDialog);
        rl_to_hrDialog = (RelativeLayout) findViewById(R.id.rl_to_hrDialog);

        ll_perspace_role_dialog_root = (LinearLayout) findViewById(R.id.ll_perspace_role_dialog_root);
        ll_perspace_introduce_root = (LinearLayout) findViewById(R.id.ll_perspace_introduce_root);

        rl_yzj_icon = (RelativeLayout) findViewById(R.id.rl_yzj_icon);
        ll_dialog_content = (LinearLayout) findViewById(R.id.ll_dialog_content);

        // The icon animation begins during onCreate, and its end callback chains to
        // showDialogContentAnnimation.
        showCloudhubIconAnnimation();

    }

    private void initFindIntroduceView() {

        ll_role_introduce5 = (LinearLayout) findViewById(R.id.ll_role_introduce5);
        tv_perspace_role_introduce1 = (TextView) findViewById(R.id.tv_perspace_role_introduce1);
        tv_perspace_role_introduce2 = (TextView) findViewById(R.id.tv_perspace_role_introduce2);
        tv_perspace_role_introduce3 = (TextView) findViewById(R.id.tv_perspace_role_introduce3);
        tv_perspace_role_introduce4 = (TextView) findViewById(R.id.tv_perspace_role_introduce4);
        tv_perspace_role_introduce5 = (TextView) findViewById(R.id.tv_perspace_role_introduce5);

        tv_create_company = (TextView) findViewById(R.id.tv_create_company);
        tv_type_hello = (TextView) findViewById(R.id.tv_type_hello);

        iv_perspace_role_introduce_back = (ImageView) findViewById(R.id.iv_perspace_role_introduce_back);
        // The field named personal_space_dialog_close is bound to
        // iv_perspace_role_introduce_closed, and onClick matches on that id.
        personal_space_dialog_close = (ImageView) findViewById(R.id.iv_perspace_role_introduce_closed);


        iv_perspace_introduce_icon = (ImageView) findViewById(R.id.iv_perspace_introduce_icon);
        ll_introduce_content = (LinearLayout) findViewById(R.id.ll_introduce_content);


    }

    private void initListener() {
        iv_close.setOnClickListener(this);
        rl_to_bossDialog.setOnClickListener(this);
        rl_to_customerDialog.setOnClickListener(this);
        rl_to_hrDialog.setOnClickListener(this);
        tv_create_company.setOnClickListener(this);
        iv_perspace_role_introduce_back.setOnClickListener(this);
        personal_space_dialog_close.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. iv_close on the choice panel and the close button on the
        // introduction panel both just finish the activity.
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_perspace_role_introduce_back://返回
                // Only visibility is swapped back. The role texts stay in place and are
                // overwritten on the next role choice.
                ll_perspace_introduce_root.setVisibility(View.GONE);
                ll_perspace_role_dialog_root.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_perspace_role_introduce_closed://关闭
                finish();
                break;
            case R.id.tv_create_company:
                // Opens the create-enterprise screen with an empty string and the source tag
                // "PerSpace_dialog". This screen is not finished, so it remains underneath.
                ActivityIntentTools.gotoCreateEnterpriseAcitivity(PerspaceRoleDialogActivity.this, "", "PerSpace_dialog");
                break;
            case R.id.rl_to_bossDialog:
                initValue(TYPE_BOSS);
                break;
            case R.id.rl_to_customerDialog:
                initValue(TYPE_CUSTOMER);
                break;
            case R.id.rl_to_hrDialog:
                initValue(TYPE_HR);
                break;
        }
    }

    /**
     * The parameter shadows the type field. Panels are swapped first, then the shared text views
     * are filled for the chosen role, then the entry animations start.
     */
    private void initValue(int type) {
        ll_perspace_role_dialog_root.setVisibility(View.GONE);
        ll_perspace_introduce_root.setVisibility(View.VISIBLE);
        //填充数据
        switch (type) {
            case TYPE_BOSS:
                tv_type_hello.setText(getString(R.string.contact_perspace_role_boss_hello));
                tv_perspace_role_introduce1.setText(getString(R.string.contact_perspace_role_boss_tip1));
                tv_perspace_role_introduce2.setText(getString(R.string.contact_perspace_role_boss_tip2));
                tv_perspace_role_introduce3.setText(getString(R.string.contact_perspace_role_boss_tip3));
                tv_perspace_role_introduce4.setText(getString(R.string.contact_perspace_role_boss_tip4));
                // INVISIBLE keeps the fifth row's layout space, unlike GONE, so the panel keeps
                // the same height as in the HR case. Any text left from an earlier HR choice stays
                // hidden.
                ll_role_introduce5.setVisibility(View.INVISIBLE);
                break;
            case TYPE_CUSTOMER:
                tv_type_hello.setText(getString(R.string.contact_perspace_role_customer_hello));
                tv_perspace_role_introduce1.setText(getString(R.string.contact_perspace_role_customer_tip1));
                tv_perspace_role_introduce2.setText(getString(R.string.contact_perspace_role_customer_tip2));
                tv_perspace_role_introduce3.setText(getString(R.string.contact_perspace_role_customer_tip3));
                tv_perspace_role_introduce4.setText(getString(R.string.contact_perspace_role_customer_tip4));
                ll_role_introduce5.setVisibility(View.INVISIBLE);
                break;
            case TYPE_HR:
                tv_type_hello.setText(getString(R.string.contact_perspace_role_hr_hello));
                tv_perspace_role_introduce1.setText(getString(R.string.contact_perspace_role_hr_tip1));
                tv_perspace_role_introduce2.setText(getString(R.string.contact_perspace_role_hr_tip2));
                tv_perspace_role_introduce3.setText(getString(R.string.contact_perspace_role_hr_tip3));
                tv_perspace_role_introduce4.setText(getString(R.string.contact_perspace_role_hr_tip4));
                tv_perspace_role_introduce5.setText(getString(R.string.contact_perspace_role_hr_tip5));
                // HR is the only role that sets the fifth tip and shows its row.
                ll_role_introduce5.setVisibility(View.VISIBLE);
                break;
        }

        // The three animations start together rather than chained. Each helper makes its view
        // visible before starting.
        showIntroduceIconAnnimation();
        showIntroduceHelloAnnimation();
        ShowIntroduceContentAnnimation();

    }

    /**
     * 打开弹窗时"云之家"图标的动画，结束后显示弹窗内容
     */
    private void showCloudhubIconAnnimation() {
        // The end listener makes the content animation wait until the icon animation finishes.
        Animation alphaAnimation = AnimationUtils.loadAnimation(PerspaceRoleDialogActivity.this, R.anim.perspace_role_dialog_icon_anim);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showDialogContentAnnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_yzj_icon.startAnimation(alphaAnimation);
    }

    /**
     * 显示弹窗内容部分动画
     */
    private void showDialogContentAnnimation() {
        // Visibility is set here because the content appears only when the icon animation has
        // ended.
        ll_dialog_content.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(PerspaceRoleDialogActivity.this, R.anim.perspace_role_dialog_content_anim);
        ll_dialog_content.startAnimation(loadAnimation);
    }

    /**
     * 显示角色介绍页的icon动画
     */
    private void showIntroduceIconAnnimation() {
        // Made visible before the animation starts so the animation runs on a shown view.
        iv_perspace_introduce_icon.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(PerspaceRoleDialogActivity.this, R.anim.perspace_role_indroduce_icon_anim);
        iv_perspace_introduce_icon.startAnimation(loadAnimation);
    }
    /**
     * 显示角色介绍页的底部content动画
     */
    private void ShowIntroduceContentAnnimation() {
        ll_introduce_content.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(PerspaceRoleDialogActivity.this, R.anim.perspace_role_indroduce_anim);
        ll_introduce_content.startAnimation(loadAnimation);
    }
    /**
     * 显示“你好”的动画
     */
    private void showIntroduceHelloAnnimation() {
        tv_type_hello.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(PerspaceRoleDialogActivity.this, R.anim.perspace_role_introduce_hello_anim);
        tv_type_hello.startAnimation(loadAnimation);
    }


}
