/*
 * Activity screen that either creates a task or edits the Task passed in the "task" intent extra;
 * initViewsValue makes that choice once and records it in isCreateTask. onCreate must run
 * initFindViews, initViewsValue and initViewsEvent in that order, because values are written into
 * views found first and listeners are attached last. The executor grid is driven by eSelected,
 * which ends with a null entry whose tile opens the contact picker. The picker's answer comes back
 * through onActivityResult and notifyImageHead, which rebuild eSelected, executorIds and the grid
 * height. getCount and shortLink measure the text against statusMaxLength, and createTask checks
 * that before saveTask posts a create or update packet and closes the screen on success.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.KdDatePickerDialog;
import com.melvenix.android.dao.WorkDataHelper;
import com.melvenix.android.data.Category;
import com.melvenix.android.domain.Status;
import com.melvenix.android.domain.Task;
import com.melvenix.android.domain.Task.Executor;
import com.melvenix.android.domain.TodoMessage;
import com.melvenix.android.domain.User;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.adapter.UserItemImageAdapter;
import com.melvenix.android.ui.baseview.impl.TimelineItemAttachView;
import com.melvenix.android.ui.view.ExpressionView;
import com.melvenix.android.ui.view.HighLightTextView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.DebugTool;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.contact.domain.PersonContactResultBackType;
import com.galvonex.utils.DateUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 创建任务界面
 */
