/*
 * Full-screen dialog with two layouts chosen by an admin flag. showColleague stores the flag and a
 * parent org id, shows the dialog (the first show runs onCreate and initLayout, which look up the
 * views), then sets texts and visibility. At click time the manage button reads the same stored
 * flag: admins open AddSonDepartmentActivity with the parent id, while others get a confirmation
 * dialog that sends a message through AppOperationsUtil and may finish the NavOrgActivity host.
 * The context is cast to Activity in several places, so it must be an Activity.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

public class ColleagueDialog extends KdBaseDialog {

    private Button btn_manage_set;
    private Button btn_person_set;
    private TextView tv_person_content;
    private TextView tv_manage_title;
    private TextView tv_manage_content;
    private TextView tv_manage_ts;
    private LinearLayout ly_manage;
    private LinearLayout ly_include;
    private boolean isAdmin;
    private String parentOrgId;
    /**
     * Stored as given and cast to Activity in the click handlers and in showColleague.
     */
    private Context ctx;

    public ColleagueDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        ctx = context;
    }

    public ColleagueDialog(Context context, int theme) {
        super(context, theme);
        ctx = context;
    }

    public ColleagueDialog(Context context) {
        super(context);
        ctx = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // window comes from KdBaseDialog; its width and height are set to the display's pixel size
        // before the content view is set.
        WindowManager wm = window.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.height = wm.getDefaultDisplay().getHeight(); // 高度设置为屏幕
        p.width = wm.getDefaultDisplay().getWidth(); // 宽度设置为屏幕
        window.setAttributes(p);
        setContentView(R.layout.colleague_org_null_layout);
        // Called explicitly after setContentView so that every findViewById in initLayout finds
        // its view.
        initLayout();
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        tv_person_content = (TextView) findViewById(R.id.tv_person_content);
        tv_manage_title = (TextView) findViewById(R.id.tv_manage_title);
        tv_manage_ts = (TextView) findViewById(R.id.tv_manage_ts);
        tv_manage_content = (TextView) findViewById(R.id.tv_manage_content);
        btn_manage_set = (Button) findViewById(R.id.btn_manage_set);
        btn_person_set = (Button) findViewById(R.id.btn_person_set);
        ly_manage = (LinearLayout) findViewById(R.id.ly_manage);
        ly_include = (LinearLayout) findViewById(R.id.ly_include);
        ly_include.setGravity(Gravity.CENTER);

        // The hint text and btn_person_set only dismiss the dialog.
        tv_manage_ts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_manage_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAdmin is read when the button is clicked, so it reflects the most recent
                // showColleague call.
                if (isAdmin) {
                    // The parent org id stored by showColleague is passed on, and this dialog is
                    // dismissed after the activity is started.
                    AddSonDepartmentActivity.actionIntent((Activity) ctx, true, parentOrgId, null, 12, true);
                    dismiss();
                    TrackUtil.traceEvent("contact_dpt_add");
                } else {
                    DialogFactory.showMyDialog2Btn((Activity)ctx,
                            AndroidUtils.s(R.string.warm_tips_im),
                            ctx.getString(R.string.ext_2),
                            ctx.getString(R.string.cancel),
                            null,
                            ctx.getString(R.string.sure),
                            new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    // On confirm it sends the admin message and dismisses this
                                    // dialog, then finishes the host only if it is a
                                    // NavOrgActivity that is not already finishing.
                                    AppOperationsUtil.sendAdminMessage((Activity) ctx);
                                    dismiss();
                                    if (ctx instanceof NavOrgActivity && !((NavOrgActivity) ctx).isFinishing()) {
                                        ((NavOrgActivity) ctx).finish();
                                    }
                                }
                            });
                }
            }
        });

        btn_person_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * show() has to come before any view access, because the view fields are assigned only in
     * onCreate during the first show.
     */
    public void showColleague(boolean isAdmin, String parentId) {
        this.isAdmin = isAdmin;
        this.parentOrgId = parentId;
        StringBuilder builder = new StringBuilder();
        int color_txt = ctx.getResources().getColor(com.melvenix.lib.R.color.primary_light_fc6);
        show();
        tv_manage_title.setTextColor(color_txt);
        // The admin branch hides the personal text, shows the manage area and the hint, and fills
        // both from HTML string resources.
        if (isAdmin) {
            tv_manage_title.setText(R.string.colleague_org_str_title);
            btn_manage_set.setText(R.string.colleague_org_str_add);
            tv_person_content.setVisibility(View.GONE);
            ly_manage.setVisibility(View.VISIBLE);
            tv_manage_ts.setVisibility(View.VISIBLE);
            builder.append(ctx.getString(R.string.ext_3));
            tv_manage_content.setText(Html.fromHtml(builder.toString()));
            tv_manage_ts.setText(Html.fromHtml(ctx.getString(R.string.ext_4)));
            tv_manage_content.setTextColor(color_txt);
            tv_manage_title.setTextColor(color_txt);
            tv_manage_content.setVisibility(View.GONE);
        } else {
            // The non-admin branch passes tv_person_content, the builder's text and the ext_5
            // string to AppOperationsUtil.init.
            tv_manage_title.setText(R.string.colleague_org_str_person_content);
            btn_manage_set.setText(R.string.colleague_org_str_btn_notice);
            AppOperationsUtil.init((Activity) ctx, tv_person_content, SpannableString.valueOf(Html.fromHtml(builder.toString())), ctx.getString(R.string.ext_5));
        }
    }
}
