/*
 * Shows a person's profile page for the user id carried by the launching intent: a header with
 * avatar, name and company, three count tabs, and a pager holding three list fragments. onCreate
 * binds the views and builds the pager, and only then does getData start its asynchronous
 * requests: the profile, the counts and, when the page belongs to the current user, the fans
 * red-dot flag. The profile response fills userHomePageVo, which changeFollow later reads and
 * flips, so following works only after that response has arrived. Tab clicks go through changeTab,
 * which restyles the tab row and switches the pager page. Follow changes reload the counts and
 * refresh the affected fragment.
 */
package cn.org.renreto.lib.moments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.ComFragmentAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.moments.entity.UserHomePageVo;
import cn.org.renreto.lib.moments.entity.UserNumbersVo;
import cn.org.renreto.lib.utils.StringUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.NoScrollViewPager;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 个人主页
 **/
public class UserHomePageActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivUserImg;
    private TextView tvUserName, tvUserCompany;


    /**
     * Name label, count label and underline of the dynamic, follow and fans tabs; changeTab
     * recolours all six labels and shows exactly one of the three lines.
     */
    private TextView tvDynamicName, tvDynamicNum, tvFollowName, tvFollowNum, tvFansName, tvFansNum;
    private View dynamicLine, followLine, fansLine;

    private ImageView ivFansRed;//粉丝的小红点

    private TextView tvFollow;
    private LinearLayout llFollow;//关注

    private NoScrollViewPager viewPager;


    /**
     * Id of the profile owner, read from the USER_ID extra; the profile, count and follow request
     * paths all end with it, while the red-dot paths do not use it.
     */
    private String userId;

    /**
     * Extra key under which open stores the user id and onCreate reads it back.
     */
    public static String USER_ID = "user_id";
    /**
     * True when userId equals the logged-in user's id; it hides the follow button, enables the
     * fans red-dot request and lets changeTab clear that dot.
     */
    private boolean isMe;//是否显示关注

    /**
     * Starts this page for the given user; an empty or null id makes onCreate finish at once.
     */
    public static void open(Context context, String userId) {
        Intent intent = new Intent(context, UserHomePageActivity.class);
        intent.putExtra(USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_homepage);
        userId = getIntent().getStringExtra(USER_ID);
        // An empty id leaves nothing to load, so the activity closes before any view is bound or
        // any request is sent.
        if (TextUtils.isEmpty(userId)) {
            finish();
        } else {
            initView();
            getData();
        }
    }


    private void initView() {
        tv_title.setText(R.string.moments_user_homepage);

        ivUserImg = (ImageView) getViewById(R.id.iv_user_img);
        tvUserName = (TextView) getViewById(R.id.tv_user_name);
        tvUserCompany = (TextView) getViewById(R.id.tv_user_company);

        tvDynamicName = (TextView) getViewById(R.id.tv_dynamic_name);
        tvDynamicNum = (TextView) getViewById(R.id.tv_dynamic_num);
        dynamicLine = getViewById(R.id.view_dynamic_line);

        tvFollowName = (TextView) getViewById(R.id.tv_follow_name);
        tvFollowNum = (TextView) getViewById(R.id.tv_follow_num);
        followLine = getViewById(R.id.view_follow_line);

        tvFansName = (TextView) getViewById(R.id.tv_fans_name);
        tvFansNum = (TextView) getViewById(R.id.tv_fans_num);
        fansLine = getViewById(R.id.view_fans_line);

        ivFansRed = (ImageView) getViewById(R.id.iv_fans_red);


        viewPager = (NoScrollViewPager) getViewById(R.id.viewPager);
        // getFragments also stores the fans and follow fragments in fields, so this must run
        // before changeFollow or changeMyFollowed can refresh them.
        viewPager.setAdapter(new ComFragmentAdapter(getSupportFragmentManager(), getFragments()));
        viewPager.setNoScroll(true);
        // With three pages, a limit of two keeps every fragment alive from whichever page is
        // shown, so switching tabs does not recreate the lists.
        viewPager.setOffscreenPageLimit(2);


        llFollow = (LinearLayout) getViewById(R.id.ll_user_follow);
        tvFollow = (TextView) getViewById(R.id.tv_user_follow);
        llFollow.setOnClickListener(this);
        // Compared against the current user held by the shared base singleton at the time the
        // views are set up.
        isMe = userId.equals(ZlzBase.ins().curUser.userId);
        llFollow.setVisibility(isMe ? View.GONE : View.VISIBLE);

        // The three tab containers map to pager pages 0, 1 and 2 in onClick.
        getViewById(R.id.ll_dynamic_tab).setOnClickListener(this);
        getViewById(R.id.ll_follow_tab).setOnClickListener(this);
        getViewById(R.id.ll_fans_tab).setOnClickListener(this);


    }

    @Override
    protected void getData() {
        // Only the profile request drives the loading layout; the counts and red-dot requests
        // update their own views independently.
        mLoadingLayout.showLoading();
        String url = UrlConst.getUrl("/zlz/moments/personal/" + userId);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLoadingLayout.showContent();
                // Selects the first tab once content is shown, restyling the tab row and moving
                // the pager to page 0.
                changeTab(0);
                // Kept in a field because changeFollow reads and toggles its followed flag.
                userHomePageVo = JSON.parseObject(data, UserHomePageVo.class);

                GlideUtils.loadHead(mThis, userHomePageVo.avatar, ivUserImg);
                tvUserName.setText(userHomePageVo.name);
                tvUserCompany.setText(userHomePageVo.company);


                tvFollow.setText(userHomePageVo.followed ? R.string.manage_topic_following :
                        R.string.manage_topic_follow);
            }

            @Override
            public void onError(String msg) {
                mLoadingLayout.showError();
            }
        });

        // Only the owner sees the fans red dot: any response body other than the exact string "0"
        // shows it, and an error hides it.
        if (isMe) {
            String urlInfo = UrlConst.getUrl("/zlz/moments/information/redPoint/FANS");
            OkHttpHelper.getInstance(mThis).getEnqueue(urlInfo, new RequestParams(), new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    ivFansRed.setVisibility(!"0".equals(data) ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onError(String msg) {
                    ivFansRed.setVisibility(View.GONE);
                }
            });
        }

        // Counts are fetched independently of the profile, so they may arrive before or after it.
        getNumbers();

    }

    /**
     * Fetches the follow, dynamic and fans counts for userId and writes them, formatted by
     * StringUtils.getNum, into the tab labels; on failure all three show 0. It is also called
     * after each follow change so the counts stay current.
     */
    public void getNumbers() {
        String url = UrlConst.getUrl("/zlz/moments/personal/numbers/" + userId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                UserNumbersVo userNumbersVo = JSON.parseObject(data, UserNumbersVo.class);
                tvFollowNum.setText(StringUtils.getNum(userNumbersVo.followNum));
                tvDynamicNum.setText(StringUtils.getNum(userNumbersVo.dynamicNum));
                tvFansNum.setText(StringUtils.getNum(userNumbersVo.fansNum));
            }

            @Override
            public void onError(String msg) {
                tvFollowNum.setText(String.valueOf(0));
                tvDynamicNum.setText(String.valueOf(0));
                tvFansNum.setText(String.valueOf(0));
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; the numbers passed to changeTab are pager positions.
        int i = view.getId();
        if (i == R.id.ll_user_follow) {
            changeFollow();

        } else if (i == R.id.ll_dynamic_tab) {
            changeTab(0);

        } else if (i == R.id.ll_follow_tab) {
            changeTab(1);

        } else if (i == R.id.ll_fans_tab) {
            changeTab(2);

        }
    }

    /**
     * Resets all three tabs to black names, gray numbers and hidden underlines, then colours the
     * chosen tab with head_title_color and shows its underline, so for pos 0 to 2 exactly one tab
     * looks selected. For example, pos 2 opened by the owner while the dot is visible also clears
     * the dot. The pager then jumps to the page without animation.
     */
    private void changeTab(int pos) {
        int red = ContextCompat.getColor(mThis, R.color.head_title_color);
        int balck = ContextCompat.getColor(mThis, R.color.text_black_color);
        int gray = ContextCompat.getColor(mThis, R.color.text_gray2_color);
        tvDynamicName.setTextColor(balck);
        tvDynamicNum.setTextColor(gray);
        tvFollowName.setTextColor(balck);
        tvFollowNum.setTextColor(gray);
        tvFansName.setTextColor(balck);
        tvFansNum.setTextColor(gray);

        dynamicLine.setVisibility(View.GONE);
        followLine.setVisibility(View.GONE);
        fansLine.setVisibility(View.GONE);
        if (pos == 0) {
            tvDynamicName.setTextColor(red);
            tvDynamicNum.setTextColor(red);
            dynamicLine.setVisibility(View.VISIBLE);
        } else if (pos == 1) {
            tvFollowName.setTextColor(red);
            tvFollowNum.setTextColor(red);
            followLine.setVisibility(View.VISIBLE);

        } else if (pos == 2) {
            tvFansName.setTextColor(red);
            tvFansNum.setTextColor(red);
            fansLine.setVisibility(View.VISIBLE);
            // Clearing happens only for the owner and only while the dot is visible, so later
            // visits to the fans tab send no further delete requests.
            if (isMe && ivFansRed.getVisibility() == View.VISIBLE) {
                deleteRed();
            }

        }

        viewPager.setCurrentItem(pos, false);


    }

    /**
     * 忽略粉丝的小红点
     */
    private void deleteRed() {
        // Sends a DELETE for the fans red dot with no listener, so the outcome is not checked; the
        // dot is hidden locally right away either way.
        String msgUrl = UrlConst.getUrl("/zlz/moments/information/redPoint/FANS");
        OkHttpHelper.getInstance(mThis).deleteEnqueue(msgUrl, new RequestParams(),
                null);
        ivFansRed.setVisibility(View.GONE);
    }




    /**
     * Kept from getFragments so that follow changes can call refresh on the fans and follow lists.
     */
    UserFansFragment userFansFragment;
    UserFollowFragment userFollowFragment;

    /**
     * Reloads the counts and the follow list, whatever the argument is.
     */
    public void changeMyFollowed(boolean userFollowed) {
        getNumbers();
        userFollowFragment.refresh();
    }

    private UserHomePageVo userHomePageVo;

    /**
     * 操作 关注或者取消关注
     */
    private void changeFollow() {
        // The dialog stays up until one of the two callbacks dismisses it.
        mDialog.show();
        SimpleResultListenerV2 simpleResultListenerV2 = new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // The local flag flips only after the server accepts the request; the counts are
                // then reloaded and the label is set to match the new state.
                userHomePageVo.followed = !userHomePageVo.followed;
                getNumbers();

                tvFollow.setText(userHomePageVo.followed ? R.string.manage_topic_following :
                        R.string.manage_topic_follow);
                // The fans list changes when this user gains or loses a follower, so it is
                // refreshed.
                userFansFragment.refresh();

            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        };
        // The current flag picks the request: when already followed, a PUT goes to the unfollow
        // path, otherwise to the follow path. Both requests share the same listener.
        if (userHomePageVo.followed) {
            // 取消关注
            String url = UrlConst.getUrl("/zlz/moments/personal/unfollow/" + userId);
            OkHttpHelper.getInstance(mThis).putEnqueue(url, new RequestParams(), simpleResultListenerV2);
        } else {
            String url = UrlConst.getUrl("/zlz/moments/personal/follow/" + userId);
            OkHttpHelper.getInstance(mThis).putEnqueue(url, new RequestParams(), simpleResultListenerV2);
        }
    }


    /**
     * Builds the pager pages with the dynamic list first; the fans and follow fragments are
     * created with indices 1 and 2 and stored in fields, and their order in the list follows the
     * isMe branch.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        userFansFragment = UserFansFragment.newInstance(userId, 1);
        userFollowFragment = UserFollowFragment.newInstance(userId, 2);
        fragments.add(UserDynamicFragment.newInstance(userId, 0));
        if (isMe) {
            fragments.add(userFansFragment);
            fragments.add(userFollowFragment);
        } else {
            fragments.add(userFollowFragment);
            fragments.add(userFansFragment);
        }
        return fragments;
    }
}
