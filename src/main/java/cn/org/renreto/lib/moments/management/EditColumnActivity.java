/*
 * Creates a new ColumnVo or edits one passed in under COLUMN_VO, and saves it to the same column
 * endpoint: PUT when editing, POST when creating. The admin-only tick flips onlyAdminPublish on
 * the held object, and the name is checked to be 1 to 6 characters after trimming before it is
 * sent. On success the activity returns RESULT_OK and finishes; on error it stays open so the user
 * can retry.
 */
package cn.org.renreto.lib.moments.management;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.ColumnVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.widget.ClearEditText;

import com.alibaba.fastjson.JSON;

public class EditColumnActivity extends BaseActivity implements View.OnClickListener{

    public static int EDIT_COLUMN = 102;
    public static String COLUMN_VO = "column_vo";

    private ClearEditText etColumn;
    private ImageView ivCheck;
    private TextView tvCommit;
    private ColumnVo columnVo;
    private boolean isEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_edit);
        initView();
        initData();
    }

    private void initView() {
        tv_title.setText(R.string.manage_column_edit);
        etColumn = getViewById(R.id.et_column_name);
        ivCheck = getViewById(R.id.iv_check_admin);
        tvCommit = getViewById(R.id.tv_column_commit);
        ivCheck.setOnClickListener(this);
        getViewById(R.id.ll_column_commit).setOnClickListener(this);
        // If the intent carries no column, a fresh ColumnVo is used and isEdit stays false, so the
        // commit sends a POST. Otherwise the existing name is prefilled and the commit label
        // changes to the edit wording.
        columnVo = (ColumnVo) getIntent().getSerializableExtra(COLUMN_VO);
        if (columnVo == null) {
            columnVo = new ColumnVo();
        } else {
            isEdit = true;

            if (!TextUtils.isEmpty(columnVo.name)) {
                etColumn.setText(columnVo.name);
                // Puts the cursor after the prefilled name so typing appends to it.
                etColumn.setSelection(columnVo.name.length());
            }
            tvCommit.setText(R.string.manage_column_commit_edit);
        }
        ivCheck.setImageResource(columnVo.onlyAdminPublish ? R.drawable
                .ic_check : R.drawable.icon_radio_normal);
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_check_admin) {
            // The toggle changes columnVo directly, so its state goes out with the next commit
            // without being copied anywhere else.
            columnVo.onlyAdminPublish = !columnVo.onlyAdminPublish;
            ivCheck.setImageResource(columnVo.onlyAdminPublish ? R.drawable
                    .ic_check : R.drawable.icon_radio_normal);
        } else if (id == R.id.ll_column_commit) {
            String columnName = etColumn.getText().toString().trim();
            // Length is counted in UTF-16 chars after trimming. For example, "  新闻栏目  " trims to 4
            // chars and passes, while a 7-char name is rejected.
            if (columnName.length() <= 0) {
                NToast.shortToast(mThis, "请输入栏目名称");
            } else if (columnName.length() > 6) {
                NToast.shortToast(mThis, "栏目名称最多6字");
            } else {
                addColumn(columnName);
            }
        }
    }

    public void addColumn(String columnName) {
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/moments/column");
        RequestParams params = new RequestParams();
        // The name is written into the held object before it is serialized, so the request body is
        // the whole ColumnVo, including any fields it carried in from the intent.
        columnVo.name = columnName;
        params.setJsonParams(JSON.toJSONString(columnVo));

        // isEdit is fixed in initView and picks the HTTP method; both branches share the same URL,
        // body and callbacks.
        if (isEdit) {
            OkHttpHelper.getInstance(mThis).putEnqueue(url, params,
                    new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            mDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            mDialog.dismiss();
                        }
                    });
        } else {
            OkHttpHelper.getInstance(mThis).postEnqueue(url, params,
                    new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            mDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            mDialog.dismiss();
                        }
                    });
        }
    }
}
