/*
 * Lets the user pick one approver from a list of users handed in through the "startData" extra,
 * and hands the pick back to the caller. The current choice lives only in mAdminId, which the
 * activity and its inner adapter share. The starting value comes from the "approver_id" extra.
 * Tapping a row writes the new id and redraws the list. The right-hand button then looks up the
 * matching user and returns it as "resData" with RESULT_OK.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.util.List;

public class BreakAdminChooseActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv;
    private AdminAdapter mAdapter;

    private List<ZlzUserInfo> mAdminList;
    /**
     * Id of the chosen user. The adapter reads it to draw check marks, row taps overwrite it, and
     * onClick uses it to find the result. If the extra is absent it starts null, and then no row
     * is checked.
     */
    private String mAdminId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_break_admin_choose);
        tv_title.setText("选择审批人");
        btn_right.setText("确定");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        mAdminId = getIntent().getStringExtra("approver_id");
        mAdminList = (List<ZlzUserInfo>) getIntent().getSerializableExtra("startData");
        lv = (ListView) findViewById(R.id.list_view);
        mAdapter = new AdminAdapter(mThis);
        lv.setAdapter(mAdapter);
        mAdapter.update(mAdminList);
    }

    @Override
    public void onClick(View v) {
        // The result is returned only when some entry's userId equals mAdminId. If the list is
        // null or nothing matches, the screen stays open and returns nothing.
        if (v.getId() == R.id.btn_right) {
            if (mAdminList != null) {
                for (ZlzUserInfo info : mAdminList) {
                    if (TextUtils.equals(info.userId, mAdminId)) {
                        setResult(RESULT_OK, new Intent().putExtra("resData", info));
                        finish();
                        // Stops at the first match, so if two entries share a userId, the one
                        // earlier in the list is returned.
                        break;
                    }
                }
            }
        }
    }

    private class AdminAdapter extends CommonAdapterV2<ZlzUserInfo> {

        public AdminAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_break_admin_choose, position);
            ZlzUserInfo info = getItem(position);
            ImageView ivPic = (ImageView) holder.getView(R.id.iv_pic);
            GlideUtils.loadHead(mThis, info.avatar, ivPic);
            holder.setText(R.id.tv_name, info.name);
            // The check mark is recomputed on every bind because rows are recycled. A reused view
            // would otherwise keep the previous row's icon.
            boolean isCheck = TextUtils.equals(info.userId, mAdminId);
            holder.setImageResource(R.id.iv_check, isCheck ? R.drawable.ic_check : R.drawable.icon_radio_normal);
            // The listener is set again on each bind so that a recycled view captures this
            // position's info rather than the item it showed before.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdminId = info.userId;
                    // Redrawing every row clears the old check mark. Single selection holds only
                    // because each row compares against the one shared id.
                    notifyDataSetChanged();
                }
            });
            return holder.getConvertView();
        }
    }

}
