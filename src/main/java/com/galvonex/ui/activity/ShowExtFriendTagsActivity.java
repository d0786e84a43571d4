/*
 * Lists the external-friend tags loaded through a presenter, in either a browse mode or a select
 * mode chosen by an intent extra. In browse mode a header row and an add button open the
 * tag-creation screen, and the list is fetched again on every resume. Tapping a tag opens its
 * detail screen for a result. If the detail screen confirms the end, this screen passes a confirm
 * flag of true back to its own caller and closes. The presenter drives loading, empty-state and
 * list updates through the view callbacks. When the empty state is shown, its top padding is
 * computed from the screen height.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.adapter.ExtFriendTagsAdapter;
import com.galvonex.ui.contract.IShowExtFriendTagsPresenter;
import com.galvonex.ui.iview.IShowExtFriendTagsView;
import com.galvonex.ui.presenter.ShowExtFriendTagsPresenter;

import java.util.ArrayList;
import java.util.List;

public class ShowExtFriendTagsActivity extends SwipeBackActivity implements IShowExtFriendTagsView{
    private LinearLayout ll_extfriend_tags_null_main;//添加标签
    private ListView lv_tags;
    private LinearLayout tv_to_addtags;
    private LinearLayout ll_header_main;

    private List<ExtFriendTagInfo> tagInfos;
    private IShowExtFriendTagsPresenter presenter;
    ExtFriendTagsAdapter adapter;
    private View headerView;
    public static final String INTENT_IS_SELECTMODEL ="intent_is_selectmodel";
    /**
     * Select mode hides the header row, skips refetching on resume, and makes the title-bar back
     * button return an explicit not-confirmed result.
     */
    private boolean isSelectModel=false;
    private boolean isBottomBtnSelectEmpty=false;



    /**
     * The order matters: initData sets isSelectModel before initHeaderView reads it;
     * initHeaderView creates ll_header_main and the adapter before initListener and the presenter
     * use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_extfriend_tags);
        initActionBar(this);
        initData();
        initFindView();
        initHeaderView();
        initListener();
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.extfriend_tags_title));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller gets RESULT_OK with intent_is_confirm_to_end=false, which tells it
                // the user left without confirming; in browse mode no result is set.
                if(isSelectModel){//选择模式下返回未确认的结果
                    Intent intent=new Intent();
                    intent.putExtra("intent_is_confirm_to_end",false);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    finish();
                }
            }
        });

    }

    private void initData() {
        tagInfos=new ArrayList<ExtFriendTagInfo>();
        if(getIntent()!=null){
            isSelectModel=getIntent().getBooleanExtra(INTENT_IS_SELECTMODEL,false);
            // This flag is not used here; it is only forwarded to the detail screen.
            isBottomBtnSelectEmpty=getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty",false);
        }
    }

    private void initFindView() {
        ll_extfriend_tags_null_main=(LinearLayout)findViewById(R.id.ll_extfriend_tags_null_main);
        lv_tags=(ListView)findViewById(R.id.lv_tags);
        tv_to_addtags=(LinearLayout)findViewById(R.id.tv_add_extfriend_tags);
    }

    private void initHeaderView(){
        LayoutInflater inflater= (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        headerView= inflater.inflate(R.layout.extfriend_tags_header,null);
        ll_header_main=(LinearLayout)headerView.findViewById(R.id.ll_header_main);
        // The header has to be added before setAdapter so it becomes list position 0 and shifts
        // tag positions by one.
        lv_tags.addHeaderView(headerView);
        adapter=new ExtFriendTagsAdapter(this,tagInfos);
        lv_tags.setAdapter(adapter);
        if(isSelectModel){
            ll_header_main.setVisibility(View.GONE);
        }else{
            ll_header_main.setVisibility(View.VISIBLE);
        }
        // The list starts hidden until the presenter reports either data (refreshTagsListView) or
        // emptiness (showEmptyTagsView).
        lv_tags.setVisibility(View.GONE);
    }

    private void initListener(){
        lv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(adapterView!=headerView) {
                    if(tagInfos!=null&&tagInfos.size()>0) {
                        // ListView positions include the header. With one header, a tap at
                        // position 3 opens tagInfos[2]; the header itself gives -1 and is skipped.
                        int headerCount = lv_tags.getHeaderViewsCount();
                        if (position - headerCount >= 0) {
                            ExtFriendTagInfo extFriendTagInfo = tagInfos.get(position - headerCount);
                            if (extFriendTagInfo != null) {
                                Intent intent = new Intent();
                                intent.putExtra("intent_from_preview_taginfo", extFriendTagInfo);
                                intent.putExtra("intent_set_extfriendtags_values",extFriendTagInfo.getTag());
                                intent.putExtra("intent_is_select_model",isSelectModel);
                                intent.putExtra("is_show_bottom_btn_selected_empty",isBottomBtnSelectEmpty);
                                intent.setClass(ShowExtFriendTagsActivity.this, ExtfriendTagsDetailActivity.class);
                                // The detail screen returns to onActivityResult under
                                // REQ_TO_EXTTAGSDETAIL and can report whether the whole selection
                                // flow should end.
                                startActivityForResult(intent, REQ_TO_EXTTAGSDETAIL);
                            }
                        }
                    }
                }
            }
        });

        tv_to_addtags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(ShowExtFriendTagsActivity.this,SetExtFriendTags.class);
                startActivity(intent);
                TrackUtil.traceEvent("exfriend_tag_add");
            }
        });
        ll_header_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//点击添加标签，跳到添加标签页面
                Intent intent=new Intent();
                intent.setClass(ShowExtFriendTagsActivity.this,SetExtFriendTags.class);
                startActivity(intent);
                TrackUtil.traceEvent("exfriend_tag_add");
            }
        });

    }

    /**
     * The value 1 is the request code used for the tag detail screen.
     */
    public final int REQ_TO_EXTTAGSDETAIL=1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQ_TO_EXTTAGSDETAIL:
                if(data!=null&&RESULT_OK==resultCode){
                    boolean isConfirmEnd=data.getBooleanExtra("intent_is_confirm_to_end",false);
                    // A confirm result is passed up unchanged and this screen closes; any other
                    // result keeps the user on the list.
                    if(isConfirmEnd){
                        Intent intent=new Intent();
                        intent.putExtra("intent_is_confirm_to_end",true);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initPresenter already fetched during onCreate, so in browse mode the first resume
        // fetches a second time; later resumes pick up tags added on other screens.
        if(presenter!=null){
           if(!isSelectModel){
               presenter.remoteGetExtFriendAllTags();
           }
        }
    }

    private void initPresenter() {
        presenter=new ShowExtFriendTagsPresenter(this);
        presenter.setView(this);
        // The view is attached before the fetch so the presenter can call the loading and list
        // callbacks.
        presenter.remoteGetExtFriendAllTags();
    }

    @Override
    public void startLoading() {
        LoadingDialog.getInstance().showLoading(this,getString(R.string.contact_please_wait));
    }

    @Override
    public void endLoading() {
        // The dismiss call is made only while the shared dialog is showing.
        if(LoadingDialog.getInstance().isShowing()){
        LoadingDialog.getInstance().dismissLoading();
        }
    }

    @Override
    public void showEmptyTagsView(boolean isShow) {
        // showEmptyTagsView(true) makes the empty view visible through setEmptyTagsViewHeigh;
        // showEmptyTagsView(false) hides it and shows the list.
        if(isShow){
            setEmptyTagsViewHeigh();
            lv_tags.setVisibility(View.GONE);
        }else{
            ll_extfriend_tags_null_main.setVisibility(View.GONE);
            lv_tags.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshTagsListView(List<ExtFriendTagInfo> tags) {
        if(tags!=null) {
            lv_tags.setVisibility(View.VISIBLE);
            // The list given to the adapter is cleared and refilled in place rather than replaced,
            // then the adapter is notified; a null tags argument leaves the list unchanged.
            if (tagInfos != null) {
                lv_tags.setVisibility(View.VISIBLE);
                tagInfos.clear();
                tagInfos.addAll(tags);
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     *设置空状态添加标签View的高度
     * 顶部留白为剩余高度的32/120
     * */
    private void setEmptyTagsViewHeigh(){
        try{
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // The available height is the display height minus 44dp, taken off for the title bar.
            int height = display.getHeight()-Utils.dip2px(this,44);
            int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            ll_extfriend_tags_null_main.measure(w, h);
            int rootHeigh=ll_extfriend_tags_null_main.getMeasuredHeight();
            // This is integer division before the multiply, so results step by 32 px. For example,
            // height 1000 with rootHeigh 0 gives 1000/120 = 8, and 8*32 = 256 px, not 266.
            double padTop=(height-rootHeigh)/120*32;
            int paddingtop= (int) padTop;

            // Only the top padding is set, which pushes the content down; then the view is shown.
            ll_extfriend_tags_null_main.setPadding(0,paddingtop,0,0);
            ll_extfriend_tags_null_main.setVisibility(View.VISIBLE);
        }catch (Exception e){
            // If measuring fails, the empty view is still shown, keeping its existing padding.
            ll_extfriend_tags_null_main.setVisibility(View.VISIBLE);
        }
    }

}
