/*
 * Lists today's lessons of the user's classes, fetched from /zlz/class/todayCourses into a
 * pull-to-refresh list inside BaseActivity's loading layout. onCreate shows the loading view and
 * calls getData; pull-to-refresh and the error view's retry call the same method. The response's
 * classCourses fill the adapter, and the count picks the empty or content view; errors show the
 * error view, and onDone ends the refresh indicator. Tapping a row opens LiveActivity with the
 * lesson's ids and a status computed from its date.
 */
package cn.org.renreto.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.TodayCourse;
import cn.org.renreto.lib.model.CoursewareInfo;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

/**
 * Today's lessons of the user's classes; a tap enters the lesson's live room.
 */
public class LessonLiveActivity extends BaseActivity {

    private PullToRefreshListView lv;
    private LessonAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, where the loading layout that receives this layout is built.
        setContentView(R.layout.activity_zlz_list);
        setTitle(getString(R.string.zlz_lesson_live_title));
        lv = getViewById(R.id.zlz_list);
        mAdapter = new LessonAdapter(this);
        lv.setAdapter(mAdapter);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition goes through the list's own adapter, which accounts for any
                // header rows, so the position maps to the right lesson.
                CoursewareInfo item = (CoursewareInfo) parent.getItemAtPosition(position);
                Intent intent = new Intent(mThis, LiveActivity.class);
                intent.putExtra("classCourseId", item.id);
                intent.putExtra("classId", item.classId);
                // The status is computed at tap time from courseDate, not when the list was
                // loaded.
                intent.putExtra("classStatus", TimeUtils.getClassStatus(item.courseDate));
                startActivity(intent);
            }
        });
        mLoadingLayout.showLoading();
        getData();
    }

    @Override
    protected void getData() {
        OkHttpHelper.getInstance(mThis).getEnqueue(UrlConst.getUrl("/zlz/class/todayCourses"), new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                TodayCourse res = JSON.parseObject(data, TodayCourse.class);
                // A null parse result passes null on, and the count check below then picks the
                // view.
                mAdapter.update(res == null ? null : res.classCourses);
                if (mAdapter.getCount() == 0) {
                    mLoadingLayout.showEmpty();
                } else {
                    mLoadingLayout.showContent();
                }
            }

            @Override
            public void onError(String errMessage) {
                super.onError(errMessage);
                mLoadingLayout.showError();
            }

            @Override
            public void onDone() {
                lv.onRefreshComplete();
            }
        });
    }

    private class LessonAdapter extends CommonAdapterV2<CoursewareInfo> {

        LessonAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_zlz_lesson, position);
            CoursewareInfo item = getItem(position);
            holder.setText(R.id.zlz_tv_name, item.name);
            // Example: both times set gives "begin-end" and only beginTime gives "begin". A null
            // beginTime gives "" even when endTime is set, because the whole concatenation is the
            // else branch.
            String time = item.beginTime == null ? "" : TimeUtils.chat_long_2_str(item.beginTime)
                    + (item.endTime == null ? "" : "-" + TimeUtils.chat_long_2_str(item.endTime));
            // The class name and a space come first; a null class name leaves just the time.
            holder.setText(R.id.zlz_tv_time, (item.className == null ? "" : item.className + " ") + time);
            return holder.getConvertView();
        }
    }
}
