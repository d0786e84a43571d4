/*
 * Composes and posts a moments entry made of text with emoji and @-mentions, an optional column
 * and topic, and either up to nine uploaded images or one uploaded video. onCreate wires the
 * views, then getData loads columns and then topics in sequence. Only after both succeed is the
 * send button shown and the launching intent applied through initData. Each finished upload
 * appends to updatePicVoList, and notifyFiles then recomputes fileType and which bottom buttons
 * are enabled. submit turns the text, selections, uploaded URLs and mention spans into one JSON
 * map, asks for confirmation, posts it, returns RESULT_OK and posts a RefreshEvent; leaving with
 * unsent content goes through the confirm dialog in contentIsEmpty.
 */
package cn.org.renreto.lib.moments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.chatroom.entity.ChatRoomEmotion;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.listener.ZlzPermissionListener;
import cn.org.renreto.lib.moments.adapter.UpdatePictureAdapter;
import cn.org.renreto.lib.moments.entity.ColumnVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.moments.entity.TopicVo;
import cn.org.renreto.lib.moments.entity.UpdatePicVo;
import cn.org.renreto.lib.moments.entity.UserVo;
import cn.org.renreto.lib.utils.CommonUtils;
import cn.org.renreto.lib.utils.KdUtils;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.UiUtils;
import cn.org.renreto.lib.utils.ZlzPermissionUtil;
import cn.org.renreto.lib.utils.ZlzUtils;
import cn.org.renreto.lib.widget.FlowLayoutManager;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.sunhapper.spedittool.view.SpEditText;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Handles its own clicks: the title bar buttons, the column and topic chips and "more" links, and
 * the picture, video, emoji and mention buttons at the bottom all route to onClick.
 */
public class PublishActivity extends BaseActivity implements View.OnClickListener {

    /**
     * llTypes wraps both the column and topic pickers; it is hidden when neither list has items,
     * or when the screen is opened for a learning circle.
     */
    private LinearLayout llTypes;
    private LinearLayout llChoiceColumn;
    private TextView tvChoiceColumn;
    private Space llSpace;
    private LinearLayout llChoiceTopic;
    private TextView tvChoiceTopic;

    private LinearLayout llColumnMore;
    private RecyclerView rvColumn;
    private CategoryAdapter columnAdapter;
    private LinearLayout llTopicMore;
    private RecyclerView rvTopic;
    private Category2Adapter topicAdapter;

    /**
     * Current column and topic selection; null means nothing is chosen, so the list is shown
     * instead of the chip. submit sends only the ids of non-null selections.
     */
    private Category columnCategory;
    private Category topicCategory;
    private Activity mActivity;
    private SpEditText etContent;
    private TextView tvContentNum;
    private RecyclerView rvFiles;
    private UpdatePictureAdapter fileAdapter;
    private ImageView ivBottomEmote;
    private LinearLayout llBottomPic;
    private LinearLayout llBottomVideo;
    private LinearLayout funcBottom;
    private LinearLayout layoutEmote;
    /**
     * Activity-private preferences that keep the camera output path between launching the camera
     * and handling its result, so the path can still be read if the fields were lost in the
     * meantime.
     */
    private SharedPreferences mSp;
    private final String KEY_CAMERA_FILE = "mCameraFilePath";
    /**
     * Uploaded media in the order it was added: image entries while fileType is 1, or a single
     * video entry while fileType is 2. It drives the file list, the bottom button states and the
     * URLs sent by submit.
     */
    private List<UpdatePicVo> updatePicVoList = new ArrayList<>();
    /**
     * Set to 1 or 2 by the upload callbacks and reset to 0 by notifyFiles once the list is empty,
     * which lets pictures and video be chosen again.
     */
    private int fileType = 0;//0初始化 1图片 2视频
    /**
     * Last keyboard state seen by the global layout listener, so the bottom bar reacts only when
     * the keyboard actually opens or closes, not on every layout pass.
     */
    private boolean isKeyboardOpened;
    /**
     * Read from the CIRCLE_ID extra in initData; when non-empty, the column and topic pickers are
     * hidden, the id is added to the post and it is passed to the mention picker.
     */
    private String learningCircleId;
    /**
     * True when the last mention pick was the all-members entry; submit then sends referType ALL
     * instead of the individual user ids.
     */
    private boolean aiteAll;//@全体

    //图片
    private static final int REQ_CODE_PIC = 1001;
    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and video results
     * apart.
     */
    private static final int REQ_CODE_CAMERA = 1002;
    private static final int REQ_GET_VIDEO = 1003;
    /**
     * Extra keys read from the video screen's result: the recorded file path, its size and its
     * duration.
     */
    public static final String INTENT_THE_PATH_OF_VIDEO = "intent_the_path_of_video";
    public static final String INTENT_THE_SIZE_OF_VIDEO = "intent_the_size_of_video";
    public static final String INTENT_THE_TIME_OF_VIDEO = "intent_the_time_of_video";

