/*
 * Browses the organisation tree one level at a time. load asks the server for a department's
 * children, appends that department to the breadcrumb path and lists its children minus the
 * blacklist. Row taps descend, and breadcrumb taps cut the path back and reload. Checks go to
 * chosen in multi mode or to single otherwise, and confirming turns them, or the department shown,
 * into the result intent.
 */
package com.dornemex.eas.eclite.ui.invites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.DepartmentRadioAdapter;
import com.melvenix.android.ui.adapter.DepartmentSelectTreeAdapter;
import com.melvenix.android.ui.view.HorizontalListView;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.openserver.GetOrgAndPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks one department ("is_multiple_choice" false) or several from the organisation tree.
 * Rows open a department; the check mark picks it. Departments in "extra_blacklist_lightapp"
 * are not offered; "extra_whitelist_lightapp" ids and "INTENT_SELECT_ORGINFOS" start checked.
 * The result carries department_id, department_name and department_names (the path) of a single
 * pick, and department_names_list / intent_select_dept_list (OrgInfo) of every pick.
 */
public class DepartmentSelectActivity extends SwipeBackActivity {

    private boolean isMulti;
    /**
     * Department ids hidden from every loaded level; null hides none.
     */
    private ArrayList<String> blacklist;
    /**
     * Picks in multi mode, seeded from the preset and whitelist extras; contains and remove rely
     * on OrgInfo.equals to match a loaded row with a seeded entry.
     */
    private final ArrayList<OrgInfo> chosen = new ArrayList<OrgInfo>();
    /**
     * Breadcrumb from the top of the tree down to the level shown; the last entry is the
     * department whose children are listed.
     */
    private final List<OrgInfo> path = new ArrayList<OrgInfo>();
    /**
     * Empty list the adapter holds until the first load replaces its data.
     */
    private final List<OrgInfo> children = new ArrayList<OrgInfo>();
    /**
     * Checked department in single mode; null until a check mark is tapped.
     */
    private OrgInfo single;

