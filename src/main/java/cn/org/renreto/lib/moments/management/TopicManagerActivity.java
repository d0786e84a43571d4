/*
 * Shows a list of topic managers handed in by the caller, lets the user add people picked in
 * ChoiceUserActivity and remove rows, and returns the list on confirm. The incoming list under
 * MANAGERS is given to the adapter. Picks from the chooser are filtered against it by userId,
 * appended, and handed to the adapter again, while deletes act on the list the adapter returns
 * from getDatas. The confirm button sends selectUserInfoVos back under the same MANAGERS key with
 * RESULT_OK. In class-circle mode the add row, the confirm button and every delete control are
 * hidden, so the screen is view-only.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * 类描述 查看话题管理员
 */

public class TopicManagerActivity extends BaseActivity implements View.OnClickListener {

    public static int TOPIC_MANAGER = 104;

    /**
     * Intent extra keys; MANAGERS carries the serializable manager list both into this screen and
     * back to the caller.
     */
    public static String MANAGERS = "topic_managers";
    public static String IS_EDIT = "is_edit";
    public static String IS_CIRCLE = "is_circle";
    public static String CLASS_CIRCLE = "classs_circle";
    /**
     * Manager list from the caller's intent, or null when the extra is absent. The add path
     * iterates over it and appends to it, so it must be set there.
     */
    private List<UserVo> selectUserInfoVos;
    /**
     * First entry of the incoming list, when the list has one.
     */
    private UserVo adminUser;

    private TopicAdminsAdapter adpter;
    private RecyclerView rv;
    private LinearLayout llAdd;
    private boolean isEdit;
    private boolean classCircle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_admin);
        // Read before initView, which passes it to the adapter and uses it to hide the add and
        // confirm controls.
        classCircle = getIntent().getBooleanExtra(CLASS_CIRCLE, false);
        initView();
        initData();
    }

    private void initView() {
        // IS_CIRCLE only chooses the title text.
        if (getIntent().getBooleanExtra(IS_CIRCLE, false)) {
            tv_title.setText(R.string.moments_learncricle_admins);
        } else {

            tv_title.setText(R.string.manage_topic_manager);
        }
        btn_right.setText(R.string.confirm);
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        selectUserInfoVos = (List<UserVo>) getIntent().getSerializableExtra(MANAGERS);
        isEdit = getIntent().getBooleanExtra(IS_EDIT, false);

        // Guards against a missing or empty list before taking the first entry.
        if (selectUserInfoVos != null && selectUserInfoVos.size() != 0) {
            adminUser = selectUserInfoVos.get(0);
        }

        rv = getViewById(R.id.rv_topic_admins);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adpter = new TopicAdminsAdapter(this, isEdit, classCircle);
        rv.setAdapter(adpter);

        adpter.notifyDataChange(selectUserInfoVos);
        llAdd = getViewById(R.id.ll_topic_admin_add);
        llAdd.setOnClickListener(this);

        adpter.setOnDeleteClickListener(new TopicAdminsAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position) {
                // At least one manager must remain: with a single row left, the delete shows a
                // toast instead of removing it.
                if (adpter.getDatas().size() <= 1) {
                    NToast.shortToast(mThis, "至少保留一个话题管理员");
                } else {
                    delete(position);
                }
            }
        });
        // Class-circle mode is view-only here; the adapter hides the delete controls on its side.
        if (classCircle) {
            llAdd.setVisibility(View.GONE);
            btn_right.setVisibility(View.GONE);
        }
    }

    private void initData() {

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.ll_topic_admin_add) {
            Intent intent = new Intent(mThis, ChoiceUserActivity.class);
            intent.putExtra(ChoiceUserActivity.ONLY_SELECTED, true);
            startActivityForResult(intent, ChoiceUserActivity.GET_USERS);
        } else if (i == R.id.btn_right) {
            Intent data = new Intent();
            // The cast is needed for putExtra, and it fails at runtime if the list implementation
            // is not Serializable.
            data.putExtra(MANAGERS, (Serializable) selectUserInfoVos);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == ChoiceUserActivity.GET_USERS) {
            List<UserVo> userInfoVos = (List<UserVo>) data.getSerializableExtra(ChoiceUserActivity.SELECT_USERS);
            // Drops each pick whose userId already belongs to a current manager, so nobody is
            // added twice. With managers A and B and picks B and C, only C is appended.
            Iterator<UserVo> iter = userInfoVos.iterator();
            while (iter.hasNext()) {
                UserVo temp = iter.next();
                for (UserVo searchUserInfoVo : selectUserInfoVos) {
                    if (searchUserInfoVo.userId.equals(temp.userId)) {
                        iter.remove();
                    }
                }
            }
            selectUserInfoVos.addAll(userInfoVos);
            // Hands the merged list to the adapter so the new rows show.
            adpter.notifyDataChange(selectUserInfoVos);
        }
    }

    private void delete(int position) {
        // A full notifyDataSetChanged rebinds every row. This matters because each delete listener
        // captures the position it was bound with: after row 1 is removed, the old row 2 is
        // rebound as row 1.
        adpter.getDatas().remove(position);
        adpter.notifyDataSetChanged();
    }


    /**
     * Binds one manager per row and reports delete taps by position to the activity's listener.
     */
    private static class TopicAdminsAdapter extends BaseRecyclerViewAdapter<UserVo> {

        private OnDeleteClickListener mOnDeleteClickListener;

        public void setOnDeleteClickListener(@NonNull OnDeleteClickListener mOnDeleteClickListener) {
            this.mOnDeleteClickListener = mOnDeleteClickListener;
        }

        private boolean isEdit;
        private boolean classCircle;

        public TopicAdminsAdapter(@NonNull Context context, boolean isEdit, boolean classCircle) {
            super(context);
            this.isEdit = isEdit;
            this.classCircle = classCircle;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_manage_admin;
        }

        @Override
        public void convert(ViewHolder holder, UserVo data, final int position) {
            ImageView ivHead = holder.getView(R.id.iv_head);
            TextView tvName = holder.getView(R.id.tv_admin_name);
            TextView tvGroup = holder.getView(R.id.tv_admin_group);
            LinearLayout llDelete = holder.getView(R.id.ll_admin_delete);

            // The first row hides its delete control unless editing. With isEdit false, row 0 has
            // no delete control and rows 1 onward do. Class-circle mode then hides it on every
            // row.
            llDelete.setVisibility(position == 0 && !isEdit ? View.GONE : View.VISIBLE);
            if(classCircle){
                llDelete.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and captures that bind's position.
            llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is set after construction, so a tap before it is set does
                    // nothing.
                    if (mOnDeleteClickListener != null) {
                        mOnDeleteClickListener.onDeleteClick(position);
                    }
                }
            });

            // Fills avatar, name and company from the row's UserVo.
            GlideUtils.loadHead(mContext, data.avatar, ivHead);
            tvName.setText(data.name);
            tvGroup.setText(data.company);
        }
        public interface OnDeleteClickListener {
            void onDeleteClick(int position);
        }
    }

}
