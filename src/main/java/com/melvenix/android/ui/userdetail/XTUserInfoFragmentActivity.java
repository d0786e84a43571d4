/*
 * Shows one person's profile screen. The list header holds the avatar, name and gender, and the
 * list footer holds contact rows, organisation and job rows, leader grids, external-contact
 * remarks, CRM fields and medals. Startup works out who is shown from intent extras, the launch
 * URI and the local person store, then posts a delayed mHandler message. That message renders any
 * cached data and calls remoteGetPersonInfo, whose callback overwrites personDetail and the shared
 * lists and hands contacts to restList, which regroups them and then calls refreshUI to rebuild
 * the footer rows. Three presenters share personDetail and answer through the IFriendView and
 * IUserLeaderView methods, and screens opened for editing report back through onActivityResult,
 * which usually refetches.
 */
package com.melvenix.android.ui.userdetail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrirex.imagechoose.compat.ImageDownloader;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTPersonDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.AssignLeaderBean;
import com.melvenix.android.domain.DefaultLeaderBean;
import com.melvenix.android.domain.LeaderBean;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.TaskManager.TaskRunnable;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.melvenix.android.ui.adapter.PersonLeaderGridViewAdapter;
import com.melvenix.android.ui.fragment.SetMyJobActivity;
import com.melvenix.android.ui.userdetail.DetailBottomPresenter.OnRefreshXTUserInfoActivityListener;
import com.melvenix.android.ui.userdetail.iview.IFriendView;
import com.melvenix.android.ui.userdetail.iview.IUserLeaderView;
import com.melvenix.android.ui.userdetail.presenter.FriendPresenter;
import com.melvenix.android.ui.userdetail.presenter.UserLeaderPresenter;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.WaterMarkLayout;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.Properties;
import com.melvenix.android.util.SchemeOutUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.URLEncodeUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.android.util.WaterMarkDrawCanvasUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.DeleXTContactRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsRequest;
import com.dornemex.eas.eclite.message.openserver.GetExtPersonsByExtIdsResponse;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsRequest;
import com.dornemex.eas.eclite.message.openserver.PersonsByIdsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.ParttimeJob;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.RemarkBean;
import com.dornemex.eas.eclite.model.publicaccount.PersonOrgInfo;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.lib.PhoneWindowManager;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.NavOrgActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.widget.GridView;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.galvonex.account.login.LoginContact;
import com.galvonex.network.NetManager;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.GetMedalRequest;
import com.galvonex.response.MedalInfo;
import com.galvonex.ui.activity.EditExtraFriendRemarkActivity;
import com.galvonex.ui.activity.ExtFriendNameCardActivity;
import com.galvonex.ui.adapter.MedalRecycleAdapter;
import com.galvonex.utils.ContactCommonUtils;
import com.galvonex.utils.PersonContactSelectUtil;
import com.galvonex.utils.YZJLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import ru.truba.touchgallery.bean.Picture;

/**
 * Footer rows, the follow icon and the CRM labels register this activity as their click listener,
 * so onClick switches on view ids. FriendPresenter and UserLeaderPresenter call back through the
 * refresh*, isCrmUser and loading-dialog methods near the end of the class.
 */
public class XTUserInfoFragmentActivity extends SwipeBackActivity implements OnClickListener, IFriendView, IUserLeaderView {
    /**
     * Message codes for mHandler, chosen in initInOrExt: 16 renders another person's cached data
     * and then fetches it, and 17 renders the signed-in user's own data from Me.
     */
    static final int OPERATION_INIT_INFO_DATA = 16;
    static final int OPERATION_MYSELF_INFO_DATA = 17;
    /**
     * Alias of the activity, used wherever an anonymous inner class needs a Context or an
     * Activity.
     */
    private Activity ctx = this;
    private ListView listview = null;
    public static String INTENT_IS_FROM_CLOUD_GROUP = "INTENT_IS_FROM_CLOUD_GROUP";
    private ImageView user_portrait_icon, user_portrait_icon_bg;
    private TextView tv_call;
    private TextView tv_sendmsg;
    private TextView user_name;
    private ImageView im_call;
    private ImageView im_sendmsg;
    private ImageView im_gender;
    private RelativeLayout ll_check_medal;
    private TextView tv_medal_number;
    private ImageView iv_buluo_friendship;
    private ImageView iv_extra_friend_tip;
    /**
     * Created only when the person is inactive or has not opened an account, or later in the
     * remote callback; it can stay null, so every user checks for null first.
     */
    public BadgeView badgeStatusView;
    private LinearLayout user_weibo, user_layout;
    private LinearLayout user_Layout_bottom;
    /**
     * Comes from the "header" extra or from handlerOutFriend. Once a remote profile arrives its
     * photoUrl and photoId are overwritten, and it is passed to detailBottomPresenter.initValue
     * each time.
     */
    private HeaderController.Header header;
    /**
     * The person on screen. It is replaced by the extra, by the local store, by the
     * external-to-internal lookup, by each remote response and by the edit screen's result, so
     * read it at use time rather than caching it.
     */
    private PersonDetail personDetail;
    /**
     * Set only in the remote callback, from the already-updated personDetail. Only the title-bar
     * admin listener installed in that callback reads it.
     */
    private PersonDetail personDetailClick;
    /**
     * userXtId may end with MelvenixConfiguration.OUTER_ENDING. That suffix marks an external
     * person and selects the external lookup endpoint. orgId is overwritten by each remote
     * response.
     */
    private String userXtId = "", userWeiboOpenId = "", title, orgId = "";
    /**
     * True only when userWeiboOpenId came from the launch URI. In that case the remote callback
     * does not replace the id with the server's wbUserId.
     */
    private boolean isFromWeiboId = false;
    private String defaultPhone;
    private boolean readOnly;
    private Drawable user_bg_drawable;
    /**
     * Copied from the person's gender in initTitleBarColor: 2 picks the female background when the
     * title bar fades in during scrolling, and 0 picks the male one.
     */
    private int genderMode = 0;
    /**
     * When true, both back paths send the recent-contacts broadcast before finishing.
     */
    private boolean mIsFavStatusChanged = false;
    /**
     * Handle returned by TaskManager for the external-to-internal lookup started in
     * initViewsValue.
     */
    private int mTaskId = -1;
    /**
     * mLoginContacts keeps phones and emails, mLoginOthers keeps "O" entries, mPeronOrgInfo keeps
     * org entries and mParttimeJobs keeps job entries. Each list is only cleared and refilled in
     * place, never reassigned, so the mLoginContacts reference given to
     * detailBottomPresenter.setLoginContacts keeps pointing at the current data.
     */
    public List<LoginContact> mLoginContacts = new ArrayList<LoginContact>();
    public List<ParttimeJob> mParttimeJobs = new ArrayList<ParttimeJob>();
    public List<LoginContact> mLoginOthers = new ArrayList<LoginContact>();
    public List<PersonOrgInfo> mPeronOrgInfo = new ArrayList<PersonOrgInfo>();
    /**
     * Expanded state for the contact, job and other sections. The expander click handlers built in
     * refreshUI toggle these flags.
     */
    private boolean isClickContacts = false;
    private boolean isClickJobs = false;
    private boolean isClickOther = false;
    private boolean isFriend;
    private DetailBottomPresenter detailBottomPresenter;
    private LinearLayout contact_ly;
    private LinearLayout other_ly, job_ly;
    private LinearLayout mobilephone_ll, mobilephone_ll1, job_ll, job_ll1, other_ll, other_ll1;
    private RelativeLayout mobile_down_rl, job_down_rl, other_down_rl;
    private DialogBottom dialog = null;
    private ImageView mobile_row_img, job_row_img, other_row_img, iv_remark_ho_row_img;
    /**
     * Request codes checked in onActivityResult. Both the remark screen and the remark editor
     * return through GOTO_EXTRAFRIEND_REMARKS_CODE, which triggers a refetch.
     */
    private final int GOTO_EXTRAFRIEND_REMARKS_CODE = 11012;
    /**
     * Light-app id passed to LightAppJump for both CRM rows handled in onClick.
     */
    private String crmAppid = "101091514";
    private final int GOTO_EDIT_COLLEAGUE = 100;
    private final int GOTO_CHANGE_CRMUSE = 101;
    /**
     * Replaced by each remote response. It is passed to the remarks screen as "oldRemarks".
     */
    private RemarkBean remarkBean = new RemarkBean();
    /**
     * Set when a remark editor returns OK. Only the title-bar back button reports it to the
     * caller, as "intent_remark_has_change".
     */
    private boolean isRemarkHasEdit = false;
    /**
     * Grid adapter and presenter for the leader grid in the footer. initPersonLeaderView creates
     * each of them once and refreshLeaderView updates leaderBeenList in place.
     */
    PersonLeaderGridViewAdapter leaderAdapter;
    List<LeaderBean> leaderBeenList;
    UserLeaderPresenter leaderPresenter;
    private RelativeLayout ll_show_leader;
    private final int GOTO_LEADER_PERSONINFO = 123;
    /**
     * orgId from the latest remote response. The title-bar admin listener forwards it to the
     * colleague editor.
     */
    private String personInfoOrgid;

    /**
     * roleInfo goes to SetMyJobActivity when the role row is tapped. roleInfoStr is the text shown
     * in that row, which is added as a synthetic org entry.
     */
    private List<String> roleInfo;
    private String roleInfoStr = "";
    private LinearLayout ll_add_crmcustomer_contact;

    private LinearLayout ll_person_roleinfo;
    private TextView tv_roleinfo_title, tv_roleInfo_vaule;

    FriendPresenter friendPresenter;
    private String customId, crmType, customerBelong, customerPhone, customerName, customerRemarkStr;
    private View ly_crm_item;
    private RelativeLayout rl_crmtype_layout, rl_crmcompany_layout;
    private TextView tv_crm_type_values, tv_crmcompany_type_values, tv_crmcompany_move;
    private ImageView iv_crmcompany_right;

    private WaterMarkLayout layout_root;

    private LinearLayout ll_extfriend_remark_root;
    private LinearLayout ll_extra_remark_container;
    private TextView tv_extfriend_content, tv_remark_type;
    private RelativeLayout rl_extfriend_remarks, rl_item_tags;
    private TextView tv_tags_value;

    /**
     * Latest PersonInfo from the server. The external-friend menu shares it and copies its tags to
     * the remark editor. mCardPicId is refreshed from picId by the callback and by
     * getPreExtraFriendRemark.
     */
    private PersonInfo currentPersonInfo;
    private String mCardPicId;

    /**
     * mHeaderHeight is measured once, 2 s after startup. mHeaderScroll always stays between
     * -mHeaderHeight and 0.
     */
    private View xt_user_info_header, add_contact_divider;
    private int mHeaderHeight, mHeaderScroll;

    private ImageView department_vector_img;
    private ImageView iv_show_moreleader_down, iv_show_moreleader_up;

    private LinearLayout ll_leader_root;
    private GridView gv_person_leaders;

    /**
     * Group type from the "extra_group_type" extra (0 when absent), passed to
     * detailBottomPresenter.initValue.
     */
    private int mFromGroupType;