    private DepartmentRadioAdapter listAdapter;
    private DepartmentSelectTreeAdapter pathAdapter;
    private TextView emptyView;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_department_select);
        initActionBar(this);

        Intent intent = getIntent();
        isMulti = intent.getBooleanExtra("is_multiple_choice", false);
        // Unchecked casts: an extra of another type fails with ClassCastException here.
        blacklist = (ArrayList<String>) intent.getSerializableExtra("extra_blacklist_lightapp");
        List<OrgInfo> preset = (List<OrgInfo>) intent.getSerializableExtra("INTENT_SELECT_ORGINFOS");
        if (preset != null) {
            chosen.addAll(preset);
        }
        ArrayList<String> whitelist = (ArrayList<String>) intent.getSerializableExtra("extra_whitelist_lightapp");
        if (whitelist != null) {
            // Each whitelist id becomes an id-only OrgInfo with no name, added unless an equal
            // entry is already chosen, so such picks return a null name.
            for (String id : whitelist) {
                OrgInfo org = new OrgInfo();
                org.id = id;
                if (!chosen.contains(org)) {
                    chosen.add(org);
                }
            }
        }

        ListView listView = (ListView) findViewById(R.id.lv_department);
        emptyView = (TextView) findViewById(R.id.tv_department_empty);
        listAdapter = new DepartmentRadioAdapter(this, isMulti, chosen);
        listAdapter.setDatas(children);
        listAdapter.setOnItemClickedListener(new DepartmentRadioAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(OrgInfo orgInfo, boolean isLeaf) {
                // Any row tap descends into that department, leaf or not; a level with no children
                // shows emptyView.
                load(orgInfo);
            }

            @Override
            public void onCheckClicked(OrgInfo orgInfo) {
                if (isMulti) {
                    if (chosen.contains(orgInfo)) {
                        chosen.remove(orgInfo);
                    } else {
                        chosen.add(orgInfo);
                    }
                } else {
                    // Single mode keeps the pick and gives the adapter its id so the radio mark
                    // moves to that row.
                    single = orgInfo;
                    listAdapter.setSelectOrgId(orgInfo.id);
                }
                listAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(listAdapter);

        HorizontalListView pathView = (HorizontalListView) findViewById(R.id.hlv_department_path);
        // path is still empty here; the breadcrumb fills after each successful load.
        pathAdapter = new DepartmentSelectTreeAdapter(this, new ArrayList<OrgInfo>(path));
        pathAdapter.setIsClicked(true);
        pathAdapter.setListener(new DepartmentSelectTreeAdapter.OnSendOrgPeronsResponse() {
            @Override
            public void onSendOk(OrgInfo org, int position) {
                // Removes the tapped entry and all after it, then reloads it, and load appends it
                // again. Example: path [Root, A, B], tap position 1: path becomes [Root], and
                // load(A) restores [Root, A].
                OrgInfo target = path.get(position);
                while (path.size() > position) {
                    path.remove(path.size() - 1);
                }
                load(target);
            }
        });
        pathView.setAdapter(pathAdapter);

        Button confirm = (Button) findViewById(R.id.btn_department_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // The back arrow finishes without setResult, so the caller gets RESULT_CANCELED.
        if (mTitleBar != null) {
            mTitleBar.setTopTitle(R.string.dx_department_select_title);
            mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // The first request is for the top level.
        load(null);
    }

    /**
     * Shows the departments under org (the root for null).
     */
    private void load(final OrgInfo org) {
        GetOrgAndPersonsRequest req = new GetOrgAndPersonsRequest();
        req.orgId = org == null ? "" : org.id;
        NetInterface.doHttpRemote(this, req, new OrgPeronsResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // The reply can arrive after the screen starts closing; views are not touched
                // then.
                if (isFinishing()) {
                    return;
                }
                if (!r.isSuccess()) {
                    Toast.makeText(DepartmentSelectActivity.this, R.string.navorg_error_loading, Toast.LENGTH_SHORT).show();
                    return;
                }
                OrgPeronsResponse resp = (OrgPeronsResponse) r;
                OrgInfo current = new OrgInfo();
                current.id = resp.getId();
                current.name = resp.getName();
                // The answered department is appended only when it does not equal the last
                // breadcrumb entry, so a repeated load of the same level adds no duplicate.
                if (path.isEmpty() || !path.get(path.size() - 1).equals(current)) {
                    path.add(current);
                }
                List<OrgInfo> shown = new ArrayList<OrgInfo>();
                for (OrgInfo child : resp.children) {
                    // Filtered by child id at each level, so a blacklisted department's subtree
                    // cannot be reached through this screen.
                    if (blacklist == null || !blacklist.contains(child.id)) {
                        shown.add(child);
                    }
                }
                listAdapter.setDatas(shown);
                listAdapter.notifyDataSetChanged();
                emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
                // A fresh copy, so the truncation in onSendOk does not change the list already
                // given to the breadcrumb before the reload answers.
                pathAdapter.setDatas(new ArrayList<OrgInfo>(path));
            }
        });
    }

    /**
     * A single pick without a checked row takes the department shown.
     */
    private void finishWithResult() {
        ArrayList<OrgInfo> picked = new ArrayList<OrgInfo>();
        if (isMulti) {
            picked.addAll(chosen);
        } else {
            OrgInfo org = single != null ? single : (path.isEmpty() ? null : path.get(path.size() - 1));
            // Before the first load answers, path is empty and nothing is picked, so the screen
            // closes with no result.
            if (org == null) {
                finish();
                return;
            }
            picked.add(org);
        }
        Intent data = new Intent();
        // Multi mode can return an empty list; then only the two list extras are set.
        if (!picked.isEmpty()) {
            OrgInfo first = picked.get(0);
            data.putExtra("department_id", first.id);
            data.putExtra("department_name", first.name);
            data.putExtra("department_names", pathNames(first));
        }
        // The same picked list goes under both keys.
        data.putExtra("department_names_list", (Serializable) picked);
        data.putExtra("intent_select_dept_list", (Serializable) picked);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The names from the top of the tree down to org, joined by "/".
     */
    private String pathNames(OrgInfo org) {
        StringBuilder sb = new StringBuilder();
        // Collects every named breadcrumb entry before org, or all of them when org is not on the
        // path. Example: path ["Co", "Sales"]: a shown child "East" gives "Co/Sales/East", and
        // "Sales" itself stops the loop, giving "Co/Sales". Entries with empty names are skipped,
        // so no "//" appears.
        for (OrgInfo p : path) {
            if (p.equals(org)) {
                break;
            }
            if (p.name != null && p.name.length() > 0) {
                sb.append(p.name).append('/');
            }
        }
        // A null name leaves the trailing slash, e.g. "Co/Sales/".
        sb.append(org.name == null ? "" : org.name);
        return sb.toString();
    }
}
