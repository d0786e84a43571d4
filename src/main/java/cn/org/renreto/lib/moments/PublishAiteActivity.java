package cn.org.renreto.lib.moments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.ClearEditText;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishAiteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for callers that start this screen for a result. The chosen users come back
     * under SELECT_USERS.
     */
    public static int AITE_USERS = 201;
    public static String SELECT_USERS = "select_users";
    private TextView tvUserHint;
    /**
     * Static and reset on every initView from the current user's admin flag. When true, the "all"
     * entry always sits at position 0 of the list.
     */
    public static boolean aiteAll;
    private UserVo allInfo;
    private RecyclerView rv;
    private SearchUsersAdapter adpter;
    private ClearEditText etSearch;
    private List<UserVo> searchUserInfoVos = new ArrayList<>();
    private List<UserVo> selectUserInfoVos = new ArrayList<>();
    private String learningCircleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_user);

        learningCircleId=getIntent().getStringExtra("learningCircleId");

        initView();
        initListener();
        initData();
    }

    private void initView() {
        tv_title.setText("搜索");
        // Only admins get the "@all" entry.
        aiteAll=ZlzBase.ins().curUser.isAdmin;
        rv = (RecyclerView) getViewById(R.id.rv_users);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adpter = new SearchUsersAdapter(this);
        rv.setAdapter(adpter);

        if (aiteAll) {
            allInfo = new UserVo();
            allInfo.name = getString(R.string.moments_publish_all);

            searchUserInfoVos.add(allInfo);
            adpter.notifyDataChange(searchUserInfoVos);
        }

        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {


                    searchUser(etSearch.getText().toString());

                    etSearch.setCursorVisible(false);
                    flag = true;
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return flag;
            }
        });
        tvUserHint = (TextView) getViewById(R.id.tv_users_hint);
        tvUserHint.setText(getString(R.string.choice_users_hint, "0"));

        getViewById(R.id.tv_cancel).setOnClickListener(this);
        getViewById(R.id.tv_users_add).setOnClickListener(this);
    }

    private void initListener() {
        adpter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                // When "@all" is offered, position 0 is the "all" entry. Choosing it clears every
                // other choice. While it is chosen, every other row refuses selection.
                UserVo userInfoVo = searchUserInfoVos.get(position);
                if (aiteAll) {
                    if (position != 0 && allInfo.isChoice) {
                        NToast.shortToast(mThis, "您已经@所有人");
                        return;
                    }
                    if (position == 0) {
                        if (allInfo.isChoice) {
                            allInfo.isChoice = false;
                            selectUserInfoVos.remove(allInfo);
                        } else {
                            // Selected users are always merged into the current list (see
                            // searchUser), so this loop clears all of their check marks.
                            for (UserVo info : searchUserInfoVos) {
                                info.isChoice = false;
                            }
                            selectUserInfoVos.clear();
                            allInfo.isChoice=true;
                            selectUserInfoVos.add(allInfo);
                        }
                        adpter.notifyDataChange(searchUserInfoVos);
                    } else {
                        if (userInfoVo.isChoice) {
                            userInfoVo.isChoice = false;
                            selectUserInfoVos.remove(userInfoVo);
                        } else {
                            userInfoVo.isChoice = true;
                            selectUserInfoVos.add(userInfoVo);
                        }
                        // Only the tapped row changes here, so a single-row refresh is enough. The
                        // "all" branch redraws the whole list.
                        adpter.notifyItemChanged(position);
                    }
                } else {
                    if (userInfoVo.isChoice) {
                        userInfoVo.isChoice = false;
                        selectUserInfoVos.remove(userInfoVo);
                    } else {
                        userInfoVo.isChoice = true;
                        selectUserInfoVos.add(userInfoVo);
                    }
                    adpter.notifyItemChanged(position);
                }
                tvUserHint.setText(getString(R.string.choice_users_hint, selectUserInfoVos.size() + ""));
            }
        });
    }

    private void initData() {
    }

    private void searchUser(String keyword) {
        mDialog.show();
        // The keyword is placed in the URL path. learningCircleId is sent only when the caller
        // provided one.
        String url = UrlConst.getUrl("/zlz/moments/common/" + Uri.encode(keyword));

        RequestParams requestParams=new RequestParams();
        if (!TextUtils.isEmpty(learningCircleId)){
            requestParams.put("learningCircleId",learningCircleId);
        }
        OkHttpHelper.getInstance(mThis).getEnqueue(url, requestParams, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // Replaces the list object, so the adapter must be handed the new list below.
                searchUserInfoVos = JSON.parseArray(data, UserVo.class);

                if (searchUserInfoVos.size() == 0) {
                    NToast.shortToast(mThis, "未找到用户");
                }

                if (aiteAll) {
                    // The same allInfo object is reused, so its checked state survives a new
                    // search.
                    searchUserInfoVos.add(0, allInfo);
                }

                // keep already selected users, listed right after the "all" entry
                if (selectUserInfoVos.size() != 0 && !TextUtils.isEmpty(selectUserInfoVos.get(0).userId)) {

                    // Results matching a selected userId are dropped, then the selected objects
                    // themselves are inserted. They keep isChoice = true and appear only once.
                    for (UserVo selectInfo : selectUserInfoVos) {
                        Iterator<UserVo> it = searchUserInfoVos.iterator();
                        while (it.hasNext()) {
                            UserVo info = it.next();
                            if (TextUtils.equals(info.userId, selectInfo.userId)) {
                                it.remove();
                            }
                        }
                    }

                    // Insert after "all" (index 1) when it is present, otherwise at the top.
                    searchUserInfoVos.addAll(aiteAll ? 1 : 0, selectUserInfoVos);
                }
                adpter.notifyDataChange(searchUserInfoVos);
                mDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            finish();
        } else if (id == R.id.tv_users_add) {
            // At least one entry must be selected. The list is returned as an ArrayList, which is
            // Serializable.
            if (selectUserInfoVos != null && selectUserInfoVos.size() >= 1) {
                Intent data = new Intent();
                data.putExtra(SELECT_USERS, (Serializable) selectUserInfoVos);
                setResult(RESULT_OK, data);
                finish();
            } else {
                NToast.shortToast(mThis, "暂未选中用户");
            }
        }
    }

    private static class SearchUsersAdapter extends BaseRecyclerViewAdapter<UserVo> {

        public SearchUsersAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_search_user;
        }

        @Override
        public void convert(ViewHolder holder, UserVo data, int position) {
            ImageView ivCheck = holder.getView(R.id.iv_check);
            ImageView ivHead = holder.getView(R.id.iv_head);
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvGroup = holder.getView(R.id.tv_group);

            // The check icon follows the shared UserVo.isChoice, so toggling the object and
            // refreshing the row keeps the icon in sync.
            ivCheck.setImageResource(data.isChoice ? R.drawable.ic_check : R.drawable.icon_radio_normal);
            GlideUtils.loadHead(mContext, data.avatar, ivHead);
            tvName.setText(data.name);
            // The company line is hidden when empty so that no blank row is left.
            if (TextUtils.isEmpty(data.company)) {
                tvGroup.setVisibility(View.GONE);
            } else {
                tvGroup.setVisibility(View.VISIBLE);
                tvGroup.setText(data.company);
            }

        }
    }
}