    /**
     * Intent extra keys: CATEGORY carries a preselected topic, CIRCLE_ID carries a learning circle
     * id.
     */
    public static String CATEGORY = "category";
    public static String CIRCLE_ID = "circle_id";

    /**
     * Request code used by the open overloads that expect a result; the caller receives RESULT_OK
     * after a successful post.
     */
    public static int PUBLISH_SUCCESS = 113;

    /**
     * Plain launch with no preselection and no result expected, so the caller is not told about a
     * successful post.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, PublishActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Preselects a topic: the Category is built as (id, name), so TopicId goes first. initData
     * later reads it back from CATEGORY and shows it as the chosen chip.
     */
    public static void open(Activity activity, String TopicName, String TopicId) {
        Intent intent = new Intent(activity, PublishActivity.class);
        Category category = new Category(TopicId, TopicName);
        intent.putExtra(CATEGORY, category);
        activity.startActivityForResult(intent, PUBLISH_SUCCESS);
    }

    /**
     * Launches in learning-circle mode; initData hides the column/topic section and opens the
     * keyboard straight away.
     */
    public static void open(Activity activity, String learningCircleId) {
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra(CIRCLE_ID, learningCircleId);
        activity.startActivityForResult(intent, PUBLISH_SUCCESS);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_publish);
        mActivity = this;
        mSp = mActivity.getPreferences(MODE_PRIVATE);
        // The keyboard listener is attached before the views are looked up; its callback only runs
        // on later layout passes, by which point initView has filled the fields it touches.
        setListenerToRootView();
        initView();
        initListenner();
        // Loading starts only after initView and initListenner, because the network callbacks fill
        // adapters and click handlers that those methods create.
        getData();
    }


    private void initView() {
        btn_left.setOnClickListener(this);
        tv_title.setText(R.string.moments_publish);
        etContent = (SpEditText) getViewById(R.id.et_content);
        tvContentNum = (TextView) getViewById(R.id.tv_content_num);
        // Shows the counter for the initially empty text; the TextWatcher keeps it current
        // afterwards.
        tvContentNum.setText(getString(R.string.moments_publish_num, etContent.getText().toString().length()));
        rvFiles = (RecyclerView) getViewById(R.id.rv_flies);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        rvFiles.setLayoutManager(linearLayoutManager);
        // Orientation is set after the manager is attached, which still takes effect because it is
        // applied on the next layout pass.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        fileAdapter = new UpdatePictureAdapter(mActivity);
        // Nine matches the limit checked in choosePicWay. The add tile stays hidden until an image
        // is uploaded; notifyFiles turns it on only while fileType is 1.
        fileAdapter.setMaxPictureNum(9);
        fileAdapter.setCanAddPicture(false);
        fileAdapter.setCanDeletePicture(true);
        rvFiles.setAdapter(fileAdapter);
        llTypes = (LinearLayout) getViewById(R.id.ll_types);
        //栏目
        llColumnMore = (LinearLayout) getViewById(R.id.ll_column_more);
        rvColumn = (RecyclerView) getViewById(R.id.rv_columns);
        llChoiceColumn = (LinearLayout) getViewById(R.id.ll_choice_column);
        tvChoiceColumn = (TextView) getViewById(R.id.tv_choice_column);
        tvChoiceColumn.setOnClickListener(this);
        //话题
        llSpace = (Space) getViewById(R.id.ll_space);
        llTopicMore = (LinearLayout) getViewById(R.id.ll_topic_more);
        rvTopic = (RecyclerView) getViewById(R.id.rv_topics);
        llChoiceTopic = (LinearLayout) getViewById(R.id.ll_choice_topic);
        tvChoiceTopic = (TextView) getViewById(R.id.tv_choice_topic);
        tvChoiceTopic.setOnClickListener(this);

        // 这样滑动更加流畅
        rvColumn.setNestedScrollingEnabled(false);
        // Three columns per row; getData keeps at most six columns, which gives at most two rows.
        rvColumn.setLayoutManager(new GridLayoutManager(mActivity, 3));
        columnAdapter = new CategoryAdapter(mActivity);
        rvColumn.setAdapter(columnAdapter);

        rvTopic.setNestedScrollingEnabled(false);
        // Topic chips wrap onto new lines according to their text width instead of using a fixed
        // grid.
        rvTopic.setLayoutManager(new FlowLayoutManager(mActivity, false));
        topicAdapter = new Category2Adapter(mActivity);
        rvTopic.setAdapter(topicAdapter);

        ivBottomEmote = (ImageView) getViewById(R.id.iv_bottom_emoticon);
        funcBottom = (LinearLayout) getViewById(R.id.ll_func_bottom);
        layoutEmote = (LinearLayout) getViewById(R.id.layout_emote);
        // The emotion manager builds the emoji pager inside the root content view and reports taps
        // to emotionItemClick, which edits etContent.
        PublishEmotionManager emotionManager = new PublishEmotionManager(this, mContentView);
        emotionManager.initEmotionPager();
        emotionManager.setEmotionItemClick(emotionItemClick);

        getViewById(R.id.tv_column_more).setOnClickListener(this);
        getViewById(R.id.tv_topic_more).setOnClickListener(this);

        llBottomPic = (LinearLayout) getViewById(R.id.ll_bottom_pic);
        llBottomVideo = (LinearLayout) getViewById(R.id.ll_bottom_video);
        llBottomPic.setOnClickListener(this);
        llBottomVideo.setOnClickListener(this);
        getViewById(R.id.ll_bottom_emoticon).setOnClickListener(this);
        getViewById(R.id.ll_bottom_aite).setOnClickListener(this);
    }


    /**
     * Connects the text counter, removal of uploaded files and selection from the column and topic
     * lists; each path ends by refreshing the related part of the UI.
     */
    private void initListenner() {
        etContent.addTextChangedListener(watcher);

        fileAdapter.setUpdatePictureListener(new UpdatePictureAdapter.UpdatePictureListener() {
            @Override
            public void choicePicture() {
                choosePicWay();
            }

            @Override
            public void showPicture(UpdatePicVo entity, int position) {

            }

            @Override
            public void deletePicture(UpdatePicVo entity, int position) {
                // Matches on the local path and removes the first equal entry. The break is needed
                // because removing from the list inside a for-each would make the next iteration
                // throw ConcurrentModificationException.
                for (UpdatePicVo updatePicVo : updatePicVoList) {
                    if (updatePicVo.localUrl != null) {
                        if (entity.localUrl.equals(updatePicVo.localUrl)) {
                            updatePicVoList.remove(updatePicVo);
                            break;
                        }
                    }
                }
                // Refreshes the list; if this removed the last item, notifyFiles also resets
                // fileType to 0 and re-enables both bottom buttons.
                notifyFiles();
            }
        });

        columnAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                // A tap in the list becomes the selection and columnChoice swaps the list for a
                // chip that shows its name.
                columnCategory = (Category) data;
                columnChoice();
            }
        });
        topicAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object data, int position) {
                topicCategory = (Category) data;
                topicChoice();
            }
        });
    }

    /**
     * Normal emoji are inserted as special spans drawn with an image; the delete key is sent as a
     * simulated DEL key event, which needs the edit text to have focus to land there.
     */
    private PublishEmotionManager.OnEmotionItemClick emotionItemClick = new PublishEmotionManager.OnEmotionItemClick() {
        @Override
        public void onEmotionClick(ChatRoomEmotion emotion) {
            if (emotion.type == ChatRoomEmotion.TYPE_NORMAL) {
                etContent.insertSpecialStr(emotion.info, false, false, null,
                        DynamicContentTextUtil.getImageSpan(mActivity, emotion.info));
            } else if (emotion.type == ChatRoomEmotion.TYPE_DELETE) { // 删除操作单独处理
                if (!etContent.hasFocus()) {
                    etContent.requestFocus();
                }
                KdUtils.simulateKey(KeyEvent.KEYCODE_DEL);
            }
        }
    };

    /**
     * Runs last in the topic success callback. In circle mode it overrides the llTypes visibility
     * set just before; otherwise it applies the intent's topic, where a missing extra gives null
     * and leaves the topic list showing.
     */
    private void initData() {
        learningCircleId = getIntent().getStringExtra(CIRCLE_ID);
        if (!TextUtils.isEmpty(learningCircleId)) {
            llTypes.setVisibility(View.GONE);
            etContent.setFocusable(true);
            etContent.setFocusableInTouchMode(true);
            etContent.requestFocus();
            // The 200 ms delay gives the focus request time to settle before the keyboard is asked
            // for; the task runs on the Timer's thread and cancels the timer so that thread ends.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) etContent.getContext().
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(etContent, 0);
                    timer.cancel();
                }
            }, 200);

        } else {
            topicCategory = (Category) getIntent().getSerializableExtra(CATEGORY);
            topicChoice();
        }

    }

    /**
     * Chosen state hides the list and shows the chip with the column name; null shows the list
     * again. topicChoice follows the same pattern for topics.
     */
    public void columnChoice() {
        if (columnCategory != null) {
            rvColumn.setVisibility(View.GONE);
            llChoiceColumn.setVisibility(View.VISIBLE);
            tvChoiceColumn.setText(columnCategory.name);
        } else {
            rvColumn.setVisibility(View.VISIBLE);
            llChoiceColumn.setVisibility(View.GONE);
        }
    }

    public void topicChoice() {
        if (topicCategory != null) {
            rvTopic.setVisibility(View.GONE);
            llChoiceTopic.setVisibility(View.VISIBLE);
            tvChoiceTopic.setText(topicCategory.name);
        } else {
            rvTopic.setVisibility(View.VISIBLE);
            llChoiceTopic.setVisibility(View.GONE);
        }
    }

    /**
     * Two chained requests: topics are fetched only after columns succeed, and an error in either
     * one switches the loading layout to its error state.
     */
    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        OkHttpHelper.getInstance(mThis)
                .getEnqueue(UrlConst.getUrl("/zlz/moments/column/true"), new RequestParams(), new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        // A null parse result leaves the list empty, which hides the column
                        // section below.
                        List<ColumnVo> columnVoList = JSON.parseArray(data, ColumnVo.class);
                        List<Category> columnCategory = new ArrayList<>();
                        if (columnVoList != null) {
                            for (int i = 0; i < columnVoList.size(); i++) {
                                ColumnVo columnVo = columnVoList.get(i);
                                // The check runs before each add, so adding continues while the
                                // size is 0 to 5: from 10 columns, items 0 to 5 are kept, six in
                                // all.
                                if (columnCategory.size() <= 5) {
                                    columnCategory.add(new Category(columnVo.id, columnVo.name));
                                }
                            }
                        }
                        columnAdapter.notifyDataChange(columnCategory);

                        // An empty list hides both the column "more" link and the grid.
                        if (columnCategory.size() != 0) {
                            llColumnMore.setVisibility(View.VISIBLE);
                            rvColumn.setVisibility(View.VISIBLE);
                        } else {
                            llColumnMore.setVisibility(View.GONE);
                            rvColumn.setVisibility(View.GONE);
                        }

                        RequestParams params = new RequestParams();
                        // Requests the first page of six topics; the loop below also caps the list
                        // at six.
                        params.put("pageIndex", 0);
                        params.put("pageSize", 6);
                        OkHttpHelper.getInstance(mThis)
                                .getEnqueue(UrlConst.getUrl("/zlz/moments/topic"), params, new SimpleResultListenerV2() {
                                    @Override
                                    public void onSuccess(String data) {

                                        // The send button is only revealed here, after both lists
                                        // have loaded, so a post can't be started while loading or
                                        // after a load error.
                                        btn_right.setText(R.string.moments_publish_send);
                                        btn_right.setVisibility(View.VISIBLE);
                                        btn_right.setOnClickListener(PublishActivity.this);
                                        mLoadingLayout.showContent();

                                        PageResultTemplate<TopicVo> res = JSON.parseObject(data,
                                                new TypeReference<PageResultTemplate<TopicVo>>() {
                                                });
                                        List<Category> topicCategory = new ArrayList<>();
                                        if (res.pageData != null) {
                                            for (int i = 0; i < res.pageData.size(); i++) {
                                                // Keeps only the first six topics, matching the page
                                                // size asked for.
                                                if (i < 6) {
                                                    TopicVo topicVo = res.pageData.get(i);
                                                    topicCategory.add(new Category(topicVo.id, topicVo.name));
                                                }
                                            }
                                        }
                                        topicAdapter.notifyDataChange(topicCategory);

                                        if (topicCategory.size() != 0) {
                                            llTopicMore.setVisibility(View.VISIBLE);
                                            rvTopic.setVisibility(View.VISIBLE);
                                            // The spacer between the column and topic sections
                                            // only appears when topics exist.
                                            llSpace.setVisibility(View.VISIBLE);
                                        } else {
                                            llTopicMore.setVisibility(View.GONE);
                                            rvTopic.setVisibility(View.GONE);
                                            llSpace.setVisibility(View.GONE);
                                        }

                                        // The outer container is hidden when both sections are
                                        // empty; initData below may still hide it for a learning
                                        // circle.
                                        if (llColumnMore.getVisibility() == View.GONE &&
                                                llTopicMore.getVisibility() == View.GONE) {
                                            llTypes.setVisibility(View.GONE);
                                        } else {
                                            llTypes.setVisibility(View.VISIBLE);
                                        }

                                        initData();
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        mLoadingLayout.showError();
                                    }
                                });
                    }

                    @Override
                    public void onError(String msg) {
                        mLoadingLayout.showError();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btn_left) {
            // contentIsEmpty shows the exit confirmation when there is content and returns false,
            // so finish here runs only when nothing was entered.
            if (contentIsEmpty()) {
                finish();
            }

        } else if (id == R.id.btn_right) {
            submit();

        } else if (id == R.id.tv_column_more) {
            Intent intent = new Intent(mActivity, ColumnsActivity.class);
            startActivityForResult(intent, ColumnsActivity.CHOICE_COLUMN);

        } else if (id == R.id.tv_topic_more) {
            Intent intent = new Intent(mActivity, TopicsActivity.class);
            startActivityForResult(intent, TopicsActivity.CHOICE_TOPIC);

        } else if (id == R.id.tv_choice_column) {
            // Tapping the chosen chip clears the selection and brings the list back.
            columnCategory = null;
            columnChoice();

        } else if (id == R.id.tv_choice_topic) {
            topicCategory = null;
            topicChoice();

        } else if (id == R.id.ll_bottom_pic) {
            choosePicWay();

        } else if (id == R.id.ll_bottom_video) {
            // Recording is allowed only when no images are present; the dialog result returns
            // through REQ_GET_VIDEO.
            if (fileType != 1 && updatePicVoList.size() == 0) {
                //图片和视频不能混着发
                ZlzBase.ins().mKdAction.goVideo(mActivity, REQ_GET_VIDEO);
            }

        } else if (id == R.id.ll_bottom_emoticon) {
            // Toggles between the emoji panel and the keyboard: hiding the panel refocuses the
            // text and shows the keyboard, while showing it hides the keyboard first so both are
            // not open together.
            if (layoutEmote.isShown()) {
                showEmoteLayout(false);
                etContent.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etContent, 0);
            } else {
                CommonUtils.hideKeyboard(mActivity);
                showEmoteLayout(true);
            }
        } else if (id == R.id.ll_bottom_aite) {
            // learningCircleId may be null here; the picker's selection comes back through
            // AITE_USERS.
            Intent intent = new Intent(mThis, PublishAiteActivity.class);
            intent.putExtra("learningCircleId", learningCircleId);
            startActivityForResult(intent, PublishAiteActivity.AITE_USERS);

        }
    }

    /**
     * Shows the full text and every special span in a short toast, one span per line.
     */
    public void showData() {
        SpEditText.SpData[] spDatas = etContent.getSpDatas();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("完整字符串：").append(etContent.getText()).append("\n")
                .append("特殊字符串：\n");
        for (SpEditText.SpData spData : spDatas) {
            stringBuilder.append(spData.toString()).append("\n");
        }
        Toast.makeText(this, stringBuilder, Toast.LENGTH_SHORT).show();
    }

    /**
     * Validates the text, collects the request fields, then asks for confirmation; nothing is sent
     * until the confirm dialog's position 0 is tapped.
     */
    private void submit() {
        final HashMap<String, Object> reqMap = new HashMap<>();

        String content = etContent.getText().toString();
        // Rejects text that is empty or only whitespace, showing a toast and leaving the screen
        // open.
        if (TextUtils.isEmpty(content) || content.trim().length() <= 0) {
            NToast.shortToast(mActivity, "请输入动态内容");
            return;
        }
        reqMap.put("content", content);

        if (columnCategory != null) {
            reqMap.put("columnId", columnCategory.id);
        }
        if (topicCategory != null) {
            reqMap.put("topicId", topicCategory.id);
        }

        //图片或视频
        if (fileType == 1) {
            // For images, sends their uploaded URLs in the order they were added.
            if (updatePicVoList != null && updatePicVoList.size() != 0) {
                List<String> picUrls = new ArrayList<>();
                for (UpdatePicVo updatePicVo : updatePicVoList) {
                    picUrls.add(updatePicVo.imgUrl);
                }
                reqMap.put("picUrls", picUrls);
            }
        }
        if (fileType == 2) {
            if (updatePicVoList != null && updatePicVoList.size() != 0) {
                // For video, the single entry holds both the preview image URL and the video URL.
                UpdatePicVo updatePicVo = updatePicVoList.get(0);
                reqMap.put("videoPreviewPicUrl", updatePicVo.imgUrl);
                reqMap.put("videoUrl", updatePicVo.videoUrl);
            }
        }

        //@用户
        SpEditText.SpData[] spDatas = etContent.getSpDatas();
        // Mention spans become referParam; with no spans the key is left out of the request.
        if (spDatas.length != 0) {
            HashMap<String, Object> aiteMap = new HashMap<>();
            List<String> userIds = new ArrayList<>();
            // All-members mode sends referType ALL and the list ["ALL"] instead of per-user ids.
            if (aiteAll) {//@全体
                aiteMap.put("referType", "ALL");
                userIds.add("ALL");
                aiteMap.put("referUserIds", userIds);
            } else {//@个人
                for (SpEditText.SpData spData : spDatas) {
                    // Each span's custom data is read as the UserVo attached when the mention was
                    // inserted in onActivityResult.
                    UserVo infoVo = (UserVo) spData.getCustomData();
                    userIds.add(infoVo.userId);
                }
                aiteMap.put("referType", "PERSONAL");
                aiteMap.put("referUserIds", userIds);
            }

            reqMap.put("referParam", aiteMap);
        }

        // Every post from this screen is sent with type ORIGIN.
        reqMap.put("type", "ORIGIN");

        if (!TextUtils.isEmpty(learningCircleId)) {
            reqMap.put("learningCircleId", learningCircleId);
        }

        MessgeDialog sendDialog = new MessgeDialog(mThis, null, "是否发送？", "取消", "确定",
                new OnAlertItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int posi) {
                        // Position 0 starts the post; any other position just closes the dialog.
                        if (posi == 0) {
                            mDialog.setMessage("正在加载");
                            mDialog.show();
                            String url = UrlConst.getUrl("/zlz/moments/dynamic");
                            RequestParams params = new RequestParams();
                            // The whole map is sent as a JSON body, so picUrls and referParam
                            // become nested arrays and objects.
                            params.setJsonParams(JSON.toJSONString(reqMap));
                            OkHttpHelper.getInstance(mThis)
                                    .postEnqueue(url, params, new SimpleResultListenerV2() {
                                        @Override
                                        public void onSuccess(String data) {
                                            mDialog.dismiss();
                                            // The result is set before finish so a caller using
                                            // PUBLISH_SUCCESS receives RESULT_OK; the RefreshEvent
                                            // lets subscribers reload their lists.
                                            setResult(RESULT_OK);
                                            finish();
                                            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_ALL_LIST));
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            super.onError(msg);
                                            // On failure the progress dialog closes and the screen
                                            // stays open with its content, so the user can send
                                            // again.
                                            mDialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
        sendDialog.setCancelable(true);
        sendDialog.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ColumnsActivity.CHOICE_COLUMN) {
                ColumnVo columnVo = (ColumnVo) data.getSerializableExtra(ColumnsActivity.COLUMN_VO);
                // Results from the full column and topic lists are turned into the same Category
                // form as the inline lists.
                columnCategory = new Category(columnVo.id, columnVo.name);
                columnChoice();
            } else if (requestCode == TopicsActivity.CHOICE_TOPIC) {
                TopicVo topicVo = (TopicVo) data.getSerializableExtra(TopicsActivity.TOPIC_VO);
                topicCategory = new Category(topicVo.id, topicVo.name);
                topicChoice();

            } else if (requestCode == REQ_CODE_PIC) {
                // The gallery URI is turned into a file path before it is compressed and uploaded.
                Uri uri = data.getData();
                String path = UiUtils.getRealPathFromURI(mActivity, uri);
                uploadImg(path);

            } else if (requestCode == REQ_CODE_CAMERA) {
                // 取出拍照时保存的文件地址
                String path = getPicPath(KEY_CAMERA_FILE);
                // 压缩并上传拍摄的照片
                uploadImg(path);

            } else if (requestCode == REQ_GET_VIDEO) {//获得视频路径，上传后获得视频URL
                // Uploads the recorded video after its preview image; the item appears in the list
                // only when both uploads succeed.
                if (data != null) {
                    String videoPath = data.getStringExtra(INTENT_THE_PATH_OF_VIDEO);
                    if (!TextUtils.isEmpty(videoPath)) {
                        // The preview is expected next to the video with the same name:
                        // /x/clip.mp4 becomes /x/clip.jpg.
                        String previewImgPath = videoPath.replace(".mp4", ".jpg");
                        uploadVideo(videoPath, previewImgPath);

                        //视频信息
                        long videoSize = data.getLongExtra(INTENT_THE_SIZE_OF_VIDEO, 0);
                        // Size and duration default to 0 when absent and are only logged.
                        long videoTime = data.getLongExtra(INTENT_THE_TIME_OF_VIDEO, 0);
                        Log.e("publish", "videoSize=" + videoSize + ";videoTime=" + videoTime);
                    }
                }
            } else if (requestCode == PublishAiteActivity.AITE_USERS) {
                List<UserVo> userInfoVos = (List<UserVo>) data.getSerializableExtra(PublishAiteActivity.SELECT_USERS);
                if (userInfoVos == null || userInfoVos.size() == 0) return;
                UserVo info = userInfoVos.get(0);
                // The all-members entry is recognised by its name matching the string resource
                // together with an empty userId.
                if (getString(R.string.moments_publish_all).equals(info.name) && TextUtils.isEmpty(info.userId)) {//@全体
                    SpEditText.SpData[] spDatas = etContent.getSpDatas();
                    SpEditText.SpData spData;
                    // Every existing span is removed before the all-members span is inserted;
                    // going from last to first keeps the start and end offsets of the earlier
                    // spans valid while text is deleted.
                    for (int i = spDatas.length - 1; i >= 0; i--) {
                        spData = spDatas[i];
                        Editable editable = etContent.getText();
                        editable.delete(spData.getStart(), spData.getEnd());
                    }
                    etContent.insertSpecialStr(info.name + " ", false, info,
                            new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
                    aiteAll = true;
                } else {//@个人
                    SpEditText.SpData[] spDatas = etContent.getSpDatas();
                    SpEditText.SpData spData;
                    UserVo infoVo;
                    // Removes at most one all-members span. The loop stops after the deletion
                    // because the offsets in spDatas were taken before it and would now be out of
                    // date.
                    for (int i = 0; i < spDatas.length; i++) {
                        spData = spDatas[i];
                        infoVo = (UserVo) spData.getCustomData();
                        if (getString(R.string.moments_publish_all).equals(infoVo.name)) {
                            Editable editable = etContent.getText();
                            editable.delete(spData.getStart(), spData.getEnd());
                            break;
                        }
                    }
                    // Each chosen user is added as a " @name " span that carries its UserVo, which
                    // submit reads back for the ids.
                    for (UserVo userInfoVo : userInfoVos) {
                        etContent.insertSpecialStr(" @" + userInfoVo.name + " ", false, userInfoVo,
                                new ForegroundColorSpan(getResources().getColor(R.color.theme_color)));
                    }
                    aiteAll = false;
                }
            }
        }
    }

    /**
     * Compresses with Luban into the library's cache folder and then uploads. Files under about
     * 300 KB, GIFs and empty paths are passed through uncompressed, and the original path is
     * stored with the returned URL.
     */
    private void uploadImg(final String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(300)
                .setTargetDir(CommonUtils.getLubanImageFilePath())//缓存目录
                .filter(new CompressionPredicate() {//需要压缩的图片规则
                    @Override
                    public boolean apply(String path) {
                        // Returning false keeps the file as it is; for GIFs this keeps the
                        // animation.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {//压缩监听
                    @Override
                    public void onStart() {
                        mDialog.setMessage("正在压缩");
                        mDialog.show();
                    }

                    @Override
                    public void onSuccess(File file) {
                        mDialog.setMessage("正在上传");
                        // The same progress dialog stays open from compression through upload and
                        // is closed by either upload callback.
                        ZlzUtils.uploadFile(mThis, file.getPath(), new SimpleResultListenerV2() {
                            @Override
                            public void onSuccess(String data) {
                                mDialog.dismiss();
                                // fileType becomes 1 only after a successful upload, so a failed
                                // upload leaves the current mode unchanged.
                                fileType = 1;
                                UpdatePicVo updatePicVo = new UpdatePicVo(fileType, path, data, "", "");
                                Log.e("publish", updatePicVo.toString());
                                updatePicVoList.add(updatePicVo);
                                notifyFiles();
                            }

                            @Override
                            public void onError(String msg) {
                                mDialog.dismiss();
                                NToast.shortToast(mThis, "图片上传失败,请稍候再试");
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        NToast.shortToast(mActivity, "图片压缩失败,请重试!");
                        mDialog.dismiss();
                    }
                }).launch();
    }

    /**
     * Uploads the preview image and then the video, one after the other; either failure closes the
     * dialog with the same toast and adds nothing to the list.
     */
    private void uploadVideo(final String videoPath, final String previewImgPath) {
        mDialog.setMessage("正在上传");
        mDialog.show();
        //上传图片
        ZlzUtils.uploadFile(mThis, previewImgPath, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                final String imgUrl = data;
                //上传视频
                ZlzUtils.uploadFile(mThis, videoPath, new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        final String videoUrl = data;
                        mDialog.dismiss();
                        // Stores the local and remote paths of both the preview and the video;
                        // submit sends the two remote URLs.
                        fileType = 2;
                        UpdatePicVo updatePicVo = new UpdatePicVo(fileType, previewImgPath, imgUrl, videoPath, videoUrl);
                        Log.e("publish", updatePicVo.toString());
                        updatePicVoList.add(updatePicVo);
                        notifyFiles();
                    }

                    @Override
                    public void onError(String msg) {
                        mDialog.dismiss();
                        NToast.shortToast(mThis, "视频上传失败,请稍候再试");
                    }
                });
            }

            @Override
            public void onError(String msg) {
                mDialog.dismiss();
                NToast.shortToast(mThis, "视频上传失败,请稍候再试");
            }
        });
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts UTF-16 characters, so an emoji span counts as its text length, not as one.
            int length = etContent.getText().toString().length();
            tvContentNum.setText(getString(R.string.moments_publish_num, length));
        }
    };

    /**
     * Turns the list contents into a mode and matching controls. Example: deleting the last image
     * makes the size 0, so fileType becomes 0, the add tile is hidden and both bottom buttons are
     * enabled again.
     */
    private void notifyFiles() {
        if (updatePicVoList.size() == 0) {
            fileType = 0;
        }
        if (fileType == 0) {
            fileAdapter.setCanAddPicture(false);
            llBottomPic.setEnabled(true);
            llBottomVideo.setEnabled(true);
        } else if (fileType == 1) {
            // Image mode shows the add tile and disables video; video mode below disables the
            // picture button and hides the add tile.
            fileAdapter.setCanAddPicture(true);
            llBottomPic.setEnabled(true);
            llBottomVideo.setEnabled(false);
        } else if (fileType == 2) {
            fileAdapter.setCanAddPicture(false);
            llBottomPic.setEnabled(false);
            llBottomVideo.setEnabled(true);
        }
        fileAdapter.notifyDataChange(updatePicVoList);
    }

    public void choosePicWay() {
        // Does nothing in video mode or once nine items are present, matching the adapter limit.
        if ((fileType == 2 || updatePicVoList.size() >= 9)) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);
        final String[] menu = {"拍照", "选择照片", "取消"};
        builder.setTitle("请你选择要进行的操作").setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into menu: 0 camera, 1 gallery, 2 cancel, which only closes
                // the dialog.
                switch (which) {
                    case 0:
                        picFromCamera();
                        break;
                    case 1:
                        picFromContent();
                        break;
                    case 2:
                        break;
                }
            }
        });
        builder.create().show();
    }

    private void picFromContent() {
        // 从内容中选
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Any image type can be picked; the result is handled under REQ_CODE_PIC.
        intent.setType("image/*");
        startActivityForResult(intent, REQ_CODE_PIC);
    }

    // 从摄像头拍照
    private void picFromCamera() {
        // Asks for the camera permission first; if it is denied, a dialog asks the user to enable
        // it and the camera is not started.
        BaseActivity act = (BaseActivity) mActivity;
        act.checkPermission(REQ_CODE_CAMERA, new ZlzPermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantedList) {
                        // 启动camera
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 申请源所在的文件读权限
                        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written to a new random path, saved in preferences before
                        // the camera starts, so the REQ_CODE_CAMERA branch can find the file
                        // afterwards.
                        intent.putExtra("return-data", false);
                        // 指定文件
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                ZlzBase.ins().mKdAction.fromFile(new File(remakePicPath(KEY_CAMERA_FILE))));
                        startActivityForResult(intent, REQ_CODE_CAMERA);
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedList) {
                        ZlzPermissionUtil.showDialog(mActivity, null, "请开启拍照权限.");
                    }
                },
                new String[]{Manifest.permission.CAMERA});

    }

    /**
     * Creates a new random image path and records it under key, replacing the earlier one.
     */
    private String remakePicPath(String key) {
        String path = CommonUtils.getRandomImageFilePath();
        mSp.edit().putString(key, path).apply();
        return path;
    }

    /**
     * Reads the saved camera path; if none was saved, a new path is created and stored instead.
     */
    private String getPicPath(String key) {
        String mCameraFilePath = mSp.getString(key,null);
        if (mCameraFilePath==null){
            mCameraFilePath =  remakePicPath(key);
        }
        return mCameraFilePath;
    }

    private void showEmoteLayout(boolean show) {
        layoutEmote.setVisibility(show ? View.VISIBLE : View.GONE);
        // While the panel is open, the button shows a keyboard icon as a hint that tapping it goes
        // back to typing.
        int i = show ? R.drawable.message_btn_keyboard_normal : R.drawable.ic_publish_emoticon;
        //图标
        ivBottomEmote.setImageResource(i);
    }


    // 监听键盘弹出和收起
    private void setListenerToRootView() {
        // Watches the visible content height to tell when the soft keyboard opens or closes, and
        // shows or hides the bottom function bar to match.
        final View activityRootView = mActivity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // 内容布局已不存在，就不需要判断界面的可见区域变化了
                if (mContentView != null) {
                    // The content area shrinks while the keyboard is up. Example: root 1920 and
                    // content 1100 give a difference of 820, which is more than 1920/3 = 640, so
                    // the keyboard counts as open.
                    int heightDiff = activityRootView.getRootView().getHeight()
                            - activityRootView.getHeight();
                    int rootHeight = activityRootView.getRootView().getHeight();
                    if (heightDiff > rootHeight / 3) {
                        // 显示键盘
                        if (!isKeyboardOpened) {
                            // On opening, the emoji panel is closed and the function bar is shown
                            // above the keyboard.
                            isKeyboardOpened = true;
                            showEmoteLayout(false);
                            funcBottom.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // 键盘隐藏
                        if (isKeyboardOpened) {
                            // On closing, the bar stays if the emoji panel is showing, because the
                            // keyboard was hidden on purpose to show that panel.
                            isKeyboardOpened = false;
                            //表情框也不显示时，功能布局也不显示
                            if (!layoutEmote.isShown()) {
                                funcBottom.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        };
        // 添加view监听
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    @Override
    public void onBackPressed() {
        // With content present, contentIsEmpty shows the confirm dialog and the default back
        // handling is skipped.
        if (contentIsEmpty()) super.onBackPressed();
    }

    /**
     * Returns true when the text is blank and no media has been added. Otherwise it shows an exit
     * confirmation that finishes on position 0, and returns false.
     */
    public boolean contentIsEmpty() {
        if ((etContent != null && !TextUtils.isEmpty(etContent.getText().toString().trim())
                || (updatePicVoList != null && updatePicVoList.size() != 0))) {

            MessgeDialog topDialog = new MessgeDialog(mThis, null, "是否确定退出？", "取消", "确定",
                    new OnAlertItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int posi) {
                            if (posi == 0) {
                                finish();
                            }
                        }
                    });
            topDialog.setCancelable(true);
            topDialog.show();
            return false;
        }
        return true;
    }

    /**
     * Binds topic names into chip items for the flow layout.
     */
    private static class Category2Adapter extends BaseRecyclerViewAdapter<Category> {

        public Category2Adapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_publish_category2;
        }

        @Override
        public void convert(BaseRecyclerViewAdapter.ViewHolder holder, Category data, int position) {
            TextView tv = (TextView) holder.getView(R.id.tv_category_name);
            tv.setText(data.name);
        }
    }

    /**
     * Binds column names into the three-column grid cells.
     */
    private static class CategoryAdapter extends BaseRecyclerViewAdapter<Category> {

        public CategoryAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_publish_category;
        }

        @Override
        public void convert(BaseRecyclerViewAdapter.ViewHolder holder, Category data, int position) {
            TextView tv = (TextView) holder.getView(R.id.tv_category_name);
            tv.setText(data.name);
        }
    }

    /**
     * Serializable so a preselected topic can travel in the CATEGORY intent extra; id is what
     * submit sends and name is what the chips show.
     */
    private static class Category implements Serializable {
        public String id;
        public String name;

        public Category(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }


}
