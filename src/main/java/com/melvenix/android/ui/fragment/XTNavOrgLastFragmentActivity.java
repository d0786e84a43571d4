/*
 * Lists the people of one organisation node, built either from OrgInfo entries passed in the
 * intent or, for the unassigned department, from a server request. onCreate reads the title, the
 * show-myself flag, the entry list and a person map from the extras, attaches an empty list to the
 * adapter and then starts refListView. In that task, run resolves each entry to a cached
 * PersonDetail, and success copies the results into the shared list the adapter reads; a failure
 * or an empty result shows a toast. onDestroy cancels the task by the id stored when it started,
 * and tapping a row opens that person's details.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.XTColleagueAdapter;
import com.melvenix.android.ui.view.WaterMarkListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.WaterMarkDrawCanvasUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.message.openserver.OrgPersonsRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录组织架构显示人的页面
 */
public class XTNavOrgLastFragmentActivity extends SwipeBackActivity
        implements AdapterView.OnItemClickListener {
    private WaterMarkListView orgPersonListView;
    /**
     * The adapter holds this same list instance, so a refresh must clear and refill it rather than
     * assign a new list.
     */
    private List<PersonDetail> orgPersons;
    private XTColleagueAdapter personAdapter;
    private String orgName;
    /**
     * Read from the isOrgItemClick extra; when false, the current user is left out of the list.
     */
    private boolean isShowMyself = false;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xt_nav_org_last);
        // 初始化 actionbar
        initActionBar(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        orgName = bundle.getString("orgName");
        // A missing extra reads as false, which hides the current user.
        isShowMyself = bundle.getBoolean("isOrgItemClick");
        getTitleBar().setTopTitle(orgName != null ? orgName : "");

        // A non-empty list is shown directly; an empty or missing list allows the network fetch.
        orgInfos = (ArrayList<OrgInfo>) bundle.getSerializable("person");
        orgPersons = new ArrayList<PersonDetail>();
        personAdapter = new XTColleagueAdapter(this, orgPersons, true, false, true);
        // The map from the PersonMap extra goes to the adapter as is, which means null when the
        // extra is absent.
        HashMap<String, String> hashMap = (HashMap<String, String>) bundle
                .getSerializable("PersonMap");
        personAdapter.setPersonMap(hashMap);
        orgPersonListView = (WaterMarkListView) findViewById(R.id.org_last_listview);
        orgPersonListView.setBackgroundColor(getResources().getColor(com.melvenix.lib.R.color.backgroud_2));
        personAdapter.setIsShowWaterMark(true);
        // 显示水印
        if (ShellSPConfigModule.getInstance().getWaterMarkEnable()) {
            orgPersonListView.setWaterMarkCompanyName(getString(R.string.watermark_company));
            orgPersonListView.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
            orgPersonListView.setIsShowWaterMark(true);
        }
        orgPersonListView.setAdapter(personAdapter);
        orgPersonListView.setOnItemClickListener(XTNavOrgLastFragmentActivity.this);
        NavOrgActivity.openStatusActivity = false;
        refListView();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(getString(R.string.org_root_title));
        getTitleBar().setRightBtnText(getString(R.string.contact_close));
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XTNavOrgLastFragmentActivity.this.finish();
            }
        });

        getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the right button reports RESULT_OK to the caller, because the left button
                // finishes without setting a result.
                XTNavOrgLastFragmentActivity.this.setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Holds the id returned by the task manager so that onDestroy can cancel the same task.
     */
    private int mTaskId;

    private void refListView() {
        mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<String>() {
            // Stays null unless run reaches one of its list-building steps, and success treats
            // null the same as an empty list.
            List<PersonDetail> personDetails;
            OrgPeronsResponse response;

            @Override
            public void success(String data) {
                // An empty list counts as a failure; for example, a server answer that contains
                // only the current user, with isShowMyself false, leaves nothing and shows the
                // load-failed toast.
                if (personDetails == null || personDetails.isEmpty()) {
                    Toast.makeText(XTNavOrgLastFragmentActivity.this,
                            R.string.contact_load_navorg_fail, Toast.LENGTH_SHORT).show();
                } else {
                    orgPersons.clear();
                    orgPersons.addAll(personDetails);
                    personAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void run(String data) throws AbsException {
                // 如果orgInfos为空，且部门名称是未分配部门的话，就从服务器端拉取相关数据
                if ((orgInfos == null || orgInfos.isEmpty())
                        && getString(R.string.org_unallot_department).equals(orgName)) {
                    OrgPersonsRequest orgRequest=new OrgPersonsRequest();
                    // The request uses the fixed id unallotPersons, and the answer is read from
                    // the response's unallotPersons list.
                    orgRequest.orgId="unallotPersons";
                    response = new OrgPeronsResponse();
                    HttpRemoter.doRemote(orgRequest, response);

                    if (response.isOk()) {
                        // A response that is not OK, or one with a null list, leaves personDetails
                        // null, which success reports with the toast.
                        if (response.unallotPersons != null) {
                            personDetails = new ArrayList<PersonDetail>();
                            for (OrgInfo org : response.unallotPersons) {
                                // Only people already in Cache are kept, so entries whose
                                // PersonDetail lookup returns null are dropped.
                                PersonDetail pd = Cache.getPersonDetail(org.personId);
                                if (isShowMyself) {
                                    if (pd != null) {
                                        personDetails.add(pd);
                                    }
                                } else {
                                    if (pd != null && !pd.id.equals(Me.get().id)) {
                                        personDetails.add(pd);
                                    }
                                }
                            }
                        }
                    }
                } else if (orgInfos != null && !orgInfos.isEmpty()) {
                    // Example: three passed entries, where one is the current user and one is not
                    // cached, give a one-person list when isShowMyself is false.
                    personDetails = new ArrayList<PersonDetail>();
                    for (OrgInfo org : orgInfos) {
                        PersonDetail pd = Cache.getPersonDetail(org.personId);
                        // This is the same filter as in the server branch, written as one
                        // condition: uncached people are always dropped, and the current user is
                        // dropped only when isShowMyself is false.
                        if (pd != null && (isShowMyself || !pd.id.equals(Me.get().id))) {
                            personDetails.add(pd);
                        }
                    }
                }
            }

            @Override
            public void fail(String data, AbsException exception) {
                // Failures raised in run end here and show the same toast as an empty result,
                // while the list keeps its previous contents.
                Toast.makeText(XTNavOrgLastFragmentActivity.this,
                        R.string.contact_load_navorg_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Assigned in onCreate from the person extra before refListView starts the task that reads it.
     */
    private ArrayList<OrgInfo> orgInfos;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels by the stored id, so a fetch still running when the screen closes is asked to
        // stop.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mTaskId, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes orgPersons directly, which is the list the adapter was given.
        PersonDetail p = orgPersons.get(position);
        ActivityIntentTools.gotoPersonInfoActivity(this, p);
    }

    @Override
    public void finish() {
        super.finish();
    }

}
