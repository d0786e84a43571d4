package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.dailog.DialogWorkTop;
import com.melvenix.android.data.Category;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.CreateTaskFragment;
import com.melvenix.android.ui.fragment.WorkFragment;
import com.melvenix.android.ui.view.WorkTypesView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpandAnimation;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;

public class TodoActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG = "TodoActivity";
    public static final String SHOW_TIMELINE = "show_timeline";
    /**
     * Ties the create-task launch in initTitleBar to the result branch in onActivityResult.
     */
    private final int REQ_CREATE_TASK_CODE = 17;
    private TextView tv_todofinish;
    private TextView tv_todofinished;
    private TextView tv_todoignore;
    private View line_todofinish;
    private View line_todofinished;
    private View line_todoignore;
    private LinearLayout llWorkTypesViewBg;
    private WorkTypesView mWorkTypesView;

    /**
     * Built lazily by initWorkDialog; the first call only creates and wires it, and later calls
     * show the existing instance.
     */
    private DialogWorkTop workDialog = null;

    /**
     * Last type picked through the dialog or the type view: 0 undo, 1 done, 2 ignore, with 0 as
     * the Java default. Tab clicks through onClick do not change it, and onActivityResult
     * refreshes only when it is 0.
     */
    private int mWorkTypesIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_todo);

        initActionBar(this);
        initViews();
        initEvents();

        Category.Todo category;
        Intent intent = getIntent();
        Uri uri = intent.getData();
        String type = null;
        if (uri != null && "todolist".equals(uri.getHost())) {
            type = uri.getQueryParameter("type");
        }
        if (type != null) {
            if (type.equals("todo") || type.equals("undo")) {
                category = Category.Todo.UNDO;
            } else if (type.equals("done")) {
                category = Category.Todo.DONE;
            } else if (type.equals("ignore")) {
                category = Category.Todo.IGNORE;
            } else {
                category = Category.Todo.UNDO;
            }
            DebugTool.info(TAG, type);
        } else {
            category = Category.Todo.UNDO;
        }

        // Must run after initViews, because setChosen writes to the tab labels and underline views
        // it finds.
        setChosen(category);
    }

    private void initViews() {
        tv_todofinish = (TextView) findViewById(R.id.tv_todofinish);
        tv_todofinished = (TextView) findViewById(R.id.tv_todofinished);
        tv_todoignore = (TextView) findViewById(R.id.tv_todoignore);

        line_todofinish = findViewById(R.id.line_todofinish);
        line_todofinished = findViewById(R.id.line_todofinished);
        line_todoignore = findViewById(R.id.line_todoignore);
    }

    private void initEvents() {
        tv_todofinish.setOnClickListener(this);
        tv_todofinished.setOnClickListener(this);
        tv_todoignore.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(TodoActivity.this);

        mTitleBar.setTitle(R.string.ext_166);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_create);


        //打开创建任务
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome returns to onActivityResult under REQ_CREATE_TASK_CODE.
                ActivityIntentTools.gotoActivityForResult(TodoActivity.this, CreateTaskFragment.class, REQ_CREATE_TASK_CODE);
                TrackUtil.traceEvent("task_create");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the three labels wired in initEvents; any other
        // view is ignored.
        if (v == tv_todofinish) {
            setChosen(Category.Todo.UNDO);
        } else if (v == tv_todofinished) {
            setChosen(Category.Todo.DONE);
        } else if (v == tv_todoignore) {
            setChosen(Category.Todo.IGNORE);
        }
    }

    /**
     * On the first call this creates the dialog and routes each item to changeWorkType while
     * recording the index; every later call just shows it.
     */
    private void initWorkDialog() {
        if (null == workDialog) {
            workDialog = new DialogWorkTop(TodoActivity.this, R.style.dialog_transparent);
            workDialog.initTypeItemListener(new WorkTypesView.TypeItemListener() {
                @Override
                public void onTodoClick() {
                    workDialog.dismiss();
                    // Index values follow the 0 undo, 2 ignore, 1 done mapping that
                    // onActivityResult relies on.
                    mWorkTypesIndex = 0;
                    changeWorkType(Category.Todo.UNDO);
                }

                @Override
                public void onIgnoreClick() {
                    workDialog.dismiss();
                    mWorkTypesIndex = 2;
                    changeWorkType(Category.Todo.IGNORE);
                }

                @Override
                public void onDoneClick() {
                    workDialog.dismiss();
                    mWorkTypesIndex = 1;
                    changeWorkType(Category.Todo.DONE);

                }

                @Override
                public void onDismissListener() {

                }
            });


        } else {
            workDialog.show();
        }
    }


    /**
     * Empty until the first showTab, so that first call looks up a fragment with an empty tag.
     */
    private String mCurrentFragmentTag = "";

    /**
     * Finds the type view and its background, expands the view with 200 when the background is
     * tapped, and re-enables title-bar clicks once the expand animation ends.
     */
    private void init() {
        llWorkTypesViewBg = (LinearLayout) findViewById(R.id.work_types_ll_bg);
        llWorkTypesViewBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWorkTypesView.expand(200);
            }
        });


        mWorkTypesView = (WorkTypesView) findViewById(R.id.work_types_view);

        mWorkTypesView.initExpandAnimationListener(new ExpandAnimation.KDAnimationListener() {
            @Override
            public void onAnimationEnd() {
                setTitleBarClickEnable(true);
            }
        });

        mWorkTypesView.initTypeItemListener(new WorkTypesView.TypeItemListener() {
            @Override
            public void onTodoClick() {
                mWorkTypesIndex = 0;
                changeWorkType(Category.Todo.UNDO);
            }

            @Override
            public void onIgnoreClick() {
                mWorkTypesIndex = 2;
                changeWorkType(Category.Todo.IGNORE);
            }

            @Override
            public void onDoneClick() {
                mWorkTypesIndex = 1;
                changeWorkType(Category.Todo.DONE);
            }

            @Override
            public void onDismissListener() {
                // Keeps the background's visibility opposite to the type view's: it is shown when
                // the view is hidden, and gone otherwise.
                if (mWorkTypesView.getVisibility() != View.VISIBLE) {
                    llWorkTypesViewBg.setVisibility(View.VISIBLE);
                } else {
                    llWorkTypesViewBg.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Each underline and label is compared to the category, so exactly one tab is highlighted. For
     * DONE, line_todofinished becomes visible and tv_todofinished takes guide_fc5, while the other
     * two go INVISIBLE (keeping their space) with secondary_fc2. The method then switches the
     * fragment.
     */
    private void setChosen(Category.Todo category) {
        line_todofinish.setVisibility(category == Category.Todo.UNDO ? View.VISIBLE : View.INVISIBLE);
        line_todofinished.setVisibility(category == Category.Todo.DONE ? View.VISIBLE : View.INVISIBLE);
        line_todoignore.setVisibility(category == Category.Todo.IGNORE ? View.VISIBLE : View.INVISIBLE);

        tv_todofinish.setTextColor(getResources().getColor(category == Category.Todo.UNDO ? com.melvenix.lib.R.color.guide_fc5 : com.melvenix.lib.R.color.secondary_fc2));
        tv_todofinished.setTextColor(getResources().getColor(category == Category.Todo.DONE ? com.melvenix.lib.R.color.guide_fc5 : com.melvenix.lib.R.color.secondary_fc2));
        tv_todoignore.setTextColor(getResources().getColor(category == Category.Todo.IGNORE ? com.melvenix.lib.R.color.guide_fc5 : com.melvenix.lib.R.color.secondary_fc2));

        changeWorkType(category);
    }

    public void changeWorkType(Category.Todo category) {
        //调用切换到某一个tab
        mTitleBar.setTopTitle(R.string.ext_166);
        showTab(category);

    }

    /**
     * 切换tab
     */
    private void showTab(Category.Todo category) {
        KDBaseFragment orgFragment = (KDBaseFragment) getFragment(mCurrentFragmentTag);
        KDBaseFragment newFragment = (KDBaseFragment) getFragment(String.valueOf(category));
        // The swap is skipped when the tracked fragment is already the target. For example,
        // choosing DONE while the tag already equals String.valueOf(DONE) does nothing.
        if (orgFragment == null || orgFragment != newFragment) {
            if (null == newFragment) {//如果fragment为空则新建fragment
                // Fragments found by tag are reused, and a new one is built only when the lookup
                // returns null.
                newFragment = WorkFragment.newInstance(category);
            }

            // The tag is recorded after the swap, so the next showTab treats this fragment as the
            // current one.
            changeFragment(R.id.work_types_ll_bg, orgFragment, newFragment, String.valueOf(category));
            mCurrentFragmentTag = String.valueOf(category);
        }
    }

    /**
     * titlebar 是否响应点击事件
     *
     * @param clickable
     */
    private void setTitleBarClickEnable(boolean clickable) {
        // llWorkTypesViewBg is checked because only init assigns it.
        mTitleBar.setTitleClickEnable(clickable);
        if (llWorkTypesViewBg != null) {
            llWorkTypesViewBg.setEnabled(clickable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CREATE_TASK_CODE:
                // A refresh happens only on RESULT_OK with index 0, posted 300 ms later through a
                // Handler on the calling thread's looper. If the undo fragment is already shown,
                // showTab leaves it in place and only the highlight is reapplied.
                if (resultCode == RESULT_OK && mWorkTypesIndex == 0)
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setChosen(Category.Todo.UNDO);
                        }
                    }, 300);
                break;
            default:
                break;
        }
    }

}
