/*
 * Shows the managers of a department group and lets the user edit that list before returning it to
 * the caller. The manager IDs and group ID arrive as intent extras, and the matching people are
 * looked up from local storage on a background task. The screen can then change the list in four
 * ways: the add screen replaces it, a long press removes one entry, a bus event removes one by ID,
 * and the title-bar toggle switches between browse and edit display. Every path keeps the
 * "count/5" label and the enabled state of the add row in step with the list. Leaving by either
 * back button returns the list with RESULT_OK.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.event.DeleteManagerEvent;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *设置管理员界面
 * 传进来两个参数：
 * 1、orgId：部门群的ID，
 * 2、managerIds：管理员ID数组
 *
 * 返回值为管理员person信息列表
 *
 * */
public class ShowDeptGroupManagersActivity extends SwipeBackActivity{
    //传入参数
    public final static String INTENT_DEPT_GROUP_MANAGERIDS="intent_dept_group_managerids";//传入管理员id数组
    /**
     * Each of the two intent keys must be filled by the caller before start; a missing ID list
     * means nothing is loaded.
     */
    public static final String INTENT_DEPT_GROUP_ORGID="intent_dept_group_orgid";//传入部门群orgId

    /**
     * Filled from the intent in initData; a null extra makes this field null and skips the local
     * lookup.
     */
    List<String> list_managerIds=new ArrayList<String>();//管理员ID
    /**
     * The adapter is built on this instance, so every change clears, adds to or removes from it in
     * place instead of reassigning it.
     */
    List<PersonDetail> managers=new ArrayList<PersonDetail>();//管理员信息

    public String orgId;//群ID
    //返回参数
    public static final String INTENT_DEPTGROUP_SELECT_RESULTBACK="intent_deptgroup_select_resultback";

    TextView tv_managers;
    ListView listview_managers;
    LinearLayout ll_add_group_manager;
    PersonChooseAdapter managerAdapter;
    TextView tv_add_group_manager;

    /**
     * Both values are stored in MODEL, which names the action the next title-bar click will
     * perform, not the state now on screen.
     */
    private final int MODEL_EDIT=1;
    private final int MODEL_NORMAL=2;
    private final int GOTO_ADD_MANAGER_REQUEST_CODE=10;
    private int MODEL=MODEL_EDIT;//右上角按钮下次点击的操作标记。1-点击编辑，2-点击完成


