/*
 * Shows one comment reply with its child replies, and lets the user answer, delete or jump to the
 * full post. Callers start it through open, which passes the reply and an admin flag as intent
 * extras. onCreate reads them, initView fills the header from that reply and wires the list, and
 * getData loads the children from the server into the adapter. Any reply or delete sets RESULT_OK
 * and reloads the list, so the opener gets a result under REPLY_CHILDS_SUCCESS when something
 * changed.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseRecyclerAdapter;
import cn.org.renreto.lib.adapter.SmartViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.ChildReplyVo;
import cn.org.renreto.lib.moments.entity.DynamicReplyVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The header views are filled once from the intent's reply; reloads replace only the child list.
 */
public class ReplyChildsActivity extends BaseActivity implements View.OnClickListener {
    public static String DYNAMIC_REPLY = "dynamic_reply";
    public static String TOPIC_ADMIN = "topic_admin";
    public static int REPLY_CHILDS_SUCCESS = 112;
    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<ChildReplyVo> adapter;
    private DynamicReplyVo dynamicReplyVo;
    /**
     * When true, every child reply's menu offers delete, whoever wrote it.
     */
    private boolean topicAdmin;
    private ImageView ivHead;
    private TextView tvName, tvTime, tvContent;

    /**
     * Starts the screen for a result so the opener learns, through RESULT_OK, that replies were
     * added or deleted. The reply is read back with getSerializableExtra, so DynamicReplyVo must
     * travel as a Serializable.
     */
    public static void open(Activity activity, DynamicReplyVo dynamicReplyVo, boolean topicAdmin) {
        Intent intent = new Intent(activity, ReplyChildsActivity.class);
        intent.putExtra(DYNAMIC_REPLY, dynamicReplyVo);
        intent.putExtra(TOPIC_ADMIN, topicAdmin);
        activity.startActivityForResult(intent, REPLY_CHILDS_SUCCESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_childs);
        dynamicReplyVo = (DynamicReplyVo) getIntent().getSerializableExtra(DYNAMIC_REPLY);
        topicAdmin = getIntent().getBooleanExtra(TOPIC_ADMIN, false);
        // initView and getReplyChilds dereference dynamicReplyVo, so a missing extra ends the
        // screen before either runs.
        if (dynamicReplyVo == null) {
            finish();
        } else {
            initView();
            getData();
        }
    }

