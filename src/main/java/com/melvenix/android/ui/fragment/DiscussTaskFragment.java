package com.melvenix.android.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.StatusDraftHelper;
import com.melvenix.android.dao.WorkDataHelper;
import com.melvenix.android.data.Category;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.domain.Comment;
import com.melvenix.android.domain.CommonSession;
import com.melvenix.android.domain.Draft;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.Paging;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.domain.Task;
import com.melvenix.android.exception.WeiboException;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.localTask.GJBaseTaskPacket;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.GJHttpEngineManager;
import com.melvenix.android.network.HttpClientKDCommonGetPacket;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpClientKDPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.HttpClientMultipartUploadPacket;
import com.melvenix.android.packet.HttpClientUpdateCommentPacket;
import com.melvenix.android.packet.status.StatusBusinessPacket;
import com.melvenix.android.packet.task.TaskBusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.TimelineMoreAttachmentsActivity;
import com.melvenix.android.ui.adapter.SessionAdapter;
import com.melvenix.android.ui.view.ExpressionView;
import com.melvenix.android.ui.view.HighLightTextView;
import com.melvenix.android.ui.view.MultExpressionView;
import com.melvenix.android.ui.view.SessionListBuilder;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ExpressionUtil;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.utils.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import oauth.signpost.http.HttpParameters;

import org.json.JSONObject;

import ru.truba.touchgallery.bean.Picture;