    /**
     * initFindView has to run before initData: the background lookup started in initData ends in
     * refreshUIWhenAddManager, which uses the adapter and views set up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_set_groupmanagers);
        initActionBar(this);
        initFindView();
        initData();

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setLeftBtnIconAndText(com.melvenix.lib.R.drawable.selector_nav_btn_back_dark,"");
        mTitleBar.setTopTitle(getString(R.string.deptgroup_manager_setting));
        mTitleBar.setRightBtnText(getString(R.string.contact_edit));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPersonResultBack();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current flag; changeShowModel flips MODEL, so clicks alternate
                // between edit and browse display.
                changeShowModel(MODEL);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity is registered only between resume and pause, so DeleteManagerEvent posts
        // sent while it is paused are not delivered here.
        BusProvider.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BusProvider.unregister(this);
    }

    private void initFindView() {
        tv_managers= (TextView) findViewById(R.id.tv_managers);
        listview_managers= (ListView) findViewById(R.id.listview_managers);
        ll_add_group_manager=(LinearLayout)findViewById(R.id.ll_add_group_manager);
        tv_add_group_manager=(TextView)findViewById(R.id.tv_add_group_manager);

        // The delete button is hidden at first; changeShowModel turns it on only in edit display.
        managerAdapter =new PersonChooseAdapter(this,managers,null);
        managerAdapter.setShowDeleteBtn(false);
        managerAdapter.setIsHideLeftBtn(true);
        listview_managers.setAdapter(managerAdapter);

        ll_add_group_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add screen gets the current managers as its preselection, and the
                // intent-only flag and orgId are passed along with them; its result comes back in
                // onActivityResult under REQ_ADD_DEPTGROUP_MANAGERS.
                Intent intent=new Intent();
                intent.putExtra("intent_deptgroup_selected_persons",(Serializable)managers);
                intent.putExtra("intent_is_from_editmodel",true);
                intent.putExtra("intent_deptgroup_orgid",orgId);
                intent.setClass(ShowDeptGroupManagersActivity.this,DeptGroupCommonPersonsActivity.class);
                startActivityForResult(intent,REQ_ADD_DEPTGROUP_MANAGERS);
            }
        });

        listview_managers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the position maps straight to the managers
                // index.
                PersonDetail personDetail=managers.get(position);
                if(personDetail!=null) {
                    ActivityIntentTools.gotoPersonInfoActivity(ShowDeptGroupManagersActivity.this,personDetail);
                }
            }
        });

        listview_managers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // At least one manager must remain, so removal of the last entry is refused with a
                // one-button notice.
                if(managers.size()==1){
                    DialogFactory.showMyDialog1Btn(ShowDeptGroupManagersActivity.this,"",getString(R.string.deptgroup_manager_less_1),getString(R.string.extfriend_recommend_confirm),null);
                }else{
                    DialogFactory.showMyDialog2Btn(ShowDeptGroupManagersActivity.this,"",getString(R.string.deptgroup_manager_delete_warning),getString(R.string.cancel),null,getString(R.string.extfriend_recommend_confirm),new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            // The position was captured when the long press happened; the guard
                            // only rejects a negative position or an empty list at confirm time.
                            if(position>=0&&managers.size()>0) {
                                managers.remove(position);

                                managerAdapter.notifyDataSetChanged();

                                tv_managers.setText(getString(R.string.deptgroup_manager_size, managers.size(), 5));
                                // Five is the cap. With three left, for example, the label reads 3
                                // of 5 and the add row is re-enabled, but only when MODEL is
                                // MODEL_EDIT, that is, when edit display is not showing.
                                if(managers.size()>=5){
                                    tv_add_group_manager.setTextColor(getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
                                    ll_add_group_manager.setEnabled(false);
                                }else if(MODEL==MODEL_EDIT){
                                    tv_add_group_manager.setTextColor(getResources().getColor(R.color.accent_fc5));
                                    ll_add_group_manager.setEnabled(true);
                                }
                            }
                        }
                    });

                }
                // Returning true consumes the long press so the item click does not also open the
                // person page.
                return true;
            }
        });


    }

    private void initData() {
        Intent intent=getIntent();
        if(intent!=null){
            // Either extra may be null; getManagerFromLocal ignores a null list and orgId is only
            // forwarded to the add screen.
            list_managerIds=intent.getStringArrayListExtra(INTENT_DEPT_GROUP_MANAGERIDS);
            orgId=intent.getStringExtra(INTENT_DEPT_GROUP_ORGID);
            //获取本地管理员信息
            getManagerFromLocal(list_managerIds);
        }
    }


    /**
     * The value 1 is the request code used by the add-row click.
     */
    public final int REQ_ADD_DEPTGROUP_MANAGERS=1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQ_ADD_DEPTGROUP_MANAGERS:
                if(data!=null&&resultCode==RESULT_OK) {
                    // The picker returns the full chosen set, so refreshUIWhenAddManager is called
                    // with clear=true to replace the list rather than append to it.
                    List<PersonDetail> result = (List<PersonDetail>) data.getSerializableExtra("intent_select_persons_result");
                    if(result!=null){
                        refreshUIWhenAddManager(result,true);
                    }
                }

