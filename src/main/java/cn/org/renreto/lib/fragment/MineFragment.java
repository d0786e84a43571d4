/*
 * Builds the profile screen: it wires each row of the layout to one click handler that opens the
 * matching activity or calls into ZlzBase, shows the stored user's name and avatar, and fetches
 * the user's grade totals over HTTP. The fragment registers with the default EventBus when its
 * view is created and unregisters when the view is destroyed, so the two subscriber methods run
 * only while the view exists. Those subscribers refresh the user display or close the hosting
 * activity on logout. View lookups in initView happen from onActivityCreated, after the view has
 * been inflated.
 */
package cn.org.renreto.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.activity.AchieveListActivity;
import cn.org.renreto.lib.activity.ActiveRankActivity;
import cn.org.renreto.lib.activity.CollectionActivity;
import cn.org.renreto.lib.activity.EditMyInfoActivity;
import cn.org.renreto.lib.activity.FirstCheckInfoActivity;
import cn.org.renreto.lib.activity.LearnRankActivity;
import cn.org.renreto.lib.activity.LearnRecordActivity;
import cn.org.renreto.lib.activity.MyDeviceListActivity;
import cn.org.renreto.lib.activity.MyReadListActivity;
import cn.org.renreto.lib.activity.MyWorkActivity;
import cn.org.renreto.lib.activity.ShareAppActivity;
import cn.org.renreto.lib.activity.SuggestionListActivity;
import cn.org.renreto.lib.activity.WebviewVideoActivity;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.MyGrade;
import cn.org.renreto.lib.entity.ZlzUser;
import cn.org.renreto.lib.entity.event.EmptyEvent;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.SpUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 *
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private View fragmentView;
    private TextView tv_title;
    private Button btn_right;
    private View btn_left;
    private RelativeLayout set_layout,
            goodwork_layout, favorite_layout, study_track_layout,
            homework_layout;
    private ImageView ivHead;
    private TextView tvName;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Pairs with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so the two calls must stay balanced.
        EventBus.getDefault().register(this);
        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view goes keeps events from reaching subscribers that would
        // touch destroyed views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        set_layout = (RelativeLayout) getViewById(R.id.set_layout);
        set_layout.setOnClickListener(this);

        //标题
        btn_left = getViewById(R.id.btn_left);
        btn_left.setOnClickListener(this);
        tv_title = (TextView) getViewById(R.id.tv_title);
        tv_title.setText("我的");
        btn_right = (Button) getViewById(R.id.btn_right);
        // The edit button is hidden although its text and listener are set; the head image and
        // name open the same EditMyInfoActivity.
        btn_right.setVisibility(View.GONE);
        btn_right.setText("编辑");
        btn_right.setOnClickListener(this);

        homework_layout = (RelativeLayout) getViewById(R.id.homework_layout);
        homework_layout.setOnClickListener(this);

        study_track_layout = (RelativeLayout) getViewById(R.id.study_track_layout);
        study_track_layout.setOnClickListener(this);

        favorite_layout = (RelativeLayout) getViewById(R.id.favorite_layout);
        favorite_layout.setOnClickListener(this);

        getViewById(R.id.layout_learn).setOnClickListener(this);
        getViewById(R.id.layout_active).setOnClickListener(this);
        getViewById(R.id.layout_achieve).setOnClickListener(this);
        getViewById(R.id.friend_layout).setOnClickListener(this);
        getViewById(R.id.layout_my_device).setOnClickListener(this);
        getViewById(R.id.layout_suggestion).setOnClickListener(this);
        getViewById(R.id.layout_test).setOnClickListener(this);
        getViewById(R.id.layout_test2).setOnClickListener(this);
        getViewById(R.id.layout_test3).setOnClickListener(this);


        tvName = (TextView) getViewById(R.id.tv_name);
        tvName.setOnClickListener(this);

        ivHead = (ImageView) getViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);

        goodwork_layout = (RelativeLayout) getViewById(R.id.goodwork_layout);
        goodwork_layout.setOnClickListener(this);

        // The user's name and avatar come from local storage at once, while the grades arrive
        // asynchronously.
        refreshUser();
        fetchGrade();
    }

    private void fetchGrade() {
        // Sends a GET with empty params; on success the JSON body is parsed into MyGrade and
        // written into three text views found through fragmentView.
        String path = UrlConst.getUrl("/zlz/class/system/myGrades");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mContext).getEnqueue(path, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                MyGrade grade = JSON.parseObject(data, MyGrade.class);
                ViewHolder holder = ViewHolder.get(mContext, fragmentView);
                // Integer division by 3600 drops the remainder, so 7199 shows 1 and 7200 shows 2.
                holder.setText(R.id.study_txt, String.valueOf(grade.learnTime / 3600L));
                holder.setText(R.id.good_txt, String.valueOf(grade.achievement));
                holder.setText(R.id.vigour_txt, String.valueOf(grade.activeValue));
            }

            @Override
            public void onError(String msg) {
                // On failure only a toast appears, and the grade fields keep their layout
                // defaults.
                NToast.shortToast(mContext, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; most branches start an activity, while set_layout and
        // layout_test go through action objects held by ZlzBase.
        int id = v.getId();
        if (id == R.id.goodwork_layout) {
            // 获奖作品
            Intent intent = new Intent(getActivity(), MyReadListActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.study_track_layout) {
            // 学习记录
            Intent intent = new Intent(getActivity(), LearnRecordActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.homework_layout) {
            // 我的作业
            Intent intent = new Intent(getActivity(), MyWorkActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.favorite_layout) {
            // 我的收藏
            Intent intent = new Intent(getActivity(), CollectionActivity.class);
            getActivity().startActivity(intent);
        } else if (id == R.id.layout_test) {
            // Passes a fixed id string to the chat action.
            ZlzBase.ins().mZlzAction.onClickChatBtmHomeLetter("5995ab81e4b06348c82d1389");
        } else if (id == R.id.layout_test2) {
            startActivity(new Intent(getActivity(), FirstCheckInfoActivity.class));
        } else if (id == R.id.set_layout) {
            ZlzBase.ins().mKdAction.goSetting();
        } else if (id == R.id.btn_right) {
            startActivity(new Intent(getActivity(), EditMyInfoActivity.class));
        } else if (id == R.id.layout_learn) {
            startActivity(new Intent(getActivity(), LearnRankActivity.class));
        } else if (id == R.id.layout_active) {
            startActivity(new Intent(getActivity(), ActiveRankActivity.class));
        } else if (id == R.id.layout_achieve) {
            startActivity(new Intent(getActivity(), AchieveListActivity.class));
        } else if (id == R.id.layout_test3) {
            startActivity(new Intent(getActivity(), WebviewVideoActivity.class));
        } else if (id == R.id.friend_layout) {
            startActivity(new Intent(mContext, ShareAppActivity.class));
        } else if (id == R.id.btn_left) {
            // The back button finishes the whole hosting activity, not just this fragment.
            mContext.finish();
        } else if (id == R.id.iv_head || id == R.id.tv_name) {
            startActivity(new Intent(getActivity(), EditMyInfoActivity.class));
        } else if (id == R.id.layout_suggestion) {
            startActivity(new Intent(getActivity(), SuggestionListActivity.class));
        } else if (id == R.id.layout_my_device) {
            startActivity(new Intent(getActivity(), MyDeviceListActivity.class));
        }
    }


    /**
     * 刷新个人信息至显示
     */
    private void refreshUser() {
        // With no saved user, the name and avatar views keep whatever they already showed.
        ZlzUser u = SpUtils.getUser();
        if (null != u) {
            tvName.setText(u.name);
            GlideUtils.loadHead(mContext,u.avatar,ivHead);
        }
    }

    /**
     * 修改个人信息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMeUpdate(EmptyEvent.MeUpdateEvent e) {
        // Runs on the main thread, so the refreshed name and avatar can be set on the views
        // directly.
        refreshUser();
    }

    /**
     * 登出
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(EmptyEvent.LogoutEvent e) {
        // Logout closes the hosting activity from the main thread.
        mContext.finish();
    }
}