public class DiscussTaskFragment extends SwipeBackActivity implements SessionAdapter.OnSessionEventListener,
        SessionListBuilder.SessionListBuilderEvent, View.OnClickListener {
    public static final String DISCUSSTASKFRAGMENT_TASKID_KEY = "task_id";
    public static final String DISCUSSTASKFRAGMENT_TODOID_KEY = "todo_id";
    public static final String DISCUSSTASKFRAGMENT_COMMENT_COUNT_KEY = "comment_count";
    public static final String DISCUSSTASKFRAGMENT_CATEGORY_KEY = "category";

    public static final String DISCUSSTASKFRAGMENT_TASK_KEY = "task";
    public static final String DISCUSSTASKFRAGMENT_TODO_TYPE_KEY = "todo_type";

    /**
     * Request code shared by the edit and the detail screen. onActivityResult replaces mTask with
     * the returned task and rebuilds the view.
     */
    public static final int ACTIVITY_REQUEST_CODE_TASK = 110;

    /**
     * Created again by each initViewValue, so it is null until the task has loaded. Its size,
     * including local drafts and failed sends, is the comment count shown in the header.
     */
    public HashMap<String, CommonSession> mAllCommonSessionMap;// 留言的dm过程，SESSIONID为KEY

    /**
     * Its mSessionMessagesTreeMap is the grouped data the list shows and is also the lock that
     * addCommentData and doWithsendSuccess synchronize on.
     */
    public SessionListBuilder mSessionListBuilder;

    private EditText etMsgContent;
    /**
     * Panel with the album, camera, video and face entries. Touching the list, pressing back or
     * picking a picker entry hides it.
     */
    private MultExpressionView mExpressionView;

    private View rootView;
    /**
     * One field shared by every blocking step. Each step creates a new dialog and overwrites the
     * reference, so a callback dismisses whichever dialog was created last.
     */
    private ProgressDialog mProgressDialog;

    private HighLightTextView work_content;
    private TextView work_creater;
    private TextView work_time;
    private TextView work_comments;
    private ImageView iv_is_done;
    private WorkDataHelper mWorkDataHelper;
    /**
     * Task fetches, comment pages and comment sends all go through this serial engine. Finish and
     * unfinish use the concurrent engine instead.
     */
    private GJHttpEngineManager mGjHttpSerialEngineManager = HttpManager.getInstance().getSerialEngineManager();
    /**
     * Holds the most recent finish or unfinish request.
     */
    private HttpClientKDCommonPostPacket packet;
    /**
     * Taken from the intent, or UNDO when absent. It selects the WorkDataHelper and is passed on
     * to the edit screen.
     */
    private Category mCategory;
    private String mTaskID = "";
    private String mTodoID = "";
    /**
     * Starts from the category, is replaced by updateIsDone after the fetch, and changes only
     * after a finish or unfinish request succeeds.
     */
    private boolean isDone = false;

    /**
     * Set by updateCanEdit. It decides whether the title-bar button opens the edit screen or the
     * read-only detail screen.
     */
    private boolean canEdit = false;

    /**
     * Count shown in the header before any comment is loaded; it defaults to 0.
     */
    private int mTodoCommentCount = 0;

    /**
     * Fallback comment texts, resolved once when the class loads. sendVideoStatus uses the video
     * text and sendFileStatus the photo or voice text when a draft has no content.
     */
    public static final String STATUS_SHARE_PHOTO_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_287);
    public static final String STATUS_SHARE_VOICE_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_288);
    public static final String STATUS_SHARE_LOCATION_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_289);
    public static final String STATUS_SHARE_VIDEO_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_290);
    public static final String STATUS_SHARE_FILE_DEFAULT_TEXT = AndroidUtils.s(R.string.ext_455);

    /**
     * Request codes for the pickers. onActivityResult switches on them, but only when the result
     * is RESULT_OK.
     */
    public static final int ACTIVITY_REQUEST_CODE_TAKEPHOTO = 1;
    public static final int ACTIVITY_REQUEST_CODE_FILTERPHOTO = 2;
    public static final int ACTIVITY_REQUEST_CODE_MULTIIMGS = 3;
    public static final int ACTIVITY_REQUEST_CODE_MAKEVIDEO = 4;
    public static final int ACTIVITY_REQUEST_CODE_ATPERSONS = 5;
    public static final int ACTIVITY_REQUEST_CODE_TOPIC = 6;
    public static final int ACTIVITY_REQUEST_CODE_LOCATION = 7;

    /**
     * Set just before the camera opens and read back when the photo result arrives, because the
     * camera result intent does not carry the path.
     */
    public File mTakePhotoFile;
    /**
     * Null until getTask succeeds. The send, click and load handlers dereference it, which is why
     * their listeners are attached only in initViewValue.
     */
    private Task mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDatas, because initDatas writes into the header views and
        // its fetch relies on the list builder and expression view created here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_task);
        this.initActionBar(this);
        initView();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        // Releases the list builder and the expression panel before the activity is torn down.
        mSessionListBuilder.recycle();
        mExpressionView.recycle();
        super.onDestroy();
    }

    private void initView() {
        this.etMsgContent = (EditText) this.findViewById(R.id.discuss_task_textContent);
        // 获取当前触摸动作
        etMsgContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Remembers, at touch-down, whether the list was scrolled to its last item.
                // onInputManagerChange uses this to decide whether to follow the list to the
                // bottom when the keyboard opens.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTouchBeforeVisiable = mSessionListBuilder.isLastItemVisiable();
                }
                // Passing the event on keeps normal cursor and focus handling; the listener only
                // observes.
                return v.onTouchEvent(event);
            }
        });

        ListView lvSessionListView = (ListView) this.findViewById(R.id.discuss_task_lv_messages);

        // Inflated without a parent because it becomes a list header. It holds the task text,
        // creator, time, comment count and done icon.
        View view = LayoutInflater.from(this).inflate(R.layout.discuss_task_header, null);
        lvSessionListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the keyboard and the panel, then the event still
                // goes to the list so scrolling works.
                ActivityUtils.hideInputManager(DiscussTaskFragment.this);
                mExpressionView.hide();
                return v.onTouchEvent(event);
            }
        });
        rootView = this.findViewById(R.id.discuss_task_root);
        work_content = (HighLightTextView) view.findViewById(R.id.discuss_task_header_workContent);
        work_creater = (TextView) view.findViewById(R.id.discuss_task_header_workCreater);

        work_time = (TextView) view.findViewById(R.id.discuss_task_header_workTime);
        work_comments = (TextView) view.findViewById(R.id.discuss_task_header_workComments);

        iv_is_done = (ImageView) view.findViewById(R.id.iv_is_done);

        ArrayList<View> headers = new ArrayList<View>(1);
        headers.add(view);
        // The activity itself fills three of the arguments. It implements both the adapter's
        // session events (the click handlers below) and the builder events (loadNewMsg,
        // loadOldMsg, initMsgListData).
        this.mSessionListBuilder = new SessionListBuilder(this, lvSessionListView, headers, this, this);

        // Each entry is keyed by the value a case in the function-item listener matches: 0 to 2
        // for the album, the camera and a video, the face entry by its string resource id.
        LinkedHashMap<Integer, android.support.v4.util.Pair<Integer, String>> data = new LinkedHashMap<>();
        // A LinkedHashMap keeps insertion order, so the panel receives album, camera, video, then
        // face.
        data.put(0, new android.support.v4.util.Pair<>(R.drawable.dm_img_forpic_normal, getString(R.string.contact_choose_picture)));
        data.put(1, new android.support.v4.util.Pair<>(R.drawable.dm_img_camera_normal, getString(R.string.multexpression_item_camera)));
        data.put(2, new android.support.v4.util.Pair<>(R.drawable.dm_img_forvideo_normal, getString(R.string.multexpression_item_video)));
        data.put(R.string.multexpression_item_face, new android.support.v4.util.Pair<>(R.drawable.selector_dm_btn_face, getString(R.string.multexpression_item_face)));

        // setFitsSystemWindows exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rootView.setFitsSystemWindows(true);
        }

        this.mExpressionView = new MultExpressionView(this, etMsgContent, rootView, data);
        mExpressionView.setOnFunctionItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The three picker entries launch another screen and close the panel. The face
                // entry keeps the panel open and switches it to the emoji grid.
                switch (position) {
                case 0:
                    Utils.openSystemPhotoChoose(DiscussTaskFragment.this, ACTIVITY_REQUEST_CODE_MULTIIMGS);
                    mExpressionView.hide();
                    break;
                case 1:
                    // The file is named after the current millisecond time; for example
                    // 1234567890123 gives "<image dir>1234567890123.jpg", so two captures never
                    // share a name unless taken in the same millisecond.
                    mTakePhotoFile = new File(String.format("%s%s.jpg", FileUtils.SDCARD_IMAGE_STORE_DIR,
                            String.valueOf(System.currentTimeMillis())));
                    Utils.openCameraCapture(DiscussTaskFragment.this, ACTIVITY_REQUEST_CODE_TAKEPHOTO, mTakePhotoFile);
                    mExpressionView.hide();
                    break;
                case 2:
                    Utils.openMakeVideo(DiscussTaskFragment.this, ACTIVITY_REQUEST_CODE_MAKEVIDEO);
                    mExpressionView.hide();
                    break;
                case R.string.multexpression_item_face:
                    mExpressionView.showExpression();
                    break;
                default:
                    break;
                }
            }
        });
        mExpressionView.setOnExpressionStatusChangeListener(new ExpressionView.OnExpressionStatusChangeListener() {
            @Override
            public void onInputManagerChange(boolean isShow) {
                // Scrolls to the bottom only when the keyboard has just opened and the user was
                // already at the last item at touch-down; a user reading older messages keeps
                // their position.
                if (isShow && mTouchBeforeVisiable) {
                    mSessionListBuilder.localBottom(true);
                }
            }

            @Override
            public void onChange(boolean isExpression) {
            }
        });
    }

    private void updateCommentNum() {
        // Uses the map size, not a server count, so drafts and failed sends are counted too. Needs
        // the map to exist, which holds only after initViewValue.
        work_comments.setText(String.format(AndroidUtils.s(R.string.discuss_task_2), mAllCommonSessionMap.size()));
    }

    private void initDatas() {
        mTaskID = getIntent().getStringExtra(DISCUSSTASKFRAGMENT_TASKID_KEY);
        if (mTaskID == null) {
            Uri dataUri = getIntent().getData();
            if (dataUri != null && "todo".equals(dataUri.getHost())) {
                mTaskID = dataUri.getQueryParameter("id");
            }
        }
        mTodoID = getIntent().getStringExtra(DISCUSSTASKFRAGMENT_TODOID_KEY);
        mTodoCommentCount = getIntent().getIntExtra(DISCUSSTASKFRAGMENT_COMMENT_COUNT_KEY, 0);

        mCategory = (Category) getIntent().getSerializableExtra(DISCUSSTASKFRAGMENT_CATEGORY_KEY);
        // With no category the task is treated as not done. After the fetch, updateIsDone() replaces
        // this with the current user's own executor state.
        if (mCategory == null) {
            mCategory = Category.Todo.UNDO;
        }
        if (Category.Todo.DONE.equals(mCategory)) {
            isDone = true;
        } else {
            isDone = false;
        }
        this.mWorkDataHelper = new WorkDataHelper(this, mCategory);
        // The header shows the count passed in by the caller until the comments have loaded.
        work_comments.setText(String.format(AndroidUtils.s(R.string.discuss_task_2), mTodoCommentCount));
        iv_is_done.setImageResource(isDone ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        // Without an id the task is never fetched: the screen keeps the intent's count and done
        // icon, and no send or done listener is attached.
        if (StringUtils.hasText(mTaskID)) {
            getTask();
        }
    }

    private void initViewValue() {
        // Does nothing until a task is known. It runs after the fetch and again after the edit or
        // detail screen returns a task.
        if (mTask != null) {
            initListener();
            // The lazy pattern matches bracketed tokens without whitespace, so "[a][b]" gives two
            // matches rather than one spanning both; ExpressionUtil turns the matches into spans.
            SpannableString mSpannableString = ExpressionUtil.getExpressionString(this, mTask.content, "\\[\\S*?\\]");
            work_content.setText(mSpannableString, null, null);
            work_creater.setText(mTask.createUser.screenName);

            // Redrawn here because updateIsDone may have changed the flag since initDatas drew it.
            iv_is_done.setImageResource(isDone ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
            work_time.setText(DateUtils.getRelativeDateUnYear(mTask.createDate));

            // A fresh map drops every session from an earlier load before the builder starts
            // loading again.
            this.mAllCommonSessionMap = new HashMap<String, CommonSession>();

            this.mSessionListBuilder.initMsgListData();

            updateCommentNum();

            // The title bar is set up last because its right button reads mTask and canEdit.
            initTitleBar();
        }
    }

    private void initListener() {
        // Simulating the delete key lets the editor itself remove the character or span before the
        // cursor.
        this.mExpressionView.setDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.simulateKey(KeyEvent.KEYCODE_DEL);
            }
        });

        // Attached only once the task exists, so the send and done handlers always find mTask set.
        findViewById(R.id.discuss_task_attachment).setOnClickListener(this);
        findViewById(R.id.discuss_task_send).setOnClickListener(this);
        findViewById(R.id.iv_is_done).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar
                .setTitleBgColorAndStyle(com.melvenix.lib.R.color.guide_fc5, false, true);
        mTitleBar.setSystemStatusBg(DiscussTaskFragment.this);
        this.mTitleBar.setTopTitle(AndroidUtils.s(R.string.discuss_task_3));
        this.mTitleBar.setRightBtnText(AndroidUtils.s(R.string.discuss_task_4));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canEdit) {
                    Intent intent = new Intent(DiscussTaskFragment.this, CreateTaskFragment.class);
                    intent.putExtra("todo_id", mTodoID);
                    intent.putExtra("category", mCategory);
                    intent.putExtra("task", mTask);
                    startActivityForResult(intent, ACTIVITY_REQUEST_CODE_TASK);
                } else {
                    Intent intent = new Intent(DiscussTaskFragment.this, DetailTaskFragment.class);
                    intent.putExtra("task", mTask);
                    startActivityForResult(intent, ACTIVITY_REQUEST_CODE_TASK);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The first back press closes the panel; only a press with the panel hidden leaves the
        // screen.
        if (mExpressionView.isShow()) {
            mExpressionView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.discuss_task_attachment: {
            // The keyboard is hidden first so it and the panel are not shown together.
            ActivityUtils.hideInputManager(this);
            if (this.mExpressionView.isShow()) {
                this.mExpressionView.hideExpression();
            } else {
                this.mExpressionView.show();
            }
        }
            break;
        case R.id.discuss_task_send: {
            // An empty message shows a toast and sends nothing.
            if (Utils.isEmptyString(this.etMsgContent.getText().toString())) {
                ToastUtils.showMessage(this, getString(R.string.toast_19), 0);
                return;
            }

            // The session goes into the map under its local id before sending. The send callbacks
            // find it again by String.valueOf(draft.getCreateAt()), so that string must match the
            // key used here.
            CommonSession mTmpCommonSession = SessionListBuilder.createDefaultSessionText(this.etMsgContent.getText()
                    .toString(), mTask.statusId);
            Draft draft = Draft.sessionConvertToDraft(mTmpCommonSession);
            saveDefaultSessionData(draft, mTmpCommonSession);
            sendTextStatus(draft);
            etMsgContent.getText().clear();
            // Posted so the scroll runs after the list has laid out the new row.
            mSessionListBuilder.lvSessionListView.post(new Runnable() {
                @Override
                public void run() {
                    mSessionListBuilder.localBottom(true);
                }
            });
        }
            break;
        case R.id.iv_is_done: {
            // The flag flips only inside the request's success callback; a failed request leaves
            // the icon and flag unchanged.
            if (isDone) {
                update2UnFinish();
            } else {
                update2Finish();
            }

        }
        }
    }

    private void saveDefaultSessionData(Draft draft, CommonSession commonSession) {
        // Keyed by mId because a new message has no server id yet; addCommentData picks the same
        // key for it.
        this.mAllCommonSessionMap.put(commonSession.mId, commonSession);
        ArrayList<CommonSession> list2 = new ArrayList<CommonSession>(1);
        list2.add(commonSession);
        StatusDraftHelper mStatusDraftHelper = new StatusDraftHelper();
        // The draft row is stored first and its row id becomes the draft's id, narrowed to int.
        // The message is then shown in the list.
        draft.setId((int) mStatusDraftHelper.bulkInsert(draft));
        addCommentData(null, list2, true);
        updateCommentNum();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns another result code and is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // Camera flow: the photo is moved to the album and reduced to a size suitable for 800
            // by 600 in the background, then the filter screen opens. Its result comes back as
            // ACTIVITY_REQUEST_CODE_FILTERPHOTO.
            case ACTIVITY_REQUEST_CODE_TAKEPHOTO: {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.show();

                ImageUrl packetData = new ImageUrl(mTakePhotoFile.getAbsolutePath());

                TaskManager.getInstance().getConcurrentEngineManager()
                        .putHttpEngine(new GJBaseTaskPacket<ImageUrl>(packetData) {
                            @Override
                            public void onSuccess(int Id, ImageUrl data) {
                                mProgressDialog.dismiss();
                                ArrayList<StatusAttachment> list = new ArrayList<StatusAttachment>(1);
                                list.add(data);
                                Utils.openPhotoFilter(DiscussTaskFragment.this, list,
                                        ACTIVITY_REQUEST_CODE_FILTERPHOTO, 0);
                            }

                            @Override
                            public void onFail(int Id, ImageUrl data, AbsException exception) {
                                mProgressDialog.dismiss();
                                ToastUtils.showMessage(DiscussTaskFragment.this, R.string.image_processing_failed, 1);
                            }

                            @Override
                            public void doTask(ImageUrl data, Context context) throws AbsException {
                                // doTask does the file work and writes the resulting path into the
                                // ImageUrl that onSuccess passes to the filter screen.
                                String picFolder = ImageUtils.moveToAlbum(DiscussTaskFragment.this.getApplicationContext(),
                                        mTakePhotoFile.getAbsolutePath());
                                String path_temp_img = ImageUtils.getSuitablePath(picFolder, 800, 600);
                                data.setOriginalUrl(path_temp_img);
                            }
                        }, getApplicationContext());

            }
                break;
            // The filter screen returns its list under "sl". Only the first attachment is sent, as
            // a photo comment of type image/jpeg.
            case ACTIVITY_REQUEST_CODE_FILTERPHOTO: {
                Serializable mTmpSerializable = (Serializable) data.getSerializableExtra("sl");
                if (mTmpSerializable != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<StatusAttachment> mLocalAttachments = (ArrayList<StatusAttachment>) mTmpSerializable;
                    if (mLocalAttachments.size() > 0) {
                        CommonSession mTmpSession = SessionListBuilder.createDefaultSessionPhoto(
                                mLocalAttachments.get(0).getOriginalUrl(), mTask.statusId);
                        Draft draft = Draft.sessionConvertToDraft(mTmpSession);
                        saveDefaultSessionData(draft, mTmpSession);
                        sendFileStatus(draft, "image/jpeg");
                        this.mSessionListBuilder.localBottom(true);
                    }
                }
            }
                break;
            // Gallery flow: the chosen content URI is resolved to a file path through its
            // MediaStore DATA column in the background, resized like a camera photo, then sent
            // through the filter screen.
            case ACTIVITY_REQUEST_CODE_MULTIIMGS: {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.show();
                // Captured as a final string so the background task can read it after this method
                // returns.
                final String myImageUrl = data.getData().toString();
                TaskManager.getInstance().getConcurrentEngineManager()
                        .putHttpEngine(new GJBaseTaskPacket<StringBuffer>(new StringBuffer()) {
                            @Override
                            public void onSuccess(int Id, StringBuffer data) {
                                mProgressDialog.dismiss();
                                ArrayList<StatusAttachment> list = new ArrayList<StatusAttachment>(1);
                                ImageUrl iu = new ImageUrl(data.toString());
                                iu.setType(StatusAttachment.AttachmentType.IMAGE);
                                list.add(iu);
                                Utils.openPhotoFilter(DiscussTaskFragment.this, list,
                                        ACTIVITY_REQUEST_CODE_FILTERPHOTO, 0);
                            }

                            @Override
                            public void onFail(int Id, StringBuffer data, AbsException exception) {
                                mProgressDialog.dismiss();
                                ToastUtils.showMessage(DiscussTaskFragment.this, R.string.image_processing_failed, 1);
                            }

                            @Override
                            public void doTask(StringBuffer data, Context context) throws AbsException {
                                Uri uri = Uri.parse(myImageUrl);
                                String[] proj = { MediaStore.Images.Media.DATA };

                                Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
                                int actual_image_column_index = actualimagecursor
                                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                                actualimagecursor.moveToFirst();
                                String picFolder = actualimagecursor.getString(actual_image_column_index);

                                String path_temp_img = ImageUtils.getSuitablePath(picFolder, 800, 600);
                                data.append(path_temp_img);
                            }
                        }, getApplicationContext());
            }
                break;
            // Video flow: the recorded path comes from the "intent_the_path_of_video" extra.
            // File.length gives the size, or 0 if the file is missing.
            case ACTIVITY_REQUEST_CODE_MAKEVIDEO: {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.show();

                String orgUrl = data.getStringExtra("intent_the_path_of_video");
                StatusAttachment attachment = new StatusAttachment(orgUrl);
                attachment.setSize(new File(orgUrl).length());
                attachment.setType(StatusAttachment.AttachmentType.VIDEO);

                TaskManager.getInstance().getConcurrentEngineManager()
                        .putHttpEngine(new GJBaseTaskPacket<StatusAttachment>(attachment) {
                            @Override
                            public void onSuccess(int Id, StatusAttachment data) {
                                mProgressDialog.dismiss();
                                CommonSession mTmpSession = SessionListBuilder.createDefaultSessionVideo(
                                        data.getOriginalUrl(), data.getThumbUrl(), mTask.statusId);
                                Draft draft = Draft.sessionConvertToDraft(mTmpSession);
                                saveDefaultSessionData(draft, mTmpSession);
                                sendVideoStatus(draft);
                                mSessionListBuilder.localBottom(true);
                            }

                            @Override
                            public void onFail(int Id, StatusAttachment data, AbsException exception) {
                                mProgressDialog.dismiss();
                                ToastUtils.showMessage(DiscussTaskFragment.this, R.string.video_processing_failed, 1);
                            }

                            @Override
                            public void doTask(StatusAttachment data, Context context) throws AbsException {
                                final Bitmap b = ImageUtils.createVideoThumbnail(data.getOriginalUrl(),
                                        MediaStore.Video.Thumbnails.MINI_KIND);
                                // A missing thumbnail fails the task, so onFail dismisses the
                                // dialog and shows the video error toast instead of sending.
                                if (b == null) {
                                    throw new AbsException("createVideoThumbnail fail!");
                                }
                                // The thumbnail sits beside the video; "/dir/v.mp4" becomes
                                // "/dir/v.jpg". String.replace swaps every ".mp4" in the path.
                                String videoAttachedPatch = data.getOriginalUrl().replace(".mp4", ".jpg");
                                data.setThumbUrl(videoAttachedPatch);
                                try {
                                    FileOutputStream fos = new FileOutputStream(new File(videoAttachedPatch));
                                    b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                                    fos.close();
                                } catch (Exception e) {
                                    throw new AbsException(e);
                                } finally {
                                    // The bitmap is recycled whether the JPEG write (quality 90)
                                    // succeeds or throws.
                                    b.recycle();
                                }
                            }
                        }, getApplicationContext());
            }
                break;
            case ACTIVITY_REQUEST_CODE_TASK: {
                // isDone and canEdit keep the values from the first fetch; only the header and the
                // list are rebuilt.
                this.mTask = (Task) data.getSerializableExtra("task");
                initViewValue();
            }
                break;
            default: {
            }
                break;
            }
        }
    }

    private void getTask() {
        // Blocking dialog; outside touches cannot dismiss it while the task loads.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(AndroidUtils.s(R.string.discuss_task_1));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        HttpClientKDCommonGetPacket headPacket = TaskBusinessPacket.getTask(mTaskID);
        mGjHttpSerialEngineManager.putHttpEngine(headPacket, DiscussTaskFragment.this,
                new GJHttpCallBack<HttpClientKDCommonGetPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonGetPacket packet) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // The flag and the edit right must be known before initViewValue draws the
                        // icon and sets up the title bar.
                        try {
                            mTask = new Task(packet.mJsonObject);
                            // updateIsDone and updateCanEdit must run before initViewValue, which reads the
                            // done flag and the edit right.
                            updateIsDone();
                            updateCanEdit();
                            initViewValue();
                        } catch (WeiboException e) {
                            // A task that fails to parse only logs; the dialog is already gone and
                            // the screen keeps the intent's values.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonGetPacket packet, AbsException exception) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Without the task the screen cannot work, so a failed fetch shows a toast
                        // and closes the activity.
                        ToastUtils.showMessage(DiscussTaskFragment.this.getApplicationContext(), R.string.no_connection, 0);
                        DiscussTaskFragment.this.finish();
                    }
                });
    }

    private Paging newCommentPage() {
        // The newest comments are always page 1 with 20 per page.
        return new Paging(1, 20);
    }

    private Paging oldCommentPage(int index) {
        // Older comments use the page number from getVailPage, with the same page size of 20.
        return new Paging(index, 20);
    }

    /**
     * Rebuilds the whole grouped tree map under its lock. Old bucket lists are emptied and queued
     * for reuse, the new comments and sessions are merged into mAllCommonSessionMap, then every
     * session is sorted and grouped again. Merging keys by server id when present, so a comment
     * already loaded replaces its old entry instead of duplicating it.
     */
    private void addCommentData(List<Comment> dataList, ArrayList<CommonSession> list, boolean isNewData) {
        TreeMap<Long, ArrayList<CommonSession>> treeMap = mSessionListBuilder.mSessionMessagesTreeMap;
        synchronized (this.mSessionListBuilder.mSessionMessagesTreeMap) {
            LinkedList<ArrayList<CommonSession>> cacheLinkedList = new LinkedList<ArrayList<CommonSession>>();
            ArrayList<CommonSession> tempArrayList = new ArrayList<CommonSession>();
            // Keys are copied to an array first so entries can be removed while iterating.
            Long[] keys = new Long[treeMap.size()];
            treeMap.keySet().toArray(keys);
            for (int i = 0; i < keys.length; i++) {
                tempArrayList = treeMap.remove(keys[i]);
                tempArrayList.clear();
                cacheLinkedList.add(tempArrayList);
            }
            treeMap.clear();

            if (dataList != null && dataList.size() > 0) {
                CommonSession mTmpCommonSession;
                for (int i = 0; i < dataList.size(); i++) {
                    mTmpCommonSession = dataList.get(i).convertToSession(null);
                    // Example: a comment with server id "c9" is stored under "c9" whatever its
                    // local id; a session without one falls back to mId.
                    mAllCommonSessionMap.put(
                            Utils.isEmptyString(mTmpCommonSession.mServiceID) ? mTmpCommonSession.mId
                                    : mTmpCommonSession.mServiceID, mTmpCommonSession);
                }
            }
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    CommonSession mTmpCommonSession = list.get(i);
                    mAllCommonSessionMap.put(
                            (Utils.isEmptyString(mTmpCommonSession.mServiceID)) ? mTmpCommonSession.mId
                                    : mTmpCommonSession.mServiceID, mTmpCommonSession);
                }
            }

            // Sorted by mCreate ascending; the comparator reuses two Date objects instead of
            // allocating one per comparison.
            ArrayList<CommonSession> allCommonSession = new ArrayList<CommonSession>(mAllCommonSessionMap.values());
            Collections.sort(allCommonSession, new Comparator<CommonSession>() {
                Date lDate = new Date();
                Date rDate = new Date();

                @Override
                public int compare(CommonSession lhs, CommonSession rhs) {
                    lDate.setTime(lhs.mCreate);
                    rDate.setTime(rhs.mCreate);
                    return lDate.compareTo(rDate);
                }
            });

            // group sessions into buckets, starting a new one when more than 10 minutes apart
            Long time = Long.MAX_VALUE;
            for (int i = allCommonSession.size() - 1; i >= 0; i--) {
                ArrayList<CommonSession> mTmpArrayList = allCommonSession;
                CommonSession mTmpCommonSession = mTmpArrayList.get(i);
                long tempTime = mTmpCommonSession.mCreate;
                if (Math.abs(tempTime - time) > 600000L) {
                    tempArrayList = cacheLinkedList.poll();
                    if (tempArrayList == null) {
                        tempArrayList = new ArrayList<CommonSession>();
                    }
                    // Each bucket is keyed by its newest creation time; reused lists are taken
                    // from the queue before any new list is allocated.
                    treeMap.put(tempTime, tempArrayList);
                    time = tempTime;
                }
                // The walk runs newest to oldest, so inserting at the front keeps each bucket in
                // ascending time order.
                tempArrayList.add(0, mTmpCommonSession);
            }
        }
    }

    public int getVailPage() {
        // Counts only sessions with a server id, so local drafts do not shift paging. 0 to 19
        // loaded give page 1, 20 give page 2, 45 give page 3.
        int dataSize = 0;
        for (CommonSession commonSession : mAllCommonSessionMap.values()) {
            if (!Utils.isEmptyString(commonSession.mServiceID)) {
                dataSize++;
            }
        }
        return dataSize / 20 + 1;
    }

    /**
     * Written on the editor's touch-down and read when the keyboard opens.
     */
    private boolean mTouchBeforeVisiable = false;

    @Override
    public void loadNewMsg() {
        // Builder callback for pulling newer comments; it is not the first load, so a grown list
        // scrolls the user down.
        loadNewMsg(false);
    }

    @Override
    public void loadOldMsg() {
        loadOldMsg(false);
    }

    @Override
    public void initMsgListData() {
        // Initial load: restores local drafts, then fetches the newest page.
        loadOldMsg(true);
    }

    public void loadNewMsg(final boolean firstInit) {
        // A newer-page fetch before the task exists does nothing and does not end the builder's
        // refresh.
        if (mTask != null) {
            HttpClientKDCommonPostPacket headPacket = StatusBusinessPacket.getComments(mTask.id, newCommentPage());
            mGjHttpSerialEngineManager.putHttpEngine(headPacket, this.getApplicationContext(),
                    new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                        @Override
                        public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                            // The holder carries the JSON into run and brings the scroll decision
                            // back to success.
                            Holder holder = new Holder();
                            holder.obj = packet.mJsonObject;
                            TaskManager.runInConcurrentTaskManager(holder, new TaskManager.TaskRunnable<Holder>() {
                                @Override
                                public void success(Holder holder) {
                                    // sign is true only when the merge added sessions and the last
                                    // item had been visible. The list then scrolls to the bottom,
                                    // unless this is the first load. Otherwise the refresh just
                                    // ends.
                                    if (holder.sign) {
                                        mSessionListBuilder.finishRefreshlocalBottom(!firstInit);
                                    } else {
                                        mSessionListBuilder.finishRefresh(false, false);
                                    }
                                    updateCommentNum();
                                }

                                @Override
                                public void run(Holder holder) throws AbsException {
                                    try {
                                        List<Comment> comments = Comment.constructComments(((JSONObject) holder.obj)
                                                .optJSONArray("taskComments"));
                                        if (comments != null && comments.size() > 0) {
                                            int oldSize = mAllCommonSessionMap.size();
                                            // Sampled before merging, since the merge changes what
                                            // the last item is.
                                            boolean lastvisiable = mSessionListBuilder.isLastItemVisiable();
                                            addCommentData(comments, null, true);
                                            // When all 20 comments were already known the size
                                            // stays the same, so the list is not scrolled.
                                            if (oldSize != mAllCommonSessionMap.size()) {
                                                holder.sign = lastvisiable;
                                            }
                                        }
                                    } catch (WeiboException e) {
                                        // A parse error is rethrown so the task manager calls
                                        // fail, which ends the refresh.
                                        throw e;
                                    }
                                }

                                @Override
                                public void fail(Holder holder, AbsException exception) {
                                    mSessionListBuilder.finishRefresh(false, false);
                                }

                            });
                        }

                        @Override
                        public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                            mSessionListBuilder.finishRefresh(false, false);
                        }
                    });
        }
    }

    public void loadOldMsg(final boolean firstInit) {
        // Starts the refresh indicator before either branch; each path ends it with finishRefresh
        // or finishRefreshlocalBottom.
        mSessionListBuilder.beginRefresh();
        // The first-load branch needs mTask, which initViewValue guarantees before the builder
        // starts loading.
        if (firstInit) {
            StatusDraftHelper mStatusDraftHelper = new StatusDraftHelper();
            // Drafts still stored for this status, unsent or failed, are shown again before any
            // server data arrives.
            List<Draft> drafts = mStatusDraftHelper.queryAllByStatusId(mTask.statusId);
            if (drafts.size() > 0) {
                ArrayList<CommonSession> list = new ArrayList<CommonSession>(drafts.size());
                for (int i = 0; i < drafts.size(); i++) {
                    list.add(drafts.get(i).convertToSession(null));
                }
                addCommentData(null, list, false);
                updateCommentNum();
            }
            loadNewMsg(true);
            // Data listening starts only after the drafts are merged and the newest page is
            // requested.
            this.mSessionListBuilder.startListenData();
        } else {
            if (mTask != null) {
                HttpClientKDCommonPostPacket headPacket = StatusBusinessPacket.getComments(mTask.id,
                        oldCommentPage(getVailPage()));
                mGjHttpSerialEngineManager.putHttpEngine(headPacket, this.getApplicationContext(),
                        new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                            @Override
                            public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                                Holder holder = new Holder();
                                holder.obj = packet.mJsonObject;
                                holder.sign = firstInit;
                                TaskManager.runInConcurrentTaskManager(holder, new TaskManager.TaskRunnable<Holder>() {
                                    @Override
                                    public void success(Holder holder) {
                                        // Within this branch firstInit is false, so a successful
                                        // page ends with finishRefresh(false, true).
                                        if (firstInit) {
                                            mSessionListBuilder.finishRefresh(true, false);
                                        } else {
                                            mSessionListBuilder.finishRefresh(false, true);
                                        }
                                        updateCommentNum();
                                    }

                                    @Override
                                    public void run(Holder holder) throws AbsException {
                                        try {
                                            List<Comment> comments = Comment.constructComments(((JSONObject) holder.obj)
                                                    .optJSONArray("taskComments"));
                                            if (comments.size() > 0) {
                                                addCommentData(comments, null, false);
                                            }
                                            // A full page of 20 means there may be more; for
                                            // example 7 comments turn further loading off.
                                            mSessionListBuilder.setHasMore(comments.size() == 20);
                                        } catch (WeiboException e) {
                                            throw e;
                                        }
                                    }

                                    @Override
                                    public void fail(Holder holder, AbsException exception) {
                                        mSessionListBuilder.finishRefresh(true, false);
                                    }
                                });
                            }

                            @Override
                            public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                                mSessionListBuilder.finishRefresh(true, false);
                            }
                        });
            }
        }
    }

    @Override
    public void onHeadClickListener(View view, CommonSession mSession) {
        // Opens the sender's profile and passes the cached person detail for that user id.
        ActivityIntentTools.gotoPersonInfoActivity(this, mSession.mUser.id,
                Cache.getPersonDetail(mSession.mUser.id));
    }

    @Override
    public void onAdditionContentClickListener(View view, final CommonSession session) {
        // Only failed messages (state 3) offer the resend menu; taps on other messages do nothing.
        if (session.mMsgState == 3) {
            DialogBottom mDialogBottom = new DialogBottom(this);
            ArrayList<String> list = new ArrayList<String>();
            list.add(0, AndroidUtils.s(R.string.discuss_task_5));
            list.add(1, AndroidUtils.s(R.string.discuss_task_6));
            mDialogBottom.initItems(list, new DialogBottom.DialogBottomItemListener() {
                @Override
                public void onItemClick(int position) {
                    // resend a failed message according to its attachment type bits
                    if (position == 0) {
                        // Resends only when bits 2 and 0x20 of mAttachmentType are clear. Then
                        // 0x10 resends as a photo, else 8 as a video, else text if bit 4 is clear.
                        // Example: 0x18 counts as a photo, since 0x10 is tested first; 0x04 sends
                        // nothing.
                        if (((session.mAttachmentType & 2) <= 0)
                                && ((session.mAttachmentType & 0x20) <= 0)) {
                            if ((session.mAttachmentType & 0x10) > 0) {
                                // State 1 is set before sending so the adapter redraws the row out
                                // of its failed look; the same draft key lets the callbacks find
                                // this session again.
                                session.mMsgState = 1;
                                Draft draft = Draft.sessionConvertToDraft(session);
                                sendFileStatus(draft, "image/jpeg");
                                mSessionListBuilder.mSessionAdapter.notifyDataChanged();
                            } else if ((session.mAttachmentType & 8) > 0) {
                                session.mMsgState = 1;
                                Draft draft = Draft.sessionConvertToDraft(session);
                                sendVideoStatus(draft);
                                mSessionListBuilder.mSessionAdapter.notifyDataChanged();
                            } else if ((session.mAttachmentType & 4) <= 0) {
                                session.mMsgState = 1;
                                Draft draft = Draft.sessionConvertToDraft(session);
                                sendTextStatus(draft);
                                mSessionListBuilder.mSessionAdapter.notifyDataChanged();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onMainContentClickListener(View view, CommonSession session) {
    }

    @Override
    public boolean onMainContentLongClickListener(View view, final CommonSession session) {
        boolean longReturn = true;
        // A failed message offers removal from the shown map; other messages offer copying when
        // they carry neither bit 2 nor bit 8 and have text.
        if (session.mMsgState == 3) {
            DialogBottom mDialogBottom = new DialogBottom(this);
            ArrayList<String> list = new ArrayList<String>();
            list.add(0, AndroidUtils.s(R.string.discuss_task_7));
            list.add(1, AndroidUtils.s(R.string.discuss_task_6));
            mDialogBottom.initItems(list, new DialogBottom.DialogBottomItemListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        // Failed messages have no server id, so they are stored under mId and this
                        // removal finds them.
                        mAllCommonSessionMap.remove(session.mId);
                        updateCommentNum();
                        mSessionListBuilder.mSessionAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else if ((session.mAttachmentType & 2) == 0 && (session.mAttachmentType & 8) == 0
                && session.mText != null) {
            DialogBottom mDialogBottom = new DialogBottom(this);
            ArrayList<String> list = new ArrayList<String>();
            list.add(0, AndroidUtils.s(R.string.discuss_task_8));
            list.add(1, AndroidUtils.s(R.string.discuss_task_6));
            mDialogBottom.initItems(list, new DialogBottom.DialogBottomItemListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        ActivityUtils.copyText(getApplicationContext(), session.mText);
                    }
                }
            });
        } else {
            // Returning false leaves the long press unconsumed when no menu applies.
            longReturn = false;
        }
        return longReturn;
    }

    @Override
    public void onMainContentPhotoClickListener(View view, CommonSession session) {
        // Opens the image viewer at the first picture of the message.
        Intent intent = new Intent(getApplicationContext(), MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", session.mPhotos);
        startActivity(intent);
    }

    @Override
    public void onMainContentFileClickListener(View view, CommonSession session) {
        // The attachments screen gets the comment's server id, the task's status id and the
        // message's attachment list.
        Intent intent = new Intent(getApplicationContext(), TimelineMoreAttachmentsActivity.class);
        intent.putExtra("timeline_id", session.mServiceID);
        intent.putExtra("comefrom", mTask.statusId);
        intent.putParcelableArrayListExtra("attachment", session.mAttachments);
        startActivity(intent);
    }

    @Override
    public void onMainContentVideoClickListener(View view, CommonSession session) {
        // Plays the message's first attachment in the context of this task's status.
        ActivityIntentTools.gotoPlayVideoActivity(this, session.mAttachments.get(0), mTask.statusId);
    }

    protected void saveWhensendFail(Draft mTag) {
        // Looked up by the draft's creation time as a string, the same key the session was stored
        // under when sent.
        CommonSession session = mAllCommonSessionMap.get(String.valueOf(mTag.getCreateAt()));
        if (session != null) {
            // State 3 marks the send as failed and enables the resend and delete menus; the list
            // is refreshed even when no session is found.
            session.mMsgState = 3;
        }
        mSessionListBuilder.mSessionAdapter.notifyDataSetChanged();
    }

    protected void doWithsendSuccess(Draft mTag, Comment mComment) {

        StatusDraftHelper statusDraftController = new StatusDraftHelper();
        // The stored draft row for this send is deleted first so it is not restored on the next
        // initial load.
        statusDraftController.deleteByTime(mTask.statusId, mTag);

        synchronized (this.mSessionListBuilder.mSessionMessagesTreeMap) {
            // The session moves from its local key to the comment id and takes the comment's id
            // and user. If it was already gone, one is built from the comment.
            CommonSession session = mAllCommonSessionMap.remove(String.valueOf(mTag.getCreateAt()));
            if (session != null) {
                session.mId = mComment.id;
                session.mMsgState = 2;
                session.mUser = mComment.user;
            } else {
                session = mComment.convertToSession(null);
            }
            // The server time replaces the local one, so sorting and grouping follow the server's
            // clock.
            session.mCreate = mComment.getCreatedAt();
            mAllCommonSessionMap.put(mComment.id, session);
        }

        // Called with no new data just to regroup the tree map around the re-keyed session.
        addCommentData(null, null, true);
        mSessionListBuilder.mSessionAdapter.notifyDataSetChanged();
    }

    private void update2Finish() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(AndroidUtils.s(R.string.discuss_task_9));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
        // Sent on the concurrent engine, so it does not wait behind queued comment sends.
        packet = TaskBusinessPacket.finishTask(mTaskID);
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        mWorkDataHelper.deleteByTodoId(mTodoID);
                        isDone = true;
                        iv_is_done.setImageResource(R.drawable.common_select_check);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        for (Task.Executor executor : mTask.executors) {
                            if (RuntimeConfig.getUser().id.equals(executor.user.id)) {
                                executor.isFinish = true;
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showMessage(DiscussTaskFragment.this, getString(R.string.conn_timeout));
                    }
                });
    }

    private void update2UnFinish() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(AndroidUtils.s(R.string.discuss_task_9));
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        // Mirrors update2Finish with the opposite state; the second argument is passed as an empty
        // string.
        packet = TaskBusinessPacket.unFinishTask(mTaskID, "");
        HttpManager.getInstance().getConcurrentEngineManager()
                .putHttpEngine(packet, this, new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

                    @Override
                    public void onSuccess(int Id, HttpClientKDCommonPostPacket packet) {
                        mWorkDataHelper.deleteByTodoId(mTodoID);
                        isDone = false;
                        iv_is_done.setImageResource(R.drawable.common_select_uncheck);
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        // Only the first executor matching the current user is changed.
                        for (Task.Executor executor : mTask.executors) {
                            if (RuntimeConfig.getUser().id.equals(executor.user.id)) {
                                executor.isFinish = false;
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientKDCommonPostPacket packet, AbsException exception) {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        ToastUtils.showMessage(DiscussTaskFragment.this, getString(R.string.conn_timeout));
                    }
                });
    }

    /**
     * 发文字
     */
    private void sendTextStatus(Draft draft) {
        HttpClientUpdateCommentPacket packet = new HttpClientUpdateCommentPacket();
        // The draft rides on the packet as its tag, so both callbacks recover the same draft and
        // its creation-time key.
        packet.mTag = draft;
        packet.mContent = draft.getContent();
        packet.mFoward = false;
        packet.mTaskNewId = mTask.id;

        mGjHttpSerialEngineManager.putHttpEngine(packet.getHeadPacket(), this.getApplicationContext(),
                new GJHttpCallBack<HttpClientUpdateCommentPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientUpdateCommentPacket packet) {
                        // Without a returned comment neither the success nor the failure handling
                        // runs, so the session keeps its sending state.
                        if (packet.mComment != null) {
                            if (mSessionListBuilder != null && mSessionListBuilder.mPullToRefreshLayout != null) {
                                mSessionListBuilder.mPullToRefreshLayout.setRefreshComplete();
                            }
                            doWithsendSuccess((Draft) packet.mTag, packet.mComment);
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientUpdateCommentPacket packet, AbsException exception) {
                        if (mSessionListBuilder != null && mSessionListBuilder.mPullToRefreshLayout != null) {
                            mSessionListBuilder.mPullToRefreshLayout.setRefreshComplete();
                        }
                        saveWhensendFail((Draft) packet.mTag);
                    }
                });
    }

    /**
     * 发表视频
     */
    private void sendVideoStatus(Draft draft) {
        // Builds a chain of upload packets ahead of the comment packet. For each attachment, a
        // thumbnail upload (image/jpeg) is added if it has no ID and a video upload (video/mp4) if
        // it has no service ID. Ids already uploaded are collected instead.
        HttpClientMultipartUploadPacket prePacket = null, thumbUploadPacket = null, videoUploadPacket = null;

        if (Utils.isEmptyString(draft.getContent())) {
            draft.setContent(STATUS_SHARE_VIDEO_DEFAULT_TEXT);
        }

        ArrayList<String> hadUploadAttachments = new ArrayList<String>();

        // Example with one new video: thumbnail T and video V give T then V, V becomes prePacket,
        // and V is later linked to the comment packet. If the thumbnail already has an ID, the
        // chain is V then the comment, and mUploadIDs holds that ID.
        for (int i = 0; i < draft.getVideoAttachments().size(); ++i) {
            StatusAttachment videoattachment = (StatusAttachment) draft.getVideoAttachments().get(i);
            if (Utils.isEmptyString(videoattachment.getID())) {
                HttpParameters.FileParameter fileParameter = new HttpParameters.FileParameter();
                fileParameter.fileType = "image/jpeg";
                fileParameter.path = videoattachment.getThumbUrl();
                thumbUploadPacket = new HttpClientMultipartUploadPacket(fileParameter);
            } else {
                hadUploadAttachments.add(videoattachment.getID());
            }

            if (Utils.isEmptyString(videoattachment.getServiceID())) {
                HttpParameters.FileParameter fileParameter = new HttpParameters.FileParameter();
                fileParameter.fileType = "video/mp4";
                fileParameter.path = videoattachment.getOriginalUrl();
                videoUploadPacket = new HttpClientMultipartUploadPacket(fileParameter);
            } else {
                hadUploadAttachments.add(videoattachment.getServiceID());
            }

            if (thumbUploadPacket == null) {
                thumbUploadPacket = videoUploadPacket;
            } else {
                thumbUploadPacket.next(videoUploadPacket);
            }

            if (prePacket != null) {
                prePacket.next(thumbUploadPacket);
            }

            prePacket = videoUploadPacket;
        }

        // The comment packet carries the video attachments and the already uploaded ids; the
        // engine starts from the head of the chain.
        HttpClientUpdateCommentPacket packet = new HttpClientUpdateCommentPacket();
        packet.mTag = draft;
        packet.mAttachments = draft.getVideoAttachments();
        packet.mFoward = false;
        packet.mTaskNewId = mTask.id;
        packet.mUploadIDs = hadUploadAttachments;

        if (prePacket != null) {
            prePacket.next(packet);
        }

        mGjHttpSerialEngineManager.putHttpEngine(packet.getHeadPacket(), this.getApplicationContext(),
                new GJHttpCallBack<HttpClientUpdateCommentPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientUpdateCommentPacket packet) {
                        if (packet.mComment != null) {

                            ArrayList<StatusAttachment> attachments = ((Draft) packet.mTag).getVideoAttachments();

                            Picture picture = packet.mComment.pictures.get(0);
                            Attachment videoattAttachment = packet.mComment.attachments.get(0);
                            StatusAttachment statusAttachment = attachments.get(0);
                            String orgPath = statusAttachment.getOriginalUrl();
                            // The local video is renamed after the server file id; for example
                            // "/dir/abc.mp4" with file id "f1" becomes "/dir/f1.mp4".
                            CharSequence orgName = orgPath.subSequence(orgPath.lastIndexOf("/") + 1,
                                    orgPath.lastIndexOf("."));
                            String newPath = orgPath.replace(orgName, videoattAttachment.getFileId());
                            File orgFile = new File(orgPath);
                            orgFile.renameTo(new File(newPath));
                            CommonSession mSession = mAllCommonSessionMap.get(String.valueOf(((Draft) packet.mTag)
                                    .getCreateAt()));
                            if (mSession != null) {
                                // The session's first attachment becomes the server's attachment,
                                // so later playback uses it.
                                mSession.mAttachments.set(0, videoattAttachment);
                            }

                            doWithsendSuccess((Draft) packet.mTag, packet.mComment);
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientUpdateCommentPacket packet, AbsException exception) {
                        // Records which uploads finished onto the attachments so a resend skips
                        // them, then marks the message failed.
                        saveDraftVideoIfFail(packet, packet.mAttachments);
                        saveWhensendFail((Draft) packet.mTag);
                    }
                });
    }

    /**
     * 发文件
     */
    private void sendFileStatus(Draft draft, String type) {
        // One upload packet is chained per attachment without a service id, in order, followed by
        // the comment packet. Already uploaded attachments only add their service ids. Example:
        // two photos, the second already uploaded as "s2", give a chain of the first upload then
        // the comment, with mUploadIDs ["s2"].
        HttpClientMultipartUploadPacket prePacket = null;

        if (Utils.isEmptyString(draft.getContent())) {
            if (type.equals("image/jpeg")) {
                draft.setContent(STATUS_SHARE_PHOTO_DEFAULT_TEXT);
            } else {
                draft.setContent(STATUS_SHARE_VOICE_DEFAULT_TEXT);
            }
        }

        ArrayList<String> hadUploadAttachments = new ArrayList<String>();
        ArrayList<?> attachments;
        // image/jpeg takes the draft's photo attachments; any other type takes its video
        // attachments.
        if (type.equals("image/jpeg")) {
            attachments = draft.getPhotoAttachments();
        } else {
            attachments = draft.getVideoAttachments();
        }

        for (int i = 0; i < attachments.size(); ++i) {
            StatusAttachment attachemnt = (StatusAttachment) attachments.get(i);
            if (Utils.isEmptyString(attachemnt.getServiceID())) {
                HttpParameters.FileParameter fileParameter = new HttpParameters.FileParameter();
                fileParameter.fileType = type;
                fileParameter.path = attachemnt.getOriginalUrl();
                HttpClientMultipartUploadPacket curPacket = new HttpClientMultipartUploadPacket(fileParameter);

                if (prePacket != null) {
                    prePacket.next(curPacket);
                }

                prePacket = curPacket;
            } else {
                hadUploadAttachments.add(attachemnt.getServiceID());
            }
        }

        HttpClientUpdateCommentPacket packet = new HttpClientUpdateCommentPacket();
        packet.mTag = draft;
        packet.mFoward = false;
        packet.mTaskNewId = mTask.id;
        packet.mUploadIDs = hadUploadAttachments;

        if (prePacket != null) {
            prePacket.next(packet);
        }

        mGjHttpSerialEngineManager.putHttpEngine(packet.getHeadPacket(), this.getApplicationContext(),
                new GJHttpCallBack<HttpClientUpdateCommentPacket>() {
                    @Override
                    public void onSuccess(int Id, HttpClientUpdateCommentPacket packet) {
                        if (packet.mComment != null) {
                            // For photos the session takes the server's picture list before the
                            // general success handling re-keys it.
                            if (type.equals("image/jpeg")) {
                                ArrayList<ImageUrl> attachments = ((Draft) packet.mTag).getPhotoAttachments();
                                for (int i = 0; i < attachments.size(); i++) {
                                    Picture picture = packet.mComment.pictures.get(i);
                                    ImageUrl url = attachments.get(i);
                                }

                                CommonSession mSession = mAllCommonSessionMap.get(String.valueOf(((Draft) packet.mTag)
                                        .getCreateAt()));
                                if (mSession != null) {
                                    mSession.mPhotos = packet.mComment.pictures;
                                }
                            }
                            doWithsendSuccess((Draft) packet.mTag, packet.mComment);
                        }
                    }

                    @Override
                    public void onFail(int Id, HttpClientUpdateCommentPacket packet, AbsException exception) {
                        // attachments is the same list the chain was built from, so
                        // saveDraftFileIfFail can match paths against it.
                        @SuppressWarnings("unchecked")
                        ArrayList<StatusAttachment> failAttachments = (ArrayList<StatusAttachment>) attachments;
                        saveDraftFileIfFail(packet, failAttachments);
                        saveWhensendFail((Draft) packet.mTag);
                    }
                });
    }

    private void updateCanEdit() {
        // The creator or the leader may edit. For example, a task led by the current user but
        // created by someone else still opens the edit screen.
        String u_id = (com.melvenix.android.config.RuntimeConfig.getUser()).getId();
        if (mTask != null) {
            if (mTask.createUser != null && mTask.createUser.id.equals(u_id)) {
                canEdit = true;
            } else if (mTask.leader != null && mTask.leader.id.equals(u_id)) {
                canEdit = true;
            } else {
                canEdit = false;
            }
        } else {
            canEdit = false;
        }
    }

    private void updateIsDone() {
        String u_id = (com.melvenix.android.config.RuntimeConfig.getUser()).getId();
        // Only the first executor matching the current user counts. If the user is not an
        // executor, isDone keeps the value set from the category.
        for (Task.Executor executor : mTask.executors) {
            if (executor != null && executor.user != null) {
                if (executor.user.id.equals(u_id)) {
                    isDone = executor.isFinish;
                    break;
                }
            }
        }
    }

    /**
     * Passes the response JSON into a background run and a flag back to its success callback.
     */
    private class Holder {
        Object obj;

        boolean sign;
    }

    /**
     * Walks the upload chain from its head until it reaches the comment packet passed in, and
     * stops at the first upload that got no mID. A thumbnail upload sets the attachment's ID and
     * then reads the next packet as its video. A video upload sets the service ID, matched by
     * original path.
     */
    public static void saveDraftVideoIfFail(HttpClientKDPacket head, ArrayList<StatusAttachment> attachments) {
        GJHttpBasePacket packet = head.getHeadPacket();
        while (packet != head) {
            StatusAttachment findAttachment = null;
            HttpClientMultipartUploadPacket packet2 = (HttpClientMultipartUploadPacket) packet;
            if (Utils.isEmptyString(packet2.mID)) {
                break;
            }

            if (packet2.mFileParameter.fileType.equals("image/jpeg")) {
                for (StatusAttachment attachment : attachments) {
                    if (attachment.getThumbUrl().equals(packet2.mFileParameter.path)) {
                        findAttachment = attachment;
                        break;
                    }
                }

                // Example: thumbnail uploaded, video failed: the ID is saved, the next packet has
                // no mID, and the loop stops. A resend then uploads only the video.
                if (findAttachment != null) {
                    findAttachment.setID(packet2.mID);

                    packet = packet.getNextBasePacket();
                    packet2 = (HttpClientMultipartUploadPacket) packet;
                    if (!Utils.isEmptyString(packet2.mID)) {
                        findAttachment.setServiceID(packet2.mID);
                    } else {
                        break;
                    }
                } else {
                    break;
                }

            } else {
                for (StatusAttachment attachment : attachments) {
                    if (attachment.getOriginalUrl().equals(packet2.mFileParameter.path)) {
                        findAttachment = attachment;
                        break;
                    }
                }

                if (findAttachment == null) {
                    break;
                } else {
                    findAttachment.setServiceID(packet2.mID);
                }
            }

            packet = packet.getNextBasePacket();
        }
    }

    /**
     * Same walk for photo or file uploads. Each finished upload's mID becomes the service id of
     * the attachment with the same original path; the first upload without an mID ends the walk.
     */
    public static void saveDraftFileIfFail(HttpClientKDPacket head, ArrayList<StatusAttachment> attachments) {
        GJHttpBasePacket packet = head.getHeadPacket();
        while (packet != head) {
            StatusAttachment findAttachment = null;
            HttpClientMultipartUploadPacket packet2 = (HttpClientMultipartUploadPacket) packet;
            if (Utils.isEmptyString(packet2.mID)) {
                break;
            }

            // The scan does not stop at a match, so if two attachments share a path, the last one
            // gets the id.
            for (StatusAttachment attachment : attachments) {
                if (attachment.getOriginalUrl().equals(packet2.mFileParameter.path)) {
                    findAttachment = attachment;
                }
            }

            if (findAttachment == null) {
                break;
            } else {
                findAttachment.setServiceID(packet2.mID);
            }

            // Example: first photo uploaded, second failed: the first gets its service id and the
            // walk stops at the second. A resend chains only the second photo and lists the first
            // id in mUploadIDs.
            packet = packet.getNextBasePacket();
        }
    }
}
