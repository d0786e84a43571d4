/*
 * Shows one post: its author, text, images or video, the forwarded original if any, and three
 * paged lists below it for forwards, replies and praises. onCreate reads the post id from the
 * intent and calls getData, which fills a header view and then loads the reply list. It also
 * fetches the @-mentioned users so that taps on @names can open a profile. The three adapters
 * share that single header view and one SmartRefreshLayout, and the field index decides which list
 * the refresh and load-more callbacks fetch. The top-right menu lets permitted users copy, delete
 * or pin the post, and those actions update the cached detail flags in place.
 */
package cn.org.renreto.lib.moments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;
import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.PageResultTemplate;
import cn.org.renreto.lib.moments.adapter.DynamicForwardAdapter;
import cn.org.renreto.lib.moments.adapter.DynamicReplyAdapter;
import cn.org.renreto.lib.moments.adapter.DynamicStarAdapter;
import cn.org.renreto.lib.moments.entity.DynamicDetailVo;
import cn.org.renreto.lib.moments.entity.DynamicForwardVo;
import cn.org.renreto.lib.moments.entity.DynamicNumbersVo;
import cn.org.renreto.lib.moments.entity.DynamicRefersVo;
import cn.org.renreto.lib.moments.entity.DynamicReplyVo;
import cn.org.renreto.lib.moments.entity.DynamicStarVo;
import cn.org.renreto.lib.moments.entity.RefreshEvent;
import cn.org.renreto.lib.utils.NToast;
import cn.org.renreto.lib.utils.StringUtils;
import cn.org.renreto.lib.utils.glide.GlideUtils;
import cn.org.renreto.lib.widget.MultiImageView;
import cn.org.renreto.lib.widget.dialog.MessgeDialog;
import cn.org.renreto.lib.widget.dialog.OnAlertItemClickListener;
import cn.org.renreto.lib.widget.emoji.DynamicContentTextUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Relies on tv_title, btn_right, mThis, mDialog, mLoadingLayout, mContentView and getViewById,
 * which come from BaseActivity. The class serves as the single click listener for the tab buttons,
 * the count labels, the topic label and btn_right.
 */