                break;
        }
    }



    /**
     *修改显示风格，区分可编辑状态的显示界面和普通状态的显示界面
     *  @param model 状态标记。取值：MODEL_EDIT,MODEL_NORMAL
     * */
    private void changeShowModel(int model) {
        // Entering edit display shows delete buttons and greys out and disables the add row;
        // leaving it re-enables the add row whatever the current count is.
        if(model==MODEL_EDIT){
            mTitleBar.setRightBtnText(getString(R.string.contact_complete));
            managerAdapter.setShowDeleteBtn(true);
            managerAdapter.notifyDataSetChanged();
            ll_add_group_manager.setEnabled(false);
            tv_add_group_manager.setTextColor(getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
            MODEL=MODEL_NORMAL;
        }else{
            mTitleBar.setRightBtnText(getString(R.string.contact_edit));
            managerAdapter.setShowDeleteBtn(false);
            managerAdapter.notifyDataSetChanged();
            ll_add_group_manager.setEnabled(true);
            tv_add_group_manager.setTextColor(getResources().getColor(R.color.accent_fc5));
            MODEL=MODEL_EDIT;
        }

    }

    /**
     *从添加管理员界面返回并刷新UI
     * @param persons 添加的person
     * @param clearManagersData 是否需要清除关于管理员的列表项
     * */
    private void refreshUIWhenAddManager(List<PersonDetail> persons,boolean clearManagersData) {
        // managers starts as an ArrayList and is only changed in place, so this branch runs only
        // if the field was set to null.
        if(managers==null){
            managers=new ArrayList<PersonDetail>();
        }
        if(managers!=null){
            if(clearManagersData){
                managers.clear();
            }
            // With clear=false the persons would be appended; both callers pass true, so the list
            // ends up exactly equal to persons.
            managers.addAll(persons);

            managerAdapter.notifyDataSetChanged();
            tv_managers.setText(getString(R.string.deptgroup_manager_size, managers.size(),5));
            // For example, 5 returned people give "5/5" and a disabled add row, while 4 give "4/5"
            // and an enabled one; unlike the delete paths, this check ignores MODEL.
            if(managers.size()>=5){
                tv_add_group_manager.setTextColor(getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
                ll_add_group_manager.setEnabled(false);
            }else{
                tv_add_group_manager.setTextColor(getResources().getColor(R.color.accent_fc5));
                ll_add_group_manager.setEnabled(true);
            }

        }
    }

     /**
      * 批量获取本地联系人信息
      * @param list_managerIds person的ID列表
      * */
    private void getManagerFromLocal(final List<String> list_managerIds) {
        if(list_managerIds!=null){
            // run does the database read off the UI thread and keeps the result in personTmp, and
            // success or fail then handle it.
            TaskManager.runInConcurrentTaskManager(null, new TaskManager.TaskRunnable<Object>() {
                List<PersonDetail> personTmp;

                @Override
                public void success(Object data) {
                    // A null lookup result leaves the list as it is. fail closes the screen
                    // without a result, so the caller keeps its own managers.
                    if(personTmp!=null){
                        refreshUIWhenAddManager(personTmp,true);
                    }

                }

                @Override
                public void run(Object data) throws AbsException {
                    // The IDs are passed as received; people not found locally are simply absent
                    // from the result, so the count may be lower than the number of IDs.
                    personTmp=XTPersonDataHelper.getInstance().getPersonsByIds(list_managerIds);
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    // A failed lookup closes the screen without calling setResult.
                    ShowDeptGroupManagersActivity.this.finish();
                }
            });
        }
    }

    /**
     *点击返回按钮时返回的操作
     *
     * */
    @Override
    public void onBackPressed() {
        // super is not called, so the only way out is setPersonResultBack, and the caller always
        // receives a result.
        setPersonResultBack();
    }

    private void setPersonResultBack() {
        Intent intent=new Intent();
        // The cast to Serializable holds because managers is always an ArrayList; an empty list is
        // returned as it is.
        intent.putExtra(INTENT_DEPTGROUP_SELECT_RESULTBACK,(Serializable)managers);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Subscribe
    public void remoteDeleteManager(DeleteManagerEvent deleteEvent){
        // The event is ignored if it is null, if its managerId is blank, or if managers is null.
        if(deleteEvent!=null&&!StringUtils.isStickBlank(deleteEvent.managerId)&&managers!=null){
            if (managers.size()==1){//至少要保留一个管理员
                DialogFactory.showMyDialog1Btn(ShowDeptGroupManagersActivity.this,"",getString(R.string.deptgroup_manager_less_1),getString(R.string.extfriend_recommend_confirm),null);
            }else {
                DialogFactory.showMyDialog2Btn(ShowDeptGroupManagersActivity.this, "", getString(R.string.deptgroup_manager_delete_warning), getString(R.string.cancel), null, getString(R.string.extfriend_recommend_confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // The match is searched only after confirmation, by comparing ids, because
                        // the list may have changed while the dialog was open.
                        int position=-1;
                        if (managers.size() > 0) {
                            for(int i=0;i<managers.size();i++){
                                if(managers.get(i).id.equals(deleteEvent.managerId)){
                                    position=i;
                                    break;
                                }
                            }
                            // An id that is not in the list makes this handler a no-op, with no UI
                            // change.
                            if (position < 0) {
                                return;
                            }
                            //移除这个管理员
                            managers.remove(position);
                            //刷新表格
                            managerAdapter.notifyDataSetChanged();
                            //修改管理员数量的显示
                            tv_managers.setText(getString(R.string.deptgroup_manager_size, managers.size(), 5));
                            // Same cap rule as the long-press path: the add row is re-enabled
                            // below five only when edit display is not showing.
                            if (managers.size() >= 5) {
                                tv_add_group_manager.setTextColor(getResources().getColor(com.melvenix.lib.R.color.disable_fc3));
                                ll_add_group_manager.setEnabled(false);
                            } else if (MODEL == MODEL_EDIT) {
                                tv_add_group_manager.setTextColor(getResources().getColor(R.color.accent_fc5));
                                ll_add_group_manager.setEnabled(true);
                            }
                        }
                    }
                });
            }
        }
    }
}
