/*
 * Shows a server-loaded list of company scales, industries, or the company types under one
 * industry, and returns the tapped entry. Boolean extras pick the mode with scale first, then
 * industry, and the type list as the fallback whenever neither is set; the same choice sets the
 * title and the remote call. Each remote call appends its results to the list backing the adapter
 * and refreshes it, and a tap puts that IndustryBean in the result intent with RESULT_OK and
 * finishes.
 */
package com.galvonex.account.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.domain.IndustryBean;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ShowIndustryAndTypeAdapter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetunderlinebycodeRequest;
import com.dornemex.eas.eclite.message.openserver.GetunderlinebycodeResponse;
import com.dornemex.eas.eclite.message.openserver.GetunderlinebypidRequest;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowIndustryAndTypesActivity extends SwipeBackActivity {
    /**
     * Extra keys: the three booleans choose the mode, the industry id is the pid for the type
     * list, and the bean key names the returned selection.
     */
    public static final String INTENT_GET_SCALE = "intent_get_scale";
    public static final String INTENT_GET_INDUSTRY = "intent_get_industry";
    public static final String INTENT_GET_TYPE = "intent_get_type";
    public static final String INTENT_GET_INDUSTRY_ID = "intent_get_industry_id";
    public static final String INTENT_GET_INDUSTRY_BEAN = "intent_get_industry_bean";
    ListView listview;
    List<IndustryBean> industryBeanList;
    /**
     * Only the scale and industry flags steer the title and loading; with both false the type list
     * is used.
     */
    private boolean isFromGetScale = false, isFromGetIndustry = false, isFromGetType = false;
    ShowIndustryAndTypeAdapter adapter;
    private String industryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_industry_and_type);
        // Intent data is read before title bar setup because initTitleBar picks its title from
        // these flags, and the list view is found before initViewValues sets its adapter on it.
        initGetIntentData();
        initActionBar(this);
        initFindView();
        initViewValues();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Same precedence as initViewValues: scale, then industry, else the type title.
        if (isFromGetScale) {
            mTitleBar.setTopTitle(AndroidUtils.s(R.string.contact_please_input_company_scale));
        } else if (isFromGetIndustry) {
            mTitleBar.setTopTitle(AndroidUtils.s(R.string.choose_industry));
        } else {
            mTitleBar.setTopTitle(AndroidUtils.s(R.string.contact_please_input_company_type));
        }
    }

    private void initGetIntentData() {
        Intent intent = getIntent();
        isFromGetScale = intent.getBooleanExtra(INTENT_GET_SCALE, false);
        isFromGetIndustry = intent.getBooleanExtra(INTENT_GET_INDUSTRY, false);
        isFromGetType = intent.getBooleanExtra(INTENT_GET_TYPE, false);
        // Used as the pid only for the type list (neither scale nor industry set); otherwise it may be null.
        industryId = intent.getStringExtra(INTENT_GET_INDUSTRY_ID);
    }

    private void initFindView() {
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes industryBeanList; a null entry is ignored and the screen
                // stays open.
                IndustryBean bean = industryBeanList.get(position);
                if (bean != null) {
                    Intent intent = new Intent();
                    intent.putExtra(INTENT_GET_INDUSTRY_BEAN, bean);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    private void initViewValues() {
        // The list starts empty, so no rows show until a remote call adds to this same list and
        // notifies the adapter.
        industryBeanList = new ArrayList<>();
        adapter = new ShowIndustryAndTypeAdapter(industryBeanList, this);
        listview.setAdapter(adapter);

        if (isFromGetScale) {
            remoteGetScale();
        } else if (isFromGetIndustry) {
            remoteGetIndustry();
        } else {
            remoteGetType(industryId);
        }
    }

    /**
     * 远程获取公司规模列表数据
     */
    private void remoteGetScale() {
        // Fetches by code "scale"; a successful response with a non-empty list is appended, while
        // an empty or null list adds nothing and shows no message.
        GetunderlinebycodeRequest request = new GetunderlinebycodeRequest();
        request.code = "scale";
        GetunderlinebycodeResponse response = new GetunderlinebycodeResponse();
        NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {
            public void callback(Response r) {
                if (r.isSuccess()) {
                    GetunderlinebycodeResponse resp = (GetunderlinebycodeResponse) r;
                    if (resp != null && resp.industryBeanList != null && resp.industryBeanList.size() > 0) {
                        industryBeanList.addAll(resp.industryBeanList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // The server's error text wins when it is not blank; otherwise the
                    // scale-specific default is shown.
                    String err = AndroidUtils.s(R.string.get_industry_scale_error);
                    if (!StringUtils.isStickBlank(r.getError())) err = r.getError();
                    ToastUtils.showMessage(ShowIndustryAndTypesActivity.this, err);
                }
            }
        });
    }

    /**
     * 远程获取行业列表数据
     */
    private void remoteGetIndustry() {
        GetunderlinebycodeRequest request = new GetunderlinebycodeRequest();
        // Same flow as remoteGetScale, with code "industry" and the industry error text as the
        // fallback.
        request.code = "industry";
        GetunderlinebycodeResponse response = new GetunderlinebycodeResponse();
        NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {
            public void callback(Response r) {
                if (r.isSuccess()) {
                    GetunderlinebycodeResponse resp = (GetunderlinebycodeResponse) r;
                    if (resp != null && resp.industryBeanList != null && resp.industryBeanList.size() > 0) {
                        industryBeanList.addAll(resp.industryBeanList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    String err = AndroidUtils.s(R.string.get_industry_info_error);
                    if (!StringUtils.isStickBlank(r.getError())) err = r.getError();
                    ToastUtils.showMessage(ShowIndustryAndTypesActivity.this, err);
                }
            }
        });
    }

    /**
     * 远程获取公司类型列表数据
     *
     * @param pid 行业的id
     */
    private void remoteGetType(String pid) {
        GetunderlinebypidRequest request = new GetunderlinebypidRequest();
        // Queries by parent id pid, which is null if the extra was absent, and parses into the
        // same response type as the code-based lookups.
        request.pid = pid;
        GetunderlinebycodeResponse response = new GetunderlinebycodeResponse();
        NetInterface.doHttpRemote(this, request, response, new AsynCallback<Response>() {
            public void callback(Response r) {
                if (r.isSuccess()) {
                    GetunderlinebycodeResponse resp = (GetunderlinebycodeResponse) r;
                    if (resp != null && resp.industryBeanList != null && resp.industryBeanList.size() > 0) {
                        industryBeanList.addAll(resp.industryBeanList);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Falls back to the type-specific error text when the server gives none.
                    String err = AndroidUtils.s(R.string.get_industry_type_error);
                    if (!StringUtils.isStickBlank(r.getError())) err = r.getError();
                    ToastUtils.showMessage(ShowIndustryAndTypesActivity.this, err);
                }
            }
        });
    }
}