public class CreateTaskFragment extends SwipeBackActivity implements OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult matches EXECUTORREQUEST,
     * SCOPEREQUEST and REQ_REPLY_SETTING, and this class itself starts EXECUTORREQUEST and
     * REQ_REPLY_SETTING.
     */
    public static final int ATREQUEST = 11;
    public static final int TOPICREQUEST = 12;
    public static final int EXECUTORREQUEST = 14;
    public static final int SCOPEREQUEST = 13;

    public static final int REQ_REPLY_SETTING = 25;

    public static final int ATRESULT = 21;
    public static final int TOPICESULT = 22;
    public static final int SCOPERESULT = 23;
    public static final int EXECUTORRESULT = 24;

    public static final String SELECTED_PERSON_KEY = "selected_person_key";
    public static final String GET_EXCUTOR_RESULT_KEY = "get_excutor_result_key";

    public static final String TASK_CONTENT = "forwardContent";
    public static final String TASK_OWNER = "task_owner";

    /**
     * Column count of the executor grid; initGridViewHeight also divides by it to count rows.
     */
    private static final int ITEMCOUNT = 4;


    private Button btn_task_create;
    private ImageButton ibtMetionButton;
    private ImageButton ibtTopicButton;
    private ImageButton ibtExpressionButton;
    private RelativeLayout task_executors_grid, task_finish_date, task_scope;
    private TextView tv_task_private;
    private LinearLayout llForwardContent;
    private HighLightTextView tv_forward_content;
    private View layout_task;
    private TextView tvExpand;
    /**
     * Set once the pre-draw listener in initViewsEvent has read the quoted text's line count, so
     * the expand label is decided only on the first draw.
     */
    private boolean hasMesure = false;
    private LinearLayout attachs_layout;
    private RelativeLayout attachs_detail_layout;
    private Status mStatus;
    private ProgressDialog mProgressDialog;
    /**
     * Line count above which the expand label under the quoted text is shown; seven lines show it,
     * six hide it.
     */
    private final int MAX = 6;
    private String groupId;
    /**
     * Sent only by the create packet; a SCOPEREQUEST result replaces it, and the value "private"
     * also selects the fixed scope label.
     */
    private String visibility = "private";
    /**
     * Comma-joined user ids of the executors, written by appendIds and sent by saveTask; empty
     * string when the list is empty.
     */
    private String executorIds;
    private String groupName;
    private String content;
    /**
     * saveTask overwrites this with the finish-date label text before sending, so the label is
     * what gets sent.
     */
    private String needFinishDate = "";
    /**
     * Start offset of the latest edit in et_content, set by mTextWatcher; REQ_REPLY_SETTING
     * results splice mention text in at this offset.
     */
    private int mLocation = 0;
    private GridView gridview;
    private Task task;
    private String forwardContent;
    private String taskOwner;
    private TextView tv_task_finish_date;

    private String sourceId;
    private Integer sourceType;

    private EditText et_content;
    private TextView tv_num;
    /**
     * Users behind the current executors; initUser fills it from eSelected and onActivityResult
     * replaces it with the picker's result.
     */
    private List<User> userSelected = new ArrayList<User>();
    /**
     * Adapter data for the executor grid; non-null entries are executors and the last entry is the
     * null add tile.
     */
    private List<Task.Executor> eSelected = new ArrayList<Task.Executor>();
    int position = 0;

    private UserItemImageAdapter iAdapter;
    /**
     * Chooses between the create and update packets in saveTask, and between their success and
     * failure toasts.
     */
    private boolean isCreateTask = true;

    /**
     * Limit in getCount units, where two ASCII characters count as one; getNumLeftStr subtracts
     * the weighted text length from it.
     */
    private int statusMaxLength = 1000;

    /**
     * Preselection handed to the contact picker through IntentExtraData when the add tile is
     * tapped.
     */
    private ArrayList<PersonDetail> mSelectedPersons = new ArrayList<PersonDetail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_new);
        initActionBar(this);
        // initViewsValue writes into the views found here, so it must follow initFindViews;
        // initViewsEvent attaches the text watcher afterwards, which is why initViewsValue updates
        // tv_num by hand.
        initFindViews();
        initViewsValue();
        initViewsEvent();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(this);
        // initViewsValue calls this right after reading the task extra, so the edit title and
        // button text show whenever a task was passed in.
        if (task == null) {
            mTitleBar.setTopTitle(R.string.ext_282);
            mTitleBar.setRightBtnText(getString(R.string.ext_283));
            mTitleBar.setRightBtnStatus(View.VISIBLE);
        } else {
            mTitleBar.setTopTitle(R.string.ext_284);
            mTitleBar.setRightBtnText(getString(R.string.ext_285));
            mTitleBar.setRightBtnStatus(View.VISIBLE);
        }
        // The title bar's right button and btn_task_create both go through createTask, so they
        // share the same checks.
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createTask();
            }
        });
    }

    private void initFindViews() {
        attachs_layout = (LinearLayout) findViewById(R.id.attachs_layout);
        attachs_detail_layout = (RelativeLayout) findViewById(R.id.attachs_detail_layout);
        btn_task_create = (Button) findViewById(R.id.btn_task_create);
        task_executors_grid = (RelativeLayout) findViewById(R.id.task_executors_grid);
        task_finish_date = (RelativeLayout) findViewById(R.id.task_finish_date);
        task_scope = (RelativeLayout) findViewById(R.id.task_scope);
        tv_task_private = (TextView) findViewById(R.id.tv_task_private);
        llForwardContent = (LinearLayout) findViewById(R.id.task_executors_ll_forward);
        tvExpand = (TextView) findViewById(R.id.task_executors__tv_expand);
        tv_forward_content = (HighLightTextView) findViewById(R.id.tv_forward_content);
        tv_task_finish_date = (TextView) findViewById(R.id.tv_task_finish_date);
        et_content = (EditText) findViewById(com.melvenix.lib.R.id.content);
        layout_task = findViewById(R.id.layout_task);
        tv_num = (TextView) findViewById(R.id.tv_num);
        ibtMetionButton = (ImageButton) findViewById(R.id.task_new_act_mention);
        ibtTopicButton = (ImageButton) findViewById(R.id.task_new_act_topic);
        ibtExpressionButton = (ImageButton) findViewById(R.id.task_new_act_smile);
        et_content = (EditText) findViewById(com.melvenix.lib.R.id.content);

        // Emoji panel bound to et_content; it must exist before initViewsEvent, onClick,
        // onBackPressed and onDestroy use it.
        mExpressionView = new ExpressionView(this, et_content, findViewById(R.id.task_new_root));

    }

    private void initUser() {
        View viewUserItem = LayoutInflater.from(this).inflate(R.layout.private_header_grid, null);
        gridview = (GridView) viewUserItem.findViewById(R.id.gridview);
        // Ids are built from every entry except the trailing null add tile; eSelected must hold at
        // least that null entry, which both branches of initViewsValue add, or subList(0, -1)
        // throws.
        appendIds(eSelected.subList(0, eSelected.size() - 1));
        gridview.setAdapter(iAdapter);
        gridview.setNumColumns(ITEMCOUNT);
        task_executors_grid.addView(viewUserItem);
        // Sizes the container after the grid is added, from the current length of eSelected.
        initGridViewHeight();
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                Task.Executor executor = eSelected.get(index);
                // Only the null add tile reacts; taps on executor tiles do nothing.
                if (executor == null) {
                    //界面关闭时 手动隐藏软键盘
                    ActivityUtils.hideInputManager(CreateTaskFragment.this);
                    //获取当前已选人员列表
                    mSelectedPersons = changeExecutorsToPersonDetails(userSelected);

                    // The picker starts with the current executors as PersonDetail objects looked
                    // up in Cache; executors missing from Cache are not preselected.
                    Intent contactSelect = new Intent(CreateTaskFragment.this, PersonContactsSelectActivity.class);
                    // The list travels through the IntentExtraData singleton rather than the
                    // intent; onActivityResult reads the picker's answer from the same singleton
                    // and then clears it.
                    IntentExtraData.getInstance().putExtra(mSelectedPersons);
                    contactSelect.putExtra("is_initselectpersononcreate_choice", true);

                    // 目前联系人列表人员选择类型类型在标识里面设置分别是是返回Users和返回Persons
                    Bundle b = new Bundle();
                    PersonContactResultBackType backType = new PersonContactResultBackType();
                    backType.setNeedPersonListBack(true);
                    b.putSerializable("personcontactselect_needresult_type", backType);
                    contactSelect.putExtras(b);

                    startActivityForResult(contactSelect, EXECUTORREQUEST);      //联系人列表多选页面
                }
            }
        });
        // Copies each executor's user into userSelected so the first picker launch can preselect
        // them; the null add tile and entries without a user are skipped.
        Iterator iterator = eSelected.iterator();
        while (iterator.hasNext()) {
            Task.Executor executor = (Task.Executor) iterator.next();
            if (userSelected == null) {
                userSelected = new ArrayList<User>();
            }

            if ((executor != null) && (executor.user != null)) {
                userSelected.add(executor.user);
            }
        }

    }

    @Override
    protected void onDestroy() {

        // The panel is released before super.onDestroy and the field cleared, so no later call
        // reaches the recycled view.
        mExpressionView.recycle();
        mExpressionView = null;
        super.onDestroy();
    }

    private void initViewsValue() {

        task = (Task) getIntent().getSerializableExtra("task");
        mTodoId = getIntent().getStringExtra("todo_id");
        mCategory = (Category) getIntent().getSerializableExtra("category");
        sourceId = getIntent().getStringExtra("sourceId");
        // A missing sourceType becomes -1; sourceId and sourceType go only into the create packet.
        sourceType = getIntent().getIntExtra("sourceType", -1);

        initTitleBar();

        if (task != null) {
            isCreateTask = false;
            // 末尾加入null作为加号项，点击加号项时进入人员选择

            task.executors.add(null);

            // eSelected shares the task's own executors list, so the null appended just above is
            // the add tile in both.
            eSelected = task.executors;
            et_content.setText(task.content);
            // The text watcher is not attached yet, so the counter must be set explicitly after
            // filling the editor.
            tv_num.setText(getNumLeftStr());
            btn_task_create.setVisibility(View.INVISIBLE);
            findViewById(R.id.task_executors_lineaer).setVisibility(View.VISIBLE);
            findViewById(R.id.task_scope).setVisibility(View.GONE);
            // Also seeds year, month, day, hour and minute from the task's finish date, which the
            // pickers then use as starting values.
            tv_task_finish_date.setText(getNeddFinishDate());

            iAdapter = new UserItemImageAdapter(this, eSelected);
            iAdapter.setItemPadding(getGridPadding());

            // The quoted block shows only when both the original author and the original content
            // are non-empty.
            if (Utils.isEmptyString(task.origUserName) || Utils.isEmptyString(task.origContent)) {
                llForwardContent.setVisibility(View.GONE);
                tv_forward_content.setVisibility(View.GONE);
            } else {
                llForwardContent.setVisibility(View.VISIBLE);
                tv_forward_content.setVisibility(View.VISIBLE);
                setForwardStatusContent("@" + task.origUserName + ":" + task.origContent);
            }

            // Edit mode loads the task's status from the network to show its attachments.
            initAttachsLayout();

        } else {
            isCreateTask = true;
            btn_task_create.setVisibility(View.VISIBLE);
            findViewById(R.id.task_executors_lineaer).setVisibility(View.VISIBLE);
            findViewById(R.id.task_scope).setVisibility(View.GONE);
            forwardContent = getIntent().getStringExtra(TASK_CONTENT);
            taskOwner = getIntent().getStringExtra(TASK_OWNER);
            if (StringUtils.hasText(forwardContent)) {
                DebugTool.info("lenght", "getCount(forwardContent) == " + getCount(forwardContent));
                //创建任务分享清单，内容字数最大值是140
                String tmpContent = forwardContent;
                // getCount halves ASCII characters while substring cuts whole characters; getCount
                // never exceeds the length, so a count over 140 means at least 140 characters and
                // the cut stays in range. For example 200 ASCII characters count 100 and stay
                // whole, while 200 Chinese characters count 200 and are cut to 140.
                if (getCount(forwardContent) > 140) {
                    tmpContent = forwardContent.substring(0, 140);
                }

                // Prefills the editor with the possibly cut text; the counter is set by hand for
                // the same reason as in edit mode.
                setStatusContent(tmpContent);
                tv_num.setText(getNumLeftStr());
                llForwardContent.setVisibility(View.VISIBLE);
                tv_forward_content.setVisibility(View.VISIBLE);
                // The quoted block always gets the full, uncut forwarded text, with the owner
                // prefix only when TASK_OWNER is non-empty.
                if (TextUtils.isEmpty(taskOwner)) {
                    setForwardStatusContent(forwardContent);
                } else {
                    setForwardStatusContent("@" + taskOwner + ":" + forwardContent);

                }
            } else {
                llForwardContent.setVisibility(View.GONE);
                tv_forward_content.setVisibility(View.GONE);
            }

            tv_task_finish_date.setText(getNeddFinishDate());
            if (eSelected == null) {
                eSelected = new ArrayList<Task.Executor>();
            }
            // A new task starts with the current user as a non-director, unfinished executor,
            // followed by the null add tile.
            Executor selfExecutor = new Executor();
            selfExecutor.user = RuntimeConfig.getUser();
            selfExecutor.isDirector = false;         //负责人
            selfExecutor.isFinish = false;           //任务是否完成
            eSelected.add(selfExecutor);
            eSelected.add(null);
            iAdapter = new UserItemImageAdapter(CreateTaskFragment.this, eSelected);
            iAdapter.setItemPadding(getGridPadding());
        }
        initUser();
    }

    // 初始化附件列表
    private void initAttachsLayout() {
        // The loading dialog is dismissed in both onSuccess and onFail.
        LoadingDialog.getInstance().showLoading(CreateTaskFragment.this, getString(R.string.ext_256), true, false);
        HttpClientKDCommonGetPacket p = StatusBusinessPacket.showStatus(
                task.statusId, null);

        // 从网络获取任务对应的微博，用于显示附件
        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(p, MelvenixApplication.getContext(), new GJHttpCallBack<HttpClientKDCommonGetPacket>() {

            @Override
            public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                JSONObject json = packet.mJsonObject;
                if (json != null) {
                    try {
                        // On a parse error mStatus keeps its earlier value, null on the first
                        // load, so nothing is shown.
                        mStatus = new Status(json);
                    } catch (WeiboException e) {
                        e.printStackTrace();
                    }
                    if (mStatus != null) {
                        // The attachment area becomes visible only when the status has attachments
                        // and a positive attachment count.
                        if (mStatus.attachment != null
                                && mStatus.attachmentCount > 0) {
                            TimelineItemAttachView timelineItemAttachView = new TimelineItemAttachView(
                                    CreateTaskFragment.this, attachs_detail_layout,
                                    R.layout.fag_timeline_item_attachs,
                                    new TimelineItemAttachView.AttachmentListener() {

                                        @Override
                                        public void onAttachmentItemClick(
                                                int position) {
                                            // Opens the attachment screen with the whole status
                                            // and the tapped index.
                                            ActivityIntentTools.gotoActivityFromWeiboAttachment(CreateTaskFragment.this, mStatus, position);
                                        }
                                    });
                            timelineItemAttachView.getDataView(mStatus.attachment);

                            attachs_layout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                LoadingDialog.getInstance().dismissLoading();
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                LoadingDialog.getInstance().dismissLoading();
            }
        });
    }

    private ArrayList<PersonDetail> changeExecutorsToPersonDetails(
            List<User> executors) {
        ArrayList<PersonDetail> personDetails = new ArrayList<PersonDetail>();
        if (executors != null) {
            for (User executor : executors) {
                if ((executor != null)) {
                    // Each user id is mapped through Cache; users with no cached person, or whose
                    // person has no wbUserId, are dropped.
                    PersonDetail person = Cache.getPersonByWbUserId(executor.id);
                    if ((person != null) && (person.wbUserId != null)) {
                        personDetails.add(person);
                    }
                }
            }
        }

        return personDetails;
    }

    private List<User> changePersonDetailsToUsers(
            List<PersonDetail> selectedPersons) {

        List<User> excutorUsers = new ArrayList<User>();
        if (selectedPersons != null) {
            for (PersonDetail personDetail : selectedPersons) {
                if ((personDetail != null) && (personDetail.wbUserId != null)) {
                    // Only id, picture and name are copied; every other User field keeps its
                    // default.
                    User user = new User();
                    user.id = personDetail.wbUserId;
                    user.profileImageUrl = personDetail.photoUrl;
                    user.screenName = personDetail.name;
                    excutorUsers.add(user);
                }
            }
        }

        return excutorUsers;
    }

    private void initViewsEvent() {

        ViewTreeObserver viewTreeObserver = tv_forward_content.getViewTreeObserver();
        hasMesure = false;
        // The listener stays registered and returns true so every draw proceeds; hasMesure limits
        // the line count check to the first pass.
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (!hasMesure) {
                    final int maxLines = tv_forward_content.getLineCount();
                    hasMesure = true;
                    if (maxLines <= MAX) {
                        tvExpand.setVisibility(View.GONE);
                    } else {
                        tvExpand.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            }
        });

        mExpressionView.setDeleteOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel's delete button goes through ActivityUtils.simulateKey with
                // KEYCODE_DEL instead of editing the text here.
                ActivityUtils.simulateKey(KeyEvent.KEYCODE_DEL);
            }
        });
        mExpressionView.setOnExpressionStatusChangeListener(new ExpressionView.OnExpressionStatusChangeListener() {

            @Override
            public void onChange(boolean open) {
                // The emoji button shows the keyboard icon while the panel is open and the face
                // icon otherwise.
                ibtExpressionButton.setImageResource(open ? R.drawable.status_btn_keyboard_normal
                        : R.drawable.status_btn_face_normal);

            }

            @Override
            public void onInputManagerChange(boolean open) {
                // The bottom button bar is visible only while the keyboard is open, and closing
                // the keyboard also resets the emoji button icon.
                findViewById(R.id.task_new_act_bottom_btnlayout).setVisibility(open ? View.VISIBLE : View.GONE);
                if (!open) {
                    ibtExpressionButton.setImageResource(R.drawable.status_btn_face_normal);
                }
            }
        });

        ibtExpressionButton.setOnClickListener(this);

        et_content.addTextChangedListener(mTextWatcher);

        findViewById(R.id.task_new_scrollview).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityUtils.hideInputManager(CreateTaskFragment.this);
                // Hides the keyboard on any touch, then hands the event to the view's own handler
                // so scrolling still works.
                return v.onTouchEvent(event);
            }
        });

        task_finish_date.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickDate();
            }
        });

        task_scope.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pickScope();
            }
        });
        btn_task_create.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                createTask();
            }
        });

        layout_task.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.hideInputManager(CreateTaskFragment.this);
            }
        });
        ibtMetionButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                gotoReplyContactActivity();
            }
        });
        ibtTopicButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only the start offset is kept; onActivityResult splices mention text in there.
            mLocation = start;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recounts after every edit, including setText calls made after this watcher was
            // attached.
            tv_num.setText(getNumLeftStr());
        }
    };

    private String getNumLeftStr() {
        final String num;
        // Blank or whitespace-only text returns the full limit without changing the counter color.
        if (Utils.isEmptyString(et_content.getText().toString().trim())) {
            num = String.valueOf(statusMaxLength);
        } else {
            final int noLinkL = shortLink();
            // Remaining is the limit minus the weighted length, and -1 or below turns the counter
            // red. Example: a weighted length of 1003 gives "-3" in red, which createTask then
            // rejects.
            final int leftCount = statusMaxLength - noLinkL;
            final boolean numLeft = (leftCount > -1);
            if (numLeft) {
                tv_num.setTextColor(Color.rgb(190, 190, 190));
            } else {
                tv_num.setTextColor(Color.rgb(255, 0, 0));
            }
            // The result is always a plain integer string, which createTask relies on when it
            // calls Integer.parseInt.
            num = String.valueOf(leftCount);
        }
        return num;
    }

    private int shortLink() {
        // Works on the trimmed text, so leading and trailing spaces never count.
        String abc = et_content.getText().toString().trim();
        int i = 0;
        Pattern pattern = Pattern.compile("(http[s]?://[a-zA-Z0-9!\"#$%&'()*+,-./:;<=>?@[\\\\]^_`{|}~]*)(\\s)*");
        Matcher matcher = pattern.matcher(abc);
        // Each http or https link match is removed from the text and counted as a flat 10 instead
        // of its own length. Example: "see " followed by a link leaves "see ", which counts 2,
        // plus 10 for the link, 12 in total.
        while (matcher.find()) {
            String email = matcher.group(1);
            abc = abc.replace(email, "");
            i++;
        }
        return getCount(abc) + i * 10;
    }

    private int getCount(String text) {
        int chNum = 0;
        try {
            // In GBK each Chinese character takes two bytes and each ASCII character one, so bytes
            // minus length gives the number of two-byte characters.
            chNum = (String.valueOf(text).getBytes("GBK")).length - text.length();//chNum 为汉字个数
            int charNum;//charNum 为字符个数
            charNum = (text.length() - chNum);
            int charNumCount = 0;//charNumCount:字符数折合汉字数
            if (charNum > 0) {
                // Single-byte characters count half, rounded up. Example: "ab中" has 4 GBK bytes
                // and length 3, so chNum is 1, charNum 2, charNumCount 1 and the result 2.
                charNumCount = charNum / 2 + charNum % 2;
            }
            return chNum + charNumCount;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // chNum is still 0 at this point, so an unsupported charset makes every text count 0.
            return chNum;
        }
    }

    /**
     * Finish date and time being edited; month is zero-based as in Calendar. getNeddFinishDate
     * seeds them and the pickers update them.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private boolean isPick = true;

    private void pickDate() {
        isPick = true;
        // The date dialog opens at the stored year, month and day.
        Dialog dialog = new KdDatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker arg0, int _year, int _monthOfYear, int _day) {
                year = _year;
                month = _monthOfYear;
                day = _day;
                // The flag makes one date choice open the time picker only once; pickTime sets it
                // back to true. Each time the date dialog opens, pickDate also sets it back to
                // true, so later date picks open the time picker again.
                if (isPick) {
                    isPick = false;
                    pickTime();
                }
            }
        }, year, month, day);
        dialog.show();
    }

    private void pickTime() {
        // Opens in 24-hour mode at the stored hour and minute.
        Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int _minute) {
                hour = hourOfDay;
                minute = _minute;
                // Adds 1 because the picker's month is zero-based, then writes the label that
                // saveTask later reads.
                needFinishDate = formatDate(year, month + 1, day, hour, minute);
                tv_task_finish_date.setText(needFinishDate);
                isPick = true;//reset
            }
        }, hour, minute, true);
        dialog.show();
    }

    /**
     * hour and minute are taken from the fields rather than the parameters; pickTime sets the
     * fields just before calling, so both agree. Example: month 3, day 5, hour 9, minute 7 give
     * the year followed by "-03-05 09:07".
     */
    private String formatDate(int year, int month, int day, int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day + " ");
        if (this.hour < 10) {
            sb.append("0" + this.hour);
        } else {
            sb.append(String.valueOf(this.hour));
        }
        sb.append(":");
        if (this.minute < 10) {
            sb.append("0" + this.minute);
        } else {
            sb.append(String.valueOf(this.minute));
        }
        return sb.toString();
    }

    private void pickScope() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == EXECUTORREQUEST && Activity.RESULT_OK == resultCode && data != null) {

            // The picked persons arrive through IntentExtraData, not the result intent, which is
            // only checked for null.
            List<PersonDetail> items = (ArrayList<PersonDetail>) IntentExtraData
                    .getInstance().getExtra();

            userSelected.clear();
            // Persons without a wbUserId are dropped while converting.
            userSelected = changePersonDetailsToUsers(items);
            // Rebuilds eSelected, executorIds and the grid from the new users.
            notifyImageHead(userSelected);
            // Clears the singleton so a later read cannot see this list.
            IntentExtraData.getInstance().putExtra(null);
        }

        if (requestCode == SCOPEREQUEST && Activity.RESULT_OK == resultCode && data != null) {
            visibility = data.getStringExtra("visibility");
            groupId = data.getStringExtra("groupId");
            groupName = data.getStringExtra("groupName");
            // A private scope always shows the fixed private label; any other scope falls back to
            // a default label when no group name came back.
            if ("private".equals(visibility)) {
                groupName = AndroidUtils.s(R.string.create_task_1);
            } else if (!StringUtils.hasText(groupName)) {
                groupName = AndroidUtils.s(R.string.create_task_2);
            }
            tv_task_private.setText(groupName);
        }

        if (requestCode == REQ_REPLY_SETTING && Activity.RESULT_OK == resultCode && data != null) {
            final boolean atAll = data.getBooleanExtra("at_all", false);
            final String input = et_content.getText().toString();
            final StringBuffer atString = new StringBuffer();
            // The text is split at mLocation and one character there is dropped when it exists,
            // and the mentions go between the two halves. Example: "ab@cd" with mLocation 2 and
            // users A and B becomes "ab@A @B cd".
            final String before = input.substring(0, mLocation);
            final String end = input.substring(mLocation + (mLocation + 1 <= input.length() ? 1 : 0), input.length());
            if (atAll) {
                // "@ALL " is used instead of any individual picks.
                atString.append("@ALL ");
            } else {
                List<PersonDetail> users = (List<PersonDetail>) data.getSerializableExtra("reply_contact_result");
                if (users != null && users.size() > 0) {
                    PersonDetail u;

                    for (int i = 0; i < users.size(); i++) {
                        u = users.get(i);
                        atString.append("@").append(u.name).append(" ");
                    }
                }
            }
            et_content.setText((before + atString.toString() + end));
            // Puts the cursor right after the inserted mentions.
            et_content.setSelection((before + atString.toString()).length());
            tv_num.setText(getNumLeftStr());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 创建任务
     */
    private void createTask() {

        // Checks run in order: network, non-blank text, then the counter; the first failing check
        // shows its toast and nothing is sent.
        content = et_content.getText().toString();
        // Also refreshes the counter color as a side effect.
        String numLeft = getNumLeftStr();

        if (!NetworkUtils.isNetConnect(CreateTaskFragment.this)) {
            ToastUtils.showMessage(CreateTaskFragment.this, getString(R.string.no_connection), Toast.LENGTH_SHORT);
        } else if (!StringUtils.hasText(content)) {            //判断输入框文本
            ToastUtils.showMessage(CreateTaskFragment.this, getString(R.string.status_notnull), Toast.LENGTH_SHORT);
        } else if (Integer.parseInt(numLeft) < 0) {
            ToastUtils.showMessage(CreateTaskFragment.this, getString(R.string.status_fulltext_hint));
        } else {
            saveTask();
        }
    }

    private void saveTask() {

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.ext_286));
        mProgressDialog.show();
        // The label holds either the getNeddFinishDate format or the formatDate format, and that
        // string is sent as is.
        needFinishDate = tv_task_finish_date.getText().toString();
        HttpClientKDCommonPostPacket packet;
        // Create sends source, visibility and group; update sends only the task id, content, date,
        // executors and the current user id.
        if (isCreateTask) {
            packet = TaskBusinessPacket.createTask(sourceType, sourceId, null,
                    content, needFinishDate, visibility, groupId, "", executorIds,
                    RuntimeConfig.getUser().getId());

        } else {
            packet = TaskBusinessPacket.updateTask(task.id, content, needFinishDate, "", executorIds, RuntimeConfig
                    .getUser().getId());
        }

        HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
            @Override
            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // A response that does not parse as a Task goes to the catch, which shows the
                // failure toast and keeps the screen open.
                try {
                    Task task = new Task(packet.mJsonObject);

                    //手动隐藏软键盘 双保险
                    ActivityUtils.hideInputManager(CreateTaskFragment.this);

                    //编辑任务
                    if (!isCreateTask) {
                        ToastUtils.showMessage(getApplicationContext(), getString(R.string.toast_15),
                                Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        // Edit mode returns the task parsed from the response to the caller.
                        intent.putExtra("task", task);
                        setResult(RESULT_OK, intent);

                        if (null != mTodoId && null != mCategory) {

                            WorkDataHelper dataHelper = new WorkDataHelper(
                                    getApplicationContext(), mCategory);
                            TodoMessage todoMessage = dataHelper.query(mTodoId);
                            if (null != todoMessage) {
                                todoMessage.setContent(content);
                                dataHelper.update(todoMessage);
                            }
                        }
                    }
                    //创建任务
                    else {
                        // Create returns RESULT_OK with no data.
                        setResult(RESULT_OK);
                        ToastUtils.showMessage(getApplicationContext(), getString(R.string.toast_16),
                                Toast.LENGTH_SHORT);
                    }

                    // The screen closes only after a successful parse.
                    finish();
                } catch (WeiboException e) {
                    if (!isCreateTask) {
                        ToastUtils.showMessage(getApplicationContext(), getString(R.string.toast_17),
                                Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showMessage(getApplicationContext(), getString(R.string.toast_18),
                                Toast.LENGTH_SHORT);
                    }
                    //手动隐藏软键盘  双保险
                    ActivityUtils.hideInputManager(CreateTaskFragment.this);
                }
            }

            @Override
            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                String msg = exception.msg;

                // Any transport failure shows the same timeout message, whatever the exception.
                ToastUtils.showMessage(CreateTaskFragment.this,
                        getString(R.string.conn_timeout), Toast.LENGTH_LONG);

            }
        });


    }

    private Category mCategory;
    private String mTodoId;

    @Override
    public void onBackPressed() {
        // Back first closes the emoji panel; only a later press finishes the screen.
        if (mExpressionView.isShow()) {
            mExpressionView.hide();
        } else {
            finish();
        }
    }

    private ExpressionView mExpressionView;

    @Override
    public void onClick(View v) {
        // Only the emoji button uses this listener; it swaps between the emoji panel and the
        // keyboard.
        switch (v.getId()) {
            case R.id.task_new_act_smile:
                if (mExpressionView.isShow()) {
                    mExpressionView.hide();
                    ActivityUtils.showInputManager(this, et_content);
                } else {
                    ActivityUtils.hideInputManager(this);
                    mExpressionView.show();
                }
                break;
        }
    }


    private SpannableString spannableString;

    private void setStatusContent(String str) {
        // Bracketed tokens without whitespace become expression spans, then the cursor moves to
        // the end.
        spannableString = ExpressionUtil.getExpressionString(this, str, "\\[\\S*?\\]");
        et_content.setText(spannableString);
        et_content.setSelection(et_content.getText().length());
    }

    private String getNeddFinishDate() {

        Calendar cal = Calendar.getInstance();
        Date date;
        // Uses the task's finish date when it has one, otherwise the current time.
        if (task != null && task.needFinishDate != null) {
            date = task.needFinishDate;
        } else {
            date = new Date();
        }

        cal.setTime(date);

        // Seeds the picker fields so the dialogs open at the date shown.
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        hour = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);

        return DateUtils.YYYY_MM_DD_HH_MM.format(date);
    }

    public void notifyImageHead(List<User> userSelected) {

        List<Executor> extors = new ArrayList<Executor>();
        if (userSelected != null) {
            for (User user : userSelected) {
                Executor e = new Executor();
                e.user = user;
                e.isDirector = false;         //负责人
                e.isFinish = false;           //任务是否完成
                // Keeps the director and finish flags of users who were already executors, matched
                // by id; new users get false for both.
                for (Executor executor : eSelected) {
                    if (executor != null && executor.user != null && executor.user.id != null && executor.user.id.equals(user.id)) {
                        e.isDirector = executor.isDirector;
                        e.isFinish = executor.isFinish;
                        break;
                    }
                }
                extors.add(e);
            }
            // Ids are built before the null add tile is appended, so that tile adds no empty slot.
            appendIds(extors);
            // Restores the trailing null add tile expected by the grid click handler and initUser.
            extors.add(null);
            eSelected = extors;

            // A null userSelected changes nothing; the height is recomputed before the adapter
            // gets the new list.
            if (iAdapter != null) {
                initGridViewHeight();
                iAdapter.setDataSet(eSelected);
                iAdapter.notifyDataSetChanged();
            }
        }
    }

    private void appendIds(List<Executor> executors) {

        StringBuffer sb = new StringBuffer();
        // A null or empty list gives "".
        if (executors == null || executors.size() == 0) {
            executorIds = "";
            return;
        }

        // Entries without a user still add a comma, leaving an empty slot, and the final comma is
        // cut off. Example: users 7 and 9 give "7,9".
        for (Executor e : executors) {
            if (e != null && e.user != null) {
                sb.append(e.user.id);
                sb.append(",");
            } else {
                sb.append(",");
            }
        }

        executorIds = sb.substring(0, sb.length() - 1);
    }

    private void initGridViewHeight() {
        int count = 0;
        if (eSelected != null) {
            // Rows are the size divided by ITEMCOUNT, rounded up; the size includes the add tile.
            if (eSelected.size() % ITEMCOUNT == 0) {
                count = eSelected.size() / ITEMCOUNT;
            } else {
                count = eSelected.size() / ITEMCOUNT + 1;
            }
        }


        int height = 0;
        // When the size is above 1 and leaves 1 over a multiple of 4, the last row holds only the
        // add tile and gets 81dp instead of 104dp. Example: four executors plus the tile give size
        // 5, count 2, height 104+81+30 dp; size 6 gives 2*104+30 dp; size 1 gives 104+30 dp.
        if (eSelected.size() > 1 && eSelected.size() % ITEMCOUNT == 1) {
            //当新建清单做加人操作且人员等于ITEMCOUNT*n+1值时
            height = (count - 1) * AndroidUtils.Screen.dp2pix(104) + AndroidUtils.Screen.dp2pix(81) + AndroidUtils.Screen.dp2pix(30);
        } else {
            height = count * AndroidUtils.Screen.dp2pix(104) + AndroidUtils.Screen.dp2pix(30);
        }
        task_executors_grid.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, height));
        // Uses the same side padding that initViewsValue gives the adapter items.
        task_executors_grid.setPadding(getGridPadding(),
                task_executors_grid.getPaddingTop(), getGridPadding(),
                task_executors_grid.getPaddingBottom());
    }

    private void setForwardStatusContent(String str) {
        spannableString = ExpressionUtil.getExpressionString(this, str, "\\[\\S*?\\]");
        // Same token conversion as setStatusContent, shown in the quoted block.
        tv_forward_content.setText(spannableString, "", "");
    }

    /**
     * 计算执行人网格的左右边距
     */
    private int getGridPadding() {
        //getDisplay 返回的是分辨率，所以应该大于某个像素
        int sWidth = 480;

        // Falls back to a width of 480 when no display values come back; otherwise uses the first
        // element.
        int[] display = AndroidUtils.Screen.getDisplay();
        if (display != null && display.length > 0) {
            sWidth = display[0];
        }

        // Screen width minus four 55dp tiles, split into ten equal parts. Example: width 1080 with
        // dp2pix(55) returning 165 gives (1080 - 660) / 10 = 42.
        return (sWidth - (AndroidUtils.Screen.dp2pix(55) * 4)) / 10;
    }

    /**
     * 联系人回复设置.
     */
    private void gotoReplyContactActivity() {
        // Does nothing until groupId is set, and in this class only a SCOPEREQUEST result sets it.
        if (!TextUtils.isEmpty(groupId)) {
            ActivityUtils.hideInputManager(CreateTaskFragment.this);
            Intent intent = new Intent();
            intent.setClass(CreateTaskFragment.this,
                    SelectReplyContactActivity.class);
            intent.putExtra("groupId", groupId);
            // The picked contacts return to onActivityResult under REQ_REPLY_SETTING and are
            // inserted at mLocation.
            startActivityForResult(intent, REQ_REPLY_SETTING);
            overridePendingTransition(R.anim.in_from_right,
                    R.anim.out_to_left);
        }
    }
}
