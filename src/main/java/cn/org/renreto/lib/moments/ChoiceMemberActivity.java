/*
 * Lets the user search for users by keyword, tick any number of them, and add the ticked users as
 * members of one learning circle, returning RESULT_OK to the caller that started it through
 * open(). The circle id arrives as an Intent extra, and onCreate stores it before the views are
 * built. Each search sends a GET with the key in the URL path and replaces the visible list. The
 * selection is kept in selectUserInfoVos across searches and is merged back in at the top of every
 * new result. Tapping a row flips its isChoice flag and updates the selection, and the add button
 * posts the selected user ids as JSON.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ChoiceMemberActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; open() stores the circle id under it and onCreate reads it back.
     */
    public static String CIRCLE_ID = "circle_id";
    /**
     * Request code used by open() when starting this screen for a result; RESULT_OK is set only
     * after the join request succeeds.
     */
    public static int CHOICE_MEMBER = 0X132;

    private RecyclerView rv;
    private SearchUsersAdapter adpter;
    private TextView tvUserHint;
    private ClearEditText etSearch;
    /**
     * Rows currently shown by the adapter. Each search response replaces this list, and the item
     * click handler indexes into it by adapter position.
     */
    private List<UserVo> searchUserInfoVos = new ArrayList<>();
    /**
     * Users ticked so far. It survives across searches and is the only source of memberIds on
     * submit. Its objects are the same instances shown as rows, so their isChoice flag stays in
     * step.
     */
    private List<UserVo> selectUserInfoVos = new ArrayList<>();

    private String circleId;

    public static void open(Activity activity, String circleId) {
        Intent intent = new Intent(activity, ChoiceMemberActivity.class);
        intent.putExtra(CIRCLE_ID, circleId);
        // The result comes back through startActivityForResult, so the caller must be an Activity.
        activity.startActivityForResult(intent, CHOICE_MEMBER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_user);
        circleId = getIntent().getStringExtra(CIRCLE_ID);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        tv_title.setText("搜索");
        rv = (RecyclerView) getViewById(R.id.rv_users);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adpter = new SearchUsersAdapter(this);
        rv.setAdapter(adpter);
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The raw text is passed untrimmed; searchUser encodes it into the path, so an
                    // empty key requests the bare common path.
                    searchUser(etSearch.getText().toString());
                    etSearch.setCursorVisible(false);
                    //隐藏软键盘
                    InputMethodManager im = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                    im.hideSoftInputFromWindow(ChoiceMemberActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Returning true consumes the search action so the IME does not handle it
                    // again.
                    return true;
                }
                return false;

            }
        });

        tvUserHint = (TextView) getViewById(R.id.tv_users_hint);

        // The counter starts at zero, and the item click handler rewrites it with the selection
        // size on every toggle.
        tvUserHint.setText(getString(R.string.choice_users_hint, "0"));

        getViewById(R.id.tv_cancel).setOnClickListener(this);
        getViewById(R.id.tv_users_add).setOnClickListener(this);
    }

    private void initListener() {
        adpter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<UserVo>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, UserVo data, int position) {
                // Reads the field rather than the data argument. The two match because searchUser
                // hands this same list object to the adapter.
                UserVo userInfoVo = searchUserInfoVos.get(position);
                if (userInfoVo.isChoice) {
                    userInfoVo.isChoice = false;
                    // The row object is the same instance that was added on an earlier tap, even
                    // after a new search, because merged results reuse the selected instances.
                    selectUserInfoVos.remove(userInfoVo);
                } else {
                    userInfoVo.isChoice = true;
                    selectUserInfoVos.add(userInfoVo);
                }
                // Only the tapped row is rebound, which refreshes its check icon.
                adpter.notifyItemChanged(position);
                tvUserHint.setText(getString(R.string.choice_users_hint, selectUserInfoVos.size() + ""));
            }
        });
    }

    private void initData() {

    }

    /**
     * Each search replaces the result list. The key is encoded into the URL path. An empty
     * result shows a toast but still clears the list.
     */
    private void searchUser(String key) {
        // Both callbacks dismiss this dialog, so it never stays up after a response.
        mDialog.show();
        String url = UrlConst.getUrl(
                "/zlz/moments/common/" + Uri.encode(key));
        OkHttpHelper.getInstance(mThis).getEnqueue(url,
                new RequestParams(),
                new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        // The field itself is replaced rather than refilled, so later item clicks
                        // read the new list.
                        searchUserInfoVos = JSON.parseArray(data,
                                UserVo.class);
                        if (searchUserInfoVos.size() == 0) {
                            NToast.shortToast(mThis, "未找到用户");
                        }
                        // The merge runs only when something is selected and the first selected
                        // user has a non-empty userId. For example, selected [A] and results [B,
                        // A', C], where A' is a fresh copy of A: A' is dropped by userId, leaving
                        // [B, C], and then A is prepended, giving [A, B, C] with A still ticked.
                        if (selectUserInfoVos.size() != 0 && !TextUtils.isEmpty(selectUserInfoVos.get(0).userId)) {
                            for (UserVo selectInfo : selectUserInfoVos) {
                                for (Iterator<UserVo> it = searchUserInfoVos.iterator(); it.hasNext(); ) {
                                    UserVo info = it.next();
                                    if (TextUtils.equals(info.userId, selectInfo.userId)) {
                                        // Iterator.remove allows deleting during the loop without
                                        // a ConcurrentModificationException.
                                        it.remove();
                                    }
                                }
                            }
                            // Prepending the existing selected instances, instead of keeping the
                            // server copies, keeps isChoice true and makes later taps toggle the
                            // very objects held in selectUserInfoVos.
                            searchUserInfoVos.addAll(0, selectUserInfoVos);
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

    /**
     * Binds each UserVo to an item_search_user row: the check icon comes from isChoice, then the
     * avatar, the name, and a company line that is hidden when empty.
     */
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
            ivCheck.setImageResource(data.isChoice ? R.drawable.ic_check : R.drawable.icon_radio_normal);
            GlideUtils.loadHead(mContext, data.avatar, ivHead);
            tvName.setText(data.name);
            // Visibility is set in both branches because rows are recycled and would otherwise
            // keep the previous row's state.
            if (TextUtils.isEmpty(data.company)) {
                tvGroup.setVisibility(View.GONE);
            } else {
                tvGroup.setVisibility(View.VISIBLE);
                tvGroup.setText(data.company);
            }
        }
    }

    /**
     * Cancel finishes without setting a result. Add checks the selection, then posts the join
     * request.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_cancel) {
            finish();
        } else if (viewId == R.id.tv_users_add) {
            // With nothing selected it only shows a toast and sends no request.
            if (selectUserInfoVos == null || selectUserInfoVos.size() < 1) {
                NToast.shortToast(mThis, "暂未选中用户");
            } else {
                RequestParams params;
                String url;
                url = UrlConst.getUrl(
                        "/zlz/moments/learningCircle/join");
                params = new RequestParams();
                HashMap<String, Object> reqMap = new HashMap<>();
                reqMap.put("learningCircleId", circleId);

                ArrayList<String> memberIds = new ArrayList<>();
                for (UserVo user : selectUserInfoVos) {
                    memberIds.add(user.userId);
                }
                // The ids are serialized as a JSON array in the order the users were ticked.
                reqMap.put("memberIds", memberIds);

                params.setJsonParams(JSON.toJSONString(reqMap));
                mDialog.show();
                OkHttpHelper.getInstance(mThis).postEnqueue(url,
                        params,
                        new SimpleResultListenerV2() {
                            @Override
                            public void onSuccess(String data) {
                                mDialog.dismiss();
                                // The result is set only on success; on error the screen stays
                                // open with the selection intact.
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

}
