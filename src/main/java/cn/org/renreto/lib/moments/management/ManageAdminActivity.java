/*
 * Shows the list of moments admins loaded from the server and lets the user add or remove admins.
 * Adding opens ChoiceUserActivity, and a successful return reloads the whole list. Delete taps in
 * the adapter report a position to delete. That method asks for confirmation, refuses to remove
 * the last admin, and removes the row locally only after the server's DELETE succeeds. Every
 * finish posts a REFRESH_ADMIN RefreshEvent on EventBus.
 */
package cn.org.renreto.lib.moments.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.AdminVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * @description 类描述：管理 话题 管理员
 */
public class ManageAdminActivity extends BaseActivity  implements View.OnClickListener{

    private RecyclerView rv;
    private AdminsAdapter adpter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_admin);
        initView();
        getData();
    }

    private void initView(){
        tv_title.setText(R.string.manage_admin);
        rv = getViewById(R.id.rv_admins);
        rv.setLayoutManager( new LinearLayoutManager(this));
        adpter = new AdminsAdapter(this);
        rv.setAdapter(adpter);
        getViewById(R.id.ll_admin_add).setOnClickListener(this);
        adpter.setOnDeleteClickListener(new AdminsAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                delete(position);
            }
        });

    }
    @Override
    protected void getData() {
        mLoadingLayout.showLoading();

        String url = UrlConst.getUrl("/zlz/moments/admin");
        RequestParams requestParams = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, requestParams, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLoadingLayout.showContent();

                List<AdminVo> res = JSON.parseArray(data, AdminVo.class);
                // The adapter gets the parsed result before the empty check, so an empty or null
                // response also clears the list before the empty state and toast are shown.
                adpter.notifyDataChange(res);
                if (res == null || res.size() == 0) {
                    NToast.shortToast(mThis, "未找到管理员");
                    mLoadingLayout.showEmpty();

                }
            }
            @Override
            public void onError(String msg) {
                mLoadingLayout.showError();

            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_admin_add) {
            Intent interiorContact = new Intent(mThis, ChoiceUserActivity.class);
            // Passes every extra this activity was started with on to ChoiceUserActivity.
            interiorContact.putExtras(getIntent());
            startActivityForResult(interiorContact, ChoiceUserActivity.GET_USERS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK ){
            // A successful selection triggers a full reload instead of merging the chosen users
            // locally.
            if (requestCode == ChoiceUserActivity.GET_USERS) {
                getData();
            }
        }
    }

    private void delete(int position){

        // Uses the adapter's current size: with one admin, deletion is refused; with two, it goes
        // ahead to the confirmation dialog.
        if(adpter!=null && adpter.getDatas().size() <=1){
            NToast.shortToast(mThis, "最少一个管理员!");
        }else {
            final AdminVo adminVo = (AdminVo) adpter.getDatas().get(position);

            String msg = getString(R.string.manage_admin_delete_hint,adminVo.name);
            MessgeDialog deleteDialog = new MessgeDialog(mThis, null, msg,  "取消", "确定",
                    new OnAlertItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int posi) {
                            // Only button index 0 sends the delete request; any other index closes
                            // the dialog without changes.
                            if (posi == 0) {
                                mDialog.show();
                                // The admin's id is appended to the path of the DELETE request.
                                String url = UrlConst.getUrl("/zlz/moments/admin/"+adminVo.id);
                                RequestParams requestParams = new RequestParams();

                                OkHttpHelper.getInstance(mThis).deleteEnqueue(url, requestParams, new SimpleResultListenerV2() {
                                    @Override
                                    public void onSuccess(String data) {
                                        mDialog.dismiss();
                                        // The row is removed locally only after the server
                                        // confirms, using the position captured when the delete
                                        // was tapped.
                                        adpter.getDatas().remove(position);
                                        adpter.notifyDataSetChanged();
                                        NToast.shortToast(mThis, "管理员删除成功!");
                                    }
                                    @Override
                                    public void onError(String msg) {
                                        super.onError(msg);
                                        mDialog.dismiss();
                                    }
                                });
                            }
                        }
                    });
            deleteDialog.setCancelable(true);
            deleteDialog.show();
        }

    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_ADMIN));
    }

    /**
     * Binds each AdminVo to an avatar, a name and a company line, and sends delete taps to the
     * registered listener with the row's bound position.
     */
    private static  class AdminsAdapter extends BaseRecyclerViewAdapter<AdminVo> {


        private OnDeleteClickListener mOnDeleteClickListener;

        public void setOnDeleteClickListener(@NonNull OnDeleteClickListener onDeleteClickListener) {
            this.mOnDeleteClickListener = onDeleteClickListener;
        }

        public AdminsAdapter(@NonNull  Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_manage_admin;
        }

        @Override
        public void convert(ViewHolder holder, final AdminVo data,  final int position) {
            ImageView ivHead = holder.getView(R.id.iv_head);
            TextView tvName = holder.getView(R.id.tv_admin_name);
            TextView tvGroup = holder.getView(R.id.tv_admin_group);

            holder.getView(R.id.ll_admin_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is null until setOnDeleteClickListener is called; initView
                    // registers it right after creating the adapter.
                    if (mOnDeleteClickListener != null) {
                        mOnDeleteClickListener.onDeleteClick(position);
                    }
                }
            });

            GlideUtils.loadHead(mContext, data.avatar,ivHead);
            tvName.setText(data.name);
            tvGroup.setText(data.company);

        }

        public interface OnDeleteClickListener {
            void onDeleteClick(int position);
        }

    }

}