    /**
     * From the "isFromScan" extra, passed to detailBottomPresenter.initValue.
     */
    private boolean isFromScan;
    private MedalRecycleAdapter medalAdapter;
    private RecyclerView medal_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps below depend on their order: views must be found before initViewsValue fills
        // them, and personDetail must be resolved before the friend presenter is built from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_user_info_detail);
        initActionBar(this);
        // Created before initFindViews because that method attaches it to the medal RecyclerView.
        medalAdapter = new MedalRecycleAdapter(this);
        initFindViews();
        initViewsValue();
        initViewsEvent();
        // Builds friendPresenter from whatever initViewsValue resolved, which may be null. Later
        // calls to initFriendPresent do nothing, so the presenter keeps this first person object.
        initFriendPresent(personDetail);
        // Starts the blurred header photo from the cached data. The remote callback runs it again
        // with the refreshed person.
        friendPresenter.startGaussianBlurPhoto(personDetail);
        TrackUtil.traceEvent("contact_info_open");
    }

    @Override
    protected void initTitleBar() {
        // Styles the title bar for the see-through header and replaces the default back action
        // with one that returns a result.
        super.initTitleBar();
        // Starts empty. notifyOnHeaderScrollChangeListener sets it to the user name once the
        // header has almost scrolled away.
        mTitleBar.setTopTitle("");
        mTitleBar.setRightAdminBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnStatus(View.GONE);
        mTitleBar.setPopUpBtnStatus(View.GONE);
        mTitleBar.setTopLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same exit path as the hardware back key in onKeyDown.
                if (mIsFavStatusChanged) {
                    sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }
                if (personDetail != null) {
                    Intent intent = new Intent();
                    // The result carries the object Cache returns for this id, not the local
                    // field, so the caller receives the cached copy.
                    PersonDetail person = (PersonDetail) Cache.getPersonDetail(personDetail.id);
                    intent.putExtra("edit_remark", true);
                    // Only this back path adds the remark-changed flag; onKeyDown leaves it out.
                    intent.putExtra("intent_remark_has_change", isRemarkHasEdit);
                    intent.putExtra("to_userinfo_persondetail", person);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        });
        mTitleBar.setBtnStyleLight(true);
        // Transparent so the header artwork shows through. The scroll handler later sets a gender
        // background and raises its alpha.
        mTitleBar.setActionBarBackgroundDrawableId(R.color.transparent);
        mTitleBar.setSystemStatusBg(this);
    }

    private void initFindViews() {
        listview = (ListView) findViewById(R.id.user_info_listview);
        ll_add_crmcustomer_contact = (LinearLayout) findViewById(R.id.ll_add_crmcustomer_contact);
        // Hidden until isCrmUser decides whether the add-to-CRM row applies.
        ll_add_crmcustomer_contact.setVisibility(View.GONE);
        ll_add_crmcustomer_contact.setOnClickListener(this);
        add_contact_divider = findViewById(R.id.add_contact_divider);
        add_contact_divider.setVisibility(View.GONE);
        // Inflated without a parent because the ListView adopts it through addHeaderView below.
        xt_user_info_header = LayoutInflater.from(ctx).inflate(R.layout.xt_user_info_header, null, false);
        user_layout = (LinearLayout) xt_user_info_header.findViewById(R.id.user_layout_sexbg);
        user_Layout_bottom = (LinearLayout) xt_user_info_header.findViewById(R.id.user_layout);
        iv_extra_friend_tip = (ImageView) xt_user_info_header.findViewById(R.id.iv_extra_friend_tip);
        iv_buluo_friendship = (ImageView) xt_user_info_header.findViewById(R.id.iv_buluo_friendship);
        iv_buluo_friendship.setOnClickListener(this);
        // Every detail section lives in this footer view, which becomes the list footer below.
        final View footerview = LayoutInflater.from(ctx).inflate(R.layout.xt_userinfo_footer, null, false);
        layout_root = (WaterMarkLayout) footerview.findViewById(R.id.layout_root);
        contact_ly = (LinearLayout) footerview.findViewById(R.id.contact_ly);
        job_ly = (LinearLayout) footerview.findViewById(R.id.job_ly);
        other_ly = (LinearLayout) footerview.findViewById(R.id.other_ly);
        mobilephone_ll = (LinearLayout) footerview.findViewById(R.id.mobilephone_ll);
        mobilephone_ll1 = (LinearLayout) footerview.findViewById(R.id.mobilephone_ll1);
        job_ll = (LinearLayout) footerview.findViewById(R.id.job_ll);
        job_ll1 = (LinearLayout) footerview.findViewById(R.id.job_ll1);
        other_ll = (LinearLayout) footerview.findViewById(R.id.other_ll);
        other_ll1 = (LinearLayout) footerview.findViewById(R.id.other_ll1);
        mobile_down_rl = (RelativeLayout) footerview.findViewById(R.id.mobile_down_rl);
        job_down_rl = (RelativeLayout) footerview.findViewById(R.id.job_down_rl);
        other_down_rl = (RelativeLayout) footerview.findViewById(R.id.other_down_rl);
        user_weibo = (LinearLayout) footerview.findViewById(R.id.tv_goto_weibo);
        rl_extfriend_remarks = (RelativeLayout) footerview.findViewById(R.id.rl_extfriend_remarks);
        tv_extfriend_content = (TextView) footerview.findViewById(R.id.tv_extfriend_content);
        iv_remark_ho_row_img = (ImageView) footerview.findViewById(R.id.iv_remark_ho_row_img);
        tv_remark_type = (TextView) footerview.findViewById(R.id.tv_remark_type);
        mobile_row_img = (ImageView) footerview.findViewById(R.id.mobile_row_img);
        job_row_img = (ImageView) footerview.findViewById(R.id.job_row_img);
        other_row_img = (ImageView) footerview.findViewById(R.id.other_row_img);
        ll_extfriend_remark_root = (LinearLayout) footerview.findViewById(R.id.ll_extfriend_remark_root);
        ll_extra_remark_container = (LinearLayout) footerview.findViewById(R.id.ll_extra_remark_container);

        ll_leader_root = (LinearLayout) footerview.findViewById(R.id.ll_leader_root);
        ll_show_leader = (RelativeLayout) footerview.findViewById(R.id.ll_show_leader);
        gv_person_leaders = (GridView) footerview.findViewById(R.id.gv_person_leaders);
        iv_show_moreleader_down = (ImageView) footerview.findViewById(R.id.iv_show_moreleader_down);
        iv_show_moreleader_up = (ImageView) footerview.findViewById(R.id.iv_show_moreleader_up);

        ll_person_roleinfo = (LinearLayout) footerview.findViewById(R.id.ll_person_roleinfo);
        ll_check_medal = (RelativeLayout) footerview.findViewById(R.id.ll_check_medal);
        medal_rv = (RecyclerView) footerview.findViewById(R.id.recycle_medal);
        tv_medal_number = (TextView) footerview.findViewById(R.id.tv_medal_number);
        tv_roleInfo_vaule = (TextView) footerview.findViewById(R.id.contact_value);
        tv_roleinfo_title = (TextView) footerview.findViewById(R.id.contact_text);
        rl_item_tags = (RelativeLayout) footerview.findViewById(R.id.rl_item_tags);
        tv_tags_value = (TextView) footerview.findViewById(R.id.tv_tags_value);
        ly_crm_item = footerview.findViewById(R.id.ly_crm_item);
        // Finds the CRM child views and registers this activity as their click listener.
        initFooterCrmType(ly_crm_item);
        // Collapsed until refreshUI finds content for them.
        contact_ly.setVisibility(View.GONE);
        job_ly.setVisibility(View.GONE);
        other_ly.setVisibility(View.GONE);
        // The list never has data rows. The page is just the header and footer with a null adapter
        // between them, and the header is added before setAdapter, as older ListView versions
        // require.
        listview.addHeaderView(xt_user_info_header);
        listview.setAdapter(null);
        listview.addFooterView(footerview);
        // Horizontal strip for medal icons, filled by remoteGetMedal.
        medal_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        medal_rv.setAdapter(medalAdapter);
        tv_call = (TextView) findViewById(R.id.tv_call);
        tv_sendmsg = (TextView) findViewById(R.id.tv_sendmsg);
        im_call = (ImageView) findViewById(R.id.im_call);
        im_sendmsg = (ImageView) findViewById(R.id.im_sendmsg);

        user_portrait_icon = (ImageView) xt_user_info_header.findViewById(R.id.user_portrait_icon);
        user_portrait_icon_bg = (ImageView) xt_user_info_header.findViewById(R.id.user_portrait_icon_bg);
        user_name = (TextView) xt_user_info_header.findViewById(R.id.user_name);
        im_gender = (ImageView) xt_user_info_header.findViewById(R.id.user_gender);
        // Delayed 2000 ms so the header has been laid out and getHeight returns a real size. Until
        // it runs, scrolling does not change the title bar.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHeaderHeight = xt_user_info_header.getHeight();
                listview.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        // While the header is visible it is child 0 and its top moves negative as
                        // it scrolls out. Otherwise the header counts as fully scrolled. For
                        // example, a 600 px header with top -300 calls scrollHeaderTo(-300), which
                        // gives progress 0.5.
                        View child = absListView.getChildAt(0);
                        assert child != null;
                        scrollHeaderTo(child == xt_user_info_header ? child.getTop() : -mHeaderHeight);
                    }
                });
            }
        }, 2000);
    }

    private void initViewsValue() {
        // Created first because the lookups and initInOrExt below use its buttons.
        detailBottomPresenter = new DetailBottomPresenter(this);
        Bundle data = getIntent().getExtras();
        // When true, communication actions, the popup button and the timeline row are hidden
        // further down.
        readOnly = getIntent().getBooleanExtra("readOnly", false);
        // userWeiboOpenId is "" at this point, so the last path segment of the launch URI is taken
        // whenever there is a URI.
        if (TextUtils.isEmpty(userWeiboOpenId)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                userWeiboOpenId = uri.getLastPathSegment();
            }
        }
        // isFromWeiboId reflects only the id taken from the launch URI, because the extras read
        // below may replace userWeiboOpenId afterwards. The literal string "null" counts as no id.
        if (StringUtils.hasText(userWeiboOpenId) && !"null".equals(userWeiboOpenId)) {
            isFromWeiboId = true;
        }

        if (null != data) {
            userXtId = data.getString("userId");
            // An explicit extra overrides the URI id, and the URI id is kept when the extra is
            // absent. If extras exist without "userId", userXtId becomes null, which is why later
            // code checks for null.
            userWeiboOpenId = data.getString(Properties.userID, userWeiboOpenId);
            mFromGroupType = data.getInt("extra_group_type", 0);
            header = (HeaderController.Header) data.getSerializable("header");
            isFromScan = data.getBoolean("isFromScan", false);
        }

        // Only a Header that is really a PersonDetail becomes personDetail; other Header types
        // leave it null here.
        if (null != header && header instanceof PersonDetail && null != data) {
            personDetail = (PersonDetail) data.getSerializable("header");
        }

        // A locally stored record for the id wins over the one passed in the extra.
        if (null != userXtId) {
            PersonDetail pd = XTPersonDataHelper.getInstance().getPersonDetail(userXtId);
            if (null != pd) {
                personDetail = pd;
            }
        }

        // Acts only when there is no user id and no header. It may then set userXtId, header and
        // personDetail from the "id" parameter of the launch URI.
        handlerOutFriend(getIntent());

        // For an external id such as base+OUTER_ENDING, the task looks up the internal account
        // with id base. If that account exists and is active, it is shown instead and userXtId
        // switches to its id.
        if (null != userXtId && userXtId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            mTaskId = TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<Object>() {
                @Override
                public void success(Object data) {
                    initInOrExt();
                }

                @Override
                public void run(Object data) throws AbsException {
                    // Only the last occurrence of the suffix is removed.
                    String strippedId = userXtId.substring(0, userXtId.lastIndexOf(MelvenixConfiguration.OUTER_ENDING));
                    PersonDetail innerPerson = XTPersonDataHelper.getInstance().queryByWbUserId(strippedId, false);
                    // An inactive internal account is ignored and the external person stays on
                    // screen.
                    if (null != innerPerson && innerPerson.isAcitived()) {
                        personDetail = innerPerson;
                        userXtId = innerPerson.id;
                    }
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    initInOrExt();
                }
            });
        } else {
            initInOrExt();
        }
        // Placeholder avatars until the delayed message or the remote response supplies a photo.
        ImageLoaderUtils.displayImageCircle(this, null, user_portrait_icon, R.drawable.common_img_people);
        ImageLoaderUtils.displayImageCircle(this, null, user_portrait_icon_bg, R.drawable.common_img_people);

        if (readOnly) {
            detailBottomPresenter.setEnableCommunication(View.GONE);
            mTitleBar.setPopUpBtnEnable(false);
            user_weibo.setVisibility(View.GONE);
        }

        if (null != personDetail) {
            // A badge is created only for people who are inactive or have not opened an account.
            // Otherwise an existing badge is hidden.
            if (!personDetail.isAcitived() || !personDetail.hasOpened()) {
                badgeStatusView = new BadgeView(user_portrait_icon.getContext(), user_portrait_icon);
                showPersonStatusBig(badgeStatusView, personDetail);
            } else {
                if (null != badgeStatusView) {
                    badgeStatusView.hide();
                }
            }
            // Artwork for the admin button: gender 2 gets the female image and every other value
            // gets the male one.
            if (isShowTopRightButton(personDetail)) {
                mTitleBar.setRightAdminBtnStatus(View.VISIBLE);
                if (personDetail.gender == 2) {
                    mTitleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_female);
                } else {
                    mTitleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_male);
                }
            } else {
                mTitleBar.setRightAdminBtnStatus(View.GONE);
            }

            // Reads personDetail when clicked. The remote callback replaces this listener with one
            // that decides on personDetailClick.
            mTitleBar.setTopAdminClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackUtil.traceEvent("contact_memcard_open");
                    // External friends get the bottom menu. Internal colleagues open the editor
                    // only for an admin viewer or a person with admin rights. External non-friends
                    // get nothing.
                    if (personDetail.isExtFriend()) {
                        showEditExtraFriendBottom();
                    } else if (!personDetail.isExtPerson()) {
                        if (Me.get().isAdmin() || personDetail.isAdminRight()) {
                            // The first click clears both "new" preference flags and hides the
                            // tip, so it does not come back.
                            if (UserPrefs.getUserInfoTopAdminClicked() || UserPrefs.getUserInfoTopAdminPartTimeJob()) {
                                mTitleBar.setUserAdminTipStatus(View.GONE);
                                UserPrefs.setUserInfoTopAdminClicked(false);
                                UserPrefs.setUserInfoTopAdminPartTimeJob(false);
                            }
                            showEditColleagueBottom(personDetail, personInfoOrgid);
                        }
                    }
                }
            });
        }

        // Gives the presenter the starting state. The remote callback calls setPersonDetail and
        // initValue again with fresh data.
        detailBottomPresenter.setPersonDetail(personDetail);
        detailBottomPresenter.initValue(userXtId, header, title, mFromGroupType, isFromScan);
        detailBottomPresenter.setLoginContacts(mLoginContacts);
        detailBottomPresenter.setRefreshUIListener(new OnRefreshXTUserInfoActivityListener() {
            @Override
            public void onRefreshOk(PersonDetail personDetail) {
                // The parameter shadows the field. The refetch uses the refreshed person's id, and
                // its callback then overwrites the field.
                remoteGetPersonInfo(personDetail.id);
            }

        });

        user_portrait_icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A real photo opens at the 640 spec size. Otherwise the default drawable's
                // resource id is wrapped as a DRAWABLE-scheme URI so the same image viewer can
                // show it.
                if (null != personDetail && !StringUtils.isStickBlank(personDetail.photoUrl)) {
                    viewBigIcon(ImageUtils.spec640(personDetail.photoUrl));
                } else {
                    viewBigIcon(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.common_img_people)));
                }
            }
        });
        // Medals are hidden for external friends now. The remote callback sets the row again from
        // isExtPerson.
        if (personDetail != null) {
            if (personDetail.isExtFriend()) {
                ll_check_medal.setVisibility(View.GONE);
            }
        }
        // Runs during startup, so it uses whatever wbUserId the person has before the remote
        // profile arrives.
        remoteGetMedal();
    }

    private void initInOrExt() {
        // Both branches post their message 150 ms later through mHandler. Viewing your own profile
        // also hides the communication buttons.
        if (!isCurrentUserMe()) {
            Message msg = mHandler.obtainMessage();
            msg.what = OPERATION_INIT_INFO_DATA;
            mHandler.sendMessageDelayed(msg, 150);
        } else {
            detailBottomPresenter.setEnableCommunication(View.GONE);
            Message msg = mHandler.obtainMessage();
            msg.what = OPERATION_MYSELF_INFO_DATA;
            mHandler.sendMessageDelayed(msg, 150);
        }

        // Copies the name and phone used by the presenter and the call label.
        if (null != personDetail) {
            title = personDetail.name;
            defaultPhone = personDetail.defaultPhone;
            // Without a clientId the voice-call and popup buttons are disabled. They are also
            // disabled when no person is known.
            if (StringUtils.isStickBlank(personDetail.clientId)) {
                detailBottomPresenter.voip_btn.setEnabled(false);
                mTitleBar.setPopUpBtnEnable(false);
            }

            // Changes the call label to the free-call text when free calls are enabled and a phone
            // is known.
            if (Me.isFreeCallEnable() && !TextUtils.isEmpty(defaultPhone)) {
                tv_call.setText(R.string.userinfo_free_call);
            }
        } else {
            detailBottomPresenter.voip_btn.setEnabled(false);
            mTitleBar.setPopUpBtnEnable(false);
        }
        // Runs last because the header background depends on the personDetail resolved above.
        initTitleBarColor();
    }

    private void initViewsEvent() {
        user_weibo.setOnClickListener(this);
        rl_extfriend_remarks.setOnClickListener(this);
        ll_check_medal.setOnClickListener(this);
    }

    /**
     * Blank text and the literal string "null" both display as empty, and anything else is
     * trimmed; " Ann " shows as "Ann".
     */
    private void setTextValue(TextView textView, String value) {
        if (StringUtils.hasText(value) && !value.equals("null"))
            textView.setText(value.trim());
        else {
            textView.setText("");
        }
    }

    /**
     * Applies the same blank and "null" rule as the overload above. Contact rows call this form
     * with their type.
     */
    private void setTextValue(String type, TextView textView, String value) {
        String text = "";
        if (StringUtils.hasText(value) && !value.equals("null")) {
            text = value.trim();
        }
        textView.setText(text);
    }

    /**
     * 调用远程接口获取用户详情
     *
     * @param userid
     */
    public void remoteGetPersonInfo(final String userid) {
        // No request is made for null or for the one id compared here.
        if (null == userid || "XT-10000".equals(userid)) {
            return;
        }
        // The id list is sent as a JSON array string, for example ["u1"].
        ArrayList<String> ids = new ArrayList<String>();
        ids.add(userid);
        JSONArray jsonArray = new JSONArray(ids);
        if (jsonArray == null) {
            return;
        }
        Request req;
        final PersonsByIdsResponse resp;
        // External ids use the ext-id endpoint with getCrm set, so CRM fields come back. Other ids
        // use the plain endpoint. Both response classes are PersonsByIdsResponse types, which the
        // callback's cast relies on.
        if (userid.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
            req = new GetExtPersonsByExtIdsRequest();
            resp = new GetExtPersonsByExtIdsResponse();
            ((GetExtPersonsByExtIdsRequest) req).extids = jsonArray.toString();
            ((GetExtPersonsByExtIdsRequest) req).getCrm = true;
        } else {
            req = new PersonsByIdsRequest();
            resp = new PersonsByIdsResponse();
            ((PersonsByIdsRequest) req).ids = jsonArray.toString();
        }

        NetInterface.doSimpleHttpRemoter(req, resp, new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // The response can arrive after the user has left. Touching views then is skipped.
                if (ActivityUtils.isActivityFinishing(ctx)) {
                    return;
                }
                // On failure only a toast appears and the cached content stays on screen.
                if (!r.isOk()) {
                    ToastUtils.showMessage(ctx, ctx.getResources().getString(R.string.request_server_error), Toast.LENGTH_LONG);
                } else {
                    // A good response enables messaging and calling even if the cached data had
                    // disabled them.
                    detailBottomPresenter.sendMessage_btn.setEnabled(true);
                    detailBottomPresenter.voip_btn.setEnabled(true);
                    PersonsByIdsResponse resp = (PersonsByIdsResponse) r;
                    String userWeiboId = "";
                    PersonInfo personInfo = null;
                    // Only the first returned PersonInfo is used. An empty list leaves the screen
                    // unchanged.
                    if (null != resp.personInfos && !resp.personInfos.isEmpty()) {
                        personInfo = resp.personInfos.get(0);
                        if (null != personInfo) {
                            currentPersonInfo = personInfo;
                            mCardPicId = personInfo.picId;
                            // The server's wbUserId is adopted only when the id did not come from
                            // the launch URI. On your own profile the stored user's id is used
                            // instead.
                            if (!isFromWeiboId && StringUtils.hasText(personInfo.wbUserId)) {
                                if (!isCurrentUserMe()) {
                                    userWeiboId = personInfo.wbUserId;
                                    if (null != personDetail) {
                                        personDetail.wbUserId = userWeiboId;
                                    }
                                } else {
                                    userWeiboId = UserPrefs.getUser().getId();
                                }
                            }

                            // The birthday is copied into Me only when this profile is the
                            // signed-in user.
                            if (personInfo.birthday != null && Me.get().isCurrentMe(personInfo.id)) {
                                Me.get().setBirthday(personInfo.birthday);
                            }
                            personInfoOrgid = personInfo.orgId;
                            // The current personDetail is passed to parserToPerson.
                            // personDetailClick is then parsed from the updated object, so both
                            // carry this response's data.
                            personDetail = personInfo.parserToPerson(personDetail);
                            personDetailClick = personInfo.parserToPerson(personDetail);
                            // External people get the external tip and no medals. Internal people
                            // get the medal row.
                            if (personDetail.isExtPerson()) {
                                iv_extra_friend_tip.setVisibility(View.VISIBLE);
                                ll_check_medal.setVisibility(View.GONE);
                            } else {
                                iv_extra_friend_tip.setVisibility(View.GONE);
                                ll_check_medal.setVisibility(View.VISIBLE);
                            }

                            // Opened accounts show the server name. Others show the local remark
                            // name when one is set.
                            if (personDetail != null && personDetail.hasOpened()) {
                                setTextValue(user_name, personInfo.name);
                            } else if (personDetail != null) {
                                setTextValue(user_name, StringUtils.isStickBlank(personDetail.remark_name) ? personDetail.name : personDetail.remark_name);
                            }
                            // Kept for the CRM move in onActivityResult and for the
                            // external-friend edit menu.
                            customId = personInfo.customerId;
                            customerRemarkStr = personInfo.customRemarkStr;
                            crmType = personInfo.crmType;
                            customerBelong = personInfo.crmCompany;
                            customerPhone = personInfo.defaultPhone;
                            customerName = personInfo.name;
                            setGenderIv(personInfo.gender);
                            showExtraFriendRemark(personInfo);
                            setFooterCrmValues(personInfo);
                            showLeaderView(personInfo);
                            // The primary job is built from top-level fields, with blank
                            // department or title shown as the "unset" string. It becomes entry 0
                            // of mParttimeJobs below.
                            ParttimeJob parttimeJob = new ParttimeJob();
                            parttimeJob.orgId = personInfo.orgId;
                            parttimeJob.companyName = personInfo.eName;
                            parttimeJob.department = StringUtils.isStickBlank(personInfo.department) ? getString(R.string.navorg_unsetting) : personInfo.department;
                            parttimeJob.jobTitle = StringUtils.isStickBlank(personInfo.jobTitle) ? getString(R.string.navorg_unsetting) : personInfo.jobTitle;
                            parttimeJob.orgUserType = personInfo.orgUserType;

                            // Cleared before refilling so repeated responses do not duplicate
                            // rows.
                            mLoginContacts.clear();
                            mLoginOthers.clear();
                            mPeronOrgInfo.clear();
                            mParttimeJobs.clear();

                            // Org entries and the synthetic role entry feed the job section that
                            // refreshUI builds.
                            if (null != personInfo.mPersonOrgInfo) {
                                mPeronOrgInfo.addAll(personInfo.mPersonOrgInfo);
                            }

                            //拼接角色信息
                            roleInfoStr = personInfo.roleInfoStr;

                            roleInfo = personInfo.roleInfo;
                            // A non-empty role string is appended as an extra org entry with a
                            // sentinel orgId. addViewOrgInfo recognises that id, labels the row as
                            // roles and opens SetMyJobActivity on tap.
                            if (!StringUtils.isStickBlank(roleInfoStr)) {
                                PersonOrgInfo info1 = new PersonOrgInfo();
                                info1.orgId = "personRoleInfoId20160825";
                                info1.orgName = roleInfoStr;
                                mPeronOrgInfo.add(info1);
                            }

                            if (null != personInfo.mLoginContacts) {
                                mLoginContacts.addAll(personInfo.mLoginContacts);
                            }
                            if (null != personInfo.mOtherContacts) {
                                mLoginOthers.addAll(personInfo.mOtherContacts);
                            }

                            // The header's photo data follows the server. photoId is the MD5 of
                            // the photo URL.
                            if (null != header) {
                                header.photoUrl = personInfo.photoUrl;
                                header.photoId = MD5.toMD5(personInfo.photoUrl);
                            }

                            title = personInfo.name;
                            defaultPhone = personInfo.defaultPhone;
                            orgId = personInfo.orgId;
                            if (Me.isFreeCallEnable() && !TextUtils.isEmpty(defaultPhone)) {
                                tv_call.setText(R.string.userinfo_free_call);
                            }

                            // Creates the badge if needed and sets it from the refreshed status.
                            if (null != personDetail) {
                                if (null == badgeStatusView) {
                                    badgeStatusView = new BadgeView(user_portrait_icon.getContext(), user_portrait_icon);
                                }
                                showPersonStatusBig(badgeStatusView, personDetail);
                                if (isShowTopRightButton(personDetail)) {
                                    mTitleBar.setRightAdminBtnStatus(View.VISIBLE);

                                    // The admin tip appears only when a "new" preference flag is
                                    // set and the person is internal.
                                    if ((UserPrefs.getUserInfoTopAdminClicked() || UserPrefs.getUserInfoTopAdminPartTimeJob()) && !personDetail.isExtPerson()) {
                                        mTitleBar.setUserAdminTipStatus(View.VISIBLE);
                                    } else {
                                        mTitleBar.setUserAdminTipStatus(View.GONE);
                                    }
                                    if (personDetail.gender == 2) {
                                        mTitleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_female);
                                    } else {
                                        mTitleBar.setTopAdminBackground(R.drawable.xtuserinfo_top_admin_male);
                                    }
                                } else {
                                    mTitleBar.setRightAdminBtnStatus(View.GONE);
                                }
                            }

                            // The presenter is set up again with the refreshed person, title and
                            // header.
                            detailBottomPresenter.setPersonDetail(personDetail);
                            detailBottomPresenter.initValue(userXtId, header, title, mFromGroupType, isFromScan);
                            // An internal person whose non-empty eid differs from the viewer's
                            // open_eid belongs to another company, so communication is hidden.
                            if (!StringUtils.isStickBlank(personInfo.eid) && !personInfo.isExtPerson(personInfo.id) && !personInfo.eid.equals(Me.get().open_eid)) {
                                detailBottomPresenter.setEnableCommunication(View.GONE);
                            }
                            // Internal people get the primary job at index 0 followed by any
                            // part-time jobs. External people get no job entries.
                            if (personDetail.isExtPerson()) {
                                user_weibo.setVisibility(View.GONE);
                            } else {
                                user_weibo.setVisibility(View.VISIBLE);
                                if (null != personInfo.mParttimeJobs) {
                                    mParttimeJobs.addAll(personInfo.mParttimeJobs);
                                    mParttimeJobs.add(0, parttimeJob);
                                } else {
                                    mParttimeJobs.add(parttimeJob);
                                }
                            }

                            // Replaced wholesale by the response's remark, which is later passed
                            // to the remarks screen.
                            remarkBean = personInfo.remarkBean;
                            setExtFriendRemark(personDetail, remarkBean);
                            // Regroups mLoginContacts in place and then calls refreshUI, which
                            // rebuilds every footer section. Passing false keeps the mLoginOthers
                            // just filled from the response.
                            restList(mLoginContacts, false);
                            // Hides the contact section for external non-friends and for external
                            // friends without a default phone. refreshUI runs after restList and
                            // sets it again from the list contents.
                            if (personDetail.isExtPerson() && !personDetail.isExtFriend()) {
                                contact_ly.setVisibility(View.GONE);
                            } else if (personDetail.isExtFriend() && StringUtils.isStickBlank(personDetail.defaultPhone)) {
                                contact_ly.setVisibility(View.GONE);
                            } else {
                                contact_ly.setVisibility(View.VISIBLE);
                            }

                            // Only a non-empty id collected above overwrites the person's
                            // wbUserId.
                            if (StringUtils.hasText(userWeiboId)) {
                                personDetail.wbUserId = userWeiboId;
                            }

                            // For unopened accounts the remark name is stored as the name before
                            // saving.
                            if (!personDetail.hasOpened()) {
                                personDetail.name = StringUtils.isStickBlank(personDetail.remark_name) ? personDetail.name : personDetail.remark_name;
                            }

                            // Saved locally, then the broadcast tells recent-contact lists to
                            // reload.
                            XTPersonDataHelper.getInstance().insertOrUpdate(personDetail, false);
                            sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));

                            // Both the avatar and its background copy load the 180-spec photo with
                            // the work-status badge. Failures are printed and the rest of the
                            // callback still runs.
                            try {
                                String portraitUrl = ImageUtils.spec180(personDetail.photoUrl);
                                String workStatus = personDetail != null ? personDetail.workStatus : "";
                                ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), portraitUrl, user_portrait_icon, R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                                ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), portraitUrl, user_portrait_icon_bg, R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Watermarks are drawn only for internal people, when the shell config
                            // enables them.
                            if (ShellSPConfigModule.getInstance().getWaterMarkEnable() && !personDetail.isExtPerson()) {
                                layout_root.setIsShowWaterMark(true);
                                layout_root.setWaterMarkCompanyName(getString(R.string.watermark_company));
                                layout_root.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
                            }
                            // Creates the leader adapter and presenter only on the first response.
                            // Later calls only reattach listeners.
                            initPersonLeaderView(personInfo);
                            initFriendPresent(personDetail);
                            // Only external people trigger the CRM user check, whose answer
                            // arrives in isCrmUser.
                            if (personInfo.isExtPerson(personInfo.id)) {//是外部人员添加CRM组件
                                friendPresenter.remoteCheckCrmUser();
                            }
                            friendPresenter.onCreate();
                            friendPresenter.startGaussianBlurPhoto(personDetail);
                            // Applies the null adapter again so the list stays header plus footer.
                            listview.setAdapter(null);

                            // Replaces the startup listener. The choice is made on
                            // personDetailClick, but the editor receives personDetail and
                            // personInfoOrgid.
                            mTitleBar.setTopAdminClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TrackUtil.traceEvent("contact_memcard_open");
                                    if (personDetailClick.isExtFriend()) {
                                        showEditExtraFriendBottom();
                                    } else if (!personDetailClick.isExtPerson()) {
                                        if (Me.get().isAdmin() || personDetailClick.isAdminRight()) {
                                            if (UserPrefs.getUserInfoTopAdminClicked() || UserPrefs.getUserInfoTopAdminPartTimeJob()) {
                                                mTitleBar.setUserAdminTipStatus(View.GONE);
                                                UserPrefs.setUserInfoTopAdminClicked(false);
                                                UserPrefs.setUserInfoTopAdminPartTimeJob(false);
                                            }
                                            showEditColleagueBottom(personDetail, personInfoOrgid);
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });

    }

    private void remoteGetMedal() {
        // When personDetail exists its wbUserId is used even if empty, and userWeiboOpenId is used
        // only without a person. The medal and timeline taps in onClick follow the same rule.
        String weiboUserId = userWeiboOpenId;
        if (personDetail != null) {
            weiboUserId = personDetail.wbUserId;
        }
        // The result is applied only when the request succeeds and the activity is not finishing.
        // Failures leave the strip empty.
        GetMedalRequest request = new GetMedalRequest(new com.galvonex.network.Response.Listener<List<MedalInfo>>() {
            @Override
            protected boolean handledBefore() {
                return ActivityUtils.isActivityFinishing(ctx);
            }

            @Override
            protected void onSuccess(List<MedalInfo> response) {
                medalAdapter.loadData(response);
                // The count label appears only beyond three medals: 5 medals shows "5", and 3
                // medals hides it.
                if (response.size() <= 3) {
                    tv_medal_number.setVisibility(View.GONE);
                } else {
                    tv_medal_number.setText(response.size() + "");
                    tv_medal_number.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
            }
        });
        request.setUserId(weiboUserId);
        NetManager.getInstance().sendRequest(request);
    }

    private void initFriendPresent(PersonDetail personDetail) {
        // Only the first call creates the presenter, so later arguments are ignored.
        if (null == friendPresenter) {
            friendPresenter = new FriendPresenter(this, personDetail);
            friendPresenter.setView(this);
        }
    }

    private void gotoOrgActivity(String orgId) {
        // Opens the org browser at the given orgId, with isFromNormalOrg false.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orgId", orgId);
        bundle.putBoolean("isFromNormalOrg", false);
        intent.putExtras(bundle);
        intent.setClass(this, NavOrgActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void gotoSendMsg(String phone) {
        try {
            // Opens an SMS composer for the number with an empty body. Failures, such as no app to
            // handle it, are printed and ignored.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
            intent.putExtra("sms_body", "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isCurrentUserMe() {
        // Matches either of the signed-in user's ids, so both id forms count as yourself.
        return Me.get().id.equals(userXtId) || Me.get().getUserId().equals(userXtId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any floating toast left from a call when the screen returns.
        PhoneWindowManager.cancelFloatToast();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the floating toast and lets the bottom presenter pause its own work.
        PhoneWindowManager.cancelFloatToast(true);
        if (null != detailBottomPresenter) {
            detailBottomPresenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhoneWindowManager.cancelFloatToast();
        // Detaches the background drawable's callback so it no longer refers back to this screen's
        // view.
        if (null != user_bg_drawable)
            user_bg_drawable.setCallback(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here (true). Every other key goes to the superclass.
        boolean bRet = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mIsFavStatusChanged) {
                    sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }
                // Same result as the title-bar back button, minus the remark-changed flag.
                if (null != personDetail) {
                    Intent intent = new Intent();
                    PersonDetail person = (PersonDetail) Cache.getPersonDetail(personDetail.id);
                    intent.putExtra("edit_remark", true);
                    intent.putExtra("to_userinfo_persondetail", person);
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
                break;
            default:
                bRet = super.onKeyDown(keyCode, event);
                break;
        }

        return bRet;
    }

    @Override
    public void onClick(View v) {
        // Shared handler for the views registered with this activity in initFindViews,
        // initViewsEvent and initFooterCrmType.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_add_crmcustomer_contact:
                // Builds a CRM create-contact route from userXtId and the person's name,
                // URL-encodes it and passes it as redirectUrl to the CRM light app.
                TrackUtil.trackUMengByMap(getResources().getString(R.string.umenkey_about_crm), getResources().getString(R.string.extpersonInfo_crm_changePerson), "exfriend_detail_open_CRM");
                String urlparams = "redirectUrl=" + URLEncodeUtils.encodeURL("/crmlight/vue/contact.html#!/create/wxExtFriend/" + userXtId + "/" + personDetail.name + "/");
                LightAppJump.gotoLightAppWithAppId(XTUserInfoFragmentActivity.this, crmAppid, urlparams);
                break;
            // The company value opens the customer view for customId in the same CRM light app.
            case R.id.v_crmcompany_type_values:
                TrackUtil.trackUMengByMap(getResources().getString(R.string.umenkey_about_crm), getResources().getString(R.string.extpersonInfo_crm_crmCompany), "exfriend_detail_open_CRM");
                String urlParams = "redirectUrl=" + URLEncodeUtils.encodeURL("/crmlight/vue/redirect.html?appName=customer&routerUrl=/view/" + customId);
                LightAppJump.gotoLightAppWithAppId(XTUserInfoFragmentActivity.this, crmAppid, urlParams);
                break;
            // Picks a colleague. The selection comes back through GOTO_CHANGE_CRMUSE and becomes
            // the CRM move target.
            case R.id.tv_crmcompany_move:
                PersonContactSelectUtil.gotoPersonContactSelectWithOutSideFriends(this, false, GOTO_CHANGE_CRMUSE);
                break;
            case R.id.iv_buluo_friendship:
                // isFriend follows refreshFriendStatus, so the tap follows or unfollows depending
                // on the last reported state.
                if (!isFriend) {
                    friendPresenter.remoteCreateFriendShip(personDetail);
                } else {
                    friendPresenter.remoteDestroyFriendship(personDetail);
                }
                break;
            case R.id.rl_extfriend_remarks:
                // Opens the remarks screen with the id, person and current remark. Its result
                // triggers a refetch.
                Intent intent = new Intent();
                intent.putExtra("extId", personDetail.id);
                intent.putExtra("to_remark_persondetail", personDetail);
                intent.putExtra("oldRemarks", remarkBean);
                intent.setClass(ctx, ExtraFriendRemarksActivity.class);
                startActivityForResult(intent, GOTO_EXTRAFRIEND_REMARKS_CODE);
                break;
            case R.id.ll_check_medal:
                // Opens the medal light app with the person's wbUserId, chosen by the same rule as
                // remoteGetMedal.
                String weiboUserId = userWeiboOpenId;
                if (personDetail != null) {
                    weiboUserId = personDetail.wbUserId;
                }
                LightAppJump.gotoLightAppWithAppId(this, "10171", "userId=" + weiboUserId + "&source=hisAchievement");
                break;
            case R.id.tv_goto_weibo:
                // Opens the person's timeline using the same id rule.
                String idOfUser = userWeiboOpenId;
                if (null != personDetail) {
                    idOfUser = personDetail.wbUserId;
                }
                SchemeOutUtil.gotoShareStatus(this, idOfUser);
                break;
            default:
                break;
        }
    }

    private void scrollHeaderTo(int scrollTo) {
        scrollHeaderTo(scrollTo, false);
    }

    private void scrollHeaderTo(int scrollTo, boolean forceChange) {
        // Clamps the header scroll to between -mHeaderHeight and 0, and notifies only when the
        // value changes unless forceChange is set. With a 600 px header, -800 becomes -600, giving
        // progress 1.0 and scrollY 600.
        scrollTo = Math.min(Math.max(scrollTo, -mHeaderHeight), 0);
        int oldScroll = mHeaderScroll;
        mHeaderScroll = scrollTo;
        if (forceChange || oldScroll != scrollTo) {
            notifyOnHeaderScrollChangeListener((float) -scrollTo / mHeaderHeight, mHeaderHeight, -scrollTo);
        }
    }

    private void notifyOnHeaderScrollChangeListener(float progress, int headerHeight, int scrollY) {
        // f is the fraction of scrollable header height (header minus title bar) already scrolled,
        // capped at 1.
        float f = (float) scrollY / (headerHeight - mTitleBar.getHeight());
        // Eases f with (1 − cos(fπ))/2, which runs smoothly from 0 to 1. For a 600 px header, a
        // 100 px bar and scrollY 250: f = 0.5 and s = 0.5, so the back button alpha is 0.5 and the
        // bar alpha is 127.
        float s = (1f - (float) Math.cos((f > 1f ? 1f : f) * Math.PI)) * 0.5f;
        // View alpha needs API 11, so older devices keep a fixed title bar.
        if (Build.VERSION.SDK_INT >= 11) {
            mTitleBar.getTopLeftBtn().setAlpha(1 - s);
            if (genderMode == 2) {
                mTitleBar.setActionBarBackgroundDrawableId(R.drawable.personinfo_female_bg);
            } else {
                mTitleBar.setActionBarBackgroundDrawableId(R.drawable.personinfo_male_bg);
            }
            mTitleBar.setActionBarAlpha((int) (255 * s));
            // The name appears in the title only when the bar is nearly opaque (s ≥ 0.98).
            if (s >= 0.98f) {
                mTitleBar.setTopTitle(user_name.getText().toString());
            } else {
                mTitleBar.setTopTitle("");
            }
        }
    }

    private void refreshUI() {
        //基本信息
        if (null != mLoginContacts && mLoginContacts.size() > 0) {
            // Rows are built from a snapshot of the list, and both containers are emptied first so
            // rebuilding never duplicates rows.
            final List<LoginContact> lContacts = new ArrayList<LoginContact>();
            lContacts.addAll(mLoginContacts);
            contact_ly.setVisibility(View.VISIBLE);
            mobilephone_ll.setVisibility(View.VISIBLE);
            mobilephone_ll1.setVisibility(View.GONE);
            mobilephone_ll.removeAllViews();
            mobilephone_ll1.removeAllViews();
            // The expander appears only beyond three rows, matching addViewContacts, which puts
            // the fourth row onward in mobilephone_ll1.
            if (lContacts.size() > 3) {
                mobile_down_rl.setVisibility(View.VISIBLE);
                mobile_down_rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips isClickContacts and shows or hides the extra rows,
                        // swapping the arrow icon.
                        if (!isClickContacts) {
                            isClickContacts = true;
                            mobilephone_ll1.setVisibility(View.VISIBLE);
                            mobile_row_img.setImageResource(R.drawable.user_info_close_img);
                        } else {
                            isClickContacts = false;
                            mobilephone_ll1.setVisibility(View.GONE);
                            mobile_row_img.setImageResource(R.drawable.user_info_open_img);
                        }
                    }
                });
            } else {
                mobile_down_rl.setVisibility(View.GONE);
            }
            addViewContacts(lContacts, mobilephone_ll, mobilephone_ll1);

            // External non-friends never show the contact section, even with contacts.
            if (personDetail != null && personDetail.isExtPerson() && !personDetail.isExtFriend()) {
                contact_ly.setVisibility(View.GONE);
            } else {
                contact_ly.setVisibility(View.VISIBLE);
            }
        } else {
            contact_ly.setVisibility(View.GONE);
        }

        //角色信息
        if (!StringUtils.isStickBlank(roleInfoStr)) {
            // The role text is written into this row, but the row stays hidden in both branches.
            // Roles reach the screen through the synthetic org entry instead.
            tv_roleinfo_title.setText(getResources().getString(R.string.colleatue_roleinfo_title));
            tv_roleInfo_vaule.setText(roleInfoStr);
            ll_person_roleinfo.setVisibility(View.GONE);
        } else {
            ll_person_roleinfo.setVisibility(View.GONE);
        }

        //其他信息
        if (null != mLoginOthers && mLoginOthers.size() > 0) {
            // The "O" section uses the same over-three expander rule and the same row builder as
            // the contact section.
            final List<LoginContact> loginOthers = new ArrayList<LoginContact>();
            loginOthers.addAll(mLoginOthers);
            other_ly.setVisibility(View.VISIBLE);
            other_ll.setVisibility(View.VISIBLE);
            other_ll1.setVisibility(View.GONE);
            other_ll.removeAllViews();
            other_ll1.removeAllViews();
            if (loginOthers.size() > 3) {
                other_down_rl.setVisibility(View.VISIBLE);
                other_down_rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isClickOther) {
                            isClickOther = true;
                            other_ll1.setVisibility(View.VISIBLE);
                            other_row_img.setImageResource(R.drawable.user_info_close_img);
                        } else {
                            isClickOther = false;
                            other_ll1.setVisibility(View.GONE);
                            other_row_img.setImageResource(R.drawable.user_info_open_img);
                        }
                    }
                });
            } else {
                other_down_rl.setVisibility(View.GONE);
            }
            addViewContacts(loginOthers, other_ll, other_ll1);
        } else {
            other_ly.setVisibility(View.GONE);
        }

        //组织信息
        if (null != mPeronOrgInfo && mPeronOrgInfo.size() > 0) {
            // The org section shows two entries before the expander, so its threshold is more than
            // two, matching addViewOrgInfo.
            final List<PersonOrgInfo> personOrgInfo = new ArrayList<PersonOrgInfo>();
            personOrgInfo.addAll(mPeronOrgInfo);
            job_ly.setVisibility(View.VISIBLE);
            job_ll.setVisibility(View.VISIBLE);
            job_ll1.setVisibility(View.GONE);
            job_ll.removeAllViews();
            job_ll1.removeAllViews();
            if (personOrgInfo.size() > 2) {
                job_down_rl.setVisibility(View.VISIBLE);
                job_down_rl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isClickJobs) {
                            isClickJobs = true;
                            job_ll1.setVisibility(View.VISIBLE);
                            job_row_img.setImageResource(R.drawable.user_info_close_img);
                        } else {
                            isClickJobs = false;
                            job_ll1.setVisibility(View.GONE);
                            job_row_img.setImageResource(R.drawable.user_info_open_img);
                        }
                    }
                });
            } else {
                job_down_rl.setVisibility(View.GONE);
            }
            addViewOrgInfo(personOrgInfo, job_ll, job_ll1);
        } else {
            job_ly.setVisibility(View.GONE);
        }
    }

    private void restList(final List<LoginContact> contacts, final boolean isAddOther) {
        // With no contacts, the contact, other and job sections are all hidden and refreshUI does
        // not run.
        if (null != contacts && !contacts.isEmpty()) {
            TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<Object>() {
                // The snapshot is taken when restList is called, not when the task runs.
                final List<LoginContact> source = new ArrayList<LoginContact>(contacts);
                final List<LoginContact> P_list = new ArrayList<LoginContact>();
                final List<LoginContact> E_list = new ArrayList<LoginContact>();
                final List<LoginContact> O_list = new ArrayList<LoginContact>();

                @Override
                public void success(Object data) {
                    // The grouping finishes in the task's own lists, built from a copy of
                    // contacts, before mLoginContacts is cleared here on the main thread. This
                    // matters because callers may pass mLoginContacts itself as contacts. Phones
                    // come before emails.
                    mLoginContacts.clear();
                    // Example: [E a, P 1, O x, P 2] gives mLoginContacts = [P 1, P 2, E a]. With
                    // isAddOther true it also gives mLoginOthers = [x].
                    if (P_list.size() > 0) {
                        mLoginContacts.addAll(P_list);
                    }
                    if (E_list.size() > 0) {
                        mLoginContacts.addAll(E_list);
                    }
                    // When true, mLoginOthers is replaced by this call's "O" entries, which
                    // empties it if there were none. When false, mLoginOthers is left alone.
                    if (isAddOther) {
                        mLoginOthers.clear();
                        if (O_list.size() > 0) {
                            mLoginOthers.addAll(O_list);
                        }
                    }
                    refreshUI();
                }

                @Override
                public void run(Object data) throws AbsException {
                    for (int i = 0; i < source.size(); i++) {
                        LoginContact contact = source.get(i);
                        // Null entries and entries with a blank value are skipped, and types other
                        // than P, E and O are dropped.
                        if (contact == null || StringUtils.isStickBlank(contact.value)) {
                            continue;
                        }
                        if (contact.type.equals("E")) {
                            E_list.add(contact);
                        } else if (contact.type.equals("P")) {
                            P_list.add(contact);
                        } else if (contact.type.equals("O")) {
                            O_list.add(contact);
                        }
                    }
                }

                @Override
                public void fail(Object data, AbsException exception) {
                    // On failure only a log line is written. The lists stay as they were and
                    // refreshUI is not called.
                    YZJLog.e(exception.getMessage());
                }
            });
        } else {
            contact_ly.setVisibility(View.GONE);
            other_ly.setVisibility(View.GONE);
            job_ly.setVisibility(View.GONE);
        }
    }

    //手机联系方式
    private void addViewContacts(List<LoginContact> mLoginContacts, LinearLayout shownLayout, LinearLayout collapsedLayout) {
        // The parameter shadows the field of the same name. Each contact becomes one row, and
        // setup errors are logged and that row is skipped.
        int position = 0;
        LayoutInflater inflater = LayoutInflater.from(ctx);
        for (final LoginContact c : mLoginContacts) {
            View convertView = inflater.inflate(R.layout.act_user_info_contact_item, null);
            TextView contact_text = (TextView) convertView.findViewById(R.id.contact_text);
            TextView contact_value = (TextView) convertView.findViewById(R.id.contact_value);

            View arrowView = convertView.findViewById(R.id.ho_row_img);
            ImageView imageViewLeft = (ImageView) convertView.findViewById(R.id.iv_left);
            ImageView imageViewRight = (ImageView) convertView.findViewById(R.id.iv_right);
            try {
                // Phone rows get a call button and, on tap of the row, a choice between free call
                // and normal call.
                if (c.type.equals("P")) {
                    imageViewRight.setVisibility(View.VISIBLE);
                    if (Utils.isMobileNum(c.value)) {
                        imageViewLeft.setVisibility(View.GONE);
                        imageViewLeft.setImageResource(R.drawable.profile_btn_message);
                    }
                    imageViewRight.setImageResource(R.drawable.profile_btn_phone);

                    // The message button sends an SMS to this number and records the last-contact
                    // time.
                    imageViewLeft.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            gotoSendMsg(c.value);
                            TrackUtil.traceEvent("contact_info_message");
                            detailBottomPresenter.updateLastUserTime(ctx);
                        }
                    });
                    // The call button hands a one-item list to the presenter's callPhone.
                    imageViewRight.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            List<LoginContact> cc = new ArrayList<LoginContact>();
                            cc.add(c);
                            detailBottomPresenter.callPhone(ctx, cc);
                        }
                    });
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                            // Item 0 is the free call and item 1 the normal call.
                            String[] menu = {getString(R.string.userinfo_free_call), getString(R.string.userinfo_normal_phone)};
                            builder.setTitle(getString(R.string.userinfo_please_choose)).setItems(menu, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0://online free call;
                                            // A free call needs free calls enabled and a value.
                                            // Otherwise choice 0 falls back to a normal call.
                                            if (Me.isFreeCallEnable() && c != null && !TextUtils.isEmpty(c.value)) {
                                                detailBottomPresenter.ucsCallBack(c.value);
                                                detailBottomPresenter.updateLastUserTime(XTUserInfoFragmentActivity.this);
                                            } else {
                                                List<LoginContact> cc = new ArrayList<LoginContact>();
                                                cc.add(c);
                                                detailBottomPresenter.callPhone(XTUserInfoFragmentActivity.this, cc);
                                            }
                                            break;
                                        case 1:// normal phone;
                                            List<LoginContact> cc = new ArrayList<LoginContact>();
                                            cc.add(c);
                                            detailBottomPresenter.callPhone(ctx, cc);
                                            break;
                                    }
                                }
                            });
                            builder.create().show();
                        }
                    });
                } else if (c.type.equals("E")) {
                    // Email rows hide the left button and use the right one for email.
                    imageViewLeft.setVisibility(View.GONE);
                    imageViewRight.setVisibility(View.VISIBLE);
                    imageViewRight.setImageResource(R.drawable.profile_btn_email);
                    imageViewRight.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The email is sent as ACTION_SEND with EXTRA_EMAIL and type
                            // message/rfc822 so email apps are offered. The row tap repeats this
                            // but also catches failures.
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            String subject = "";
                            String body = "";
                            String[] extra = new String[]{c.value};
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, extra);
                            emailIntent.setType("message/rfc822");
                            startActivityNoTransition(emailIntent);
                            TrackUtil.traceEvent("contact_info_email");
                            detailBottomPresenter.updateLastUserTime(ctx);
                        }
                    });
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                                String subject = "";
                                String body = "";
                                String[] extra = new String[]{c.value};
                                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, extra);
                                emailIntent.setType("message/rfc822");
                                startActivityNoTransition(emailIntent);
                                TrackUtil.traceEvent("contact_info_email");
                                detailBottomPresenter.updateLastUserTime(ctx);
                            } catch (Exception ex) {
                                YZJLog.e("XTUserInfoFragmentActivity", "send mail fail");
                            }
                        }
                    });
                } else if (c.type.equals("O")) {// 其他相关信息
                    // "O" rows whose inputType is "schema" get an arrow and open the light app
                    // described by c.uri. Other "O" rows are display only.
                    if (c.inputType.equals("schema")) {
                        arrowView.setVisibility(View.VISIBLE);
                        convertView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoLightApp(c.uri);
                            }
                        });
                    }
                }
                // The position is counted only after the type-specific setup succeeds, so a row
                // whose setup threw uses no slot.
                position++;
                contact_text.setText(c.name);
                setTextValue(c.type, contact_value, c.value);
                View line_view = getLineView();
                // A long press on someone else's phone or email offers to copy the value. It
                // returns false on your own profile and for other types, so the press is not
                // consumed.
                convertView.setOnLongClickListener(new OnLongClickListener() {
                    public boolean onLongClick(View v) {
                        if (isCurrentUserMe()) {
                            return false;
                        }
                        if (null != c && (c.type.equals("E") || c.type.equals("P"))) {
                            AlertDialog.Builder adb = DialogFactory.getAlertDialogBuilder(ctx);
                            String s = getString(R.string.userinfo_copy_phone);
                            if (c.type.equals("E")) {
                                s = getString(R.string.userinfo_copy_email);
                            }
                            adb.setItems(new String[]{s}, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (which == 0) {
                                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                        cmb.setText(c.value);
                                    }
                                }
                            }).show();

                            return true;
                        }
                        return false;
                    }
                });
                // position is 1-based after the increment above. Rows 1–3 go into shownLayout with a
                // divider before rows 2 and 3; later rows go into collapsedLayout, each preceded
                // by a divider. With 5 contacts, shownLayout = c1, line, c2, line, c3 and collapsedLayout = line, c4,
                // line, c5.
                if (position > 1 && position < 4) {
                    shownLayout.addView(line_view);
                } else if (position > 3) {
                    collapsedLayout.addView(line_view);
                }
                if (position < 4)
                    shownLayout.addView(convertView);
                else
                    collapsedLayout.addView(convertView);
            } catch (Exception e) {
                YZJLog.e("getContentView:", "getContentView" + e.getMessage(), e);
            }
        }
    }

    //组织信息
    private void addViewOrgInfo(List<PersonOrgInfo> mPeronOrgInfo, LinearLayout shownLayout, LinearLayout collapsedLayout) {
        // The 1-based position decides the container: entries 1 and 2 are always shown and later
        // ones are collapsed. Errors are logged per entry.
        int position = 0;
        for (final PersonOrgInfo p : mPeronOrgInfo) {
            // Changes the entries in place: a blank orgName becomes the "unset" string and a blank
            // jobTitle becomes "". The same objects sit in mPeronOrgInfo, which is also passed to
            // the colleague editor.
            p.orgName = StringUtils.isStickBlank(p.orgName) ? getString(R.string.navorg_unsetting) : p.orgName;
            p.jobTitle = StringUtils.isStickBlank(p.jobTitle) ? "" : p.jobTitle;
            boolean jion_department = false;
            boolean jion_job = false;
            position += 1;
            try {
                View department_header = null, job_header = null;
                // orgName is never blank after the normalisation above, so every entry gets a
                // department row.
                if (!StringUtils.isStickBlank(p.orgName)) {
                    department_header = getOrginfoConView();
                    department_header.findViewById(R.id.contact_manager_people).setVisibility(View.GONE);
                    ImageView row_icon = (ImageView) department_header.findViewById(R.id.ho_row_img);
                    TextView contact_text = (TextView) department_header.findViewById(R.id.contact_text);
                    TextView contact_value = (TextView) department_header.findViewById(R.id.contact_value);
                    TextView manager_people = (TextView) department_header.findViewById(R.id.contact_manager_people);
                    TextView contact_parttime_tip = (TextView) department_header.findViewById(R.id.contact_parttime_tip);
                    manager_people.setVisibility(View.GONE);
                    // The sentinel orgId labels this row as roles instead of department.
                    if (!StringUtils.isStickBlank(p.orgId) && p.orgId.equals("personRoleInfoId20160825")) {
                        setTextValue(contact_text, getString(R.string.contact_colleague_roles));
                    } else {
                        setTextValue(contact_text, getString(R.string.contact_department));
                    }
                    setTextValue(contact_value, p.orgName);
                    // Rows are interactive only when NavOrgActivity.openStatusActivity is false
                    // and the person is in the viewer's current company. Otherwise the arrow is
                    // hidden.
                    if (!NavOrgActivity.openStatusActivity) {
                        if (Me.isInSameCurrentCompany(personDetail)) {
                            // The arrow is hidden for a blank orgId unless the top-right button
                            // applies.
                            if (StringUtils.isStickBlank(p.orgId) && !isShowTopRightButton(personDetail)) {
                                row_icon.setVisibility(View.GONE);
                                department_header.setClickable(false);
                            } else {
                                row_icon.setVisibility(View.VISIBLE);
                                department_header.setClickable(true);
                            }
                            department_header.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // The role row opens SetMyJobActivity with the roleInfo list.
                                    if ("personRoleInfoId20160825".equals(p.orgId)) {
                                        Intent intent = new Intent();
                                        intent.setClass(XTUserInfoFragmentActivity.this, SetMyJobActivity.class);
                                        intent.putExtra("intent_roleinfo_data", (Serializable) roleInfo);
                                        intent.putExtra("intent_is_from_roleinfo", true);
                                        startActivity(intent);
                                    } else {
                                        // A real orgId with a named org opens the org browser.
                                        // Otherwise, when the top-right button applies, the
                                        // colleague editor opens with an empty orgId.
                                        if (!StringUtils.isStickBlank(p.orgId)
                                                && !getString(R.string.navorg_unsetting).equals(p.orgName)) {
                                            gotoOrgActivity(p.orgId);
                                        } else {
                                            if (isShowTopRightButton(personDetail)) {
                                                showEditColleagueBottom(personDetail, "");
                                            }
                                        }
                                        TrackUtil.sendContactOrgOpen(getResources().getString(R.string.contact_org_open_userinfo));
                                        TrackUtil.traceEvent("contact_info_department");
                                    }
                                }
                            });
                        } else {
                            row_icon.setVisibility(View.GONE);
                            department_header.setClickable(false);
                        }
                    } else {
                        row_icon.setVisibility(View.GONE);
                        department_header.setClickable(false);
                    }
                    // isOrgHeader 1 shows the manager label and isPartJob 1 shows the part-time
                    // tip.
                    if (p.isOrgHeader == 1) {
                        manager_people.setVisibility(View.VISIBLE);
                        manager_people.setText(getString(R.string.navorg_manager));
                    }
                    if (p.isPartJob == 1) {
                        contact_parttime_tip.setVisibility(View.VISIBLE);
                    } else {
                        contact_parttime_tip.setVisibility(View.GONE);
                    }

                }
                // A job row is added only for a non-blank title and is never clickable. Part-time
                // jobs get the part-time label.
                if (!StringUtils.isStickBlank(p.jobTitle)) {
                    job_header = getConView();
                    job_header.setClickable(false);
                    job_header.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
                    TextView manager_people = (TextView) job_header.findViewById(R.id.contact_manager_people);
                    manager_people.setVisibility(View.GONE);
                    TextView contact_text = (TextView) job_header.findViewById(R.id.contact_text);
                    TextView contact_value = (TextView) job_header.findViewById(R.id.contact_value);

                    setTextValue(contact_text, getString(R.string.contact_jobtitle));
                    setTextValue(contact_value, p.jobTitle);
                    if (p.isPartJob == 1) {
                        manager_people.setVisibility(View.VISIBLE);
                        manager_people.setText(R.string.common_mask_tips_parttimejob);
                    }
                }

                // The first two entries go into the always-visible container and the rest into the
                // collapsed one. Two entries with titles give dept1, line, job1, line, dept2,
                // line, job2; a third adds line, dept3, line, job3 to collapsedLayout.
                if (position < 3) {
                    // The first view placed becomes the anchor, and the other row follows after a
                    // divider.
                    if (null != department_header) {
                        jion_department = true;
                        shownLayout.addView(department_header);
                    } else if (null != job_header) {
                        jion_job = true;
                        shownLayout.addView(job_header);
                    }

                    if (!jion_department && null != department_header) {
                        View line_view = getLineView();
                        shownLayout.addView(line_view);
                        shownLayout.addView(department_header);
                    }

                    if (!jion_job && null != job_header) {
                        View line_view = getLineView();
                        shownLayout.addView(line_view);
                        shownLayout.addView(job_header);
                        // After the first entry, a trailing divider is added when more entries
                        // follow, so entry 2 starts separated.
                        if (position == 1 && mPeronOrgInfo.size() > 1) {
                            View line_view2 = getLineView();
                            shownLayout.addView(line_view2);
                        }
                    } else {
                        // When the first entry has no job row, the trailing divider goes here
                        // instead.
                        if (position == 1 && mPeronOrgInfo.size() > 1 && null == job_header) {
                            View line_view = getLineView();
                            shownLayout.addView(line_view);
                        }
                    }
                } else {
                    // Collapsed entries always start with a divider because they follow the shown
                    // rows.
                    View line_view = getLineView();
                    collapsedLayout.addView(line_view);

                    if (null != department_header) {
                        jion_department = true;
                        collapsedLayout.addView(department_header);
                    } else if (null != job_header) {
                        jion_job = true;
                        collapsedLayout.addView(job_header);
                    }

                    if (!jion_department && null != department_header) {
                        View line_view2 = getLineView();
                        collapsedLayout.addView(line_view2);
                        collapsedLayout.addView(department_header);
                    }

                    if (!jion_job && null != job_header) {
                        View line_view2 = getLineView();
                        collapsedLayout.addView(line_view2);
                        collapsedLayout.addView(job_header);
                    }
                }
            } catch (Exception e) {
                YZJLog.e("getContentView:", "getContentView" + e.getMessage(), e);
            }
        }
    }

    /**
     * Inflates with a null parent, so the root's layout_ attributes are dropped and the row takes
     * the container's default params.
     */
    private View getConView() {
        return LayoutInflater.from(ctx).inflate(R.layout.act_user_info_contact_item, null);
    }

    private View getOrginfoConView() {
        return LayoutInflater.from(ctx).inflate(R.layout.act_userinfo_department_item, null);
    }

    /**
     * A full-width divider whose height is the common_bg_frame_line dimension, colored with
     * dividing_line.
     */
    private View getLineView() {
        View line_view = new View(ctx);
        line_view.setBackgroundColor(getResources().getColor(com.melvenix.lib.R.color.dividing_line));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(com.melvenix.lib.R.dimen.common_bg_frame_line));
        line_view.setLayoutParams(params);
        return line_view;
    }


    /**
     * 处理带 id 参数的 scheme 链接（id 可带外部人员后缀）
     *
     * @param intent
     */
    private void handlerOutFriend(Intent intent) {
        // Runs only for a scheme launch without a user id or header, reading the id from the URI's
        // "id" parameter.
        if (null != intent && StringUtils.isStickBlank(userXtId) && null == header) {
            Uri schemeUri = intent.getData();
            if (null != schemeUri) {
                String extId = SchemeUtil.getSchemeValueByKey(schemeUri, "id");
                if (!StringUtils.isStickBlank(extId)) {
                    // Signed-out users are sent to StartActivity, and initialisation continues
                    // with no person.
                    if (!ECUtils.isLogin()) {
                        ActivityIntentTools.gotoActivity(this, StartActivity.class);
                        return;
                    }
                    // An id without the suffix is used as it is for both lookups.
                    String strippedId = extId;
                    if (extId.endsWith(MelvenixConfiguration.OUTER_ENDING)) {
                        strippedId = extId.substring(0, extId.lastIndexOf(MelvenixConfiguration.OUTER_ENDING));
                    }
                    // Prefers a local external friend under the stripped id, keeping the full
                    // external id for remote calls.
                    PersonDetail personDetailOut = XTPersonDataHelper.getInstance().queryByWbUserId(strippedId, true);
                    if (null != personDetailOut && personDetailOut.isExtFriend()) {
                        userXtId = extId;
                        header = personDetailOut;
                        personDetail = (PersonDetail) header;
                    } else {
                        // Next tries an internal person under the stripped id and switches
                        // userXtId to that id.
                        PersonDetail personDetailIn = XTPersonDataHelper.getInstance().queryByWbUserId(strippedId, false);
                        if (null != personDetailIn) {
                            userXtId = strippedId;
                            header = personDetailIn;
                            personDetail = (PersonDetail) header;
                        } else {
                            // With no local match, the full id stays and header and person are
                            // cleared, so the remote fetch resolves the person.
                            userXtId = extId;
                            header = null;
                            personDetail = null;
                        }
                    }

                }
            }
        }
    }

    /**
     * Gender 2 picks the female header background and sets genderMode to 2. Every other case,
     * including no person, uses the male background with genderMode 0.
     */
    private void initTitleBarColor() {
        if (null != personDetail && personDetail.gender == 2) {
            genderMode = personDetail.gender;
            user_bg_drawable = getResources().getDrawable(R.drawable.personinfo_female_bg);
        } else {
            genderMode = 0;
            user_bg_drawable = getResources().getDrawable(R.drawable.personinfo_male_bg);
        }

        // setBackground exists from API 16, and older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            user_layout.setBackground(user_bg_drawable);
        } else {
            user_layout.setBackgroundDrawable(user_bg_drawable);
        }
    }

    /**
     * 0 hides the gender icon with male colors, 1 shows male and 2 shows female with pink accents.
     * Any other value leaves the views as they are.
     */
    private void setGenderIv(int gender) {
        switch (gender) {
            case 0:
                im_gender.setVisibility(View.GONE);
                im_gender.setBackgroundResource(R.drawable.profile_tip_male);
                tv_call.setTextColor(getResources().getColor(R.color.accent_fc5));
                im_call.setBackgroundResource(R.drawable.profile_tip_phone_male_bg);
                tv_sendmsg.setTextColor(getResources().getColor(R.color.accent_fc5));
                im_sendmsg.setBackgroundResource(R.drawable.profile_tip_message_male_bg);
                break;
            case 1:
                im_gender.setVisibility(View.VISIBLE);
                im_gender.setBackgroundResource(R.drawable.profile_tip_male);
                tv_call.setTextColor(getResources().getColor(R.color.accent_fc5));
                im_call.setBackgroundResource(R.drawable.profile_tip_phone_male_bg);
                tv_sendmsg.setTextColor(getResources().getColor(R.color.accent_fc5));
                im_sendmsg.setBackgroundResource(R.drawable.profile_tip_message_male_bg);
                break;
            case 2:
                im_gender.setVisibility(View.VISIBLE);
                im_gender.setBackgroundResource(R.drawable.profile_tip_female);
                tv_call.setTextColor(getResources().getColor(R.color.common_pink));
                im_call.setBackgroundResource(R.drawable.profile_tip_phone_female_bg);
                tv_sendmsg.setTextColor(getResources().getColor(R.color.common_pink));
                im_sendmsg.setBackgroundResource(R.drawable.profile_tip_message_female_bg);
                break;
        }
    }

    private void showEditColleagueBottom(PersonDetail personDetail, String personInfoOrgid) {
        Intent intent = new Intent();
        intent.setClass(ctx, EditColleagueInfoActivity.class);
        intent.putExtra("Colleague_Info_PersonDetail", personDetail);
        intent.putExtra("Colleague_info_person_orgId", personInfoOrgid);
        // Sends the current org list so the editor can show every org entry. The result returns
        // under GOTO_EDIT_COLLEAGUE.
        intent.putExtra("Colleague_info_person_orgInfo", (Serializable) mPeronOrgInfo);
        startActivityForResult(intent, GOTO_EDIT_COLLEAGUE);
    }

    private void showEditExtraFriendBottom() {
        TrackUtil.trackUMengByMap(getResources().getString(R.string.extpersoninfo_menu), getResources().getString(R.string.extpersoninfo_editclick), "exfriend_detail_open_menu");
        // The dialog is built once and reused. Its items are string resource ids, which the
        // listener switches on.
        if (dialog == null) {
            dialog = new DialogBottom(this);
            List<Integer> itemIDs = new ArrayList<Integer>();
            itemIDs.add(R.string.edit_remarks);
            itemIDs.add(R.string.edit_send_yzj);
            itemIDs.add(R.string.delete_extra_friend);
            itemIDs.add(R.string.btn_dialog_cancel);

            dialog.setItemStrsAndListeners(itemIDs, new DialogBottom.DialogBottomItemStrIDsListener() {
                @Override
                public void onItemStrClick(int itemStrID) {
                    dialog.dismiss();
                    switch (itemStrID) {
                        case R.string.share_to_wechat:
                            friendPresenter.startShareWxLink(currentPersonInfo);
                            break;
                        case R.string.edit_remarks:
                            TrackUtil.trackUMengByMap(getResources().getString(R.string.extpersoninfo_menu), getResources().getString(R.string.extpersoninfo_edit_remark), "exfriend_detail_open_menu");
                            Intent intent = new Intent();
                            // Passes the id, remark JSON, CRM type and company, plus tags when
                            // present. Saving returns GOTO_EXTRAFRIEND_REMARKS_CODE, which
                            // triggers a refetch.
                            intent.putExtra("extra_friends_personid", personDetail.id);
                            intent.putExtra("extra_friends_remark_json", customerRemarkStr);
                            intent.putExtra("extra_friends_customer_type", crmType);
                            intent.putExtra("extra_friends_customer_belong", customerBelong);
                            if (currentPersonInfo != null && currentPersonInfo.extTags != null) {
                                intent.putExtra("ext_friend_tags", (Serializable) (currentPersonInfo.extTags));
                            }
                            intent.setClass(ctx, EditExtraFriendRemarkActivity.class);
                            startActivityForResult(intent, GOTO_EXTRAFRIEND_REMARKS_CODE);
                            dialog.dismiss();
                            break;
                        case R.string.delete_extra_friend:
                            TrackUtil.trackUMengByMap(getResources().getString(R.string.extpersoninfo_menu), getResources().getString(R.string.extpersoninfo_edit_delete), "exfriend_detail_open_menu");
                            // Deletion runs only from the confirm button of the two-button dialog.
                            DialogFactory.showMyDialog2Btn(ctx, getString(R.string.userinfo_destory_extfriendship), getString(R.string.userinfo_destory_extfriendship_content), getString(R.string.cancel), null, getString(R.string.userinfo_destory), new MyDialogBase.onBtnClickListener() {
                                @Override
                                public void onBtnClick(View view) {
                                    doDeleteExtraFriend();
                                }
                            });
                            break;
                        case R.string.edit_send_yzj:
                            // Shares the latest PersonInfo with colleagues, using the avatar view.
                            friendPresenter.shareExtFriendToColleague(currentPersonInfo, user_portrait_icon);
                            break;
                        case R.string.save_namecard_tolocal:
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            if (currentPersonInfo != null) {
                                Intent toNameCardAcivity = new Intent();
                                toNameCardAcivity.setClass(XTUserInfoFragmentActivity.this, ExtFriendNameCardActivity.class);
                                toNameCardAcivity.putExtra(ExtFriendNameCardActivity.INTETN_PERSON_INFO, currentPersonInfo);
                                startActivity(toNameCardAcivity);
                            }
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        dialog.show();
    }

    private void doDeleteExtraFriend() {
        LoadingDialog.getInstance().showLoading(ctx, getString(R.string.userinfo_delete_extfriend));
        // The id is captured before the request, and the callback reads the cache under it.
        final String extid = personDetail.id;
        DeleXTContactRequest req = new DeleXTContactRequest();
        req.extcontactid = extid;
        NetInterface.doHttpRemote(this, req, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                // On success the cached person's extstatus is set to 0, saved to both cache and
                // database, and the screen finishes with "delete_extfriend" so the caller can
                // update.
                if (r.isSuccess()) {
                    Intent intent = new Intent();
                    intent.putExtra("to_userinfo_persondetail", personDetail);
                    intent.putExtra("delete_extfriend", true);
                    // Local variable that shadows the field. The intent above already holds the
                    // field's person.
                    PersonDetail personDetail = (PersonDetail) Cache.getPersonDetail(extid);
                    personDetail.extstatus = 0;
                    Cache.updatePersonCache(personDetail);
                    XTPersonDataHelper.getInstance().insertOrUpdate(personDetail);
                    LoadingDialog.getInstance().dismissLoading();
                    ToastUtils.showMessage(XTUserInfoFragmentActivity.this, getString(R.string.userinfo_delete_extfriend_success));
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    // On failure the loading dialog is dismissed and the screen stays as it is.
                    LoadingDialog.getInstance().dismissLoading();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 5 with an OK result and data redraws from the current personDetail and
            // refetches.
            case 5:
                if (resultCode == RESULT_OK && data != null) {
                    refreshUserInfoUI(personDetail);
                }
                break;
            // Refreshes only when the editor reports a change, adopting its returned person when
            // one is present.
            case GOTO_EDIT_COLLEAGUE:
                if (resultCode == RESULT_OK && data != null) {
                    boolean isPersonDetailChange = data.getBooleanExtra("intent_persondetail_change", false);
                    PersonDetail person = (PersonDetail) data.getSerializableExtra("intent_persondetail_result");
                    if (isPersonDetailChange) {
                        if (null != person) {
                            personDetail = person;
                        }
                        refreshUserInfoUI(personDetail);
                    }
                }
                break;
            case GOTO_CHANGE_CRMUSE:
                if (resultCode == RESULT_OK && data != null) {
                    List<PersonDetail> items = new ArrayList<PersonDetail>();
                    // The selection travels through the IntentExtraData singleton, not the intent.
                    // It is cleared after reading so later readers do not see it, and the first
                    // selected person becomes the CRM move target.
                    List<PersonDetail> tmp = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                    if (tmp != null) {
                        items.addAll(tmp);
                    }
                    IntentExtraData.getInstance().clear();
                    if (!items.isEmpty()) {
                        PersonDetail person = items.get(0);
                        friendPresenter.remoteMoveCrmCompany(customId, person, customerRemarkStr, crmType, customerBelong, customerPhone, customerName);
                    }
                }
                break;
            // The remark changed, so the flag is set for the back result and the profile is
            // fetched again.
            case GOTO_EXTRAFRIEND_REMARKS_CODE:
                if (resultCode == RESULT_OK && data != null) {
                    isRemarkHasEdit = true;
                    remoteGetPersonInfo(userXtId);
                }
                break;
        }
    }

    public void showPersonStatusBig(BadgeView badgeStatusView, PersonDetail personDetail) {
        if (null == badgeStatusView || null == personDetail) {
            return;
        }
        // Your own profile never shows a badge.
        if (null != personDetail.id && personDetail.id.equals(Me.get().id)) {
            badgeStatusView.hide();
        } else {
            badgeStatusView.hide();
            // Inactive takes precedence over unopened, and both need a non-blank name.
            if (!personDetail.isAcitived() && !StringUtils.isStickBlank(personDetail.name)) {
                showLogoutTipsBig(badgeStatusView, true);
            } else if (!personDetail.hasOpened() && !StringUtils.isStickBlank(personDetail.name)) {
                showActiveTipsBig(badgeStatusView, false);
            } else {
                badgeStatusView.hide();
            }
        }
    }

    public void showLogoutTipsBig(BadgeView badgeStatusView, boolean isLogout) {
        if (badgeStatusView != null) {
            if (isLogout) {
                badgeStatusView.setText(R.string.user_is_leave);
                // The same "big" tip width is used for both dimensions.
                badgeStatusView.showAvatarTipsBig((int) badgeStatusView.getContext().getResources()
                                .getDimension(R.dimen.common_menber_info_avatar_tips_width_big),
                        (int) badgeStatusView.getContext().getResources()
                                .getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
            } else {
                badgeStatusView.hide();
            }
        }
    }

    public void showActiveTipsBig(BadgeView badgeStatusView, boolean isActived) {
        if (badgeStatusView != null) {
            if (isActived) {
                badgeStatusView.hide();
            } else {
                badgeStatusView.setText(R.string.user_status_unactived);
                badgeStatusView.showAvatarTipsBig((int) badgeStatusView.getContext().getResources()
                                .getDimension(R.dimen.common_menber_info_avatar_tips_width_big),
                        (int) badgeStatusView.getContext().getResources()
                                .getDimension(R.dimen.common_menber_info_avatar_tips_width_big));
            }
        }
    }

    /**
     * Draws the cached person immediately, then refetches when online. Without a person it only
     * refetches or shows the offline toast.
     */
    public void refreshUserInfoUI(PersonDetail personDetail) {
        if (null != personDetail) {
            try {
                setTextValue(user_name, personDetail.name);
                setGenderIv(personDetail.gender);
                ParttimeJob parttimeJob = new ParttimeJob();
                parttimeJob.companyName = personDetail.eName;
                parttimeJob.department = StringUtils.isStickBlank(personDetail.department) ? getString(R.string.navorg_unsetting) : personDetail.department;
                parttimeJob.jobTitle = StringUtils.isStickBlank(personDetail.jobTitle) ? getString(R.string.navorg_unsetting) : personDetail.jobTitle;
                mParttimeJobs.clear();
                if (!personDetail.isExtPerson()) {
                    mParttimeJobs.add(parttimeJob);
                }
                // Only the default phone becomes a contact. restList is called with isAddOther
                // true, so mLoginOthers is emptied because this list has no "O" entries.
                List<LoginContact> contacts = new ArrayList<LoginContact>();
                if (!StringUtils.isBlank(personDetail.defaultPhone)) {
                    LoginContact contact = new LoginContact();
                    contact.name = getString(R.string.contact_phone_number);
                    contact.type = "P";
                    contact.value = personDetail.defaultPhone;
                    contacts.add(contact);
                }
                if (contacts.size() > 0) {
                    restList(contacts, true);
                }
                if (null != personDetail.photoUrl) {
                    String portraitUrl = ImageUtils.spec180(personDetail.photoUrl);
                    String workStatus = personDetail != null ? personDetail.workStatus : "";
                    ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), portraitUrl, user_portrait_icon, R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                    ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), portraitUrl, user_portrait_icon_bg, R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // The finally block enables buttons, updates the presenter and refetches even when
                // drawing threw.
                if (StringUtils.hasText(userXtId)) {
                    detailBottomPresenter.sendMessage_btn.setEnabled(true);
                    detailBottomPresenter.voip_btn.setEnabled(true);
                }
                detailBottomPresenter.setPersonDetail(personDetail);
                if (personDetail.isExtPerson()) {
                    user_weibo.setVisibility(View.GONE);
                } else {
                    user_weibo.setVisibility(View.VISIBLE);
                }
                if (AndroidUtils.System.isNetworkAvailable()) {
                    if (StringUtils.hasText(userXtId)) {
                        remoteGetPersonInfo(userXtId);
                    }
                } else {
                    ToastUtils.show_net_prompt(ctx, getString(R.string.no_connection));
                }
            }
        } else if (AndroidUtils.System.isNetworkAvailable()) {
            // No person: fetch by userXtId, or show the offline prompt.
            remoteGetPersonInfo(userXtId);
        } else {
            ToastUtils.show_net_prompt(ctx, getString(R.string.no_connection));
        }
    }

    private void setExtFriendRemark(PersonDetail personDetail, RemarkBean remark) {
        if (null != personDetail) {
            // For opened external accounts the remark row shows the company name, read-only and
            // without an arrow. The "undefined" text is used when the name is null or blank.
            if (personDetail.isExtPerson() && personDetail.hasOpened()) {
                rl_extfriend_remarks.setVisibility(View.VISIBLE);
                rl_extfriend_remarks.setClickable(false);
                rl_extfriend_remarks.setEnabled(false);
                iv_remark_ho_row_img.setVisibility(View.GONE);
                tv_remark_type.setText(getString(R.string.contact_companyName));
                // Other people hide the row. A null person leaves it unchanged.
                if (personDetail.company_name == null) {
                    tv_extfriend_content.setText(getResources().getString(R.string.colleague_jobtitle_undefine));
                } else {
                    tv_extfriend_content.setText(StringUtils.isStickBlank(personDetail.company_name) ? getResources().getString(R.string.colleague_jobtitle_undefine) : personDetail.company_name);
                }
            } else {
                rl_extfriend_remarks.setVisibility(View.GONE);
            }
        }
    }

    private void viewBigIcon(String path) {
        Picture image = new Picture();
        image.original_pic = path;
        image.contentType = "image/jpg";
        ArrayList<Picture> list = new ArrayList<Picture>(1);
        list.add(image);
        // Opens the image viewer on a one-picture list at position 0, with the extra buttons and
        // index display switched off.
        Intent intent = new Intent(this.getApplicationContext(), MultiImagesFrameActivity.class);
        intent.putExtra("click_positon", 0);
        intent.putExtra("pictures", list);
        intent.putExtra("extra_buttons", false);
        intent.putExtra("extra_index", false);
        intent.putExtra("intent_is_from_userinfo", true);
        startActivity(intent);
        overridePendingTransition(R.anim.head_in, -1);
    }

    /**
     * 判断是否显示右上角的按钮（显示：外部好友或者管理员）
     */
    private boolean isShowTopRightButton(PersonDetail personDetail) {
        // An external friend gives true. An external non-friend or inactive person gives false.
        // Otherwise an admin viewer gives true, or a person with admin rights who is not yourself.
        boolean result = false;
        if (null != personDetail) {
            if (personDetail.isExtFriend()) {
                result = true;
            } else {
                if (personDetail.isExtPerson() || !personDetail.isAcitived()) {
                    result = false;
                } else {
                    if (Me.get().isAdmin()) {
                        result = true;
                    } else if (personDetail.isAdminRight()) {
                        if (!isCurrentUserMe()) {
                            result = true;
                        } else {
                            result = false;
                        }
                    }
                }
            }
        }
        return result;
    }

    public void initPersonLeaderView(PersonInfo personInfo) {
        // The adapter wraps leaderBeenList, and refreshLeaderView refills that same list in place.
        if (leaderAdapter == null) {
            leaderBeenList = new ArrayList<>();
            leaderAdapter = new PersonLeaderGridViewAdapter(leaderBeenList, this);
            gv_person_leaders.setAdapter(leaderAdapter);
        }
        // The presenter is created once from the first PersonInfo. Listeners below are reattached
        // on each call.
        if (leaderPresenter == null) {
            leaderPresenter = new UserLeaderPresenter(personInfo);
            leaderPresenter.setView(this);
            leaderPresenter.onCreate();
        }

        iv_show_moreleader_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "ALL" and "LIMIT" ask the presenter for the full or shortened leader list, which
                // arrives in refreshLeaderView.
                leaderPresenter.showLeaderLimitOrAll("ALL");
                iv_show_moreleader_up.setVisibility(View.VISIBLE);
                iv_show_moreleader_down.setVisibility(View.GONE);
            }
        });

        iv_show_moreleader_up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leaderPresenter.showLeaderLimitOrAll("LIMIT");
                iv_show_moreleader_up.setVisibility(View.GONE);
                iv_show_moreleader_down.setVisibility(View.VISIBLE);

            }
        });

        gv_person_leaders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes leaderBeenList, the list the adapter shows, and it
                // opens that leader's profile.
                if (leaderBeenList != null && leaderBeenList.size() > 0) {
                    String personId = leaderBeenList.get(position).personId;
                    if (!StringUtils.isStickBlank(personId)) {
                        ActivityIntentTools.gotoPersonInfoActivityForResult(XTUserInfoFragmentActivity.this, personId, GOTO_LEADER_PERSONINFO);
                    }
                }
            }
        });
    }

    @Override
    public void refreshFriendStatus(int FriendStatus) {
        // 1 means not following, 2 means following and 0 hides the button. Other values change
        // nothing.
        switch (FriendStatus) {
            case 1:
                isFriend = false;
                iv_buluo_friendship.setVisibility(View.VISIBLE);
                iv_buluo_friendship.setBackgroundResource(R.drawable.profile_tip_follow_normal);
                break;
            case 2:
                isFriend = true;
                iv_buluo_friendship.setVisibility(View.VISIBLE);
                iv_buluo_friendship.setBackgroundResource(R.drawable.profile_tip_follow_press);
                break;
            case 0:
                isFriend = false;
                iv_buluo_friendship.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void refreshPersonPhoto(Bitmap bitmap) {
        // The blurred photo becomes the header's lower background. A null bitmap keeps the current
        // one.
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            if (Build.VERSION.SDK_INT >= 16) {
                user_Layout_bottom.setBackground(drawable);
            } else {
                user_Layout_bottom.setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void refreshCrmCompanyItem(boolean isMoveSuccess) {
        // After a successful CRM move the profile is fetched again. Without an id the move text is
        // swapped for the arrow.
        if (isMoveSuccess) {
            if (!StringUtils.isStickBlank(userXtId)) {
                remoteGetPersonInfo(userXtId);
            } else {
                tv_crmcompany_move.setVisibility(View.GONE);
                iv_crmcompany_right.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void isCrmUser(boolean isCrmUser) {
        if (isCrmUser) {
            // The add-to-CRM row appears only for a CRM user viewing an external non-friend with
            // no customer id.
            if (personDetail.isExtPerson() && !personDetail.isExtFriend() && StringUtils.isStickBlank(customId)) {
                ll_add_crmcustomer_contact.setVisibility(View.VISIBLE);
                add_contact_divider.setVisibility(View.VISIBLE);
            } else {
                ll_add_crmcustomer_contact.setVisibility(View.GONE);
                add_contact_divider.setVisibility(View.GONE);
            }
        } else {
            ll_add_crmcustomer_contact.setVisibility(View.GONE);
            add_contact_divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog(boolean isShow) {
        // Passing false does nothing. hideLoadingDialog also ignores false.
        if (isShow) {
            LoadingDialog.getInstance().showLoading(this, getString(R.string.contact_please_wait));
        }
    }

    @Override
    public void hideLoadingDialog(boolean isShow) {
        if (isShow && LoadingDialog.getInstance().isShowing()) {
            LoadingDialog.getInstance().dismissLoading();
        }
    }

    @Override
    public void refreshLeaderView(List<LeaderBean> leadersAll, List<LeaderBean> leaderListAllTmp) {
        // leaderListAllTmp is the full list and only decides whether the expand arrow shows.
        // leadersAll is what the grid displays.
        if (leaderListAllTmp != null && leaderListAllTmp.size() > 3) {
            iv_show_moreleader_down.setVisibility(View.VISIBLE);
        } else {
            iv_show_moreleader_down.setVisibility(View.GONE);
            iv_show_moreleader_up.setVisibility(View.GONE);
        }

        // An empty leadersAll hides the section and both arrows.
        if (leadersAll != null && leadersAll.size() > 0) {
            if (leaderBeenList != null) {
                ll_show_leader.setVisibility(View.VISIBLE);
                leaderBeenList.clear();
                leaderBeenList.addAll(leadersAll);
                leaderAdapter.notifyDataSetChanged();
            }
        } else {
            ll_show_leader.setVisibility(View.GONE);
            iv_show_moreleader_down.setVisibility(View.GONE);
            iv_show_moreleader_up.setVisibility(View.GONE);
        }
    }

    private void gotoLightApp(String schemeUri) {
        if (!StringUtils.isStickBlank(schemeUri)) {
            try {
                // Takes the "appid" and "urlparam" query parameters. Parse failures are ignored,
                // and a blank scheme does nothing.
                Uri uri = Uri.parse(schemeUri);
                String appId = uri.getQueryParameter("appid");
                String urlParam = uri.getQueryParameter("urlparam");
                LightAppJump.gotoLightApp(this, appId, "", urlParam);
            } catch (Exception e) {
            }
        }
    }

    /*处理人物详情的备注信息，包括新接口的人物详情和老接口的人物详情*/
    private void showExtraFriendRemark(PersonInfo personInfo) {
        // Remarks and tags apply only to external people. Anyone else has both sections hidden.
        if (personInfo != null && personInfo.isExtPerson(personInfo.id)) {
            if (personInfo.extTags == null || personInfo.extTags.isEmpty()) {
                rl_item_tags.setVisibility(View.GONE);
            } else {
                rl_item_tags.setVisibility(View.VISIBLE);
                initTagsView(personInfo.extTags);
            }//处理标签

            // Uses the newer custom remark list first. If it is empty, the older remarkBean is
            // converted into contacts by getPreExtraFriendRemark.
            List<LoginContact> customeRemark = personInfo.customRemarks;
            if (customeRemark == null || customeRemark.size() <= 0) {
                String oldRemark = getPreExtraFriendRemark(personInfo);
                if (StringUtils.isStickBlank(oldRemark)) {
                    ll_extfriend_remark_root.setVisibility(View.GONE);
                    return;
                } else {
                    // The fallback JSON becomes customerRemarkStr, so the remark editor starts
                    // from it.
                    customerRemarkStr = oldRemark;
                    // Valid only after getPreExtraFriendRemark above, which rebuilds this list.
                    customeRemark = loginContactsTmp;

                    if (customeRemark == null || customeRemark.size() <= 0) {
                        ll_extfriend_remark_root.setVisibility(View.GONE);
                        return;
                    }
                }
            }
            ll_extfriend_remark_root.setVisibility(View.VISIBLE);
            // Emptied before rebuilding so repeated responses do not stack rows.
            ll_extra_remark_container.removeAllViews();
            initCardInfoView(customeRemark);
        } else {
            ll_extfriend_remark_root.setVisibility(View.GONE);
            rl_item_tags.setVisibility(View.GONE);
        }
    }

    private void initCardInfoView(List<LoginContact> customRemarkList) {
        List<LoginContact> list = new ArrayList<LoginContact>();
        // Fills the new list with nulls to the source size, as Collections.copy requires, then
        // copies. Later removals therefore do not touch the PersonInfo's own list.
        Collections.addAll(list, new LoginContact[customRemarkList.size()]);
        Collections.copy(list, customRemarkList);
        // Rows appear grouped as N, P, E, C and CA, then everything left over in its original
        // order.
        initInfoTypeView(list, "N");
        initInfoTypeView(list, "P");
        initInfoTypeView(list, "E");
        initInfoTypeView(list, "C");
        initInfoTypeView(list, "CA");
        initRestInfoTypeView(list);
        initCardPicItemView();
    }

    private void initCardPicItemView() {
    }

    private void initRestInfoTypeView(List<LoginContact> list) {
        for (LoginContact contact : list) {
            addContactInfoView(contact);
        }
    }

    /**
     * Renders every item of the given type that has a value and removes it from the list, so the
     * rest pass only sees leftovers. Blank-value items stay for that pass.
     */
    private void initInfoTypeView(List<LoginContact> list, String type) {
        Iterator<LoginContact> conIter = list.iterator();
        int indexCompanyToAddBlank = 0;
        while (conIter.hasNext()) {
            LoginContact item = conIter.next();
            if (item.type.equals(type) && !StringUtils.isStickBlank(item.value)) {
                addContactInfoView(item);
                conIter.remove();
                indexCompanyToAddBlank ++;
                // For "C" an 8 dp spacer follows every third item and the count resets.
                if (item.type.equals("C") && indexCompanyToAddBlank == 3) {
                    ll_extra_remark_container.addView(new View(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 8)));
                    indexCompanyToAddBlank = 0;
                }
            }
        }
        // Any other non-empty group ends with a spacer. Example: 4 "C" items give a spacer after
        // the third and another at the end, 3 "C" items give only the inner one, and 2 "P" items
        // give one at the end.
        if (indexCompanyToAddBlank != 0) {
            ll_extra_remark_container.addView(new View(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(this, 8)));
        }
    }

    private void addContactInfoView(LoginContact contact) {
        View view = getConView();
        view.findViewById(R.id.ho_row_img).setVisibility(View.GONE);
        TextView manager_people = (TextView) view.findViewById(R.id.contact_manager_people);
        manager_people.setVisibility(View.GONE);
        TextView contact_text = (TextView) view.findViewById(R.id.contact_text);
        TextView contact_value = (TextView) view.findViewById(R.id.contact_value);
        // Values may wrap over several lines, and every row is followed by a divider.
        contact_value.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contact_value.setSingleLine(false);
        setTextValue(contact_text, contact.name);
        setTextValue(contact_value, contact.value);
        ll_extra_remark_container.addView(view);
        ll_extra_remark_container.addView(getLineView());
    }

    private void initFooterCrmType(View ly_crm_item) {
        rl_crmtype_layout = (RelativeLayout) ly_crm_item.findViewById(R.id.rl_crmtype_layout);
        tv_crm_type_values = (TextView) ly_crm_item.findViewById(R.id.tv_crm_type_values);
        rl_crmcompany_layout = (RelativeLayout) ly_crm_item.findViewById(R.id.rl_crmcompany_layout);
        // Its id is v_crmcompany_type_values, the same id onClick switches on.
        tv_crmcompany_type_values = (TextView) ly_crm_item.findViewById(R.id.v_crmcompany_type_values);
        tv_crmcompany_move = (TextView) ly_crm_item.findViewById(R.id.tv_crmcompany_move);
        iv_crmcompany_right = (ImageView) ly_crm_item.findViewById(R.id.iv_crmcompany_right);

        tv_crmcompany_move.setOnClickListener(this);
        tv_crmcompany_type_values.setOnClickListener(this);
    }

    private void setFooterCrmValues(PersonInfo personInfo) {
        if (personInfo != null && personInfo.isExtPerson(personInfo.id)) {
            // The CRM block shows only for external people with a CRM type or company.
            if (StringUtils.isStickBlank(personInfo.crmType) && StringUtils.isStickBlank(personInfo.crmCompany)) {
                ly_crm_item.setVisibility(View.GONE);
            } else {
                ly_crm_item.setVisibility(View.VISIBLE);
                if (!StringUtils.isStickBlank(personInfo.crmType)) {
                    rl_crmtype_layout.setVisibility(View.VISIBLE);
                    tv_crm_type_values.setText(personInfo.crmType);
                } else {
                    rl_crmtype_layout.setVisibility(View.GONE);
                }
                if (!StringUtils.isStickBlank(personInfo.crmCompany)) {
                    // The company row appears only when crmType equals the customer string.
                    if (!StringUtils.isStickBlank(personInfo.crmType) && personInfo.crmType.equals(getString(R.string.contact_customer))) {
                        rl_crmcompany_layout.setVisibility(View.VISIBLE);
                        tv_crmcompany_type_values.setText(personInfo.crmCompany);
                        // When a move is allowed, the move text shows and the arrow becomes
                        // INVISIBLE, keeping its space.
                        if (personInfo.move) {
                            tv_crmcompany_move.setVisibility(View.VISIBLE);
                            iv_crmcompany_right.setVisibility(View.INVISIBLE);
                        } else {
                            tv_crmcompany_move.setVisibility(View.GONE);
                            iv_crmcompany_right.setVisibility(View.VISIBLE);
                        }
                    } else {
                        rl_crmcompany_layout.setVisibility(View.GONE);
                    }
                } else {
                    rl_crmcompany_layout.setVisibility(View.GONE);
                }
            }
        } else {
            ly_crm_item.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilt by getPreExtraFriendRemark and read right after it by showExtraFriendRemark.
     */
    private List<LoginContact> loginContactsTmp;

    private String getPreExtraFriendRemark(PersonInfo info) {
        String virtualRemark = null;
        // Returns null without a remark, which the caller treats as blank. Otherwise it also
        // updates mCardPicId and loginContactsTmp.
        if (info != null && info.remarkBean != null) {
            mCardPicId = info.picId;
            loginContactsTmp = new ArrayList<>();
            RemarkBean bean = info.remarkBean;
            String name = bean.name, company = bean.companyName, jobTitle = bean.jobTitle;
            if (!StringUtils.isStickBlank(name)) {
                loginContactsTmp.add(ContactCommonUtils.bulidLoginContact(LoginContact.NameItem.SUBTYPE_MAIN, name, "N"));
            }
            if (!StringUtils.isStickBlank(company)) {
                loginContactsTmp.add(ContactCommonUtils.bulidLoginContact(LoginContact.CompanyItem.SUBTYPE_COMPANY, company, "C"));
            }
            if (!StringUtils.isStickBlank(jobTitle)) {
                loginContactsTmp.add(ContactCommonUtils.bulidLoginContact(LoginContact.CompanyItem.SUBTYPE_TITLE, jobTitle, "C"));
            }
            // The name becomes an "N" contact, and company and title become "C" contacts,
            // serialised to JSON. A null JSON result gives "".
            JSONArray jsonArray = ContactCommonUtils.getLoginContactsJSONArray(loginContactsTmp);
            if (jsonArray != null) {
                virtualRemark = jsonArray.toString();
            } else {
                virtualRemark = "";
            }
        }
        return virtualRemark;
    }

    private void initTagsView(List<String> extTags) {
        if (extTags != null && extTags.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < extTags.size(); i++) {
                sb.append(extTags.get(i));
                // Joins tags with a full-width comma: ["a", "b", "c"] shows "a，b，c".
                if (i != extTags.size() - 1) {
                    sb.append("，");
                }
            }
            tv_tags_value.setText(sb.toString());
        } else {
            // An empty list shows the "set tags" hint instead.
            tv_tags_value.setHint(getString(R.string.extfriend_set_tags));
        }
    }

    private void showLeaderView(PersonInfo personInfo) {
        if ((personInfo.assignLeaderList != null && !personInfo.assignLeaderList.isEmpty()) || (personInfo.defaultLeaderList != null && !personInfo.defaultLeaderList.isEmpty())) {
            // Rebuilt from scratch each time: default leaders first, then assigned leaders after a
            // divider.
            ll_leader_root.removeAllViews();
            ll_leader_root.setVisibility(View.VISIBLE);
            refreshDefaultLeaderView(personInfo.defaultLeaderList);
            refreshAssignLeaderView(personInfo.assignLeaderList);
        } else {
            ll_leader_root.setVisibility(View.GONE);
        }
    }

    private void refreshDefaultLeaderView(List<DefaultLeaderBean> defaultLeaderBeanList) {
        if (defaultLeaderBeanList != null && !defaultLeaderBeanList.isEmpty()) {
            // More than one leader gives a grid that starts with the first three. A single leader
            // gives a one-row view with name and round photo.
            if (defaultLeaderBeanList.size() > 1) {
                List<LeaderBean> leaderBeanList = new ArrayList<>();
                leaderBeanList.addAll(changeDefaultLeaderToLeader(defaultLeaderBeanList));
                View view = getLeaderViewTwo();
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_show_leader);
                GridView gv_person_leaders = (GridView) view.findViewById(R.id.gv_person_leaders);
                ImageView iv_show_moreleader_down = (ImageView) view.findViewById(R.id.iv_show_moreleader_down);
                ImageView iv_show_moreleader_up = (ImageView) view.findViewById(R.id.iv_show_moreleader_up);
                TextView contact_text = (TextView) view.findViewById(R.id.contact_text);
                contact_text.setText(getString(R.string.userinfo_default_leaders));
                List<LeaderBean> leader3 = new ArrayList<>();
                PersonLeaderGridViewAdapter leaderAdapter;
                if (leaderBeanList.size() > 3) {
                    iv_show_moreleader_down.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        leader3.add(leaderBeanList.get(i));
                    }
                    leaderAdapter = new PersonLeaderGridViewAdapter(leader3, this);
                } else {
                    iv_show_moreleader_down.setVisibility(View.GONE);
                    leaderAdapter = new PersonLeaderGridViewAdapter(leaderBeanList, this);
                }
                gv_person_leaders.setAdapter(leaderAdapter);
                // Wires the expand and collapse arrows only when there are more than three
                // leaders.
                downBtnListener(iv_show_moreleader_down, iv_show_moreleader_up, leaderBeanList, leaderAdapter);
                ll_leader_root.addView(view);
            } else {
                View view = getLeaderViewOne();
                ImageView iv_parent_icon = (ImageView) view.findViewById(R.id.iv_parent_icon);
                TextView textView = (TextView) view.findViewById(R.id.tv_parent_name);
                TextView contact_text = (TextView) view.findViewById(R.id.contact_text);
                contact_text.setText(getString(R.string.userinfo_default_leaders));
                DefaultLeaderBean bean = defaultLeaderBeanList.get(0);
                textView.setText(bean.personName);
                ImageLoaderUtils.displayImageCircle(this, bean.photoUrl, iv_parent_icon);
                ll_leader_root.addView(view);
            }
        }
    }

    private void refreshAssignLeaderView(List<AssignLeaderBean> assignLeaderBeanList) {
        if (assignLeaderBeanList != null && !assignLeaderBeanList.isEmpty()) {
            // The assigned section is always separated from the default one by a divider.
            View dividerView = getLeaderViewDivider();
            ll_leader_root.addView(dividerView);
            if (assignLeaderBeanList.size() > 1) {
                List<LeaderBean> leaderBeanList = new ArrayList<>();
                leaderBeanList.addAll(changeAssignLeaderToLeader(assignLeaderBeanList));
                View view = getLeaderViewTwo();
                RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.ll_show_leader);
                GridView gv_person_leaders = (GridView) view.findViewById(R.id.gv_person_leaders);
                ImageView iv_show_moreleader_down = (ImageView) view.findViewById(R.id.iv_show_moreleader_down);
                ImageView iv_show_moreleader_up = (ImageView) view.findViewById(R.id.iv_show_moreleader_up);
                TextView contact_text = (TextView) view.findViewById(R.id.contact_text);
                contact_text.setText(R.string.contact_colleague_direct_manager);
                List<LeaderBean> leader3 = new ArrayList<>();
                PersonLeaderGridViewAdapter leaderAdapter;
                if (leaderBeanList.size() > 3) {
                    iv_show_moreleader_down.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; i++) {
                        leader3.add(leaderBeanList.get(i));
                    }
                    leaderAdapter = new PersonLeaderGridViewAdapter(leader3, this);
                } else {
                    iv_show_moreleader_down.setVisibility(View.GONE);
                    leaderAdapter = new PersonLeaderGridViewAdapter(leaderBeanList, this);
                }
                gv_person_leaders.setAdapter(leaderAdapter);
                downBtnListener(iv_show_moreleader_down, iv_show_moreleader_up, leaderBeanList, leaderAdapter);
                ll_leader_root.addView(view);
            } else {
                View view = getLeaderViewOne();
                ImageView iv_parent_icon = (ImageView) view.findViewById(R.id.iv_parent_icon);
                TextView textView = (TextView) view.findViewById(R.id.tv_parent_name);
                AssignLeaderBean bean = assignLeaderBeanList.get(0);
                textView.setText(bean.personName);
                TextView contact_text = (TextView) view.findViewById(R.id.contact_text);
                contact_text.setText(getString(R.string.contact_colleague_direct_manager));
                ImageLoaderUtils.displayImageCircle(this, bean.photoUrl, iv_parent_icon);
                ll_leader_root.addView(view);
            }
        }
    }

    private void downBtnListener(final ImageView downView, final ImageView upView, final List<LeaderBean> listAll, final PersonLeaderGridViewAdapter leaderAdapter) {
        // With more than three leaders, down shows the whole list and up shows a freshly built
        // list of the first three. Example: with 5 leaders, down shows all 5 and up goes back to
        // the first 3.
        if (listAll.size() > 3) {
            final List<LeaderBean> leader3 = new ArrayList<>();
            downView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leaderAdapter.setData(listAll);
                    leaderAdapter.notifyDataSetChanged();
                    upView.setVisibility(View.VISIBLE);
                    downView.setVisibility(View.GONE);
                }
            });

            upView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    leader3.clear();
                    for (int i = 0; i < 3; i++) {
                        leader3.add(listAll.get(i));
                    }
                    leaderAdapter.setData(leader3);
                    leaderAdapter.notifyDataSetChanged();
                    downView.setVisibility(View.VISIBLE);
                    upView.setVisibility(View.GONE);
                }
            });
        }
    }

    private List<LeaderBean> changeDefaultLeaderToLeader(List<DefaultLeaderBean> defaultLeader_list) {
        List<LeaderBean> leaderBeanList = new ArrayList<>();
        if (defaultLeader_list != null && defaultLeader_list.size() > 0) {
            for (int i = 0; i < defaultLeader_list.size(); i++) {
                LeaderBean bean = new LeaderBean();
                bean.type = defaultLeader_list.get(i).type;
                bean.personId = defaultLeader_list.get(i).personId;
                bean.photoUrl = defaultLeader_list.get(i).photoUrl;
                bean.personName = defaultLeader_list.get(i).personName;
                // fromType 1 marks default leaders and keeps each one's type.
                bean.fromType = 1;
                leaderBeanList.add(bean);
            }
        }
        return leaderBeanList;
    }

    private List<LeaderBean> changeAssignLeaderToLeader(List<AssignLeaderBean> assignParentList) {
        List<LeaderBean> leaderBeanList = new ArrayList<>();
        if (assignParentList != null && assignParentList.size() > 0) {
            for (int i = 0; i < assignParentList.size(); i++) {
                LeaderBean bean = new LeaderBean();
                // Assigned leaders always get type 3 and fromType 2.
                bean.type = 3;
                bean.personId = assignParentList.get(i).personId;
                bean.photoUrl = assignParentList.get(i).photoUrl;
                bean.personName = assignParentList.get(i).personName;
                bean.fromType = 2;
                leaderBeanList.add(bean);
            }
        }
        return leaderBeanList;
    }

    /**
     * Inflates the multi-leader grid layout without a parent, so the root's layout_ attributes are
     * dropped.
     */
    private View getLeaderViewTwo() {
        return LayoutInflater.from(ctx).inflate(R.layout.layout_leader_item_two, null);
    }

    private View getLeaderViewOne() {
        return LayoutInflater.from(ctx).inflate(R.layout.layout_leader_item_one, null);
    }

    private View getLeaderViewDivider() {
        return LayoutInflater.from(ctx).inflate(R.layout.layout_leader_divider, null);
    }

    /**
     * Created while the activity is being built on the main thread, so its messages run there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Delayed messages that arrive after the screen starts finishing are dropped.
            if (!ActivityUtils.isActivityFinishing(ctx)) {
                switch (msg.what) {
                    case OPERATION_INIT_INFO_DATA:
                        // Draws the cached person right away, then fetches fresh data in the
                        // finally block.
                        if (personDetail != null) {
                            try {
                                // The follow button is hidden for external people, inactive people
                                // and people without a wbUserId.
                                if (personDetail.isExtPerson() || !personDetail.isAcitived()
                                        || StringUtils.isStickBlank(personDetail.wbUserId)) {
                                    iv_buluo_friendship.setVisibility(View.GONE);
                                }
                                if (personDetail.isExtPerson()) {
                                    iv_extra_friend_tip.setVisibility(View.VISIBLE);
                                    setExtFriendRemark(personDetail, null);
                                } else {
                                    iv_extra_friend_tip.setVisibility(View.GONE);
                                    if (ShellSPConfigModule.getInstance().getWaterMarkEnable()) {
                                        layout_root.setIsShowWaterMark(true);
                                        layout_root.setWaterMarkCompanyName(getString(R.string.watermark_company));
                                        layout_root.setWaterMarkUserName(WaterMarkDrawCanvasUtils.subPhoneOrEmail(Me.get().name));
                                    }
                                }
                                // Opened accounts show their name. Others prefer the local remark
                                // name.
                                if (personDetail != null && personDetail.hasOpened()) {
                                    setTextValue(user_name, personDetail.name);
                                } else if (personDetail != null) {
                                    setTextValue(user_name, StringUtils.isStickBlank(personDetail.remark_name) ? personDetail.name : personDetail.remark_name);
                                }
                                setGenderIv(personDetail.gender);
                                ParttimeJob parttimeJob = new ParttimeJob();
                                parttimeJob.companyName = personDetail.eName;
                                parttimeJob.department = StringUtils.isStickBlank(personDetail.department) ? getString(R.string.navorg_unsetting) : personDetail.department;
                                parttimeJob.jobTitle = StringUtils.isStickBlank(personDetail.jobTitle) ? getString(R.string.navorg_unsetting) : personDetail.jobTitle;
                                mParttimeJobs.clear();
                                if (!personDetail.isExtPerson()) {
                                    mParttimeJobs.add(parttimeJob);
                                }

                                // Only the default phone becomes a contact here. The full contact
                                // list comes from the remote response.
                                List<LoginContact> contacts = new ArrayList<LoginContact>();
                                if (!StringUtils.isBlank(personDetail.defaultPhone)) {
                                    LoginContact contact = new LoginContact();
                                    contact.name = getString(R.string.contact_phone_number);
                                    contact.type = "P";
                                    contact.value = personDetail.defaultPhone;
                                    contacts.add(contact);
                                }
                                if (contacts.size() > 0) {
                                    restList(contacts, true);
                                }
                                if (null != personDetail.photoUrl) {
                                    String portraitUrl = ImageUtils.spec180(personDetail.photoUrl);
                                    String workStatus = personDetail != null ? personDetail.workStatus : "";
                                    ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), portraitUrl, user_portrait_icon, R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                                    ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), portraitUrl, user_portrait_icon_bg, R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block enables buttons, updates the presenter and
                                // refetches when online, even if drawing threw.
                                if (StringUtils.hasText(userXtId)) {
                                    detailBottomPresenter.sendMessage_btn.setEnabled(true);
                                    detailBottomPresenter.voip_btn.setEnabled(true);
                                }
                                detailBottomPresenter.setPersonDetail(personDetail);
                                if (personDetail.isExtPerson()) {
                                    user_weibo.setVisibility(View.GONE);
                                } else {
                                    user_weibo.setVisibility(View.VISIBLE);
                                }
                                if (AndroidUtils.System.isNetworkAvailable()) {
                                    if (StringUtils.hasText(userXtId)) {
                                        remoteGetPersonInfo(userXtId);
                                    } else if (StringUtils.hasText(userWeiboOpenId)) {
                                    }
                                } else {
                                    ToastUtils.show_net_prompt(ctx, getString(R.string.no_connection));
                                }
                            }
                            // Runs after the finally block: people from another company have
                            // communication hidden.
                            if (detailBottomPresenter != null && !StringUtils.isStickBlank(personDetail.eid) && !personDetail.isExtPerson() && !personDetail.eid.equals(Me.get().open_eid)) {
                                detailBottomPresenter.setEnableCommunication(View.GONE);
                            }
                        } else if (AndroidUtils.System.isNetworkAvailable()) {
                            if (StringUtils.hasText(userXtId)) {
                                remoteGetPersonInfo(userXtId);
                            } else if (StringUtils.hasText(userWeiboOpenId)) {
                            }
                        } else {
                            ToastUtils.show_net_prompt(ctx, getString(R.string.no_connection));
                        }
                        break;
                    case OPERATION_MYSELF_INFO_DATA:
                        // Your own profile is drawn from Me, not from personDetail.
                        Me me = Me.get();
                        try {
                            setTextValue(user_name, me.name);
                            setGenderIv(me.gender);
                            ParttimeJob parttimeJob = new ParttimeJob();
                            parttimeJob.companyName = me.open_companyName;
                            parttimeJob.department = StringUtils.isStickBlank(me.department) ? getString(R.string.navorg_unsetting) : me.department;
                            parttimeJob.jobTitle = StringUtils.isStickBlank(me.jobTitle) ? getString(R.string.navorg_unsetting) : me.jobTitle;

                            mParttimeJobs.clear();
                            mParttimeJobs.add(parttimeJob);

                            // Loads your own contacts from Me's stored JSON, then passes them to
                            // restList with isAddOther true.
                            TaskManager.runInConcurrentTaskManager(null, new TaskRunnable<Object>() {
                                Map<String, List<LoginContact>> contactdatas = null;
                                List<LoginContact> contacts = new ArrayList<LoginContact>();

                                @Override
                                public void success(Object data) {
                                    if (null != XTUserInfoFragmentActivity.this && !XTUserInfoFragmentActivity.this.isFinishing()) {
                                        if (null != contactdatas && !contactdatas.isEmpty()) {
                                            if (null != contactdatas && !contactdatas.isEmpty()) {
                                                List<LoginContact> E_list = contactdatas.get("E");
                                                List<LoginContact> P_list = contactdatas.get("P");
                                                List<LoginContact> O_list = contactdatas.get("O");

                                                if (null != E_list) {
                                                    contacts.addAll(E_list);
                                                }

                                                if (null != P_list) {
                                                    contacts.addAll(P_list);
                                                }

                                                if (null != O_list) {
                                                    contacts.addAll(O_list);
                                                }
                                            }
                                        }
                                        // Example: {E: [e1], P: [p1], O: [o1]} gives [e1, p1, o1],
                                        // which restList turns into mLoginContacts [p1, e1] and
                                        // mLoginOthers [o1].
                                        if (contacts.size() > 0) {
                                            restList(contacts, true);
                                        }
                                    }
                                }

                                @Override
                                public void run(Object data) throws AbsException {
                                    contactdatas = LoginContact.getMyContactsFromJson();
                                }

                                @Override
                                public void fail(Object data, AbsException exception) {
                                }
                            });

                            String portraitUrl = ImageUtils.spec180(me.photoUrl);
                            // The avatar badge still uses personDetail's work status, or "" when
                            // there is no person.
                            String workStatus = personDetail != null ? personDetail.workStatus : "";
                            ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), portraitUrl, user_portrait_icon, R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                            ImageLoaderUtils.displayAvatarWithStatus(MelvenixApplication.getContext(), portraitUrl, user_portrait_icon_bg, R.drawable.common_img_people, false, workStatus, 12, 20, 35);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        } finally {
                            // Your own remote profile is fetched whenever the network is
                            // available, whether or not drawing succeeded.
                            if (AndroidUtils.System.isNetworkAvailable()) {
                                if (AndroidUtils.System.isNetworkAvailable()) {
                                    if (StringUtils.hasText(userXtId)) {
                                        remoteGetPersonInfo(userXtId);
                                    } else if (StringUtils.hasText(userWeiboOpenId)) {
                                    }
                                }
                            } else {
                                ToastUtils.show_net_prompt(ctx, getString(R.string.no_connection));
                            }
                        }
                        break;
                }
            }
        }
    };
}
