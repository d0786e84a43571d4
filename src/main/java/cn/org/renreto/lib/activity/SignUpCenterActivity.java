/*
 * Shows a sign-up screen with a horizontal strip of course types above a pull-to-refresh list of
 * class plans for the chosen type. Each plan row has a button that signs the user up after a
 * confirmation dialog. On start only the type list is requested, and its response picks the first
 * type and loads that type's plans. The field chosenTypeId is shared state: the type adapter reads
 * it to highlight a tab and writes it on tap, and every plan fetch sends it as the filter. A
 * successful sign-up reloads the plans.
 */
package cn.org.renreto.lib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.lib.adapter.CommonAdapterV2;
import cn.org.renreto.lib.adapter.CommonRecyclerAdapter;
import cn.org.renreto.lib.adapter.ViewHolder;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.model.ClassBaseInfo;
import cn.org.renreto.lib.model.CourseTypeInfo;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.TimeUtils;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshBase;
import cn.org.renreto.lib.widget.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Locale;

public class SignUpCenterActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView lv;
    private LinearLayout progress_lay;
    private RecyclerView rcvType;

    private PlanAdapter mAdapter;
    private TypeAdapter mTypeAdapter;

    /**
     * Id of the selected course type; null until the first type list arrives, then set from the
     * first entry or by a tab tap, and sent as courseTypeId with every plan fetch.
     */
    private String chosenTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_center);

        lv = getViewById(R.id.list_view);
        progress_lay = getViewById(R.id.progress_lay);
        lv.setOnRefreshListener(mRefreshLis);
        mAdapter = new PlanAdapter(this);
        lv.setAdapter(mAdapter);

        tv_title.setText("报名中心");
        btn_right.setText("我的报名");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);

        // The adapter starts empty and is filled when fetchTypeList succeeds.
        mTypeAdapter = new TypeAdapter(mThis);
        rcvType = (RecyclerView) findViewById(R.id.recycler_type);
        rcvType.setLayoutManager(new LinearLayoutManager(mThis, LinearLayoutManager.HORIZONTAL, false));
        rcvType.setAdapter(mTypeAdapter);

        // The plan list is not requested here because it needs a chosen type id, which comes from
        // this response.
        fetchTypeList();
    }

    private void fetchTypeList() {
        String url = UrlConst.getUrl("/zlz/class/ykt/getCourseTypeList");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<CourseTypeInfo> list = JSON.parseArray(data, CourseTypeInfo.class);
                if (list != null) {
                    // Picks the first type only when none is chosen yet, so a later reload keeps
                    // the user's choice; an empty list leaves the plans unfetched. Example: types
                    // [A, B] with no choice sets A and loads A's plans.
                    if (TextUtils.isEmpty(chosenTypeId) && list.size() > 0) {
                        chosenTypeId = list.get(0).id;
                        fetchPlanList();
                    }
                    // Runs after chosenTypeId is set, so the first tab binds as selected.
                    mTypeAdapter.update(list);
                }
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                // Hides the initial loading overlay whether the request succeeded or failed.
                progress_lay.setVisibility(View.GONE);
            }
        });
    }

    private void fetchPlanList() {
        // A pull-down gesture already shows the indicator, so it is forced on only for calls from
        // code: the first type load, tab taps and sign-up.
        if (!lv.isRefreshing()) {
            lv.setRefreshing();
        }
        String url = UrlConst.getUrl("/zlz/class/ykt/getClassPlanList");
        RequestParams params = new RequestParams();
        params.put("courseTypeId", chosenTypeId);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                List<ClassBaseInfo> list = JSON.parseArray(data, ClassBaseInfo.class);
                mAdapter.update(list);

                // Wraps the activity's content view to reach the empty-state view outside the
                // list, which is shown only when the new plan list has no rows.
                ViewHolder holder = ViewHolder.get(mThis, mContentView);
                holder.setVisible(R.id.v_empty, mAdapter.getCount() == 0);
                holder.setText(R.id.v_empty, "没有“开班计划”记录");
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }

            @Override
            public void onDone() {
                // Ends the refresh indicator on success or failure, pairing with the setRefreshing
                // call above.
                lv.onRefreshComplete();
            }
        });
    }

    /**
     * Posts the sign-up for one class; needApproval only chooses the toast text, pending review or
     * immediate success, and both paths reload the plans.
     */
    private void signUpClass(String classId, final boolean needApproval) {
        String url = UrlConst.getUrl("/zlz/class/signUp/add");
        RequestParams params = new RequestParams();
        params.put("classId", classId);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                if (needApproval) {
                    NToast.shortToast(mThis, "我们将尽快审核您的报名申请,请耐心等候");
                } else {
                    NToast.shortToast(mThis, "报名成功");
                }
                fetchPlanList();
            }

            @Override
            public void onError(String msg) {
                NToast.shortToast(mThis, msg);
            }
        });
    }


    private PullToRefreshBase.OnRefreshListener2<ListView> mRefreshLis = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            fetchPlanList();
        }

        // Pull-up is ignored; only pull-down reloads the plans.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right) {
            //我的报名
            startActivity(new Intent(mThis, MySignUpActivity.class));
        }
    }

    /**
     * Binds one class plan row: name, course name with formatted start date, description, and an
     * action button that asks for confirmation before signing up.
     */
    private class PlanAdapter extends CommonAdapterV2<ClassBaseInfo> {

        public PlanAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_sign_up_center, position);
            final ClassBaseInfo item = getItem(position);

            holder.setText(R.id.tv_title, item.name);
            String dateStr = "开班时间:"+TimeUtils.g_long_2_str(item.startDate);
            holder.setText(R.id.tv_info, item.courseName +" "+ dateStr);
            holder.setText(R.id.tv_content, item.description);

            holder.setOnClickListener(R.id.btn_action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msg = String.format(Locale.CHINA, "确定报名《%s》课程吗?", item.name);
                    MessgeDialog deleteDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {
                        @Override
                        public void onItemClick(Object listAdapter, int position) {
                            // Only dialog position 0 sends the request; any other position does
                            // nothing.
                            if (position == 0) {
                                signUpClass(item.id, item.signUpApproval);
                            }
                        }
                    });
                    deleteDialog.setCancelable(true);
                    deleteDialog.show();
                }
            });

            return holder.getConvertView();
        }
    }

    /**
     * Renders course types as tabs; the row whose id equals chosenTypeId is marked selected.
     */
    private class TypeAdapter extends CommonRecyclerAdapter<CourseTypeInfo> {
        public TypeAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_class_center_type, parent, false);
            // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vHolder = ViewHolder.get(mThis, holder.itemView);
            final CourseTypeInfo item = getItem(position);
            vHolder.setText(R.id.tv_name, item.name);
            // TextUtils.equals accepts null, so before any choice is made no tab is selected.
            vHolder.getView(R.id.tv_name).setSelected(TextUtils.equals(chosenTypeId, item.id));
            vHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the id, redrawing every tab and refetching keeps the highlight and
                    // the plans in step; tapping the current tab just reloads its plans.
                    chosenTypeId = item.id;
                    notifyDataSetChanged();
                    fetchPlanList();
                }
            });
        }
    }
}
