/*
 * Lets the user search for users by keyword, pick several of them, and then either return the
 * picks to the caller or post them to the server as admins. Each search replaces the shown list.
 * The picks live in a separate list that survives new searches, and both the click handler and the
 * search callback keep each row's isChoice flag in step with that list. When the AITE_ALL extra is
 * set, a built-in "all" entry sits at row 0 and, while chosen, blocks every other pick. The
 * ONLY_SELECTED extra decides whether the add button returns an Intent or calls the admin
 * endpoint.
 */
package cn.org.renreto.lib.moments.management;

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
import java.util.HashMap;
import java.util.List;

public class ChoiceUserActivity extends BaseActivity implements View.OnClickListener{

    public static int GET_USERS = 100;
    public static String SELECT_USERS = "select_users";
    /**
     * ONLY_SELECTED and AITE_ALL are boolean extras read in initView; SELECT_USERS is the key
     * under which the picked list is returned.
     */
    public static String ONLY_SELECTED = "only_selected";
    public static String AITE_ALL = "aite_all";

    /**
     * These are static, so they are shared by every instance of this activity and hold the values
     * from the most recently created one.
     */
    public static boolean onlySelected;
    public static boolean aiteAll;

    private RecyclerView rv;
    private SearchUsersAdapter adpter;
    private ClearEditText etSearch;
    /**
     * searchUserInfoVos holds the rows currently shown, and selectUserInfoVos holds every pick
     * across all searches. The click handler indexes searchUserInfoVos by adapter position, so it
     * must stay the list last passed to the adapter.
     */
    private List<UserVo> searchUserInfoVos = new ArrayList<>();
    private List<UserVo> selectUserInfoVos = new ArrayList<>();
    /**
     * A locally built entry for "everyone" that is never sent by the server. It is placed at row 0
     * when aiteAll is set, and it is compared by reference in searchUser.
     */
    private UserVo allInfo;
    private TextView tvUserHint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_user);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tv_title.setText("搜索");
        onlySelected = getIntent().getBooleanExtra(ONLY_SELECTED, false);
        aiteAll = getIntent().getBooleanExtra(AITE_ALL, false);
        rv = getViewById(R.id.rv_users);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adpter = new SearchUsersAdapter(this);
        rv.setAdapter(adpter);

        // Row 0 is reserved for the "all" entry before any search runs, so position 0 means "all"
        // in the click handler from the start.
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
                // Only the keyboard's search action triggers a request; returning true consumes
                // it, and any other action falls through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchUser(etSearch.getText().toString());
                    etSearch.setCursorVisible(false);
                    // 隐藏键盘
                    InputMethodManager im =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        tvUserHint = getViewById(R.id.tv_users_hint);
        // The counter starts at zero and is refreshed after every click from the size of
        // selectUserInfoVos.
        tvUserHint.setText(getString(R.string.choice_users_hint, "0"));
        getViewById(R.id.tv_cancel).setOnClickListener(this);
        getViewById(R.id.tv_users_add).setOnClickListener(this);
    }

    private void initListener() {
        adpter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int
                    position) {
                UserVo userInfoVo = searchUserInfoVos.get(position);
                // With aiteAll on, the "all" entry is exclusive. While it is chosen, taps on other
                // rows only show a toast and change nothing.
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
                            for (UserVo userInfoVo1 : searchUserInfoVos) {
                                userInfoVo1.isChoice = false;
                            }
                            selectUserInfoVos.clear();
                            allInfo.isChoice = true;
                            selectUserInfoVos.add(allInfo);
                        }
                        // The whole list is refreshed here because several rows may have been
                        // unticked; a single-row toggle only needs notifyItemChanged.
                        adpter.notifyDataChange(searchUserInfoVos);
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
                // The count includes allInfo when it is chosen; for example, choosing "all" shows
                // 1, and picking two users shows 2.
                tvUserHint.setText(getString(R.string.choice_users_hint, ""+selectUserInfoVos
                        .size()));
            }
        });
    }

    private void initData() {
    }

    private void searchUser(String keyword) {
        mDialog.show();
        // The keyword becomes a URI-encoded path segment, so "a b" is sent as "a%20b".
        String url = UrlConst.getUrl("/zlz/moments/common/" + Uri.encode(keyword));
        OkHttpHelper.getInstance(mThis).getEnqueue(url, new RequestParams(), new
                SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        mDialog.dismiss();
                        // This replaces the shown list with freshly parsed objects. Users already
                        // picked are swapped for their picked objects, so they stay selected.
                        // Picks from earlier searches stay in selectUserInfoVos.
                        // allInfo is reinserted with its isChoice unchanged.
                        searchUserInfoVos = JSON.parseArray(data, UserVo.class);
                        if (searchUserInfoVos == null) {
                            // A null parse result becomes an empty list, so the swap loop, the
                            // insert of allInfo and the adapter all get a list.
                            searchUserInfoVos = new ArrayList<>();
                        }
                        for (int i = 0; i < searchUserInfoVos.size(); i++) {
                            for (UserVo picked : selectUserInfoVos) {
                                if (picked != allInfo && picked.userId != null
                                        && picked.userId.equals(searchUserInfoVos.get(i).userId)) {
                                    searchUserInfoVos.set(i, picked);
                                    break;
                                }
                            }
                        }
                        if (aiteAll) {
                            // allInfo is inserted after the swap loop, so that loop never compares
                            // it, and it lands at position 0 where the click handler expects it.
                            searchUserInfoVos.add(0, allInfo);
                        }
                        adpter.notifyDataChange(searchUserInfoVos);
                        // When aiteAll is set, the list always holds at least allInfo, so this
                        // toast does not appear even when the server returns no users.
                        if (searchUserInfoVos == null || searchUserInfoVos.size() == 0) {
                            NToast.shortToast(mThis, "未找到用户");
                        }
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
            // The add button does nothing but show a toast until at least one entry is picked.
            if (selectUserInfoVos == null || selectUserInfoVos.size() < 1) {
                NToast.shortToast(mThis, "暂未选中用户");
                return;
            }
            if (onlySelected) {
                Intent data = new Intent();
                // The cast works because selectUserInfoVos is always the ArrayList created at its
                // declaration; its UserVo elements must also be serializable for the extra to be
                // written.
                data.putExtra(SELECT_USERS, (Serializable) selectUserInfoVos);
                setResult(RESULT_OK, data);
                finish();
            } else {
                addAdmin();
            }
        }
    }

    private void addAdmin() {
        mDialog.show();
        List<String> list = new ArrayList<>();
        // One userId is sent per pick, in pick order. If the "all" entry is picked, its userId is
        // included as it stands.
        for (UserVo data : selectUserInfoVos) {
            list.add(data.userId);
        }

        String url = UrlConst.getUrl("/zlz/moments/admin");
        RequestParams params = new RequestParams();
        HashMap<String, Object> reqMap = new HashMap<>();
        // The request body is a JSON object with a single key, for example
        // {"userIds":["u1","u2"]}.
        reqMap.put("userIds", list);
        params.setJsonParams(JSON.toJSONString(reqMap));
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params,
                new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        // On success the result carries no data, only RESULT_OK. On error the
                        // activity stays open with the dialog dismissed, so the user can retry.
                        setResult(RESULT_OK);
                        mDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError(String msg) {
                        NToast.longToast(ZlzBase.ins().mContext, msg);
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Binds one search row: the tick icon follows isChoice, and the company line is hidden when
     * empty so rows without one collapse.
     */
    private static class SearchUsersAdapter  extends BaseRecyclerViewAdapter<UserVo> {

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

            ivCheck.setImageResource(data.isChoice ? R.drawable
                    .ic_check : R.drawable.icon_radio_normal);
            GlideUtils.loadHead(mContext, data.avatar, ivHead);
            tvName.setText(data.name);
            if (TextUtils.isEmpty(data.company)) {
                tvGroup.setVisibility(View.GONE);
            } else {
                tvGroup.setVisibility(View.VISIBLE);
                tvGroup.setText(data.company);
            }
        }
    }
}
