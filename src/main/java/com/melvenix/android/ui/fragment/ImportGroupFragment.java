/*
 * Lists recent chats for choosing where imported data or a forward goes, using the forwarding
 * layout but with no header rows and with an empty-state view. Extras are read first, then the
 * list and footer are built, the cursor loader starts and the item listener is attached. A tap
 * shares from a light app, returns the chosen Group as the activity result when opened for
 * out-of-app data, or shows the share-chat dialogs.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.XTGroupCursorAdapter;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

/**
 * OUT导入转发消息选择一个群组／个人，用于分发文件
 */
public class ImportGroupFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private XTMessageDataHelper mDataHelper;
    private XTGroupCursorAdapter groupAdapter;
    private LoadingFooter mLoadingFooter;
    private ListView listView;
    private View mNoDataLayout;
    private Bundle data;
    private String appid = "";// lightApp
    private boolean isShowExtGroup = false;//是否显示外部公共群
    private boolean isFromOutIntent = false;
    private boolean isShowWarning = false;//安全提示
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fag_forwarding_select, container, false);
        initIntentData();
        initView(inflater, contentView);
        startLoadData();
        initListener();
        return contentView;
    }

    private void initIntentData() {
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                // The out-of-app flag comes straight from the intent here, under the
                // "intent_is_from_outinten" key.
                isFromOutIntent = intent.getBooleanExtra(
                        "intent_is_from_outinten", false);
            }
            data = intent.getExtras();
            if (data != null) {
                isShowExtGroup = intent.getBooleanExtra("intent_extra_extfriend", false);
                appid = data.getString("appId");
                isShowWarning = data.getBoolean("is_show_forward_warning", false);
                initShareData();
            }
        }
    }



    private void initShareData() {
        if (!StringUtils.isBlank(appid)) {
            SchemeUtil.isNeedVerifyScheme(mActivity);
        }
    }

    private void initView(LayoutInflater inflater, View contentView) {
        mDataHelper = new XTMessageDataHelper(mActivity, 7, null);
        // When appId is blank, the flag is re-read from the intent with a false default, even when
        // the intent had no extras.
        if (StringUtils.isBlank(appid))
            isShowExtGroup = mActivity.getIntent().getBooleanExtra("intent_extra_extfriend", false);
        mDataHelper.setIsCanShareToExtGroup(isShowExtGroup);
        groupAdapter = new XTGroupCursorAdapter(mActivity);
        groupAdapter.setIsRecentContactMode(true);

        listView = (ListView) contentView.findViewById(R.id.person_list_view);
        mLoadingFooter = new LoadingFooter(mActivity);
        listView.addFooterView(mLoadingFooter.getView(), null, false);
        // No header is added, so getHeaderViewsCount is 0 and list positions equal adapter
        // positions.
        listView.setAdapter(groupAdapter);

        mNoDataLayout = contentView.findViewById(R.id.nodate_mutilsession_view);
    }

    private void startLoadData() {
        getLoaderManager().initLoader(0, null, this);
        mLoadingFooter.setState(LoadingFooter.State.Loading);
    }

    private void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mActivity != null) {
                    Group g = (Group) groupAdapter.getItem(position - listView.getHeaderViewsCount());

                    if (!StringUtils.isBlank(appid)){
                        ActivityIntentTools.shareFromLightApp(mActivity,g);
                    }  else if (isFromOutIntent){
                        // The group goes back under "group_selected_choosed", the key
                        // ForwardingSelectFragment.onActivityResult reads, with RESULT_OK before
                        // the activity finishes.
                        Intent intent = new Intent();
                        intent.putExtra("group_selected_choosed", g);
                        mActivity.setResult(Activity.RESULT_OK, intent);
                        mActivity.finish();
                    }else {
                        if (!ShareChatMsgUtil.showMergeMsgDialog(g, mActivity)) {
                            // Unlike the forwarding list, the not-finish flag passed here is
                            // always false.
                            ShareChatMsgUtil.showSingleMsgDialog(g, mActivity, isShowWarning, false);
                        }
                    }
                }
            }
        });
    }


    //    =====================loadercallback=============
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return mDataHelper.getCursorLoader();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data == null) {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        } else {
            if (data.getCount() > 0) {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                listView.setVisibility(View.VISIBLE);
                mNoDataLayout.setVisibility(View.GONE);
            } else {
                mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                listView.setVisibility(View.GONE);
                mNoDataLayout.setVisibility(View.VISIBLE);
            }
            groupAdapter.changeCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        groupAdapter.changeCursor(null);
    }
//    =====================loadercallback=============
}