public class DynamicDetialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key. open writes the post id under it and onCreate reads the id back, so both
     * sides must use this same key.
     */
    public static String DYNAMIC_ID = "dynamic_id";

    /**
     * Static, so it is shared by every instance of this screen. Each successful detail load
     * overwrites it, and the post loaded last sets it, even when an earlier detail screen is still
     * on the back stack.
     */
    public static String circleId;// 学习圈ID

    // 转发、评论、点赞
    private static int INDEX_FORWARD = 0, INDEX_REPLY = 1, INDEX_STAR = 2;

    /**
     * Read from the intent and known to be non-empty once onCreate goes past its check. It is
     * appended to every request path in this class.
     */
    private String dynamicId;

    /**
     * Null until the detail request succeeds. The flags praised and top2* are changed in place
     * after server actions, so the menu labels follow the new state without a reload.
     */
    private DynamicDetailVo dynamicDetailVo;

    private List<DynamicRefersVo> dynamicRefersVos;

    /**
     * Inflated once and passed to all three adapters, so the same post header stays on top
     * whichever list the RecyclerView shows.
     */
    private View headView;
    private ImageView ivHead;
    private TextView tvName, tvCompany, tvPublishTime;
    private TextView tvContent, tvTopic, tvColumn;
    private LinearLayout llTopicColumn;
    private MultiImageView multiImageView;
    private LinearLayout llContentParent;
    private TextView tvContentParent;
    private MultiImageView multiImageViewParent;
    private LinearLayout llNums;
    private TextView tvForwardNum, tvReplyNum, tvStarNum;
    private TextView tvForward, tvReply, tvStar;
    /**
     * Lives inside the header. Its text depends on the current tab, and changeEmptyDesc shows it
     * only when the first page of that tab came back empty.
     */
    private TextView tvEmptyDesc;

    private RecyclerView recyclerView;

    /**
     * One adapter per tab. changeTab swaps them on the RecyclerView, so each one keeps its loaded
     * rows when the user switches away.
     */
    private DynamicForwardAdapter forwardAdapter;
    private DynamicReplyAdapter replyAdapter;
    private DynamicStarAdapter starAdapter;

    /**
     * Shared by the three tabs. Its listeners look at index to choose which list to fetch, and
     * changeTab resets its no-more-data state whenever the tab changes.
     */
    private SmartRefreshLayout refreshLayout;

    // 转发、评论、点赞切换
    private int index;

    /**
     * 编辑 按钮弹出框
     */
    private PopupWindow mEditPop;

    /**
     * Starts a detail screen for the given post id. An empty or null id makes the new screen
     * finish at once in onCreate.
     */
    public static void open(Context context, String dynaId) {
        Intent intent = new Intent(context, DynamicDetialActivity.class);
        intent.putExtra(DYNAMIC_ID, dynaId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nothing is bound when the id is missing. The order below matters: initHead must create
        // headView before initData hands it to the adapters, and initView must set refreshLayout
        // before initData attaches listeners to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);
        dynamicId = getIntent().getStringExtra(DYNAMIC_ID);
        if (TextUtils.isEmpty(dynamicId)) {
            finish();
        } else {
            initView();
            initHead();
            initData();
            getData();
        }
    }

    /**
     * Binds the list, the refresh layout and the three action buttons (forward, reply, praise).
     * btn_right is wired here, but getData only makes it visible once the detail has loaded.
     */
    private void initView() {
        tv_title.setText(R.string.moments_dynamic_detail);
        refreshLayout = (SmartRefreshLayout) getViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mThis);
        recyclerView.setLayoutManager(linearLayoutManager);

        tvForward = (TextView) getViewById(R.id.tv_forward);
        tvReply = (TextView) getViewById(R.id.tv_reply);
        tvStar = (TextView) getViewById(R.id.tv_star);
        tvForward.setOnClickListener(this);
        tvReply.setOnClickListener(this);
        tvStar.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    private void initHead() {
        // Inflated against mContentView with attachToRoot false, so its layout params resolve
        // against that parent but it is not added to it. The adapters place it as their header
        // instead.
        headView = LayoutInflater.from(this).inflate(R.layout.layout_daynamic_head, mContentView, false);
        ivHead = headView.findViewById(R.id.iv_head);
        tvName = headView.findViewById(R.id.tv_name);
        tvCompany = headView.findViewById(R.id.tv_company);
        tvPublishTime = headView.findViewById(R.id.tv_dynamic_time);
        tvContent = headView.findViewById(R.id.tv_content);
        llTopicColumn = headView.findViewById(R.id.ll_topic_column);
        tvTopic = headView.findViewById(R.id.tv_topic);
        tvTopic.setOnClickListener(this);
        tvColumn = headView.findViewById(R.id.tv_column);
        multiImageView = headView.findViewById(R.id.multi_image);
        llContentParent = headView.findViewById(R.id.ll_content_parent);
        tvContentParent = headView.findViewById(R.id.tv_content_parent);
        multiImageViewParent = headView.findViewById(R.id.multi_image_parent);
        llNums = headView.findViewById(R.id.ll_nums);
        tvForwardNum = headView.findViewById(R.id.tv_forward_num);
        tvReplyNum = headView.findViewById(R.id.tv_reply_num);
        tvStarNum = headView.findViewById(R.id.tv_star_num);
        tvEmptyDesc = headView.findViewById(R.id.tv_empty_desc);
        // The counts double as tab switches. onClick maps them to changeTab without forcing a
        // reload.
        tvForwardNum.setOnClickListener(this);
        tvReplyNum.setOnClickListener(this);
        tvStarNum.setOnClickListener(this);
    }

    private void initData() {
        forwardAdapter = new DynamicForwardAdapter(mThis);
        // Every adapter gets the same header instance, so rows start below it. The paging code
        // relies on this when it subtracts one from getItemCount.
        forwardAdapter.setmHeaderView(headView);
        forwardAdapter.setOnItemClickListener(new DynamicForwardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DynamicForwardVo data) {
                // A forward row is itself a post, so its id opens another detail screen stacked on
                // this one.
                DynamicDetialActivity.open(mThis, data.id);
            }
        });
        replyAdapter = new DynamicReplyAdapter(mThis);
        replyAdapter.setmHeaderView(headView);
        replyAdapter.setOnItemClickListener(new DynamicReplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DynamicReplyVo data) {
                // Delete is offered to a topic admin, a platform admin or the reply's own author;
                // everyone else gets the reply option only. dynamicDetailVo must already be
                // loaded, which holds because rows appear only after getData succeeds.
                if (dynamicDetailVo.topicAdmin || ZlzBase.ins().curUser.isAdmin || data.userVO.userId.equals(ZlzBase.ins().curUser.userId)) {
                    replyDialog(true, data);
                } else {
                    replyDialog(false, data);
                }
            }
        });
        starAdapter = new DynamicStarAdapter(mThis);
        starAdapter.setmHeaderView(headView);
        starAdapter.setOnItemClickListener(new DynamicStarAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DynamicStarVo data) {
                // A praise row opens the profile of the user who praised.
                UserHomePageActivity.open(mThis, data.cUserVo.userId);
            }
        });

        // 刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh restarts only the current tab at page 0. The other tabs keep
                // their cached pages and counters.
                if (index == INDEX_FORWARD) {
                    forwardPage = 0;
                    getForward();
                } else if (index == INDEX_REPLY) {
                    replyPage = 0;
                    getReplys();
                } else if (index == INDEX_STAR) {
                    starPage = 0;
                    getStars();
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (index == INDEX_FORWARD) {
                    // The counter is raised before the request is sent. The matching onError
                    // lowers it again, so a failed page is fetched again on the next load-more.
                    forwardPage++;
                    getForward();
                } else if (index == INDEX_REPLY) {
                    replyPage++;
                    getReplys();
                } else if (index == INDEX_STAR) {
                    starPage++;
                    getStars();
                }
            }
        });
    }

    /**
     * hasDelete decides whether the middle entry is "删除". Choosing reply opens ReplyActivity aimed
     * at this reply's author and reply id, with the final argument false.
     */
    private void replyDialog(boolean hasDelete, DynamicReplyVo data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mThis);

        String[] menu;
        if (hasDelete) {
            menu = new String[]{"回复", "删除", "取消"};
        } else {
            menu = new String[]{"回复", "取消"};
        }

        builder.setTitle("请你选择要进行的操作").setItems(menu, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position in menu. With delete offered, 0 is reply, 1 is delete and
                // 2 is cancel; without it, 0 is reply and 1 is cancel.
                switch (which) {
                    case 0:
                        ReplyActivity.open(mThis, dynamicDetailVo.id, data.userVO.userId, data.id, false);
                        break;
                    case 1:
                        // The guard keeps index 1 from deleting when the menu has only two
                        // entries. In that case, for example, tapping "取消" also gives which == 1.
                        if (hasDelete) {
                            deleteReply(data.id);
                        }
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * The last page response for each tab. Null means the tab has never loaded, which changeTab
     * uses to decide whether to fetch. total is compared with the row count to detect the end of
     * the list.
     */
    private PageResultTemplate<DynamicForwardVo> forwardPageList;
    private PageResultTemplate<DynamicReplyVo> replyPageList;
    private PageResultTemplate<DynamicStarVo> starPageList;
    /**
     * Zero-based page indexes, one per tab, each requested 10 rows at a time.
     */
    private int forwardPage = 0, replyPage = 0, starPage = 0;

    /**
     * Requests one page of forwards at forwardPage. Page 0 replaces the adapter data and ends a
     * refresh; later pages append and end a load-more.
     */
    public void getForward() {
        String url = UrlConst.getUrl("/zlz/moments/dynamic/forward/" + dynamicId);
        RequestParams params = new RequestParams();
        params.put("pageIndex", forwardPage);
        params.put("pageSize", 10);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                // The response is parsed into the generic page wrapper, keeping pageData and total
                // for the checks below.
                forwardPageList = JSON.parseObject(data, new TypeReference<PageResultTemplate<DynamicForwardVo>>() {
                });
                // Page 0 comes from a refresh, so the empty text is re-evaluated first and the
                // rows are replaced.
                if (forwardPage == 0) {
                    changeEmptyDesc();
                    forwardAdapter.setDatas(forwardPageList.pageData);
                    refreshLayout.finishRefresh(0);
                    // The header is counted in getItemCount, hence the minus one. With total 7 and
                    // 7 rows the count is 8, 8-1 = 7, and load-more is switched off.
                    refreshLayout.setNoMoreData(forwardAdapter.getItemCount() - 1 == forwardPageList.total);
                } else {
                    // Example with total 23: page 0 gives 10 rows and a count of 11; page 1 brings
                    // 20 rows; page 2 adds 3 rows, count 24, 24-1 = 23 equals total, so loading
                    // stops with no-more-data.
                    forwardAdapter.addAll(forwardPageList.pageData);
                    if (forwardAdapter.getItemCount() - 1 == forwardPageList.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                // A failed refresh or load-more both end here. Only a failed load-more rolls the
                // counter back so that the same page is fetched again.
                refreshLayout.finishRefresh(0);
                if (forwardPage > 0) {
                    forwardPage--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Same paging flow as getForward, against the reply endpoint, using replyPage, replyPageList
     * and replyAdapter.
     */
    public void getReplys() {
        String url = UrlConst.getUrl("/zlz/moments/dynamic/reply/" + dynamicId);
        RequestParams params = new RequestParams();
        params.put("pageIndex", replyPage);
        params.put("pageSize", 10);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                replyPageList = JSON.parseObject(data, new TypeReference<PageResultTemplate<DynamicReplyVo>>() {
                });
                if (replyPage == 0) {
                    changeEmptyDesc();
                    replyAdapter.setDatas(replyPageList.pageData);
                    refreshLayout.finishRefresh(0);
                    refreshLayout.setNoMoreData(replyAdapter.getItemCount() - 1 == replyPageList.total);
                } else {
                    replyAdapter.addAll(replyPageList.pageData);
                    if (replyAdapter.getItemCount() - 1 == replyPageList.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                refreshLayout.finishRefresh(0);
                if (replyPage > 0) {
                    replyPage--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Same paging flow as getForward, against the praise endpoint, using starPage, starPageList
     * and starAdapter.
     */
    public void getStars() {
        String url = UrlConst.getUrl("/zlz/moments/dynamic/praise/" + dynamicId);
        RequestParams params = new RequestParams();
        params.put("pageIndex", starPage);
        params.put("pageSize", 10);
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                starPageList = JSON.parseObject(data, new TypeReference<PageResultTemplate<DynamicStarVo>>() {
                });
                if (starPage == 0) {
                    changeEmptyDesc();
                    starAdapter.setDatas(starPageList.pageData);
                    refreshLayout.finishRefresh(0);
                    refreshLayout.setNoMoreData(starAdapter.getItemCount() - 1 == starPageList.total);
                } else {
                    starAdapter.addAll(starPageList.pageData);
                    if (starAdapter.getItemCount() - 1 == starPageList.total) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                refreshLayout.finishRefresh(0);
                if (starPage > 0) {
                    starPage--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Fetches the three totals for the header labels. changeTab calls it whenever a tab is
     * reloaded, so the counts stay in step with the lists.
     */
    public void getNumbers() {
        String url = UrlConst.getUrl("/zlz/moments/dynamic/numbers/" + dynamicId);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                DynamicNumbersVo dynamicNumbersVo = JSON.parseObject(data, DynamicNumbersVo.class);
                // Each label is the localized word, a space, then the count as formatted by
                // StringUtils.getNum.
                tvForwardNum.setText(getString(R.string.moments_dynamic_forward) + " " + StringUtils.getNum(dynamicNumbersVo.forwardNum));
                tvReplyNum.setText(getString(R.string.moments_dynamic_reply) + " " + StringUtils.getNum(dynamicNumbersVo.replyNum));
                tvStarNum.setText(getString(R.string.moments_dynamic_star) + " " + StringUtils.getNum(dynamicNumbersVo.praiseNum));
            }

            @Override
            public void onError(String msg) {
                // On failure the labels fall back to a count of 0 rather than keeping stale
                // numbers.
                tvForwardNum.setText(getString(R.string.moments_dynamic_forward) + " " + 0);
                tvReplyNum.setText(getString(R.string.moments_dynamic_reply) + " " + 0);
                tvStarNum.setText(getString(R.string.moments_dynamic_star) + " " + 0);
            }
        });
    }

    @Override
    protected void getData() {
        mLoadingLayout.showLoading();
        String url = UrlConst.getUrl("/zlz/moments/dynamic/detail/" + dynamicId);
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(mThis).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mLoadingLayout.showContent();
                dynamicDetailVo = JSON.parseObject(data, DynamicDetailVo.class);
                // The menu button appears only now, because showEditPop reads dynamicDetailVo.
                // This step also records the post's circle id in the static circleId.
                btn_right.setText(R.string.moments_dynamic_more);
                btn_right.setVisibility(View.VISIBLE);
                // 动态所在圈子
                circleId = dynamicDetailVo.learningCircleId;

                // head
                GlideUtils.loadHead(mThis, dynamicDetailVo.userVO.avatar, ivHead);

                tvName.setText(dynamicDetailVo.userVO.name);
                // The avatar and the name both open the author's profile.
                ivHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHomePageActivity.open(mThis, dynamicDetailVo.userVO.userId);
                    }
                });
                tvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserHomePageActivity.open(mThis, dynamicDetailVo.userVO.userId);
                    }
                });
                tvCompany.setText(dynamicDetailVo.userVO.company);
                // createTime is passed to Date(long) as epoch milliseconds and formatted in the
                // device's default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                tvPublishTime.setText(sdf.format(new Date(dynamicDetailVo.createTime)));

                // Builds the styled post text. The callback gets the tapped @name and its position
                // among the mentions, and maps it to a user through dynamicRefersVos.
                SpannableStringBuilder content = DynamicContentTextUtil.getAllContent(dynamicDetailVo.content, mThis, tvContent, new DynamicContentTextUtil.OnClickAtListenner() {
                    @Override
                    public void onClickAt(String name, int position) {
                        // Taps do nothing until the mention request has returned a non-empty list.
                        if (dynamicRefersVos == null || dynamicRefersVos.size() == 0) {
                            return;
                        }
                        // The position is tried first. If the name there differs, the first
                        // mention with the same name wins. A position past the end of the list is
                        // ignored.
                        if (position < dynamicRefersVos.size()) {
                            DynamicRefersVo dynamicRefersVo = dynamicRefersVos.get(position);
                            if (name.equals(dynamicRefersVo.referUserVo.name)) {
                                UserHomePageActivity.open(mThis, dynamicRefersVo.referUserVo.userId);
                            } else {
                                for (DynamicRefersVo refersVo : dynamicRefersVos) {
                                    if (name.equals(refersVo.referUserVo.name)) {
                                        UserHomePageActivity.open(mThis, refersVo.referUserVo.userId);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                });
                tvContent.setText(content);

                // Returning true consumes the long press. The tag keyed by R.id.tv_content marks
                // that a long press happened on the content.
                tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        tvContent.setTag(R.id.tv_content, true);// 内容被长按过
                        return true;
                    }
                });

                // Links are added to the text the TextView now holds, and only when that text is
                // Spannable; otherwise no links are added.
                CharSequence text = tvContent.getText();
                if (text instanceof Spannable) {
                    DynamicContentTextUtil.setAutoLinkSpan(mThis, (Spannable) text);
                }

                // 话题|栏目
                if (dynamicDetailVo.columnVO == null && dynamicDetailVo.topicVO == null) {
                    // The row is hidden when the post has neither a topic nor a column. Otherwise
                    // each label is shown only if its own value exists.
                    llTopicColumn.setVisibility(View.GONE);
                } else {
                    llTopicColumn.setVisibility(View.VISIBLE);
                    if (dynamicDetailVo.topicVO != null) {
                        tvTopic.setText("#" + dynamicDetailVo.topicVO.name + "#");
                        tvTopic.setVisibility(View.VISIBLE);
                    } else {
                        tvTopic.setVisibility(View.GONE);
                    }
                    if (dynamicDetailVo.columnVO != null) {
                        tvColumn.setText("栏目：" + dynamicDetailVo.columnVO.name);
                        tvColumn.setVisibility(View.VISIBLE);
                    } else {
                        tvColumn.setVisibility(View.GONE);
                    }
                }

                // 图片或视频
                if (dynamicDetailVo.picUrls != null && dynamicDetailVo.picUrls.size() != 0) {
                    // Images take priority. A non-empty picUrls shows the grid and opens the
                    // gallery at the tapped position; a video is considered only when there are no
                    // images.
                    multiImageView.setVisibility(View.VISIBLE);
                    multiImageView.setList(dynamicDetailVo.picUrls);
                    multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            ZlzBase.ins().mKdAction.goGallery(mThis, dynamicDetailVo.picUrls, position);
                        }
                    });
                } else {
                    // The video tile needs both a preview picture and a video URL. If either is
                    // empty, the media area is hidden.
                    if (!TextUtils.isEmpty(dynamicDetailVo.videoPreviewPicUrl) && !TextUtils.isEmpty(dynamicDetailVo.videoUrl)) {
                        multiImageView.setVisibility(View.VISIBLE);
                        multiImageView.setVideoImg(dynamicDetailVo.videoPreviewPicUrl);
                        multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                PlayVideoActivity.open(mThis, dynamicDetailVo.videoUrl, dynamicDetailVo.videoPreviewPicUrl);
                            }
                        });
                    } else {
                        multiImageView.setVisibility(View.GONE);
                    }
                }

                // The praise button label reflects whether the current user has already praised.
                tvStar.setText(dynamicDetailVo.praised ? R.string.moments_dynamic_stared : R.string.moments_dynamic_star);
                // parent dynamic
                if ("FORWARD".equals(dynamicDetailVo.type)) {
                    // Only posts of type "FORWARD" show the original post block. originDynamicVO
                    // is expected to be present for that type.
                    if (!dynamicDetailVo.originDynamicVO.deleted) {
                        llContentParent.setVisibility(View.VISIBLE);
                        llContentParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DynamicDetialActivity.open(mThis, dynamicDetailVo.originDynamicVO.id);
                            }
                        });
                        // The original is shown as "@author：content". The three-argument
                        // getAllContent adds no @ click handling, and a tap anywhere on the block
                        // opens the original's own detail screen.
                        String parentStr = "@" + dynamicDetailVo.originDynamicVO.userVO.name + "：" + dynamicDetailVo.originDynamicVO.content;
                        SpannableStringBuilder contentParent = DynamicContentTextUtil.getAllContent(parentStr, mThis, tvContent);
                        tvContentParent.setText(contentParent);

                        // image or video
                        if (dynamicDetailVo.originDynamicVO.picUrls != null && dynamicDetailVo.originDynamicVO.picUrls.size() != 0) {
                            multiImageViewParent.setVisibility(View.VISIBLE);
                            multiImageViewParent.setList(dynamicDetailVo.originDynamicVO.picUrls);
                            multiImageViewParent.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    ZlzBase.ins().mKdAction.goGallery(mThis, dynamicDetailVo.originDynamicVO.picUrls, position);
                                }
                            });
                        } else {
                            if (!TextUtils.isEmpty(dynamicDetailVo.originDynamicVO.videoPreviewPicUrl) && !TextUtils.isEmpty(dynamicDetailVo.originDynamicVO.videoUrl)) {
                                multiImageViewParent.setVisibility(View.VISIBLE);
                                multiImageViewParent.setVideoImg(dynamicDetailVo.originDynamicVO.videoPreviewPicUrl);
                                multiImageViewParent.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        PlayVideoActivity.open(mThis, dynamicDetailVo.originDynamicVO.videoUrl, dynamicDetailVo.originDynamicVO.videoPreviewPicUrl);
                                    }
                                });
                            } else {
                                multiImageViewParent.setVisibility(View.GONE);
                            }
                        }
                    } else {// 已删除
                        // A deleted original keeps the block visible with a placeholder text and
                        // no media.
                        llContentParent.setVisibility(View.VISIBLE);
                        tvContentParent.setText("[原动态已删除]");
                        multiImageViewParent.setVisibility(View.GONE);
                    }
                } else {
                    // Posts that are not forwards hide the original block entirely.
                    llContentParent.setVisibility(View.GONE);
                }

                // 话题管理员
                replyAdapter.setTopicAdmin(dynamicDetailVo.topicAdmin);
                // data
                changeTab(INDEX_REPLY, true);

                // get refer
                String url = UrlConst.getUrl("/zlz/moments/dynamic/refer/DYNAMIC/" + dynamicId);
                // By this point the reply adapter knows the topic-admin flag and the reply tab is
                // loading, because the changeTab call above passes isRefresh true. The mention
                // list is requested last; a failure is ignored and leaves @ taps inactive.
                OkHttpHelper.getInstance(mThis).getEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                    @Override
                    public void onSuccess(String data) {
                        dynamicRefersVos = JSON.parseArray(data, DynamicRefersVo.class);
                    }

                    @Override
                    public void onError(String msg) {
                    }
                });
            }

            @Override
            public void onError(String msg) {
                // Replaces the loading view with the error state; nothing in the header is filled.
                mLoadingLayout.showError();
            }
        });
    }

    /**
     * Dispatches on the clicked view's id. Apart from the count labels, each branch reads
     * dynamicDetailVo.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_right) {
            showEditPop(btn_right);
        } else if (i == R.id.tv_topic) {
            // Only reachable when topicVO exists, since the topic label is hidden otherwise.
            TopicDetialActivity.open(mThis, dynamicDetailVo.topicVO.id);
        } else if (i == R.id.tv_forward) {  // 转发
            PublishForwardActivity.open(mThis, dynamicDetailVo);
        } else if (i == R.id.tv_reply) {// 评论
            ReplyActivity.open(mThis, dynamicDetailVo.id, dynamicDetailVo.userVO.userId);
        } else if (i == R.id.tv_star) {// 点赞
            // A praise is sent only once; there is no path here to undo it.
            if (!dynamicDetailVo.praised) {
                star();
            }
        } else if (i == R.id.tv_forward_num) {
            // Tab switches pass isRefresh false, so a tab that has already loaded shows its cached
            // rows without a request.
            changeTab(INDEX_FORWARD, false);
        } else if (i == R.id.tv_reply_num) {
            changeTab(INDEX_REPLY, false);
        } else if (i == R.id.tv_star_num) {
            changeTab(INDEX_STAR, false);
        }
    }

    /**
     * Only RESULT_OK results count. Each request code comes from the screen that was opened, and
     * the matching tab is reloaded so new replies or forwards appear.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == ReplyActivity.REPLY_SUCCESS) {// 评论成功
                changeTab(INDEX_REPLY, true);
            } else if (requestCode == PublishForwardActivity.FORWAD_SUCCESS) {// 转发成功
                changeTab(INDEX_FORWARD, true);
            } else if (requestCode == ReplyChildsActivity.REPLY_CHILDS_SUCCESS) {// 子回复成功
                changeTab(INDEX_REPLY, true);
            }
        }
    }

    // 点击 转发、评论、点赞
    private void changeTab(int index, boolean isRefresh) {
        // Ignored while a refresh or load-more is running. In that case the tab does not change,
        // the request goes unanswered, and even a forced reload from onActivityResult is dropped.
        if (refreshLayout == null || refreshLayout.isRefreshing() || refreshLayout.isLoading()) {
            return;
        }

        // index is set before the refresh starts because the refresh listener reads it to choose
        // which list to fetch.
        this.index = index;
        // The active tab's count is drawn in the theme color and the other two in the subtitle
        // color.
        int red = ContextCompat.getColor(mThis, R.color.theme_color);
        int gray = ContextCompat.getColor(mThis, R.color.sub_title_color);

        tvForwardNum.setTextColor(gray);
        tvReplyNum.setTextColor(gray);
        tvStarNum.setTextColor(gray);
        if (index == INDEX_FORWARD) {
            tvForwardNum.setTextColor(red);
            recyclerView.setAdapter(forwardAdapter);
            // A reload is needed the first time or when forced. autoRefresh fires the refresh
            // listener, which resets this tab's page to 0.
            if (forwardPageList == null || isRefresh) {
                refreshLayout.autoRefresh(0);// 自动刷新
                getNumbers();
            } else {
                // For a cached tab, the empty text and the shared no-more-data flag are recomputed
                // from its stored page, because the last tab may have left them in a different
                // state.
                changeEmptyDesc();
                refreshLayout.setNoMoreData(forwardAdapter.getItemCount() - 1 == forwardPageList.total);
            }
        } else if (index == INDEX_REPLY) {
            tvReplyNum.setTextColor(red);
            recyclerView.setAdapter(replyAdapter);
            if (replyPageList == null || isRefresh) {
                refreshLayout.autoRefresh(0);// 自动刷新
                getNumbers();
            } else {
                changeEmptyDesc();
                refreshLayout.setNoMoreData(replyAdapter.getItemCount() - 1 == replyPageList.total);
            }
        } else if (index == INDEX_STAR) {
            tvStarNum.setTextColor(red);
            recyclerView.setAdapter(starAdapter);
            if (starPageList == null || isRefresh) {
                refreshLayout.autoRefresh(0);// 自动刷新
                getNumbers();
            } else {
                changeEmptyDesc();
                refreshLayout.setNoMoreData(starAdapter.getItemCount() - 1 == starPageList.total);
            }
        }
    }

    /**
     * The text depends on the current index and on the latest page response of that tab. It is
     * shown only when that page's pageData is empty.
     */
    private void changeEmptyDesc() {
        if (index == INDEX_FORWARD) {
            if (forwardPageList != null && forwardPageList.pageData.size() == 0) {
                tvEmptyDesc.setText("快来转发精彩内容吧");
                tvEmptyDesc.setVisibility(View.VISIBLE);
            } else {
                tvEmptyDesc.setVisibility(View.GONE);
            }
        } else if (index == INDEX_REPLY) {
            if (replyPageList != null && replyPageList.pageData.size() == 0) {
                tvEmptyDesc.setText("快来发表你的评论吧");
                tvEmptyDesc.setVisibility(View.VISIBLE);
            } else {
                tvEmptyDesc.setVisibility(View.GONE);
            }
        } else if (index == INDEX_STAR) {
            if (starPageList != null && starPageList.pageData.size() == 0) {
                tvEmptyDesc.setText("按住“点赞”选择你的态度");
                tvEmptyDesc.setVisibility(View.VISIBLE);
            } else {
                tvEmptyDesc.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The popup is built once and reused. Item visibility, labels and listeners are set again on
     * every call, so they follow the latest flags in dynamicDetailVo.
     */
    private void showEditPop(View view) {
        if (mEditPop == null) {
            View v = LayoutInflater.from(mThis).inflate(R.layout.pop_manage_dynamic, null);
            // 设置弹出框的宽度和高度为内容的宽度和高度
            mEditPop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent background together with setOutsideTouchable(true) lets a tap outside
            // the popup dismiss it.
            mEditPop.setBackgroundDrawable(new ColorDrawable(0));
            mEditPop.setOutsideTouchable(true);
            mEditPop.setContentView(v);
        }
        // These views are looked up from the reused content view on each call.
        TextView tvCopy = mEditPop.getContentView().findViewById(R.id.tv_dynamic_copy);
        TextView tvDelete = mEditPop.getContentView().findViewById(R.id.tv_dynamic_delete);
        TextView tvUpTopic = mEditPop.getContentView().findViewById(R.id.tv_dynamic_topic);// 动态话题 置顶
        TextView tvUpColumn = mEditPop.getContentView().findViewById(R.id.tv_dynamic_column);// 动态栏目 置顶
        TextView tvUpHall = mEditPop.getContentView().findViewById(R.id.tv_dynamic_hall);// 动态大厅 置顶
        TextView tvUpCircle = mEditPop.getContentView().findViewById(R.id.tv_dynamic_circle);// 动态学习圈 置顶

        // 控制（自动）显示删除按钮
        // 平台管理员、动态作者、话题管理者
        if (ZlzBase.ins().curUser.isAdmin || ZlzBase.ins().curUser.userId.equals(dynamicDetailVo.userVO.userId)
                || dynamicDetailVo.topicAdmin) {
            // Delete is shown to a platform admin, the post's author or a topic admin.
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        // 控制（自动）显示置顶按钮
        // 平台管理、话题管理
        if (ZlzBase.ins().curUser.isAdmin || dynamicDetailVo.topicAdmin) {
            // Topic pinning needs a platform admin or topic admin and also a topic on the post. A
            // top2Topic value of 1 means the post is pinned, so the label offers to unpin it.
            tvUpTopic.setVisibility(dynamicDetailVo.topicVO != null ? View.VISIBLE : View.GONE);
            tvUpTopic.setText(dynamicDetailVo.top2Topic == 1 ? "取消话题置顶" : "话题置顶");
        } else {
            tvUpTopic.setVisibility(View.GONE);
        }
        // 平台管理，且非学习圈动态
        if (ZlzBase.ins().curUser.isAdmin && TextUtils.isEmpty(dynamicDetailVo.learningCircleId)) {
            // Column and hall pinning are for platform admins, and only for posts outside any
            // learning circle. Column pinning also needs a column on the post.
            tvUpColumn.setVisibility(dynamicDetailVo.columnVO != null ? View.VISIBLE : View.GONE);
            tvUpColumn.setText(dynamicDetailVo.top2Column == 1 ? "取消栏目置顶" : "栏目置顶");

            tvUpHall.setVisibility(View.VISIBLE);
            tvUpHall.setText(dynamicDetailVo.top2Hall == 1 ? "取消大厅置顶" : "大厅置顶");
        } else {
            tvUpColumn.setVisibility(View.GONE);
            tvUpHall.setVisibility(View.GONE);
        }

        // 平台管理、圈子管理员拥有该权限
        if ((ZlzBase.ins().curUser.isAdmin || dynamicDetailVo.learningCircleAdmin) && !TextUtils.isEmpty(dynamicDetailVo.learningCircleId)) {
            // Circle pinning needs a platform admin or circle admin and a non-empty
            // learningCircleId.
            tvUpCircle.setVisibility(View.VISIBLE);
            tvUpCircle.setText(dynamicDetailVo.top2LearningCircle == 1 ? "取消学习圈置顶" : "学习圈置顶");
        } else {
            tvUpCircle.setVisibility(View.GONE);
        }

        // Assigning the listeners again replaces the old ones. Each action dismisses the popup
        // after starting its work.
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the android.text ClipboardManager and copies the content text as currently
                // shown, spans included.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                //将文本内容放到系统剪贴板里。
                cm.setText(tvContent.getText());
                NToast.longToast(mThis, "已复制到剪贴板");
                mEditPop.dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
                mEditPop.dismiss();
            }
        });

        tvUpTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topTopic();
                mEditPop.dismiss();
            }
        });

        tvUpColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topColumn();
                mEditPop.dismiss();
            }
        });

        tvUpHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topHall();
                mEditPop.dismiss();
            }
        });

        tvUpCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topCircle();
                mEditPop.dismiss();
            }
        });

        // Opens just below the menu button.
        mEditPop.showAsDropDown(view);
    }

    /**
     * The message and endpoint depend on the current top2Topic: 1 leads to the unTop path and any
     * other value to the top path. Both directions ask for confirmation first.
     */
    private void topTopic() {
        String msg;
        String url;
        if (dynamicDetailVo.top2Topic != 1) {
            msg = "是否将此动态置顶到#" + dynamicDetailVo.topicVO.name + "#话题";
            url = UrlConst.getUrl("/zlz/moments/dynamic/top/TOPIC/" + dynamicId);
        } else {
            msg = "是否取消此动态在 #" + dynamicDetailVo.topicVO.name + "# 话题的置顶";
            url = UrlConst.getUrl("/zlz/moments/dynamic/unTop/TOPIC/" + dynamicId);
        }
        // A single-assignment copy of url, so the anonymous listener below can capture it.
        String s = url;
        MessgeDialog topDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int posi) {
                // Index 0 is the choice that proceeds with the request; any other index leaves the
                // post unchanged.
                if (posi == 0) {
                    mDialog.show();
                    OkHttpHelper.getInstance(mThis).putEnqueue(s, new RequestParams(), new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            mDialog.dismiss();
                            // On success the cached flag is flipped so the next menu shows the
                            // opposite label. Only pinning shows a toast, and no refresh event is
                            // posted for topics.
                            if (dynamicDetailVo.top2Topic == 1) {
                                dynamicDetailVo.top2Topic = 0;
                            } else {
                                dynamicDetailVo.top2Topic = 1;
                                NToast.shortToast(mThis, "置顶成功");
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
        topDialog.setCancelable(true);
        topDialog.show();
    }

    /**
     * Unpinning from the column asks for confirmation first. Pinning goes straight to
     * topColumn(false) without a dialog.
     */
    private void topColumn() {
        if (dynamicDetailVo.top2Column == 1) {
            String msg = "是否取消此动态在 " + dynamicDetailVo.columnVO.name + " 栏目的置顶";
            String url = UrlConst.getUrl("/zlz/moments/dynamic/unTop/COLUMN/" + dynamicId);
            MessgeDialog topDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {
                @Override
                public void onItemClick(Object o, int posi) {
                    if (posi == 0) {
                        mDialog.show();
                        OkHttpHelper.getInstance(mThis).putEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                            @Override
                            public void onSuccess(String data) {
                                mDialog.dismiss();
                                dynamicDetailVo.top2Column = 0;
                                // Other lists subscribed to RefreshEvent are told to reload their
                                // current list.
                                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CURRENT_LIST));// 通知列表刷新
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                mDialog.dismiss();
                            }
                        });
                    }
                }
            });
            topDialog.setCancelable(true);
            topDialog.show();
        } else {
            topColumn(false);
        }
    }

    /**
     * Mirrors topColumn for the hall. Unpinning is confirmed, and pinning calls topColumn(true),
     * which serves both the column and the hall.
     */
    private void topHall() {
        if (dynamicDetailVo.top2Hall == 1) {
            String msg = "是否取消此动态在大厅的置顶";
            String url = UrlConst.getUrl("/zlz/moments/dynamic/unTop/HALL/" + dynamicId);
            MessgeDialog topDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {
                @Override
                public void onItemClick(Object o, int posi) {
                    if (posi == 0) {
                        mDialog.show();
                        OkHttpHelper.getInstance(mThis).putEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                            @Override
                            public void onSuccess(String data) {
                                mDialog.dismiss();
                                dynamicDetailVo.top2Hall = 0;
                                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CURRENT_LIST));// 通知列表刷新
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                mDialog.dismiss();
                            }
                        });
                    }
                }
            });
            topDialog.setCancelable(true);
            topDialog.show();
        } else {
            topColumn(true);
        }
    }

    /**
     * Sends the pin request for the column when isHall is false and for the hall when it is true.
     * The cached flag is updated only after the server confirms.
     */
    private void topColumn(boolean isHall) {
        String url;
        if (!isHall) {// 置顶栏目
            url = UrlConst.getUrl("/zlz/moments/dynamic/top/COLUMN/" + dynamicId);
        } else {// 置顶大厅
            url = UrlConst.getUrl("/zlz/moments/dynamic/top/HALL/" + dynamicId);
        }
        mDialog.show();
        OkHttpHelper.getInstance(mThis).putEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // A refresh event is posted only for the column. A hall pin just updates top2Hall
                // and shows the toast.
                if (!isHall) {
                    dynamicDetailVo.top2Column = 1;
                    EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CURRENT_LIST));// 通知列表刷新
                } else {
                    dynamicDetailVo.top2Hall = 1;
                }
                NToast.shortToast(mThis, "置顶成功");
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        });
    }

    /**
     * Unpinning from the circle needs confirmation, while pinning is sent right away. Both
     * directions post REFRESH_CIRCLE rather than REFRESH_CURRENT_LIST.
     */
    private void topCircle() {
        if (dynamicDetailVo.top2LearningCircle == 1) {
            String msg = "是否取消此动态在学习圈的置顶";
            String url = UrlConst.getUrl("/zlz/moments/dynamic/unTop/CIRCLE/" + dynamicId);
            MessgeDialog topDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {
                @Override
                public void onItemClick(Object o, int posi) {
                    if (posi == 0) {
                        mDialog.show();
                        OkHttpHelper.getInstance(mThis).putEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                            @Override
                            public void onSuccess(String data) {
                                mDialog.dismiss();
                                dynamicDetailVo.top2LearningCircle = 0;
                                EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CIRCLE));// 通知列表刷新
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                mDialog.dismiss();
                            }
                        });
                    }
                }
            });
            topDialog.setCancelable(true);
            topDialog.show();
        } else {
            // No dialog for pinning. The loading dialog covers the request until it succeeds or
            // fails.
            mDialog.show();
            String url = UrlConst.getUrl("/zlz/moments/dynamic/top/CIRCLE/" + dynamicId);
            OkHttpHelper.getInstance(mThis).putEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                @Override
                public void onSuccess(String data) {
                    mDialog.dismiss();
                    dynamicDetailVo.top2LearningCircle = 1;
                    EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CIRCLE));// 通知列表刷新
                    NToast.shortToast(mThis, "置顶成功");
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                    mDialog.dismiss();
                }
            });
        }
    }

    /**
     * After confirmation it sends an HTTP DELETE for the post. On success it tells the lists to
     * refresh and closes this screen; on failure the screen stays open.
     */
    private void delete() {
        String msg = getString(R.string.moments_dynamic_delete_hint);
        MessgeDialog deleteDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int posi) {
                if (posi == 0) {
                    mDialog.show();
                    String url = UrlConst.getUrl("/zlz/moments/dynamic/" + dynamicId);
                    OkHttpHelper.getInstance(mThis).deleteEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            mDialog.dismiss();
                            NToast.shortToast(mThis, "该动态删除成功!");
                            EventBus.getDefault().post(new RefreshEvent(RefreshEvent.REFRESH_CURRENT_LIST));// 通知列表刷新
                            finish();
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }

    /**
     * Sends a POST to the same praise path the list reads from. On success it marks the post
     * praised locally and shows the praise tab.
     */
    private void star() {
        mDialog.show();
        String url = UrlConst.getUrl("/zlz/moments/dynamic/praise/" + dynamicId);
        OkHttpHelper.getInstance(mThis).postEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                NToast.shortToast(mThis, "点赞成功!");
                dynamicDetailVo.praised = true;
                // The changeTab call below forces a reload of the praise list and the counts, but
                // it is ignored if the refresh layout is busy at that moment.
                tvStar.setText(R.string.moments_dynamic_stared);
                // data
                changeTab(INDEX_STAR, true);
            }

            @Override
            public void onError(String msg) {
                super.onError(msg);
                mDialog.dismiss();
            }
        });
    }

    /**
     * Takes the reply's own id, not the post id. After confirmation the reply is deleted and the
     * reply tab is reloaded along with the counts.
     */
    private void deleteReply(String id) {
        String msg = getString(R.string.moments_reply_delete_hint);
        MessgeDialog deleteDialog = new MessgeDialog(mThis, null, msg, "取消", "确定", new OnAlertItemClickListener() {
            @Override
            public void onItemClick(Object o, int posi) {
                if (posi == 0) {
                    mDialog.show();
                    String url = UrlConst.getUrl("/zlz/moments/dynamic/reply/" + id);
                    OkHttpHelper.getInstance(mThis).deleteEnqueue(url, new RequestParams(), new SimpleResultListenerV2() {
                        @Override
                        public void onSuccess(String data) {
                            mDialog.dismiss();
                            changeTab(INDEX_REPLY, true);
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            mDialog.dismiss();
                        }
                    });
                }
            }
        });
        deleteDialog.setCancelable(true);
        deleteDialog.show();
    }
}
