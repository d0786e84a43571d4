/*
 * Shows one courseware session passed in the "startData" extra: its time span and name, class and
 * student counts, and one row per class course. A status worked out from beginTime decides whether
 * rows can be tapped and whether the start-all button shows. A row opens LiveActivity for that
 * class course alone, while the button opens it for the first class course and passes every class
 * course id as a comma-separated list. fetchDetail reloads the same data from the server into
 * mCourseWare, the header and the adapter.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.model.TeachCourseResponseV2;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;

import com.alibaba.fastjson.JSON;

import java.util.Locale;

public class TeachCourseWareDetailActivity extends BaseActivity implements View.OnClickListener {
    private TeachCourseResponseV2.TeachCourseWareV2 mCourseWare;
    private ViewHolder mHolder;
    /**
     * Set once in onCreate and read by every row in ClassCourseAdapter; 0 means rows get no arrow
     * and no click handler and the start-all button is not made visible.
     */
    private int courseStatus;
    private ClassCourseAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teach_course_ware_detail);
        tv_title.setText("课程详情");

        mCourseWare = (TeachCourseResponseV2.TeachCourseWareV2) getIntent().getSerializableExtra("startData");
        // Without the extra the screen closes and none of the views below are filled.
        if (mCourseWare == null)
            finish();
        else {
            // Holder over the whole content view, so header fields are set by id here and again in
            // fetchDetail.
            mHolder = ViewHolder.get(mThis, mContentView);
            String timeStr = TimeUtils.chat_long_2_str(mCourseWare.beginTime) + "-" + TimeUtils.chat_long_2_str(mCourseWare.endTime);
            mHolder.setText(R.id.tv_name, timeStr + " " + mCourseWare.name);
            // E.g. classListCount 3 and coursewareStudentCount 45 give "(3个班,45人参加学习)".
            String s = String.format(Locale.CHINA, "(%d个班,%d人参加学习)", mCourseWare.classListCount, mCourseWare.coursewareStudentCount);
            mHolder.setText(R.id.tv_info, s);

            courseStatus = TimeUtils.getClassStatus(mCourseWare.beginTime);
            if (courseStatus != 0) {
                mHolder.setVisible(R.id.btn_all_start, true);
            }
            ListView lv = (ListView) mHolder.getView(R.id.list_view);
            mAdapter = new ClassCourseAdapter(this);
            lv.setAdapter(mAdapter);
            mAdapter.update(mCourseWare.classCourseList);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_all_start) {
            // The first class course in list order supplies the primary classCourseId and classId
            // for the live screen.
            TeachCourseResponseV2.TeachClassCourseV2 finalFirstCourse = null;

            StringBuilder builder = new StringBuilder();

            // Collects every id with a trailing comma, e.g. ids 7, 9 and 12 give "7,9,12," before
            // trimming.
            for (TeachCourseResponseV2.TeachClassCourseV2 classCourseV2 : mCourseWare.classCourseList) {
                if (finalFirstCourse == null) {
                    finalFirstCourse = classCourseV2;
                }
                builder.append(classCourseV2.id).append(",");
            }
            // With an empty classCourseList nothing is started.
            if (finalFirstCourse != null) {
                // This local status is worked out at click time from beginTime, as for single
                // rows.
                int courseStatus = TimeUtils.getClassStatus(mCourseWare.beginTime);
                // Removes the one trailing comma left by the loop, so "7,9,12," becomes "7,9,12".
                if (builder.length() > 0) {
                    builder.setLength(builder.length() - 1);
                }

                Intent intent = new Intent(mThis, LiveActivity.class);
                intent.putExtra("classCourseId", finalFirstCourse.id);
                intent.putExtra("classId", finalFirstCourse.classId);
                intent.putExtra("classStatus", courseStatus);
                intent.putExtra("multiClassId", builder.toString());
                // multi_class together with multiClassId marks a start covering all listed class
                // courses, unlike a single row tap, which sends neither.
                intent.putExtra("multi_class", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Asks the server for the session keyed by courseId, coursewareId and beginTime as ts. It
     * replaces mCourseWare and redraws the header and list, so it needs mHolder and mAdapter from
     * a successful onCreate.
     */
    private void fetchDetail() {
        String url = UrlConst.getUrl("/zlz/class/ykt/teachingListByCourseware");
        RequestParams params = new RequestParams();
        params.put("courseId", mCourseWare.courseId);
        params.put("coursewareId", mCourseWare.coursewareId);
        params.put("ts", mCourseWare.beginTime);

        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                TeachCourseResponseV2.TeachCourseWareV2 res = JSON.parseObject(data, TeachCourseResponseV2.TeachCourseWareV2.class);
                mCourseWare = res;

                String timeStr = TimeUtils.chat_long_2_str(mCourseWare.beginTime) + "-" + TimeUtils.chat_long_2_str(mCourseWare.endTime);
                mHolder.setText(R.id.tv_name, timeStr + " " + mCourseWare.name);
                String s = String.format(Locale.CHINA, "(%d个班,%d人参加学习)", mCourseWare.classListCount, mCourseWare.coursewareStudentCount);
                mHolder.setText(R.id.tv_info, s);

                mAdapter.update(res.classCourseList);
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }
        });
    }

    private class ClassCourseAdapter extends CommonAdapterV2<TeachCourseResponseV2.TeachClassCourseV2> {
        public ClassCourseAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_teach_course_ware_detail, position);
            final TeachCourseResponseV2.TeachClassCourseV2 item = getItem(position);

            holder.setText(R.id.tv_name, item.className);
            String info = String.format(Locale.CHINA, "(%d人参加学习)", item.classStudentCount);
            holder.setText(R.id.tv_info, info);
            // The arrow is shown exactly when the row below gets a click handler.
            holder.setVisible(R.id.iv_arrow, courseStatus != 0);

            if (courseStatus != 0) {
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The status sent on a tap comes from this class course's own beginTime at
                        // click time, not from the screen-level courseStatus.
                        int courseStatus = TimeUtils.getClassStatus(item.beginTime);

                        Intent intent = new Intent(mContext, LiveActivity.class);
                        intent.putExtra("classCourseId", item.id);
                        intent.putExtra("classId", item.classId);
                        intent.putExtra("classStatus", courseStatus);
                        mContext.startActivity(intent);
                    }
                });
            }
            return holder.getConvertView();
        }
    }
}