    private void initView() {
        tv_title.setText(R.string.moments_publish_reply_detail);
        ivHead = getViewById(R.id.iv_head);
        tvName = getViewById(R.id.tv_name);
        tvTime = getViewById(R.id.tv_time);
        tvContent = getViewById(R.id.tv_content);
        getViewById(R.id.tv_see_detail).setOnClickListener(this);
        getViewById(R.id.ll_child_reply).setOnClickListener(this);
        GlideUtils.loadHead(mThis, dynamicReplyVo.userVO.avatar, ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserHomePageActivity.open(mThis, dynamicReplyVo.userVO.userId);
            }
        });
        tvName.setText(dynamicReplyVo.userVO.name);
        // createTime is taken as epoch milliseconds and shown as, for example, 2020/01/05 09:30.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        tvTime.setText(sdf.format(new Date(dynamicReplyVo.createTime)));
        SpannableStringBuilder content = DynamicContentTextUtil.getItemContent(mThis, dynamicReplyVo.content);
        tvContent.setText(content);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mThis);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter = new BaseRecyclerAdapter<ChildReplyVo>(R.layout.item_reply_child) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, final ChildReplyVo model, int position) {
                ImageView ivHead = (ImageView) holder.itemView.findViewById(R.id.iv_head);
                GlideUtils.loadHead(mThis, model.userVO.avatar, ivHead);
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserHomePageActivity.open(mThis, model.userVO.userId);
                    }
                });
                // A child answering another child shows both names joined by the reply word, for
                // example "A 回复 B"; otherwise only the author's name is shown.
                if (!model.brotherReply) {
                    holder.text(R.id.tv_name, model.userVO.name);
                } else {
                    holder.text(R.id.tv_name, model.userVO.name + " 回复 " + model.replyUserVo.name);
                }
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                holder.text(R.id.tv_time, sdf.format(new Date(model.createTime)));
                // With null content the content view is not set here.
                if (model.content != null) {
                    SpannableStringBuilder content = DynamicContentTextUtil.getItemContent(mThis, model.content);
                    holder.text(R.id.tv_content, content);
                }
            }
        });
        adapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChildReplyVo model = adapter.getItem(position);
                // Delete is offered when any one of three holds: the screen was opened as topic
                // admin, the current user is an admin, or the current user wrote this child. Only
                // when all three fail does the menu lack delete.
                if (!topicAdmin && !ZlzBase.ins().curUser.isAdmin && !model.userVO.userId.equals(ZlzBase.ins().curUser.userId)) {
                    replyDialog(false, model);
                } else {
                    replyDialog(true, model);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful ReplyActivity result counts; the result is passed on to this screen's
        // opener before the list is reloaded.
        if (resultCode == RESULT_OK && requestCode == ReplyActivity.REPLY_SUCCESS) {
            setResult(RESULT_OK);
            getData();
        }
    }


    @Override
    protected void getData() {
        // The loading state is replaced by content or error in getReplyChilds' callbacks.
        mLoadingLayout.showLoading();
        getReplyChilds();
    }

    public void getReplyChilds() {
        // The detail endpoint is keyed by the top-level reply's id and returns that reply with its
        // children.
        String url = UrlConst.getUrl("/zlz/moments/dynamic/reply/detail/" + dynamicReplyVo.id);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLoadingLayout.showContent();
                // The parsed object shadows the field and is used only for its child list; the
                // header keeps the intent's data.
                DynamicReplyVo dynamicReplyVo = JSON.parseObject(data, DynamicReplyVo.class);
                // A null or empty child list becomes a new empty list, so the adapter is always
                // refreshed and stale children disappear.
                if (dynamicReplyVo.childReplyVOList == null || dynamicReplyVo.childReplyVOList.size() == 0) {
                    adapter.refresh(new ArrayList<ChildReplyVo>());
                } else {
                    adapter.refresh(dynamicReplyVo.childReplyVOList);
                }
            }

            @Override
            public void onError(String msg) {
                mLoadingLayout.showError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_child_reply) {
            // Answers the top-level reply itself, addressed to its author, with the flag false,
            // unlike the child replies in replyDialog.
            ReplyActivity.open(mThis, dynamicReplyVo.dynamicId, dynamicReplyVo.userVO.userId, dynamicReplyVo.id, false);
        } else if (id == R.id.tv_see_detail) {
            // Closes this screen before opening the full post, so going back from the post skips
            // this screen.
            finish();
            DynamicDetialActivity.open(mThis, dynamicReplyVo.dynamicId);
        }
    }

    /**
     * 回复 删除
     */
    private void replyDialog(final boolean hasDelete, final ChildReplyVo data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        String[] menu;
        if (hasDelete) {
            menu = new String[]{"回复", "删除", "取消"};
        } else {
            menu = new String[]{"回复", "取消"};
        }
        builder.setTitle("请你选择要进行的操作").setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Answers the chosen child under the same top-level reply id, addressed to
                        // the child's author, with the flag true.
                        ReplyActivity.open(mThis, data.dynamicId, data.userVO.userId, dynamicReplyVo.id, true);
                        break;
                    case 1:
                        // Without delete the two-item menu puts cancel at index 1, so this guard
                        // keeps a cancel tap from deleting.
                        if (hasDelete) {
                            deleteReply(data.id);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void deleteReply(final String id) {
        String msg = getString(R.string.moments_reply_delete_hint);
        MessgeDialog deleteDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int posi) {
                // The request is sent only when the dialog's listener reports position 0; other
                // positions leave the reply untouched.
                if (posi == 0) {
                    // The progress dialog is dismissed in both the success and error callbacks.
                    mDialog.show();
                    String url = UrlConst.getUrl("/zlz/moments/dynamic/reply/" + id);
                    OkHttpHelper.getInstance(mThis).deleteEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            mDialog.dismiss();
                            NToast.shortToast(mThis, "该回复删除成功!");
                            // Marks the result so the opener refreshes, then reloads the child
                            // list.
                            setResult(RESULT_OK);
                            getData();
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
